/*
 * Presents a relational procedure as a data access entity with a category.
 */
package com.brabelia.metamodels.dataaccess;

public interface Procedure extends com.brabelia.metamodels.relational.Procedure, DataAccessEntity {

    Category getCategory();

    void setCategory( Category value );

}
