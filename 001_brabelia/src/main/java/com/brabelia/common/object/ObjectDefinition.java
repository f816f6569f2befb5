package com.brabelia.common.object;

import java.io.Serializable;

/**
 * Describes an object by its name.
 */
public interface ObjectDefinition extends Serializable {

    /** Returns the name of the object described. */
    String getName();
}
