package com.brabelia.common.jdbc.metadata;

/**
 * A catalog that the database reports.
 */
public class Catalog {

    /**
     * @param name the catalog's name (not kept: nothing reads it)
     */
    public Catalog(String name) {
    }
}
