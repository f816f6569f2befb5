package com.brabelia.qbweb.log;

import com.brabelia.core.PluginUtil;
import com.brabelia.core.util.PluginUtilImpl;

import java.util.ResourceBundle;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

/**
 * The main portion of the plugin for the bundle.
 */
public class QBWebPlugin extends Plugin {

    // Resource bundle.
    
    public static final String PLUGIN_ID = "com.brabelia.qbweb"; //$NON-NLS-1$
    /**
     * Must name a resource bundle on the classpath, because getBundle throws at class load if it
     * is missing.
     */
    private static final String BUNDLE_NAME = "com.brabelia.qbweb.i18n"; //$NON-NLS-1$
    
	/**
	 * Built during class initialization, so a missing bundle makes this class fail to load rather
	 * than failing on first lookup.
	 */
	public static final PluginUtil Util = new PluginUtilImpl(PLUGIN_ID,
		BUNDLE_NAME, ResourceBundle.getBundle(BUNDLE_NAME));

   public static boolean DEBUG = false;

	/** 
	 * Constructor 
	 */
    public QBWebPlugin() {
        super();
    }
    
    /**
	 * This method is called upon plug-in activation.
	 */
	public void start(BundleContext context) throws Exception {
		// The base start must run first so the plugin is active before the logger is bound to it.
		super.start(context);
		((PluginUtilImpl) Util).initializePlatformLogger(this);
	}
    
}
