/*
 * Stands in for the product's query engine (stubs/query-engine).
 */
package com.brabelia.query.sql.symbol;

/**
 * A parameter marker (<code>?</code>) of a command, bound to a value by setting its expression.
 */
public class Reference {

    private final int index;

    private Constant expression;

    /**
     * @param index the position of the marker among the command's markers, from 0
     */
    public Reference(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    /** @return the type of the value: the stand-in leaves markers untyped, JDBC binds each value by its own class */
    public Class getType() {
        return Object.class;
    }

    public Constant getExpression() {
        return expression;
    }

    public void setExpression(Constant expression) {
        this.expression = expression;
    }
}
