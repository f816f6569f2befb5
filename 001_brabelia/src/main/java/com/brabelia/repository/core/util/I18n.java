package com.brabelia.repository.core.util;

import com.brabelia.repository.core.CoreI18n;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * This is a convenience class for format messages.  The primary use is to isolate
 * string messages so that they can easily be <i>translated</i> into any number
 * of languages.
 *
 * The public, static, non-final I18nObject fields of a class are filled from
 * a .properties file found on the classpath next to the class.  Each key in
 * the file must match a field name, and every such field must get a value.
 *
 * To locate the properties file, the fully qualified class name is turned into
 * a resource path (e.g. <code>/com/brabelia/repository/core/msg/MyClass</code>)
 * and the following suffixes are tried (in the order listed):
 *
 *     <li>The Locale default information, shortened one part at a time, with
 *	       a leading "_" and the extension (e.g.
 *	       <code>MyClass_en_US.properties</code>, <code>MyClass_en.properties</code>).
 *     <li>The extension alone (e.g. <code>MyClass.properties</code>).
 */
public final class I18n {

    /** Common suffix of the resource file.*/
    public static final String EXT      = ".properties"; //$NON-NLS-1$

    /**
     * A field is filled only if it is public and static; the mask below also takes in FINAL, so a
     * final field never equals this value.
     */
    private static final int EXPECTED_MODS = Modifier.PUBLIC | Modifier.STATIC;

    /**
     * Only these three bits are compared; other modifiers such as VOLATILE or TRANSIENT do not
     * affect selection.
     */
    private static final int MOD_MASK = Modifier.PUBLIC | Modifier.STATIC | Modifier.FINAL;

    // Language file path and namespace
    private static String[] variants = null;

    /**
     * Exception used to indicate a property in the .properties file could not
     * be matched to a field in the class being initialized.
     */
    public static class UnusedPropertyException extends RuntimeException {

        UnusedPropertyException(Object key, Object location) {
            // Formatting needs CoreI18n.unusedProperty to be loaded; if CoreI18n itself is being
            // initialized, that field may still be null.
            super(format(CoreI18n.unusedProperty, key, location));
        }

    }

    /**
     * Exception used to indicate the same key is specified twice in the
     * properties file.
     */
    public static class DuplicatePropertyException extends RuntimeException {

        DuplicatePropertyException(Object value, Object assignedTo, Object key, Object rsrcLoc) {
            // The argument order is rearranged to fit the message's placeholders: {0} new value,
            // {1} key, {2} location, {3} existing value.
            super(format(CoreI18n.duplicateProperty, new Object[] {value, key, rsrcLoc, assignedTo}));
        }

    }

    /**
     * Exception used to indicate a field in the class being initialized was
     * not assigned a value from the properties file.
     */
    public static class UninitializedFieldException extends RuntimeException {

        UninitializedFieldException(final Field field) {
            super(format(CoreI18n.uninitializedField, field.getName(), field.getDeclaringClass()));
        }

    }

    /**
     * Lazily cached I18nObject class, used in the field type check in initialize.
     */
    static Class i18nObjectClass;

    public static String format(I18nObject msg, Object arg1) {
    	return MessageFormat.format(msg.getText(), arg1);
    }

    public static String format(I18nObject msg, Object arg1, Object arg2) {
        return MessageFormat.format(msg.getText(), arg1, arg2);
    }

    public static String format(I18nObject msg, Object[] args) {
        return MessageFormat.format(msg.getText(), args);
    }

    /**
     * Returns the first resource that exists, trying the most specific locale variant first and
     * the bare extension last; null if none is found. Needs variants already built by initialize.
     */
    private static URL findPropertyFile(Class clazz) {
        String pathPfx = getPathPrefix(clazz);
        int Len = variants.length;

        for(int i=0; i < Len; i++){

            URL loc = clazz.getResource(new StringBuffer().append(pathPfx).append(variants[i]).toString());
            if (loc != null) {
                return loc;
            }
        }

        return null;
    }

