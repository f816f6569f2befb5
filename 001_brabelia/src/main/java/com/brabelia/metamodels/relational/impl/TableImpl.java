/*
 * Holds the table features (ids 3 to 10) of the relational model on top of ColumnSetImpl. Each
 * scalar setter passes its feature id, old value and new value to notifySet. Schema and catalog
 * are read from the container rather than from fields, and are set through setContainer. The two
 * list features are built on first get, so a table that is never asked for them keeps null fields.
 */
package com.brabelia.metamodels.relational.impl;

import com.brabelia.metamodels.relational.AccessPattern;
import com.brabelia.metamodels.relational.Catalog;
import com.brabelia.metamodels.relational.Relationship;
import com.brabelia.metamodels.relational.Schema;
import com.brabelia.metamodels.relational.Table;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.util.EObjectContainmentWithInverseEList;
import org.eclipse.emf.ecore.util.EObjectResolvingEList;

/**
 * Implementation base of {@link Table} (features 3 to 10).
 */
public abstract class TableImpl extends ColumnSetImpl implements Table {

    protected boolean system = false;
    protected int cardinality = 0;
    protected boolean supportsUpdate = true;
    protected boolean materialized = false;
    protected EList accessPatterns = null;
    protected EList logicalRelationships = null;

    public boolean isSystem() {
        return system;
    }

    public void setSystem(boolean newSystem) {
        // Java evaluates arguments left to right, so the old value is boxed before the assignment
        // stores the new one; true then false reports (3, true, false).
        notifySet(3, Boolean.valueOf(system), Boolean.valueOf(system = newSystem));
    }

    public int getCardinality() {
        return cardinality;
    }

    public void setCardinality(int newCardinality) {
        notifySet(4, Integer.valueOf(cardinality), Integer.valueOf(cardinality = newCardinality));
    }

    public boolean isSupportsUpdate() {
        return supportsUpdate;
    }

    public void setSupportsUpdate(boolean newSupportsUpdate) {
        notifySet(5, Boolean.valueOf(supportsUpdate), Boolean.valueOf(supportsUpdate = newSupportsUpdate));
    }

    public boolean isMaterialized() {
        return materialized;
    }

    public void setMaterialized(boolean newMaterialized) {
        notifySet(6, Boolean.valueOf(materialized), Boolean.valueOf(materialized = newMaterialized));
    }

    public Schema getSchema() {
        return (Schema)container(7);
    }

    public void setSchema(Schema newSchema) {
        // 2 is the Schema feature that holds the table, following the same pattern as setTable in
        // UniqueKeyImpl.
        setContainer(newSchema, 7, 2, Schema.class);
    }

    public EList getAccessPatterns() {
        // A containment list with an inverse: this table contains each added pattern, and the
        // pattern's feature 3 refers back to it.
        if (accessPatterns == null) accessPatterns = new EObjectContainmentWithInverseEList(AccessPattern.class, this, 8, 3);
        return accessPatterns;
    }

    public Catalog getCatalog() {
        return (Catalog)container(9);
    }

    public void setCatalog(Catalog newCatalog) {
        setContainer(newCatalog, 9, 5, Catalog.class);
    }

    public EList getLogicalRelationships() {
        // Plain resolving references with no inverse, so adding a relationship does not change its
        // container.
        if (logicalRelationships == null) logicalRelationships = new EObjectResolvingEList(Relationship.class, this, 10);
        return logicalRelationships;
    }
}
