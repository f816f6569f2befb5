package com.brabelia.common.comm.platform;

import com.brabelia.core.PluginUtil;
import com.brabelia.core.util.PluginUtilImpl;

import java.util.ResourceBundle;

/**
 * The plugin of the communication platform: its identifier and the {@link PluginUtil} that reads
 * its messages.
 */
public class CommPlatformPlugin {

    public static final String PLUGIN_ID = "com.brabelia.common.comm.platform"; //$NON-NLS-1$
    private static final String BUNDLE_NAME = "com.brabelia.common.comm.platform.i18n"; //$NON-NLS-1$

    /**
     * The bundle is loaded when the class initializes, so a missing bundle makes the class fail to
     * load.
     */
    public static final PluginUtil Util = new PluginUtilImpl(PLUGIN_ID, BUNDLE_NAME, ResourceBundle.getBundle(BUNDLE_NAME));
}