    public static String getPathPrefix(Class clazz){
        // For example, a.b.C becomes "/a/b/C". The leading slash makes getResource resolve from
        // the classpath root and not relative to the package.
        return new StringBuffer().append("/").append(clazz.getName().replaceAll("\\.", "/")).toString(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }

    public static void initialize(Class clazz) throws IOException {
        initialize(clazz, new I18nProperties());
    }

    /**
     * Collects the eligible fields, locates the best-matching properties file and loads it.
     * Loading assigns the fields and throws if a key is unknown, a key repeats or a field is left
     * without a value.
     */
    static void initialize(final Class clazz, final I18nProperties msgLoader) throws IOException {
        Map msgFlds = new HashMap();
        Set nullMsgFlds = new HashSet();
        Field[] flds = clazz.getDeclaredFields();
        for (int i = 0, l = flds.length; i < l; i++) {
            Field fld = flds[i];

            // Called before the modifier test, so every declared field is made accessible, even
            // those that are skipped.
            ClassUtil.makeAccessible(fld);

            int mods = fld.getModifiers();
            try {
                // A field already holding a value is skipped, so a second initialize of the same
                // class does not fail on duplicates.
                if ((mods & MOD_MASK) == EXPECTED_MODS
                        && fld.getType() == (i18nObjectClass==null ? (i18nObjectClass = classForName("com.brabelia.repository.core.util.I18nObject")) : i18nObjectClass) //$NON-NLS-1$
                        && (fld.get(null) == null)) {

                    // Keyed by field name so that each properties key can find its field during
                    // load.
                    msgFlds.put(fld.getName(), fld);
                    // Tracks fields still waiting for a value; load checks that this set ends up
                    // empty.
                    nullMsgFlds.add(fld);
                }
            } catch (IllegalAccessException err) {
                // impossible as they are only PUBLIC fields
            }
        }

        
        // Built once from the default Locale at first use and shared by all classes. A later
        // change of the default Locale has no effect.
        if (variants == null) {
            // initialize the filename variations
            final List variants = new ArrayList();
            // For example, the en_US locale gives "_en_US"; the loop then yields
            // "_en_US.properties", "_en.properties" and ".properties".
            String codeVar = new StringBuffer().append('_').append(Locale.getDefault().toString()).toString();
            while(true) {
                variants.add(new StringBuffer().append(codeVar).append(EXT).toString());
                int ndx = codeVar.lastIndexOf('_');
                // Stops once only the leading "_" is left. An empty locale string gives
                // "_.properties" followed by ".properties".
                if (ndx==0) {
                    variants.add(EXT);
                    break;
                }
    
                codeVar = codeVar.substring(0, ndx);                
            }
    
            I18n.variants = (String[]) variants.toArray(StringUtil.EMPTY_STRING_ARRAY);
        }

        // Check to ensure the resource file has been located.
        URL url = findPropertyFile(clazz);
        if (url == null) {
            // The message is built from CoreI18n, so if CoreI18n's own file is missing, this line
            // fails with a NullPointerException.
            throw new FileNotFoundException(format(CoreI18n.i18nPropertiesFileNotFound, clazz));
        }

        // Load in the strings.
        InputStream msgPropertyFs = url.openStream();
        try {
            // The loader needs to know the target fields before load, because put assigns them
            // while the file is read.
            msgLoader.initialize(url, nullMsgFlds, msgFlds);
            msgLoader.load(msgPropertyFs);
        } finally {
            // The stream is always closed, including when load throws an unused, duplicate or
            // uninitialized exception.
            msgPropertyFs.close();
        }
    }

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException err) {
            throw new NoClassDefFoundError(err.getMessage());
        }
    }

    /**
     * Reads one raw value from the class's properties file without assigning any field. Throws
     * NoSuchFieldException if the class has no field with that name.
     */
    public static String read(final Class clazz, final String property) throws NoSuchFieldException, IOException {
        // verify the use of a valid field
        clazz.getDeclaredField(property);

        // Locate the resource file; the filename variants are built by the first initialize.
        if (variants == null) {
            throw new IllegalStateException("I18n.initialize has not been called"); //$NON-NLS-1$
        }
        URL url = findPropertyFile(clazz);
        if (url == null) {
            throw new FileNotFoundException(getPathPrefix(clazz) + EXT);
        }

        // keeps only the requested property
        Properties props = new Properties() {
            public synchronized Object put(Object key, Object value) {
                // Any other key is dropped, so only the requested value is kept in memory.
                return key.equals(property) ? super.put(key, value): null;
            }
        };

        // url is known to be non-null here, as a missing file was reported above.
        InputStream msgPropertyFs = url.openStream();
        try {
            props.load(msgPropertyFs);
            return props.getProperty(property);
        } finally {
            msgPropertyFs.close();
        }
    }

    /**
     * A Properties subclass that assigns fields while loading and never stores the entries itself.
     */
    static class I18nProperties extends Properties {

        URL location;

        Map msgFlds;

        private Set nullMsgFlds;

        /**
         * Package-visible so that a subclass can override it to tolerate extra keys; by default it
         * throws.
         */
        void handleUnusedProperty(Object key, Object value) {
            throw new UnusedPropertyException(key, location);
        }

        void initialize(final URL loc, final Set nullMsgs, final Map msgFlds) {
            this.location = loc;
            this.nullMsgFlds = nullMsgs;
            this.msgFlds = msgFlds;
        }

        /**
         * A field left null after the whole file is read causes a failure. Only the first such
         * field is reported.
         */
        public synchronized void load(InputStream inpt) throws IOException {
            super.load(inpt);
            if (!nullMsgFlds.isEmpty()) {
                throw new UninitializedFieldException((Field) nullMsgFlds.iterator().next());
            }
        }

        public synchronized Object put(Object key, Object value) {
            // Each line Properties.load parses passes through here, so key checks happen during
            // parsing.
            Field fld = (Field)msgFlds.get(key);
            if (fld == null) {
                handleUnusedProperty(key, value);
            } else {
                try {
                    Object existingVal = fld.get(null);
                    // A non-null field means the same key appeared earlier in this file.
                    if (!(existingVal == null)) {
                        throw new DuplicatePropertyException(value, existingVal, key, location);
                    }

                    // A volatile field passes the check and is counted as initialized, but it is
                    // never assigned.
                    if ((fld.getModifiers() & Modifier.VOLATILE)==0) {
                        fld.set(null, new I18nObject(fld.getName(), value.toString()));
                    }
                    nullMsgFlds.remove(fld);
                } catch (IllegalArgumentException err1) {
                    // already tested
                } catch (IllegalAccessException err2) {
                    // already tested
                }
            }

            // Always null, because nothing is stored in the Properties table itself.
            return null;
        }
    }

}
