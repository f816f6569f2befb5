package com.brabelia.metamodels.relational;

import org.eclipse.emf.common.util.Enumerator;

/**
 * The direction of a procedure parameter; the literal is the constant's name without "_LITERAL", the value its position.
 */
public enum DirectionKind implements Enumerator {
    IN_LITERAL, OUT_LITERAL, INOUT_LITERAL, RETURN_LITERAL, UNKNOWN_LITERAL;

    /**
     * The value is the ordinal, so reordering the constants changes the values.
     */
    public int getValue() {
        return ordinal();
    }

    public String getName() {
        return getLiteral();
    }

    public String getLiteral() {
        // INOUT_LITERAL gives "INOUT".
        return name().substring(0, name().length() - "_LITERAL".length()); //$NON-NLS-1$
    }

    @Override
    public String toString() {
        return getLiteral();
    }
}
