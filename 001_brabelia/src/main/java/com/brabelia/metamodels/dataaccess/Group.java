/*
 * Extends a relational base table as a data access entity that belongs to a category and nests
 * under a parent group.
 */
package com.brabelia.metamodels.dataaccess;

import com.brabelia.metamodels.relational.BaseTable;

import org.eclipse.emf.common.util.EList;

public interface Group extends BaseTable, DataAccessEntity{

    Category getCategory();

    void setCategory( Category value );

    EList getNestedGroups();

    Group getParentGroup();

    void setParentGroup( Group value );

}
