package com.brabelia.core.util;

/**
 * Helpers for message bundle keys.
 */
public class I18nUtil {

    /** @return the key prefix of the messages of a class: its name without package, then a dot */
    public static String getPropertyPrefix(Class clazz) {
        // For the class Outer$Inner the prefix is "Outer$Inner.".
        return ClassUtil.nonPackageQualifiedName(clazz) + '.';
    }
}
