package com.brabelia.core.id;

/**
 * Creates the ids of one protocol.
 */
public interface ObjectIDFactory {

    /** Returns a new id, different from every other. */
    ObjectID create();
}
