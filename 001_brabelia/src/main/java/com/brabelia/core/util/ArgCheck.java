package com.brabelia.core.util;

import java.util.Collection;
import java.util.Map;

/**
 * Argument checks: each method throws an IllegalArgumentException when its condition does not hold.
 */
public class ArgCheck {

    /**
     * Fails with a fixed message when the value is null.
     */
    public static void isNotNull(Object value) {
        isNotNull(value, "Argument may not be null"); //$NON-NLS-1$
    }

    public static void isNotNull(Object value, String message) {
        if (value == null) {
            throw new IllegalArgumentException(message);
        }
    }

    /**
     * As in the two-argument form, a null string passes.
     */
    public static void isNotZeroLength(String value) {
        isNotZeroLength(value, "Argument may not be zero-length"); //$NON-NLS-1$
    }

    /** Fails for a zero-length string; a null string is left to isNotNull. */
    public static void isNotZeroLength(String value, String message) {
        if (value != null && value.length() == 0) {
            throw new IllegalArgumentException(message);
        }
    }

    /**
     * A null collection passes; only an existing empty one fails.
     */
    public static void isNotEmpty(Collection value, String message) {
        if (value != null && value.isEmpty()) {
            throw new IllegalArgumentException(message);
        }
    }

    /**
     * A null map passes; only an existing empty one fails.
     */
    public static void isNotEmpty(Map value, String message) {
        if (value != null && value.isEmpty()) {
            throw new IllegalArgumentException(message);
        }
    }

    /** Fails unless <code>value</code> is an instance of <code>type</code>. */
    public static void isInstanceOf(Class type, Object value) {
        // A null value fails too, since isInstance returns false for null.
        if (!type.isInstance(value)) {
            throw new IllegalArgumentException(value + " is not an instance of " + type.getName()); //$NON-NLS-1$
        }
    }
}
