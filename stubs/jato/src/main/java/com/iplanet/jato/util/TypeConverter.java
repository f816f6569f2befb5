/* Stand-in for the com.iplanet.jato web framework, written from the calls of the query builder web application. */
package com.iplanet.jato.util;

/**
 * Converts field and model values.
 */
public class TypeConverter {

    /** The value's text, or null for null. */
    public static String asString(Object value) {
        return value == null ? null : value.toString();
    }

    /** True for Boolean.TRUE and for the text "true" (any case). */
    public static boolean asBoolean(Object value) {
        return value instanceof Boolean ? ((Boolean) value).booleanValue() : value != null && Boolean.parseBoolean(value.toString().trim());
    }
}
