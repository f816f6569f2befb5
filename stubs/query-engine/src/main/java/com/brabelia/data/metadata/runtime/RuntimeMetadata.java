/*
 * Stands in for the product's query engine (stubs/query-engine).
 */
package com.brabelia.data.metadata.runtime;

/**
 * The metadata that a connector may consult while it executes; the JDBC connector needs none.
 */
public interface RuntimeMetadata {
}
