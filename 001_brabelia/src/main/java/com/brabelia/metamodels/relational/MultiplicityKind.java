package com.brabelia.metamodels.relational;

import org.eclipse.emf.common.util.Enumerator;

/**
 * The multiplicity of one end of a foreign key; the literal is the constant's name without "_LITERAL", the value its position.
 */
public enum MultiplicityKind implements Enumerator {
    ONE_LITERAL, MANY_LITERAL, ZERO_TO_ONE_LITERAL, ZERO_TO_MANY_LITERAL, UNSPECIFIED_LITERAL;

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
        // ZERO_TO_ONE_LITERAL gives "ZERO_TO_ONE"; inner underscores stay.
        return name().substring(0, name().length() - "_LITERAL".length()); //$NON-NLS-1$
    }

    @Override
    public String toString() {
        return getLiteral();
    }
}
