package com.brabelia.common.jdbc.metadata;

/**
 * A schema that the database reports.
 */
public class Schema {

    /**
     * @param name the schema's name (not kept: nothing reads it)
     */
    public Schema(String name) {
    }
}
