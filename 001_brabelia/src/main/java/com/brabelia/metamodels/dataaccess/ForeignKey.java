/*
 * Presents a relational foreign key as a named data access entity.
 */
package com.brabelia.metamodels.dataaccess;

public interface ForeignKey extends com.brabelia.metamodels.relational.ForeignKey, DataAccessEntity{

}
