/*
 * Stands in for the product's query engine (stubs/query-engine).
 */
package com.brabelia.data.language;

/**
 * A update command.
 */
public interface IUpdate extends ICommand {
}
