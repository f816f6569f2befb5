/*
 * Stands in for the product's query engine (stubs/query-engine).
 */
package com.brabelia.query.sql.symbol;

/**
 * A constant value of a given type.
 */
public class Constant {

    private final Object value;

    private final Class type;

    public Constant(Object value, Class type) {
        this.value = value;
        this.type = type;
    }

    public Object getValue() {
        return value;
    }

    public String toString() {
        return value + " (" + type.getName() + ')'; //$NON-NLS-1$
    }
}
