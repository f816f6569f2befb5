/*
 * Stands in for the product's query engine (stubs/query-engine).
 */
package com.brabelia.dqp.internal.datamgr;

import java.io.Serializable;

/**
 * Identifies a connector (a binding running in a connector service).
 */
public class ConnectorID implements Serializable {

    private final String id;

    public ConnectorID(String id) {
        this.id = id;
    }

    public String toString() {
        return id;
    }
}
