package com.brabelia.metamodels.relational.provider;

import com.brabelia.metamodels.dataaccess.AccessPattern;

import java.util.Collection;
import java.util.List;

import org.eclipse.emf.common.notify.AdapterFactory;

/**
 * The item provider of an access pattern; its columns property offers the allowable columns. The access
 * patterns that exist are those of the DataAccess metamodel (the Relational classes have no factory), whose
 * item provider works out the choice for an {@link AccessPattern}.
 */
public abstract class AccessPatternItemProvider extends RelationalEntityItemProvider {

    public AccessPatternItemProvider(AdapterFactory adapterFactory) {
        super(adapterFactory);
    }

    @Override
    public List getPropertyDescriptors(Object object) {
        if (itemPropertyDescriptors == null) {
            super.getPropertyDescriptors(object);
            // The super call first adds name and name-in-source, so columns (feature 2) comes
            // third.
            addPropertyDescriptor(object, "AccessPattern", 2); //$NON-NLS-1$
        }
        return itemPropertyDescriptors;
    }

    @Override
    protected Collection findChoices(Object owner, int featureID) {
        // The owner must be a DataAccess AccessPattern, or the cast throws. Other features return
        // null and keep the descriptor's default choices.
        return featureID == 2 ? findAllowableColumns((AccessPattern)owner) : null;
    }

    /**
     * The columns that the access pattern may use.
     */
    protected abstract List findAllowableColumns(AccessPattern ap);
}
