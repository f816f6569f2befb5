/*
 * Records the statistics of one index as plain fields set after construction, while its name,
 * columns and owning table name come from ColumnSet.
 */
package com.brabelia.common.jdbc.metadata;

/**
 * An index of a table with the statistics that DatabaseMetaData.getIndexInfo reports.
 */
public class Index extends ColumnSet {

    private String qualifier;
    private boolean unique;
    private IndexType type;
    private int cardinality;
    private int pages;
    private String filterCondition;
    private boolean approximation;

    /**
     * Leaves catalog, schema, table and name null, so getFullName gives "" and generateName gives
     * just the joined column names, e.g. "_ID_NAME".
     */
    public Index() {
        super(null, null, null, null);
    }

    public Index(String catalogName, String schemaName, String tableName, String name) {
        super(catalogName, schemaName, tableName, name);
    }

    public void setQualifier(String qualifier) {
        this.qualifier = qualifier;
    }

    public void setUnique(boolean unique) {
        this.unique = unique;
    }

    /**
     * IndexType.getInstance maps the JDBC code here, turning an unknown code into OTHER.
     */
    public void setType(IndexType type) {
        this.type = type;
    }

    public void setCardinality(int cardinality) {
        this.cardinality = cardinality;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public void setFilterCondition(String filterCondition) {
        this.filterCondition = filterCondition;
    }

    public void setApproximation(boolean approximation) {
        this.approximation = approximation;
    }
}
