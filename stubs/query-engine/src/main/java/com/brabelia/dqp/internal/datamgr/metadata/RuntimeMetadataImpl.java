/*
 * Stands in for the product's query engine (stubs/query-engine).
 */
package com.brabelia.dqp.internal.datamgr.metadata;

import com.brabelia.data.metadata.runtime.RuntimeMetadata;

/**
 * The {@link RuntimeMetadata} over a {@link MetadataFactory}.
 */
public class RuntimeMetadataImpl implements RuntimeMetadata {

    private final MetadataFactory factory;

    public RuntimeMetadataImpl(MetadataFactory factory) {
        this.factory = factory;
    }
}
