package com.brabelia.metamodels.relational.provider;

import com.brabelia.metamodels.relational.ColumnSet;
import com.brabelia.metamodels.relational.UniqueKey;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.emf.common.notify.AdapterFactory;

/**
 * The item provider of a {@link com.brabelia.metamodels.relational.UniqueConstraint}; its columns property
 * offers the allowable columns.
 */
public class UniqueConstraintItemProvider extends RelationalEntityItemProvider {

    public UniqueConstraintItemProvider(AdapterFactory adapterFactory) {
        super(adapterFactory);
    }

    @Override
    public List getPropertyDescriptors(Object object) {
        if (itemPropertyDescriptors == null) {
            super.getPropertyDescriptors(object);
            // The type key is "UniqueKey" because the columns feature is declared there, giving
            // "_UI_UniqueKey_columns_feature".
            addPropertyDescriptor(object, "UniqueKey", 2); //$NON-NLS-1$
        }
        return itemPropertyDescriptors;
    }

    @Override
    protected Collection findChoices(Object owner, int featureID) {
        // The owner must be a UniqueKey, or the cast throws.
        return featureID == 2 ? findAllowableColumns((UniqueKey)owner) : null;
    }

    /**
     * The columns that the key may use: those of the table that holds it.
     */
    protected List findAllowableColumns(UniqueKey key) {
        // A key outside any column set gets an empty list rather than null, so the descriptor does
        // not fall back to every column in the resource set.
        return key.eContainer() instanceof ColumnSet ? ((ColumnSet)key.eContainer()).getColumns() : Collections.EMPTY_LIST;
    }
}
