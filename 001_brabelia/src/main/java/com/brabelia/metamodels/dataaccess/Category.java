/*
 * Declares a category that holds groups, procedures and indexes and can nest under a parent
 * category.
 */
package com.brabelia.metamodels.dataaccess;

import org.eclipse.emf.common.util.EList;

public interface Category extends DataAccessEntity{

    EList getGroups();

    EList getNestedCategories();

    Category getParentCategory();

    void setParentCategory( Category value );

    EList getProcedures();

    EList getIndexes();

}
