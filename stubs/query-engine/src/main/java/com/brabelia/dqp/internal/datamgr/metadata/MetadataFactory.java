/*
 * Stands in for the product's query engine (stubs/query-engine).
 */
package com.brabelia.dqp.internal.datamgr.metadata;

import com.brabelia.query.metadata.QueryMetadataInterface;

/**
 * Gives connectors access to the engine's metadata.
 */
public class MetadataFactory {

    /**
     * @param metadata the engine's metadata (not used by the stand-in)
     */
    public MetadataFactory(QueryMetadataInterface metadata) {
    }
}
