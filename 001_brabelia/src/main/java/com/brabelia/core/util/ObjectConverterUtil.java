package com.brabelia.core.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Blob;
import java.sql.SQLException;

/**
 * Converts content between byte arrays, streams and JDBC values.
 */
public class ObjectConverterUtil {

    public static InputStream convertToInputStream(byte[] data) {
        // A null array throws a NullPointerException.
        return new ByteArrayInputStream(data);
    }

    /**
     * @param data a byte[], an InputStream (read to its end, not closed) or a Blob
     * @return the bytes of <code>data</code>
     * @throws IOException if reading fails or <code>data</code> is of another type
     */
    public static byte[] convertToByteArray(Object data) throws IOException {
        if (data instanceof byte[]) {
            // The array itself is returned, not a copy.
            return (byte[])data;
        }
        if (data instanceof Blob) {
            try {
                // The Blob's stream is read to its end and not closed; a SQLException becomes an
                // IOException with it as cause.
                return convertToByteArray(((Blob)data).getBinaryStream());
            } catch (SQLException e) {
                throw new IOException(e.getMessage(), e);
            }
        }
        // A null value ends here as well, with the message "Cannot convert null to bytes".
        if (!(data instanceof InputStream)) {
            throw new IOException("Cannot convert " + data + " to bytes"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        InputStream in = (InputStream)data;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1;) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
