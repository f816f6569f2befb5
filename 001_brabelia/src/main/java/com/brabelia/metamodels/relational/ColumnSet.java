package com.brabelia.metamodels.relational;

import org.eclipse.emf.common.util.EList;

/**
 * An entity that contains {@link Column}s (feature 2, opposite {@link Column#getOwner()}).
 */
public interface ColumnSet extends RelationalEntity {
    /**
     * Adding a column here moves it out of any previous owner.
     */
    EList getColumns();
}
