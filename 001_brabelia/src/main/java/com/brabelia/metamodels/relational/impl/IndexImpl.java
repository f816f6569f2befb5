/*
 * Holds an index's filter condition and three flags, its column list, and its schema or catalog
 * container. Each setter passes the old and new values to notifySet under a feature from 2 to 5.
 * The columns form a two-way list paired with each column's index list, feature 25, and the schema
 * and catalog are container slots 6 and 8.
 */
package com.brabelia.metamodels.relational.impl;

import com.brabelia.metamodels.relational.Catalog;
import com.brabelia.metamodels.relational.Column;
import com.brabelia.metamodels.relational.Index;
import com.brabelia.metamodels.relational.Schema;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.util.EObjectWithInverseResolvingEList;

/**
 * Implementation base of {@link Index} (features 2 to 8).
 */
public abstract class IndexImpl extends RelationalEntityImpl implements Index {

    protected static final String FILTER_CONDITION_EDEFAULT = null;
    protected String filterCondition = FILTER_CONDITION_EDEFAULT;
    /**
     * Unlike the auto-update and unique flags, nullable starts true.
     */
    protected boolean nullable = true;
    protected boolean autoUpdate = false;
    protected boolean unique = false;
    protected EList columns = null;

    public String getFilterCondition() {
        return filterCondition;
    }

    public void setFilterCondition(String newFilterCondition) {
        notifySet(2, filterCondition, filterCondition = newFilterCondition);
    }

    public boolean isNullable() {
        return nullable;
    }

    public void setNullable(boolean newNullable) {
        // The old value is boxed before the assignment. With nullable true, setNullable(false)
        // calls notifySet(3, true, false).
        notifySet(3, Boolean.valueOf(nullable), Boolean.valueOf(nullable = newNullable));
    }

    public boolean isAutoUpdate() {
        return autoUpdate;
    }

    public void setAutoUpdate(boolean newAutoUpdate) {
        notifySet(4, Boolean.valueOf(autoUpdate), Boolean.valueOf(autoUpdate = newAutoUpdate));
    }

    public boolean isUnique() {
        return unique;
    }

    public void setUnique(boolean newUnique) {
        notifySet(5, Boolean.valueOf(unique), Boolean.valueOf(unique = newUnique));
    }

    public Schema getSchema() {
        return (Schema)container(6);
    }

    public void setSchema(Schema newSchema) {
        // Schema and catalog are separate container slots, 6 and 8, passed with the holder's
        // opposite features 5 and 4.
        setContainer(newSchema, 6, 5, Schema.class);
    }

    public EList getColumns() {
        if (columns == null) columns = new EObjectWithInverseResolvingEList.ManyInverse(Column.class, this, 7, 25);
        return columns;
    }

    public Catalog getCatalog() {
        return (Catalog)container(8);
    }

    public void setCatalog(Catalog newCatalog) {
        setContainer(newCatalog, 8, 4, Catalog.class);
    }
}
