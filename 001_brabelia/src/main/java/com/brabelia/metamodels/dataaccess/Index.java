/*
 * Presents a relational index as a data access entity with a category.
 */
package com.brabelia.metamodels.dataaccess;

public interface Index extends com.brabelia.metamodels.relational.Index, DataAccessEntity {

    Category getCategory();

    void setCategory( Category value );

}
