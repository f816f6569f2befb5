package com.brabelia.metamodels.db.model.statement;

import com.brabelia.metamodels.db.model.component.request.MetabaseRepositoryShredderComponentRequest;

import java.util.List;

/**
 * Takes the SQL statements of a request, to be run on the request's behalf.
 */
public interface StatementTarget {

    /**
     * @param data the parameter values, in order
     * @param sqlTypes the java.sql.Types code of each parameter
     */
    void put(String statement, List data, int[] sqlTypes, MetabaseRepositoryShredderComponentRequest message);

    /** Hands on every statement held back so far. */
    void flush();
}
