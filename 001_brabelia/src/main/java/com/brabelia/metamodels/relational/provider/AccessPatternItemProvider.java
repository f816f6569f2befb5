package com.brabelia.metamodels.relational.provider;

import com.brabelia.metamodels.dataaccess.AccessPattern;
import com.brabelia.metamodels.relational.Column;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.common.notify.AdapterFactory;

/**
 * The item provider of an access pattern; its columns property offers the allowable columns. The access
 * patterns that exist are those of the DataAccess metamodel (the Relational classes have no factory), so the
 * choice is worked out for an {@link AccessPattern}.
 */
public class AccessPatternItemProvider extends RelationalEntityItemProvider {

    public AccessPatternItemProvider(AdapterFactory adapterFactory) {
        super(adapterFactory);
    }

    @Override
    public List getPropertyDescriptors(Object object) {
        if (itemPropertyDescriptors == null) {
            super.getPropertyDescriptors(object);
            addPropertyDescriptor(object, "AccessPattern", 2); //$NON-NLS-1$
        }
        return itemPropertyDescriptors;
    }

    @Override
    protected Collection findChoices(Object owner, int featureID) {
        return featureID == 2 ? findAllowableColumns((AccessPattern)owner) : null;
    }

    /**
     * The columns that the access pattern may use: every column in its model.
     */
    protected List findAllowableColumns(AccessPattern ap) {
        List result = new ArrayList();
        if (ap.eResource() != null) {
            for (Iterator iter = ap.eResource().getAllContents(); iter.hasNext();) {
                Object next = iter.next();
                if (next instanceof Column) result.add(next);
            }
        }
        return result;
    }
}
