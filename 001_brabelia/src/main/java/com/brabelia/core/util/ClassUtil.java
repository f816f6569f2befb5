package com.brabelia.core.util;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Helpers for class names and reflective access.
 */
public class ClassUtil {

    /** @return the class name without its package, e.g. "Outer$Inner" */
    public static String nonPackageQualifiedName(Class clazz) {
        String name = clazz.getName();
        return name.substring(name.lastIndexOf('.') + 1);
    }

    /** @return the class name of <code>object</code> without its package */
    public static String nonPackageQualifiedName(Object object) {
        return nonPackageQualifiedName(object.getClass());
    }

    /** @return the class name without its package */
    public static String getSimpleClassName(Class clazz) {
        return nonPackageQualifiedName(clazz);
    }

    /** Makes a field, method or constructor accessible through reflection. */
    public static void makeAccessible(AccessibleObject object) {
        object.setAccessible(true);
    }

    /**
     * @return the class name of <code>object</code> and its non-static fields (including inherited
     * ones), one per line, each line indented by <code>indent</code> tabs plus one.
     */
    public static String toString(Object object, int indent) {
        StringBuffer buf = new StringBuffer(nonPackageQualifiedName(object)).append(" {"); //$NON-NLS-1$
        for (Class c = object.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            Field[] fields = c.getDeclaredFields();
            for (int i = 0; i < fields.length; i++) {
                if (Modifier.isStatic(fields[i].getModifiers())) {
                    continue;
                }
                buf.append(StringUtil.LINE_SEPARATOR);
                for (int j = 0; j <= indent; j++) {
                    buf.append('\t');
                }
                buf.append(fields[i].getName()).append(" = "); //$NON-NLS-1$
                try {
                    makeAccessible(fields[i]);
                    buf.append(fields[i].get(object));
                } catch (Exception e) {
                    buf.append('?');
                }
            }
        }
        return buf.append(" }").toString(); //$NON-NLS-1$
    }
}
