package com.brabelia.metamodels.db.model;

import com.brabelia.core.PluginUtil;
import com.brabelia.core.util.PluginUtilImpl;

import java.util.ResourceBundle;

/**
 * The plugin of the indexing service (the model store's shredding of models): its identifier and
 * the {@link PluginUtil} that reads its messages.
 */
public class DBModelPlugin {

    public static final String PLUGIN_ID = "com.brabelia.metamodels.db.model"; //$NON-NLS-1$
    private static final String BUNDLE_NAME = "com.brabelia.metamodels.db.model.i18n"; //$NON-NLS-1$

    /**
     * Loads the bundle when the class is initialized; if it is missing, getBundle throws
     * MissingResourceException and the class cannot be used.
     */
    public static final PluginUtil Util = new PluginUtilImpl(PLUGIN_ID, BUNDLE_NAME, ResourceBundle.getBundle(BUNDLE_NAME));
}
