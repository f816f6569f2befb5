package com.brabelia.common.jdbc.metadata;

/**
 * A catalog that the database reports.
 */
public class Catalog {

    private String name;

    public Catalog(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
