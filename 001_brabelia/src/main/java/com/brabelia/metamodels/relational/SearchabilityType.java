package com.brabelia.metamodels.relational;

import org.eclipse.emf.common.util.Enumerator;

/**
 * How a column may be used in a WHERE clause; the literal is the constant's name without "_LITERAL", the value its position.
 */
public enum SearchabilityType implements Enumerator {
    SEARCHABLE_LITERAL, ALL_EXCEPT_LIKE_LITERAL, LIKE_ONLY_LITERAL, UNSEARCHABLE_LITERAL;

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
        // ALL_EXCEPT_LIKE_LITERAL gives "ALL_EXCEPT_LIKE".
        return name().substring(0, name().length() - "_LITERAL".length()); //$NON-NLS-1$
    }

    @Override
    public String toString() {
        return getLiteral();
    }
}
