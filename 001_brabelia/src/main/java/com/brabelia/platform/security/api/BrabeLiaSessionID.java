package com.brabelia.platform.security.api;

import java.io.Serializable;

/**
 * Identifies a session by its number, and names the user who owns it. Two IDs are equal when their
 * numbers are; the text form is the number.
 */
public class BrabeLiaSessionID implements Serializable {

    private final long value;
    private final String userName;

    public BrabeLiaSessionID(long value, String userName) {
        this.value = value;
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * userName plays no part in equality or the hash, so IDs with the same number but different
     * users are equal.
     */
    public boolean equals(Object obj) {
        return obj instanceof BrabeLiaSessionID && value == ((BrabeLiaSessionID)obj).value;
    }

    public int hashCode() {
        // Folds the high 32 bits into the low ones, as Long.hashCode does; for example, 1L << 32
        // hashes to 1.
        return (int)(value ^ (value >>> 32));
    }

    public String toString() {
        return String.valueOf(value);
    }
}
