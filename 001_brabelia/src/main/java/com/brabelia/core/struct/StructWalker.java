package com.brabelia.core.struct;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Walks a tree of structs (objects of the product's own classes with public fields), depth first
 * and parents before children, handing each struct to a {@link StructHandler}. Public instance
 * fields holding a struct or an array of them are followed; nulls, values of <code>java.*</code>
 * classes and primitives are not handed on.
 */
public class StructWalker {

    private final StructHandler handler;

    public StructWalker(StructHandler handler) {
        this.handler = handler;
    }

    public void walk(Object struct) {
        // The root has no field name or index and is at level 0.
        walk(null, null, struct, 0);
    }

    /**
     * No record of visited structs is kept, so the input must be a tree; a struct that reaches
     * itself makes this recurse without end.
     */
    private void walk(String name, Integer index, Object struct, int level) {
        // Nulls, arrays and classes whose names start with "java" (javax.* included) stop here,
        // before the handler sees them.
        if (!isStruct(struct)) {
            return;
        }
        // The handler runs before the fields are read, which gives parents before children.
        this.handler.handle(name, index, struct, level);
        // getFields returns public fields, inherited ones included, in no specified order, so the
        // order of siblings may vary.
        Field[] fields = struct.getClass().getFields();
        for (int i = 0; i < fields.length; i++) {
            if (Modifier.isStatic(fields[i].getModifiers())) {
                continue;
            }
            Object value;
            try {
                value = fields[i].get(struct);
            } catch (IllegalAccessException e) {
                continue;
            }
            // Primitive arrays are not Object[]; they take the else branch and isStruct drops
            // them.
            if (value instanceof Object[]) {
                Object[] array = (Object[])value;
                for (int j = 0; j < array.length; j++) {
                    // Each element sits one level below the parent, just like a plain field value.
                    walk(fields[i].getName(), Integer.valueOf(j), array[j], level + 1);
                }
            } else {
                walk(fields[i].getName(), null, value, level + 1);
            }
        }
    }

    private static boolean isStruct(Object value) {
        return value != null && !value.getClass().isArray() && !value.getClass().getName().startsWith("java"); //$NON-NLS-1$
    }
}
