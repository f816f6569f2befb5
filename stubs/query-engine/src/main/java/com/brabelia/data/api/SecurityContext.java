/*
 * Stands in for the product's query engine (stubs/query-engine).
 */
package com.brabelia.data.api;

/**
 * The identity on whose behalf a connector connects.
 */
public interface SecurityContext {
}
