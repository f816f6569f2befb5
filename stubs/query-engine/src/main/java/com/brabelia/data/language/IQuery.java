/*
 * Stands in for the product's query engine (stubs/query-engine).
 */
package com.brabelia.data.language;

/**
 * A query command.
 */
public interface IQuery extends ICommand {
}
