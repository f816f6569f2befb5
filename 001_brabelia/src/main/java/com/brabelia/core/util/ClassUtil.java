package com.brabelia.core.util;

/**
 * Helpers for class names.
 */
public class ClassUtil {

    /** @return the class name without its package, e.g. "Outer$Inner" */
    public static String nonPackageQualifiedName(Class clazz) {
        String name = clazz.getName();
        // For a class in the default package lastIndexOf gives -1, so the whole name is kept.
        return name.substring(name.lastIndexOf('.') + 1);
    }

    /** @return the class name without its package */
    public static String getSimpleClassName(Class clazz) {
        return nonPackageQualifiedName(clazz);
    }
}
