/*
 * Stands in for the product's query engine (stubs/query-engine).
 */
package com.brabelia.query.sql.symbol;

/**
 * A constant value of a given type.
 */
public class Constant {

    private final Object value;

    /**
     * @param value the value
     * @param type the value's type (not used by the stand-in)
     */
    public Constant(Object value, Class type) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
