package com.brabelia.metabase.repository;

import com.brabelia.core.PluginUtil;
import com.brabelia.core.util.PluginUtilImpl;

import java.util.ResourceBundle;

/**
 * The plugin of the metabase repository (the directory service's versioned store): its identifier
 * and the {@link PluginUtil} that reads its messages.
 */
public class RepositoryPlugin {

    public static final String PLUGIN_ID = "com.brabelia.metabase.repository"; //$NON-NLS-1$
    private static final String BUNDLE_NAME = "com.brabelia.metabase.repository.i18n"; //$NON-NLS-1$

    /**
     * The bundle is loaded when the class initializes. A missing i18n bundle throws
     * MissingResourceException, and the class then fails to load.
     */
    public static final PluginUtil Util = new PluginUtilImpl(PLUGIN_ID, BUNDLE_NAME, ResourceBundle.getBundle(BUNDLE_NAME));
}
