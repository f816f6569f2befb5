package com.brabelia.metamodels.core.provider;

import org.eclipse.emf.common.EMFPlugin;
import org.eclipse.emf.common.util.ResourceLocator;

/**
 * The edit plugin of the Core metamodel, a resource locator that other edit plugins delegate to; it holds
 * no strings of its own.
 */
public final class CoreEditPlugin extends EMFPlugin {

    public static final CoreEditPlugin INSTANCE = new CoreEditPlugin();

    private CoreEditPlugin() {
        // No delegate locators, so lookups go only to this plugin.
        super(new ResourceLocator[0]);
    }

    @Override
    public ResourceLocator getPluginResourceLocator() {
        // Null because the plugin has no resource locator of its own.
        return null;
    }
}
