/*
 * Presents a relational procedure result as a named data access entity.
 */
package com.brabelia.metamodels.dataaccess;

public interface ProcedureResult extends com.brabelia.metamodels.relational.ProcedureResult, DataAccessEntity {

}
