package com.brabelia.core.util;

/**
 * Builds hash codes from several values.
 */
public class HashCodeUtil {

    /** @return <code>previous</code> combined with the hash code of <code>value</code> (0 for null) */
    public static int hashCode(int previous, Object value) {
        // hashCode(0, "a") is 97 and hashCode(97, null) is 3007; overflow wraps.
        return previous * 31 + (value == null ? 0 : value.hashCode());
    }
}
