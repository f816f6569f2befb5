/*
 * Checks conditions and throws IllegalArgumentException when one fails. The null, zero-length and
 * empty-map checks forward to ArgCheck with the same arguments, so both classes fail in the same
 * way.
 */
package com.brabelia.core.util;

import java.util.Map;

/**
 * Checks of conditions the code relies on; each method throws an IllegalArgumentException when its
 * condition does not hold.
 */
public class Assertion {

    public static void assertTrue(boolean condition) {
        assertTrue(condition, "Assertion failed"); //$NON-NLS-1$
    }

    public static void assertTrue(boolean condition, String message) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void isNotNull(Object value) {
        ArgCheck.isNotNull(value);
    }

    public static void isNotNull(Object value, String message) {
        ArgCheck.isNotNull(value, message);
    }

    /**
     * A null string passes here; only a zero-length one fails.
     */
    public static void isNotZeroLength(String value, String message) {
        ArgCheck.isNotZeroLength(value, message);
    }

    public static void isNotEmpty(Map value, String message) {
        ArgCheck.isNotEmpty(value, message);
    }

    /**
     * Zero and negative values fail; for example, 0 throws with the given message.
     */
    public static void isPositive(int value, String message) {
        assertTrue(value > 0, message);
    }
}
