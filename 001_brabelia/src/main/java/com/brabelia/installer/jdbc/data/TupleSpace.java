/*
 * Buffers rows of values for one target in insertion order; callers add rows with addValues, poll
 * isFull to learn when maxSize rows are held, and read them back by index.
 */
package com.brabelia.installer.jdbc.data;

import com.brabelia.core.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Rows of values (Object[]) collected for one target, up to a maximum number of rows.
 */
public class TupleSpace {

    private final Object target;
    private final int maxSize;
    private final List rows = new ArrayList();

    public TupleSpace(Object target, int maxSize) {
        this.target = target;
        this.maxSize = maxSize;
    }

    public Object getTarget() {
        return target;
    }

    /**
     * Does not check isFull, so rows can grow past maxSize; the array itself is stored, not
     * copied.
     */
    public void addValues(Object[] values) {
        rows.add(values);
    }

    public boolean isFull() {
        // True at maxSize rows or more; a maxSize of zero or less makes a new space full at once.
        return rows.size() >= maxSize;
    }

    public int getCurrentSize() {
        return rows.size();
    }

    public Object[] getValues(int row) {
        return (Object[])rows.get(row);
    }

    /**
     * One line per row after the target line, e.g. "  Row 0 : [1, x]".
     */
    public String toString() {
        StringBuffer sb = new StringBuffer("  Target : ").append(target); //$NON-NLS-1$
        for (int i = 0; i < rows.size(); i++) {
            sb.append(StringUtil.LINE_SEPARATOR).append("  Row ").append(i).append(" : ").append(Arrays.asList(getValues(i))); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return sb.toString();
    }
}
