package com.brabelia.common.jdbc.metadata;

/**
 * A schema that the database reports.
 */
public class Schema {

    private String name;

    public Schema(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
