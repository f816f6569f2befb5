/*
 * Stands in for the product's query engine (stubs/query-engine).
 */
package com.brabelia.dqp.internal.datamgr.impl;

import com.brabelia.data.api.ExecutionContext;

import java.io.Serializable;

/**
 * The request an execution belongs to; its text names the request in connector log messages.
 */
public class ExecutionContextImpl implements ExecutionContext {

    private final String text;

    public ExecutionContextImpl(String vdbName, String vdbVersion, String user, Serializable trustedPayload,
                                Serializable executionPayload, String originalConnectionID, String connectorID,
                                String requestID, String partID, String executionCount, boolean useResultSetCache) {
        this.text = "request " + requestID + '.' + partID + '.' + executionCount + " of " + user + " on " + vdbName + ' ' + vdbVersion; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }

    public String toString() {
        return text;
    }
}
