/*
 * Stands in for the product's query engine (stubs/query-engine).
 */
package com.brabelia.data.api;

import java.util.List;

/**
 * A batch of result rows, each a <code>List</code> of column values; the last batch of a result is marked.
 */
public interface Batch {

    void addRow(List row);

    /** @return the rows of the batch */
    List[] getResults();

    void setLast();

    boolean isLast();
}
