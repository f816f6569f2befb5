package com.brabelia.common.log;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Logs messages to {@link LogManager} by key: the text of the key in the bundle
 * com.brabelia.common.log.i18n, formatted with the parameters. A key that the bundle lacks is
 * logged as it is, followed by the parameters.
 */
public final class I18nLogManager {

    /**
     * Loaded once, when the class is initialized. A missing bundle makes that initialization fail.
     */
    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("com.brabelia.common.log.i18n"); //$NON-NLS-1$

    private I18nLogManager() {
    }

    public static void logError(String context, String key, Object... parameters) {
        LogManager.logError(context, getText(key, parameters));
    }

    /**
     * The parameters are a plain array, not varargs, so callers pass one explicitly.
     */
    public static void logError(String context, String key, Throwable e, Object[] parameters) {
        LogManager.logError(context, e, getText(key, parameters));
    }

    public static void logWarning(String context, String key) {
        // With no parameters, MessageFormat writes any placeholder such as "{0}" as it stands.
        LogManager.logWarning(context, getText(key, null));
    }

    private static String getText(String key, Object[] parameters) {
        try {
            // For example, "Table {0} not found" with "USERS" gives "Table USERS not found".
            // Single quotes in the text are MessageFormat quoting.
            return MessageFormat.format(BUNDLE.getString(key), parameters);
        } catch (MissingResourceException e) {
            // For example, key "x.y" with parameters 1 and 2 gives "x.y 1 2".
            StringBuffer text = new StringBuffer(key);
            for (int i = 0; parameters != null && i < parameters.length; i++) {
                text.append(' ').append(parameters[i]);
            }
            return text.toString();
        }
    }
}
