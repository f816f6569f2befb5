package com.brabelia.common.classloader;

import java.net.URL;
import java.net.URLClassLoader;

/**
 * Loads classes from the given URLs first, before asking the thread's context class loader.
 */
public class URLFilteringClassLoader extends URLClassLoader {

    public URLFilteringClassLoader(URL[] urls) {
        super(urls, Thread.currentThread().getContextClassLoader());
    }

    protected synchronized Class loadClass(String name, boolean resolve) throws ClassNotFoundException {
        Class c = findLoadedClass(name);
        // Classes under java. always go to the parent, because a class loader may not define them.
        if (c == null && !name.startsWith("java.")) { //$NON-NLS-1$
            try {
                c = findClass(name);
            } catch (ClassNotFoundException e) {
                // not on the URLs: the parent is asked below
            }
        }
        // Not found on the URLs, so the parent's usual order applies and its
        // ClassNotFoundException propagates.
        if (c == null) {
            return super.loadClass(name, resolve);
        }
        if (resolve) {
            resolveClass(c);
        }
        return c;
    }
}
