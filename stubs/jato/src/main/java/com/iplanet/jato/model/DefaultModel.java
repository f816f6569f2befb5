/* Stand-in for the com.iplanet.jato web framework, written from the calls of the query builder web application. */
package com.iplanet.jato.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Dataset model held in memory: a list of rows, each a map of values. Location -1 is before the first row.
 */
public class DefaultModel implements DatasetModel {
    private final List rows = new ArrayList();
    private int location = -1;

    public DefaultModel() {
    }

    public DefaultModel(String name) {
    }

    /** Removes every row. */
    public void clear() {
        rows.clear();
        location = -1;
    }

    /** Adds an empty row at the end and moves the cursor to it. */
    public void appendRow() {
        rows.add(new HashMap());
        location = rows.size() - 1;
    }

    protected List getRowList() {
        return rows;
    }

    /** The values of the row at the cursor, or null when the cursor is on no row. */
    protected Map getValueMap() {
        return location >= 0 && location < rows.size() ? (Map) rows.get(location) : null;
    }

    public Object getValue(String name) {
        Map row = getValueMap();
        return row == null ? null : row.get(name);
    }

    public void setValue(String name, Object value) {
        Map row = getValueMap();
        if (row != null) {
            row.put(name, value);
        }
    }

    public void beforeFirst() throws ModelControlException {
        setLocation(-1);
    }

    public boolean next() throws ModelControlException {
        setLocation(Math.min(getLocation() + 1, getSize()));
        return getLocation() < getSize();
    }

    public int getLocation() throws ModelControlException {
        return location;
    }

    public void setLocation(int location) throws ModelControlException {
        setRowIndex(location);
    }

    public void setRowIndex(int index) {
        location = index;
    }

    public int getSize() throws ModelControlException {
        return rows.size();
    }
}
