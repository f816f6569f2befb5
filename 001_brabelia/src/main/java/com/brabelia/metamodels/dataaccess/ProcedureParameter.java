/*
 * Presents a relational procedure parameter as a named data access entity.
 */
package com.brabelia.metamodels.dataaccess;

public interface ProcedureParameter extends com.brabelia.metamodels.relational.ProcedureParameter, DataAccessEntity {

}
