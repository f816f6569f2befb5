/*
 * Presents a relational primary key as a named data access entity.
 */
package com.brabelia.metamodels.dataaccess;

public interface PrimaryKey extends com.brabelia.metamodels.relational.PrimaryKey, DataAccessEntity {

}
