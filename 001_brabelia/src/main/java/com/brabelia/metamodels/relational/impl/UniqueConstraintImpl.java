package com.brabelia.metamodels.relational.impl;

import com.brabelia.metamodels.relational.BaseTable;
import com.brabelia.metamodels.relational.UniqueConstraint;

/**
 * Implementation base of {@link UniqueConstraint}: a unique key held by the table's unique constraints (13) of its table.
 */
public abstract class UniqueConstraintImpl extends UniqueKeyImpl implements UniqueConstraint {

    public void setTable(BaseTable newTable) {
        // 13 is the BaseTable feature that holds unique constraints, so setting the table adds the
        // key there.
        setTable(newTable, 13);
    }
}
