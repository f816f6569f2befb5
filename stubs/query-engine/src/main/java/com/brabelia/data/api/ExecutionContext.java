/*
 * Stands in for the product's query engine (stubs/query-engine).
 */
package com.brabelia.data.api;

/**
 * The request that an execution belongs to.
 */
public interface ExecutionContext extends SecurityContext {
}
