/*
 * Stands in for the product's query engine (stubs/query-engine).
 */
package com.brabelia.data.api;

import com.brabelia.data.exception.ConnectorException;
import com.brabelia.data.language.IQuery;

/**
 * Execution mode 0: runs a query and hands its rows out in batches.
 */
public interface SynchQueryExecution extends Execution {

    /**
     * @param query the query
     * @param maxBatchSize the largest number of rows in one batch
     */
    void execute(IQuery query, int maxBatchSize) throws ConnectorException;

    /** @return the next batch of rows; the last one is marked */
    Batch nextBatch() throws ConnectorException;
}
