/*
 * Keeps an access pattern's column list and its owning table. The column list is created on first
 * use as a two-way list whose opposite is each column's access pattern list. The table is read and
 * moved through the container helpers.
 */
package com.brabelia.metamodels.relational.impl;

import com.brabelia.metamodels.relational.AccessPattern;
import com.brabelia.metamodels.relational.Column;
import com.brabelia.metamodels.relational.Table;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.util.EObjectWithInverseResolvingEList;

/**
 * Implementation base of {@link AccessPattern}: its columns (2, opposite Column.accessPatterns 27) and its
 * table (3, container of Table.accessPatterns 8).
 */
public abstract class AccessPatternImpl extends RelationalEntityImpl implements AccessPattern {

    protected EList columns = null;

    public EList getColumns() {
        // The list is created lazily. Adding a column here also adds this pattern to that column's
        // feature 27 list.
        if (columns == null) columns = new EObjectWithInverseResolvingEList.ManyInverse(Column.class, this, 2, 27);
        return columns;
    }

    public Table getTable() {
        return (Table)container(3);
    }

    public void setTable(Table newTable) {
        setContainer(newTable, 3, 8, Table.class);
    }
}
