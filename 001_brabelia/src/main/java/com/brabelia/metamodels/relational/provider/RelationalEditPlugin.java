package com.brabelia.metamodels.relational.provider;

import com.brabelia.metamodels.relational.RelationalPlugin;

import org.eclipse.emf.common.EMFPlugin;
import org.eclipse.emf.common.util.ResourceLocator;

/**
 * The edit plugin of the Relational metamodel: the resource locator of its item providers, which reads
 * through the Relational plugin.
 */
public final class RelationalEditPlugin extends EMFPlugin {

    /**
     * The single instance; the constructor is private.
     */
    public static final RelationalEditPlugin INSTANCE = new RelationalEditPlugin();

    private RelationalEditPlugin() {
        // No delegate locators, so a key the Relational plugin lacks is not looked up elsewhere.
        super(new ResourceLocator[0]);
    }

    @Override
    public ResourceLocator getPluginResourceLocator() {
        // Strings and images of the item providers come from the Relational plugin.
        return RelationalPlugin.getPluginResourceLocator();
    }
}
