package com.brabelia.common.object;

/**
 * An object definition that is its name: definitions with the same name are equal and sort by
 * name.
 */
public class ObjectDefinitionImpl implements ObjectDefinition, Comparable {

    private final String name;

    /**
     * The name must not be null: compareTo, equals and hashCode all call methods on it.
     */
    public ObjectDefinitionImpl(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Compares by name; throws ClassCastException when the other object is not an
     * ObjectDefinition.
     */
    public int compareTo(Object other) {
        return this.name.compareTo(((ObjectDefinition)other).getName());
    }

    public boolean equals(Object other) {
        // Any ObjectDefinition with an equal name counts as equal, whatever its class; hashCode
        // uses the name alone to match.
        return other instanceof ObjectDefinition && this.name.equals(((ObjectDefinition)other).getName());
    }

    public int hashCode() {
        return this.name.hashCode();
    }
}
