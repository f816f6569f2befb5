/*
 * Stands in for the product's query engine (stubs/query-engine).
 */
package com.brabelia.dqp.internal.datamgr.metadata;

import com.brabelia.data.metadata.runtime.RuntimeMetadata;

/**
 * The {@link RuntimeMetadata} over a {@link MetadataFactory}.
 */
public class RuntimeMetadataImpl implements RuntimeMetadata {

    /**
     * @param factory the engine's metadata access (not used by the stand-in)
     */
    public RuntimeMetadataImpl(MetadataFactory factory) {
    }
}
