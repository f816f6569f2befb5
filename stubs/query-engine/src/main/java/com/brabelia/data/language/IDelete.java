/*
 * Stands in for the product's query engine (stubs/query-engine).
 */
package com.brabelia.data.language;

/**
 * A delete command.
 */
public interface IDelete extends ICommand {
}
