package com.brabelia.odbc;

import com.brabelia.core.PluginUtil;
import com.brabelia.core.util.PluginUtilImpl;

import java.util.ResourceBundle;

/**
 * Utility class for the BrabeLia Integration ODBC plugin.  This plugin class
 * provides access to:
 * <ul>
 *   <li>The plugin identifier</li>
 *   <li>The {@link PluginUtil} instance used by all BrabeLia code that provides
 *   internationalization.</li>
 *   <li>The {@link #DEBUG debug flag}.</li>
 * </ul>
 */
public class ODBCPlugin {
    
    public static final String PLUGIN_ID = "com.brabelia.odbc";  //$NON-NLS-1$
    private static final String BUNDLE_NAME = "com.brabelia.odbc.i18n"; //$NON-NLS-1$
    
    /**
     * The bundle loads during class initialisation. If com.brabelia.odbc.i18n is missing,
     * ODBCPlugin fails to initialise and every Util lookup in this package fails with it.
     */
    public static final PluginUtil Util = new PluginUtilImpl(PLUGIN_ID,
                                                                BUNDLE_NAME,
                                                                ResourceBundle.getBundle(BUNDLE_NAME));

    public static boolean DEBUG = false;

}//end
