/*
 * Serves a character array through the read-only part of the JDBC Clob interface: reads return
 * substrings, streams or search positions, and every write method throws
 * SQLFeatureNotSupportedException.
 */
package com.brabelia.common.types;

import java.io.ByteArrayInputStream;
import java.io.CharArrayReader;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.sql.Clob;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;

/**
 * A read-only Clob over characters held in memory. Positions are 1-based, as JDBC defines them.
 */
public class ClobImpl implements Clob {

    private final char[] chars;

    public ClobImpl(char[] chars) {
        this.chars = chars;
    }

    public long length() {
        return chars.length;
    }

    public String getSubString(long pos, int length) throws SQLException {
        // The position may be one past the end, which gives an empty string, e.g. pos 6 on
        // "hello".
        if (pos < 1 || pos > chars.length + 1 || length < 0) {
            throw new SQLException("Invalid position " + pos + " or length " + length); //$NON-NLS-1$ //$NON-NLS-2$
        }
        // The length is capped at the characters left: "hello" with pos 4 and length 10 gives
        // min(10, 5 - 4 + 1) = 2, so "lo".
        return new String(chars, (int)pos - 1, Math.min(length, chars.length - (int)pos + 1));
    }

    public Reader getCharacterStream() {
        return new CharArrayReader(chars);
    }

    public Reader getCharacterStream(long pos, long length) throws SQLException {
        return new CharArrayReader(getSubString(pos, (int)length).toCharArray());
    }

    public InputStream getAsciiStream() {
        // Characters outside ASCII become '?' bytes, as String.getBytes does for unmappable
        // characters.
        return new ByteArrayInputStream(new String(chars).getBytes(StandardCharsets.US_ASCII));
    }

    /** @return the 1-based position of <code>searchstr</code> at or after <code>start</code>, or -1 */
    public long position(String searchstr, long start) {
        // Converts the 1-based start to 0-based and the found index back: "l" in "hello" from
        // start 1 is found at index 2 and returned as 3.
        int ndx = new String(chars).indexOf(searchstr, (int)start - 1);
        return ndx < 0 ? -1 : ndx + 1;
    }

    public long position(Clob searchstr, long start) throws SQLException {
        // Reads the whole other Clob into a string and searches for that string.
        return position(searchstr.getSubString(1, (int)searchstr.length()), start);
    }

    public int setString(long pos, String str) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public int setString(long pos, String str, int offset, int len) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public OutputStream setAsciiStream(long pos) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public Writer setCharacterStream(long pos) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public void truncate(long len) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * Nothing is released; the array stays readable after free.
     */
    public void free() {
    }

    public boolean equals(Object obj) {
        // Equal only to another ClobImpl with the same characters.
        return obj instanceof ClobImpl && java.util.Arrays.equals(chars, ((ClobImpl)obj).chars);
    }

    public int hashCode() {
        return java.util.Arrays.hashCode(chars);
    }

    public String toString() {
        return new String(chars);
    }
}
