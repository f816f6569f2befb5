package com.brabelia.metamodels.relational.impl;

import com.brabelia.metamodels.relational.BaseTable;
import com.brabelia.metamodels.relational.Column;
import com.brabelia.metamodels.relational.ForeignKey;
import com.brabelia.metamodels.relational.UniqueKey;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.util.EObjectWithInverseResolvingEList;

/**
 * Implementation base of {@link UniqueKey} (features 2 and 3) and of the table container (4) that both
 * kinds of unique key have; tableFeatureID is the feature of {@link BaseTable} that holds the key.
 */
public abstract class UniqueKeyImpl extends RelationalEntityImpl implements UniqueKey {

    protected EList columns = null;
    protected EList foreignKeys = null;

    public EList getColumns() {
        // A many-to-many reference: adding a column here also adds this key to the column's
        // feature 24.
        if (columns == null) columns = new EObjectWithInverseResolvingEList.ManyInverse(Column.class, this, 2, 24);
        return columns;
    }

    public EList getForeignKeys() {
        // The inverse, feature 5 of a foreign key, is single-valued, so a foreign key refers to
        // one unique key at a time.
        if (foreignKeys == null) foreignKeys = new EObjectWithInverseResolvingEList(ForeignKey.class, this, 3, 5);
        return foreignKeys;
    }

    public BaseTable getTable() {
        return (BaseTable)container(4);
    }

    /**
     * Protected because the holding feature differs by kind of key; the key's own container
     * feature is always 4.
     */
    protected void setTable(BaseTable newTable, int tableFeatureID) {
        setContainer(newTable, 4, tableFeatureID, BaseTable.class);
    }
}
