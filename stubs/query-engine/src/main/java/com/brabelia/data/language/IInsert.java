/*
 * Stands in for the product's query engine (stubs/query-engine).
 */
package com.brabelia.data.language;

/**
 * An insert command.
 */
public interface IInsert extends ICommand {
}
