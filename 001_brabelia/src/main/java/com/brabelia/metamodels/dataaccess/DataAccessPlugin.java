/*
 * Supplies the data access plugin's messages and icons. Messages come from the plugin's own i18n
 * bundle through the shared Util, and icons from its icons folder. Any key not found there falls
 * back to the relational plugin's resource locator. INSTANCE is set only in start, so until the
 * platform starts the plugin, base URLs are resolved from where plugin.properties sits on the
 * class path.
 */
package com.brabelia.metamodels.dataaccess;

import com.brabelia.core.PluginUtil;
import com.brabelia.core.util.PluginUtilImpl;
import com.brabelia.metamodels.relational.RelationalPlugin;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.emf.common.util.ResourceLocator;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.common.util.WrappedException;
import org.osgi.framework.BundleContext;

public class DataAccessPlugin extends Plugin {
    
    public static ResourceLocator getPluginResourceLocator() {
        return RESOURCE_LOCATOR;
    }

    /**
     * Prefix of the text Util returns for an unknown key; getString checks for it to decide when
     * to ask the relational locator.
     */
    private static final String MISSING_RESOURCE = "<Missing message for key"; //$NON-NLS-1$

    public static final String PLUGIN_ID = "com.brabelia.metamodels.dataaccess"; //$NON-NLS-1$

    /**
     * With the plugin id this resolves to the bundle com.brabelia.metamodels.dataaccess.i18n.
     */
    private static final String BUNDLE_NAME = PLUGIN_ID  + ".i18n"; //$NON-NLS-1$
    
    /**
     * Built during class initialization, so the i18n bundle must be loadable when this class loads
     * or initialization fails.
     */
    public static final PluginUtil Util = new PluginUtilImpl( PLUGIN_ID, BUNDLE_NAME, ResourceBundle.getBundle(BUNDLE_NAME) );
    
    private static final ResourceLocator RESOURCE_LOCATOR = new ResourceLocator() {
        private ResourceLocator delegate;
        {
            // Captured once, when RESOURCE_LOCATOR is created, and used for every fallback lookup.
            this.delegate = RelationalPlugin.getPluginResourceLocator();
        }

        public URL getBaseURL() {
            // INSTANCE is non-null only after start has run, so this branch is taken inside a
            // running platform.
            if (INSTANCE != null) {
                URL baseUrl;
                try {
                    baseUrl = Platform.resolve(INSTANCE.getBundle().getEntry("/")); //$NON-NLS-1$
                } catch (IOException err) {
                    // A failed resolve yields a null base URL rather than an exception.
                    baseUrl = null;
                }
                return baseUrl;
            }
            // Outside of a running platform, resolve relative to the location of plugin.properties
            try {
                URI uri = URI.createURI(this.getClass().getResource("plugin.properties").toString()); //$NON-NLS-1$
                // Dropping the last segment turns a location ending in
                // /dataaccess/plugin.properties into one ending in /dataaccess/.
                URL baseUrl = new URL( uri.trimSegments(1).toString()+"/" ); //$NON-NLS-1$
                return baseUrl;
            } catch (IOException exception) {
                throw new WrappedException(exception);
            }
        }

        public Object getImage(String key) {
            try {
                URL baseUrl = getBaseURL();
                // For key "Group" this is the base URL followed by icons/Group.gif.
                URL url = new URL(baseUrl+"icons/"+key+".gif"); //$NON-NLS-1$ //$NON-NLS-2$
                // The stream is opened and closed only to test that the icon exists; an
                // IOException sends the lookup to the relational locator.
                InputStream inputStream = url.openStream();
                inputStream.close();
                return url;
            } catch (MalformedURLException exception) {
                throw new WrappedException(exception);
            } catch (IOException exception) {
                return this.delegate.getImage(key);
            }
        }

        public String getString(String key) {
            String result = Util.getString(key);
            // A local miss is retried in the relational plugin's messages.
            if (result.startsWith(MISSING_RESOURCE)) {
                result = this.delegate.getString(key);
            }
            return result;
        }

        public String getString(String key, Object[] substitutions) {
            // When the key is found here, the substitutions are applied to the message; otherwise
            // they are passed to the relational fallback.
            String result = Util.getString(key);
            if (result.startsWith(MISSING_RESOURCE)) {
                result = this.delegate.getString(key, substitutions);
            } else {
                // Substitutions fill the placeholders, so "{0} columns" with {3} gives "3
                // columns".
                result = MessageFormat.format(result, substitutions);
            }
            return result;
        }

        // The translate flag is ignored; lookup is the same as without it.
        public String getString(String key, boolean translate) {
            return getString(key);
        }
        
        public String getString(String key, Object[] substitutions, boolean translate) {
            return getString(key, substitutions);
        }
    };

    public static boolean DEBUG = false;
    private static DataAccessPlugin INSTANCE = null;
    
    public DataAccessPlugin() {
    }

    public void start(BundleContext context) throws Exception {
        super.start(context);
        // Set after super.start so that getBaseURL switches to resolving from the bundle.
        INSTANCE = this;
        ( (PluginUtilImpl)Util ).initializePlatformLogger(this);
    }
    
}
