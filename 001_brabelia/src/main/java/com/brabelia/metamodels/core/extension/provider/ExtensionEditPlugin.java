package com.brabelia.metamodels.core.extension.provider;

import org.eclipse.emf.common.EMFPlugin;
import org.eclipse.emf.common.util.ResourceLocator;

/**
 * The edit plugin of the Extension metamodel, a resource locator that other edit plugins delegate to; it holds
 * no strings of its own.
 */
public final class ExtensionEditPlugin extends EMFPlugin {

    public static final ExtensionEditPlugin INSTANCE = new ExtensionEditPlugin();

    private ExtensionEditPlugin() {
        // No delegate locators, so lookups go only to this plugin.
        super(new ResourceLocator[0]);
    }

    @Override
    public ResourceLocator getPluginResourceLocator() {
        // Null because the plugin has no resource locator of its own.
        return null;
    }
}
