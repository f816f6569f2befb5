/*
 * Stands in for the product's query server (stubs/query-server).
 */
package com.brabelia.jdbc;

import com.brabelia.jdbc.api.PlanNode;

import java.sql.Statement;
import java.util.Collection;

/**
 * The statement methods beyond JDBC that the query builder calls by reflection; each describes
 * the statement's last execution.
 */
public interface MMStatement extends Statement {

    /**
     * @return the plan of the last statement, or null when the database gave none
     */
    PlanNode getPlanDescription();

    String getDebugLog();

    /**
     * @return the {@link com.brabelia.jdbc.api.Annotation}s that the plan gave rise to
     */
    Collection getAnnotations();

    String getRequestIdentifier();

    void setPartialResults(boolean partialResults);
}
