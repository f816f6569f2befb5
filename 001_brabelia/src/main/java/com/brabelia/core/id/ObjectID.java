package com.brabelia.core.id;

import java.io.Serializable;

/**
 * Identifier of an object. Its text form is the protocol of its factory, a colon, and the value,
 * e.g. "mmuuid:..." ({@link IDGenerator#stringToObject(String)} reads it back).
 */
public interface ObjectID extends Serializable {
}
