package com.brabelia.core.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.MissingResourceException;
import java.util.Properties;

/**
 * SQL statement templates read from a properties file <code>&lt;baseName&gt;.properties</code> (base
 * name in dotted form, like a ResourceBundle), overridden by the entries of
 * <code>&lt;baseName&gt;_&lt;dbms&gt;.properties</code> when a DBMS template name is given and that file
 * exists. In a template,
 * <code>{n}</code> is replaced by the text of parameter n; nothing else in it is special, so quotes
 * are written as they are.
 */
public class SqlResourceBundle {

    private final Properties templates = new Properties();

    private SqlResourceBundle() {
    }

    public static SqlResourceBundle getBundle(String baseName, ClassLoader loader) {
        return getBundle(baseName, null, loader);
    }

    public static SqlResourceBundle getBundle(String baseName, String dbms) {
        return getBundle(baseName, dbms, SqlResourceBundle.class.getClassLoader());
    }

    /**
     * @throws MissingResourceException if the base file is not found
     */
    public static SqlResourceBundle getBundle(String baseName, String dbms, ClassLoader loader) {
        SqlResourceBundle bundle = new SqlResourceBundle();
        // The base file is loaded first so that entries of the DBMS file, loaded into the same
        // Properties, replace those with the same key.
        if (!bundle.load(baseName, baseName, loader)) {
            throw new MissingResourceException("SQL resource not found: " + baseName, baseName, ""); //$NON-NLS-1$ //$NON-NLS-2$
        }
        if (dbms != null) {
            // A missing DBMS file is ignored; only the base file is required.
            bundle.load(baseName + '_' + dbms, baseName, loader);
        }
        return bundle;
    }

    /** @return false if there is no such file */
    private boolean load(String name, String baseName, ClassLoader loader) {
        // The base name "com.x.sql" becomes the resource "com/x/sql.properties".
        String path = name.replace('.', '/') + ".properties"; //$NON-NLS-1$
        try {
            InputStream in = loader.getResourceAsStream(path);
            if (in == null) {
                return false;
            }
            try {
                // Properties.load reads the stream as ISO-8859-1 text.
                templates.load(in);
                return true;
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // A read error is reported like a missing resource.
            throw new MissingResourceException("SQL resource unreadable: " + path, baseName, ""); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    /** @throws MissingResourceException if there is no template under <code>key</code> */
    public String getString(String key) {
        String template = templates.getProperty(key);
        if (template == null) {
            throw new MissingResourceException("No SQL template for key " + key, getClass().getName(), key); //$NON-NLS-1$
        }
        return template;
    }

    /** @return the template under <code>key</code> with each <code>{n}</code> replaced by the text of params[n] */
    public String getString(String key, Object[] params) {
        String sql = getString(key);
        // "a={0} b={1}" with {"x", 5} gives "a=x b=5"; a placeholder that is not in the template
        // is skipped, and a null parameter becomes "null".
        for (int i = params.length - 1; i >= 0; i--) {
            sql = sql.replace("{" + i + "}", String.valueOf(params[i])); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return sql;
    }
}
