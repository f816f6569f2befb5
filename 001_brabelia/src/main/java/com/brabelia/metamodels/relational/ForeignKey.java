package com.brabelia.metamodels.relational;

import org.eclipse.emf.common.util.EList;

/**
 * A foreign key of a {@link BaseTable}: its columns and the unique key they refer to.
 */
public interface ForeignKey extends Relationship {
    /**
     * Never null: a null stores ZERO_TO_MANY.
     */
    MultiplicityKind getForeignKeyMultiplicity();
    void setForeignKeyMultiplicity(MultiplicityKind value);
    /**
     * Never null: a null stores ONE.
     */
    MultiplicityKind getPrimaryKeyMultiplicity();
    void setPrimaryKeyMultiplicity(MultiplicityKind value);
    EList getColumns();
    UniqueKey getUniqueKey();
    void setUniqueKey(UniqueKey value);
    /**
     * Also makes isSetUniqueKey false, unlike setting null.
     */
    void unsetUniqueKey();
    boolean isSetUniqueKey();
    BaseTable getTable();
    void setTable(BaseTable value);
}
