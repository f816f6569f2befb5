package com.brabelia.metamodels.dataaccess.provider;

import com.brabelia.metamodels.core.extension.provider.ExtensionEditPlugin;
import com.brabelia.metamodels.core.provider.CoreEditPlugin;
import com.brabelia.metamodels.dataaccess.DataAccessPlugin;
import com.brabelia.metamodels.relational.provider.RelationalEditPlugin;

import org.eclipse.emf.common.EMFPlugin;
import org.eclipse.emf.common.util.ResourceLocator;
import org.eclipse.emf.ecore.provider.EcoreEditPlugin;

/**
 * This is the central singleton for the DataAccess edit plugin.
 */
public final class DataAccessEditPlugin extends EMFPlugin {

    /**
     * Keep track of the singleton.
     */

    public static final DataAccessEditPlugin INSTANCE = new DataAccessEditPlugin();

    /**
     * Keep track of the singleton.
     */
    private static Implementation plugin;

    /**
     * Create the instance.
     */
    public DataAccessEditPlugin() {
        // Strings and images not found in this plugin are looked up in these delegates, in this
        // order.
        super(new ResourceLocator[]{
            CoreEditPlugin.INSTANCE,
            RelationalEditPlugin.INSTANCE,
            ExtensionEditPlugin.INSTANCE,
            EcoreEditPlugin.INSTANCE});
    }

    /**
     * Returns the resource locator of the DataAccess plugin.
     */
    @Override
    public ResourceLocator getPluginResourceLocator() {
        // This plugin's own resources come from the DataAccess model plugin.
        return DataAccessPlugin.getPluginResourceLocator();
    }

    /**
     * Returns the singleton instance of the Eclipse plugin.
     */
    public static Implementation getPlugin() {
        // Null until Eclipse creates Implementation, for example when run outside Eclipse.
        return plugin;
    }

    /**
     * The actual implementation of the Eclipse <b>Plugin </b>.
     */
    public static class Implementation extends EMFPlugin.EclipsePlugin {
        /**
         * Creates an instance.
         */
        public Implementation() {
            // Eclipse creates this class at plugin start. The constructor records it for
            // getPlugin.
            super();

            // Remember the static instance.
            //
            plugin = this;
        }
    }

}
