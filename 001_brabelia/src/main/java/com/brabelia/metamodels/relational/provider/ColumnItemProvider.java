package com.brabelia.metamodels.relational.provider;

import org.eclipse.emf.common.notify.AdapterFactory;

/**
 * The item provider of a {@link com.brabelia.metamodels.relational.Column}.
 */
public class ColumnItemProvider extends RelationalEntityItemProvider {

    /**
     * Offers only the inherited name and name-in-source properties, with no narrowed choices.
     */
    public ColumnItemProvider(AdapterFactory adapterFactory) {
        super(adapterFactory);
    }
}
