package com.brabelia.common.util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * Loading, copying, merging and printing of {@link Properties}. Every form here reads the given
 * properties through {@link Properties#propertyNames()}, so their defaults are included.
 */
public final class PropertiesUtils {

    /**
     * Read once at class load; prettyPrint ends each line with it.
     */
    private static final String NEW_LINE = System.getProperty("line.separator"); //$NON-NLS-1$

    private PropertiesUtils() {
    }

    /** @return the properties read from the named file */
    public static Properties load(String fileName) throws IOException {
        Properties props = new Properties();
        InputStream in = new FileInputStream(fileName);
        try {
            props.load(in);
        } finally {
            // The stream is closed even when loading fails.
            in.close();
        }
        return props;
    }

    /** Same as <code>clone(props, false)</code>. */
    public static Properties clone(Properties props) {
        return clone(props, false);
    }

    /**
     * Copies the properties so that changes to the copy leave the original alone: every value,
     * defaults included, is put into the copy's own table.
     * @param props the properties to copy; null gives an empty copy
     * @param deepClone every caller passes false
     */
    public static Properties clone(Properties props, boolean deepClone) {
        // The copy has no defaults table of its own; it holds the same value objects as the
        // original.
        Properties result = new Properties();
        if (props != null) {
            // propertyNames throws ClassCastException when a key is not a String.
            for (Enumeration e = props.propertyNames(); e.hasMoreElements();) {
                String name = (String)e.nextElement();
                Object value = props.get(name);
                // get reads only the own table but returns any value; getProperty also reads the
                // defaults, but returns only Strings. A default "a"="1" missing from the own table
                // is found by the second lookup.
                if (value != null || (value = props.getProperty(name)) != null) {
                    result.put(name, value);
                }
            }
        }
        return result;
    }

    /**
     * Puts every property of <code>addFrom</code>, defaults included, into <code>addInto</code>,
     * replacing values of the same name. A null <code>addFrom</code> changes nothing.
     */
    public static void putAll(Properties addInto, Properties addFrom) {
        if (addFrom == null) {
            return;
        }
        for (Enumeration e = addFrom.propertyNames(); e.hasMoreElements();) {
            String name = (String)e.nextElement();
            // getProperty gives null for a non-String value, so such entries are skipped.
            String value = addFrom.getProperty(name);
            if (value != null) {
                addInto.setProperty(name, value);
            }
        }
    }

    /** Prints one "name=value" line per property, sorted by name. */
    public static void print(PrintStream out, Properties props) {
        out.print(prettyPrint(props));
        out.flush();
    }

    /** Writes the properties to the named file in properties-file form, with the header as comment. */
    public static void print(String fileName, Properties props, String header) throws IOException {
        OutputStream out = new FileOutputStream(fileName);
        try {
            props.store(out, header);
        } finally {
            out.close();
        }
    }

    /** @return one "name=value" line per property, sorted by name; empty for null */
    public static String prettyPrint(Properties props) {
        StringBuffer buf = new StringBuffer();
        if (props != null) {
            List names = new ArrayList();
            for (Enumeration e = props.propertyNames(); e.hasMoreElements();) {
                names.add(e.nextElement());
            }
            // Natural String order is case-sensitive: "B" sorts before "a".
            Collections.sort(names);
            for (Iterator it = names.iterator(); it.hasNext();) {
                String name = (String)it.next();
                // A non-String value prints as "null".
                buf.append(name).append('=').append(props.getProperty(name)).append(NEW_LINE);
            }
        }
        return buf.toString();
    }
}
