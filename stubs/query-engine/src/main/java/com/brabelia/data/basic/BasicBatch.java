/*
 * Stands in for the product's query engine (stubs/query-engine).
 */
package com.brabelia.data.basic;

import com.brabelia.data.api.Batch;

import java.util.ArrayList;
import java.util.List;

/**
 * A {@link Batch} held in memory.
 */
public class BasicBatch implements Batch {

    private final List rows = new ArrayList();

    private boolean last;

    public void addRow(List row) {
        rows.add(row);
    }

    public List[] getResults() {
        return (List[])rows.toArray(new List[rows.size()]);
    }

    public void setLast() {
        last = true;
    }

    public boolean isLast() {
        return last;
    }
}
