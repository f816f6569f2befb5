package com.brabelia.repository.core.util;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Class name and reflection helpers of the repository.
 */
public final class ClassUtil {

    private ClassUtil() {
    }

    /** @return the class name without its package, e.g. "Repository" */
    public static String nonPackageQualifiedName(final Class clazz) {
        String name = clazz.getName();
        // With no package, lastIndexOf gives -1 and the whole name is kept; a nested class keeps
        // its outer name, e.g. "Repository$Entry".
        return name.substring(name.lastIndexOf('.') + 1);
    }

    /** @return the name without package of the object's class */
    public static String nonPackageQualifiedName(final Object object) {
        return nonPackageQualifiedName(object.getClass());
    }

    public static void makeAccessible(final AccessibleObject object) {
        if (!object.isAccessible()) {
            object.setAccessible(true);
        }
    }

    /**
     * @param object the object to describe
     * @param depth how many superclasses above the object's class to include
     * @return the class name without package followed by the instance fields and their values,
     *         e.g. "Cacheable[cacheId=3, isUncacheable=false]"
     */
    public static String toString(final Object object, final int depth) {
        StringBuffer buf = new StringBuffer(nonPackageQualifiedName(object)).append('[');
        Class clazz = object.getClass();
        boolean first = true;
        // Level 0 is the object's own class, so depth 0 shows only its fields and depth 1 adds the
        // direct superclass; the loop also stops at the top of the hierarchy.
        for (int level = 0; clazz != null && level <= depth; level++, clazz = clazz.getSuperclass()) {
            Field[] flds = clazz.getDeclaredFields();
            for (int i = 0; i < flds.length; i++) {
                // Static and synthetic fields are left out, so only instance state is shown.
                if (Modifier.isStatic(flds[i].getModifiers()) || flds[i].isSynthetic()) {
                    continue;
                }
                try {
                    makeAccessible(flds[i]);
                    buf.append(first ? "" : ", ").append(flds[i].getName()).append('=').append(flds[i].get(object)); //$NON-NLS-1$ //$NON-NLS-2$
                    first = false;
                } catch (Exception e) {
                    // an inaccessible field is left out
                }
            }
        }
        return buf.append(']').toString();
    }
}
