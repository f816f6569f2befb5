package com.brabelia.common.properties;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Looks message keys up in the resource bundles registered with it, in the order registered, and
 * formats them with the given parameters.
 */
public final class TextManager {

    public static final TextManager INSTANCE = new TextManager();

    private final List bundles = new ArrayList();
    private final List bundleNames = new ArrayList();

    private TextManager() {
    }

    /**
     * Add the named bundle to those searched; a bundle registered before is not added again.
     */
    public synchronized void registerResourceBundle(String bundleName) {
        if (!bundleNames.contains(bundleName)) {
            // getBundle runs before the name is recorded, so a bundle that cannot be found throws
            // MissingResourceException and stays unregistered, letting a later call try again.
            bundles.add(ResourceBundle.getBundle(bundleName));
            bundleNames.add(bundleName);
        }
    }

    /**
     * Return the text of the key formatted with the parameters, or
     * <code>&lt;Missing message for key "..."&gt;</code> when no registered bundle holds it.
     */
    public synchronized String getText(String key, Object... params) {
        Iterator it = bundles.iterator();
        while (it.hasNext()) {
            try {
                String text = ((ResourceBundle)it.next()).getString(key);
                // Without parameters the text is returned untouched, so braces and single quotes
                // stay literal; with parameters MessageFormat reads them as pattern syntax.
                return params.length == 0 ? text : MessageFormat.format(text, params);
            } catch (MissingResourceException e) {
                // try the next bundle
            }
        }
        return "<Missing message for key \"" + key + "\">"; //$NON-NLS-1$ //$NON-NLS-2$
    }
}
