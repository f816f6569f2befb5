package com.brabelia.repository.record.field;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.Clob;

/**
 * A field holding character content, as text or as a java.sql.Clob; read back as a UTF-8 stream.
 */
public class ClobField extends Field {

    public ClobField(final String theStoreName) {
        super(theStoreName);
    }

    /** @return the content as a UTF-8 byte stream, or null when the field is null */
    public InputStream get() throws Exception {
        Object value = getValue();
        if (value == null) {
            return null;
        }
        // Clob positions start at 1, so this reads the whole content; any other value is taken as
        // text through toString.
        String text = value instanceof Clob ? ((Clob)value).getSubString(1, (int)((Clob)value).length()) : value.toString();
        // The encoding is fixed, so readers must decode the stream as UTF-8.
        return new ByteArrayInputStream(text.getBytes("UTF-8")); //$NON-NLS-1$
    }

    public void set(final String content) {
        setValue(content);
    }
}
