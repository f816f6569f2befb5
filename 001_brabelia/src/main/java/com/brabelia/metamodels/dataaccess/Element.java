/*
 * Presents a relational column as a named data access entity.
 */
package com.brabelia.metamodels.dataaccess;

import com.brabelia.metamodels.relational.Column;

public interface Element extends Column, DataAccessEntity{

}
