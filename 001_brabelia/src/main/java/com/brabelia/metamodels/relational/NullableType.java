package com.brabelia.metamodels.relational;

import org.eclipse.emf.common.util.Enumerator;

/**
 * Whether a column or parameter accepts nulls; the literal is the constant's name without "_LITERAL", the value its position.
 */
public enum NullableType implements Enumerator {
    NO_NULLS_LITERAL, NULLABLE_LITERAL, NULLABLE_UNKNOWN_LITERAL;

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
        // NULLABLE_UNKNOWN_LITERAL gives "NULLABLE_UNKNOWN".
        return name().substring(0, name().length() - "_LITERAL".length()); //$NON-NLS-1$
    }

    @Override
    public String toString() {
        return getLiteral();
    }
}
