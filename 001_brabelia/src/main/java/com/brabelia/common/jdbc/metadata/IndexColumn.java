package com.brabelia.common.jdbc.metadata;

/**
 * A column of an index: the table column it refers to and its sort order.
 */
public class IndexColumn extends Column {

    /**
     * Null until set. ascending stays false until setAscending is called.
     */
    private Column referencedColumn;
    private boolean ascending;

    public IndexColumn(String name) {
        super(name);
    }

    public void setReferencedColumn(Column referencedColumn) {
        this.referencedColumn = referencedColumn;
    }

    public void setAscending(boolean ascending) {
        this.ascending = ascending;
    }
}
