package com.brabelia.metamodels.relational.impl;

import com.brabelia.metamodels.relational.BaseTable;
import com.brabelia.metamodels.relational.PrimaryKey;

/**
 * Implementation base of {@link PrimaryKey}: a unique key held by the table's primary key feature (12) of its table.
 */
public abstract class PrimaryKeyImpl extends UniqueKeyImpl implements PrimaryKey {

    public void setTable(BaseTable newTable) {
        // 12 is BaseTable.primaryKey, the single-valued feature this key sits in.
        setTable(newTable, 12);
    }
}
