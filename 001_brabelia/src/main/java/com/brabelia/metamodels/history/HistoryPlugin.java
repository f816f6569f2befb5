package com.brabelia.metamodels.history;

import org.eclipse.emf.common.EMFPlugin;
import org.eclipse.emf.common.util.ResourceLocator;

/**
 * The History metamodel plugin. Its resource locator reads the strings of plugin.properties beside this
 * class and the icons below that folder.
 */
public class HistoryPlugin {

    /**
     * No delegate locators; a null plugin locator makes resources load relative to this class, not
     * through a running plugin.
     */
    private static final ResourceLocator RESOURCE_LOCATOR = new EMFPlugin(new ResourceLocator[0]) {
        @Override
        public ResourceLocator getPluginResourceLocator() {
            return null;
        }
    };

    public static ResourceLocator getPluginResourceLocator() {
        return RESOURCE_LOCATOR;
    }
}
