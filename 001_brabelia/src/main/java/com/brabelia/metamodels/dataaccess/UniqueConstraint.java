/*
 * Presents a relational unique constraint as a named data access entity.
 */
package com.brabelia.metamodels.dataaccess;

public interface UniqueConstraint extends com.brabelia.metamodels.relational.UniqueConstraint, DataAccessEntity {


}
