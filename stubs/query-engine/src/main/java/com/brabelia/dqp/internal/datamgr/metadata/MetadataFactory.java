/*
 * Stands in for the product's query engine (stubs/query-engine).
 */
package com.brabelia.dqp.internal.datamgr.metadata;

import com.brabelia.query.metadata.QueryMetadataInterface;

/**
 * Gives connectors access to the engine's metadata.
 */
public class MetadataFactory {

    private final QueryMetadataInterface metadata;

    public MetadataFactory(QueryMetadataInterface metadata) {
        this.metadata = metadata;
    }
}
