/*
 * Gives a column set its contained columns through a containment list built on first call. The
 * list's opposite is the column's owner feature, 28, so adding a column here makes this set that
 * column's owner.
 */
package com.brabelia.metamodels.relational.impl;

import com.brabelia.metamodels.relational.Column;
import com.brabelia.metamodels.relational.ColumnSet;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.util.EObjectContainmentWithInverseEList;

/**
 * Implementation base of {@link ColumnSet}: the contained columns (feature 2, opposite Column.owner 28).
 */
public abstract class ColumnSetImpl extends RelationalEntityImpl implements ColumnSet {

    protected EList columns = null;

    public EList getColumns() {
        if (columns == null) columns = new EObjectContainmentWithInverseEList(Column.class, this, 2, 28);
        return columns;
    }
}
