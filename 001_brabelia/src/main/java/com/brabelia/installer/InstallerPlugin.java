package com.brabelia.installer;

import com.brabelia.core.PluginUtil;
import com.brabelia.core.util.PluginUtilImpl;

import java.util.ResourceBundle;

/**
 * The installer's plugin: its id and its messages.
 */
public class InstallerPlugin {

    public static final String PLUGIN_ID = "com.brabelia.installer"; //$NON-NLS-1$

    public static final String BUNDLE_NAME = PLUGIN_ID + ".i18n"; //$NON-NLS-1$

    /**
     * Built when the class initializes; if the bundle is missing, getBundle throws and the class
     * fails to initialize.
     */
    public static final PluginUtil Util = new PluginUtilImpl(PLUGIN_ID, BUNDLE_NAME, ResourceBundle.getBundle(BUNDLE_NAME));
}
