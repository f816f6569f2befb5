package com.brabelia.qbweb;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class QBWebPlugin {

    
    private static final String BUNDLE_NAME = "com.brabelia.qbweb.i18n"; //$NON-NLS-1$

    /**
     * Loaded once when the class initializes; if the bundle is missing, class initialization fails
     * rather than each lookup.
     */
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

    private QBWebPlugin() {
    }

    /**
     * Returns the localized string for the key, or the key wrapped in '!' if it is missing.
     */
    public static String getString(String key) {
        try {
            return RESOURCE_BUNDLE.getString(key);
        } catch (MissingResourceException e) {
            return '!' + key + '!';
        }
    }

}
