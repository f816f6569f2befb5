package com.brabelia.core.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Collection;

import com.brabelia.core.BrabeLiaCoreException;

/**
 * Finds constructors and methods by reflection whose parameters accept given arguments (a null
 * argument fits any non-primitive parameter).
 */
public class ReflectionHelper {

    private final Class target;

    /** @param target the class whose methods are looked up */
    public ReflectionHelper(Class target) {
        this.target = target;
    }

    /**
     * @return the first public method of the target class with the given name whose parameters
     * accept <code>args</code> in order
     * @throws NoSuchMethodException if there is none
     */
    public Method findBestMethodOnTarget(String name, Object[] args) throws NoSuchMethodException {
        Method[] methods = target.getMethods();
        for (int i = 0; i < methods.length; i++) {
            // getMethods returns methods in no particular order, so when several overloads fit,
            // which one is picked is not fixed.
            if (methods[i].getName().equals(name) && fits(methods[i].getParameterTypes(), args)) {
                return methods[i];
            }
        }
        throw new NoSuchMethodException(target.getName() + '.' + name);
    }

    /**
     * Creates an instance of the named class through its first public constructor whose parameters
     * accept <code>args</code> in order.
     * @throws BrabeLiaCoreException if the class cannot be loaded, has no such constructor or the
     * constructor fails
     */
    public static Object create(String className, Collection args, ClassLoader loader) throws BrabeLiaCoreException {
        // A null collection selects the no-argument constructor.
        Object[] values = args == null ? new Object[0] : args.toArray();
        try {
            Constructor[] ctors = Class.forName(className, true, loader).getConstructors();
            for (int i = 0; i < ctors.length; i++) {
                if (fits(ctors[i].getParameterTypes(), values)) {
                    // A failing constructor surfaces as an InvocationTargetException, which is
                    // wrapped below like a class that cannot be loaded.
                    return ctors[i].newInstance(values);
                }
            }
        } catch (Exception e) {
            throw new BrabeLiaCoreException(e, "Unable to create an instance of " + className); //$NON-NLS-1$
        }
        throw new BrabeLiaCoreException("No constructor of " + className + " fits the arguments"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    private static boolean fits(Class[] types, Object[] values) {
        if (types.length != values.length) {
            return false;
        }
        for (int j = 0; j < types.length; j++) {
            // A null fits any reference type but no primitive; there is no widening, so an Integer
            // does not fit a long parameter.
            if (values[j] == null ? types[j].isPrimitive() : !wrap(types[j]).isInstance(values[j])) {
                return false;
            }
        }
        return true;
    }

    private static Class wrap(Class type) {
        // Arguments arrive boxed, so a primitive parameter type is compared through its wrapper
        // class.
        if (type == Boolean.TYPE) return Boolean.class;
        if (type == Byte.TYPE) return Byte.class;
        if (type == Character.TYPE) return Character.class;
        if (type == Short.TYPE) return Short.class;
        if (type == Integer.TYPE) return Integer.class;
        if (type == Long.TYPE) return Long.class;
        if (type == Float.TYPE) return Float.class;
        if (type == Double.TYPE) return Double.class;
        return type;
    }
}
