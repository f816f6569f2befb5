package com.brabelia.common.xa;

import com.brabelia.core.PluginUtil;
import com.brabelia.core.util.PluginUtilImpl;

import java.util.ResourceBundle;

/**
 * The XA transaction plugin: its id and its messages.
 */
public class CommonXAPlugin {

    public static final String PLUGIN_ID = "com.brabelia.common.xa"; //$NON-NLS-1$

    private static final String BUNDLE_NAME = PLUGIN_ID + ".i18n"; //$NON-NLS-1$

    /**
     * The bundle is loaded when the class initializes; if it is missing, the class cannot be used
     * at all.
     */
    public static final PluginUtil Util = new PluginUtilImpl(PLUGIN_ID, BUNDLE_NAME, ResourceBundle.getBundle(BUNDLE_NAME));
}
