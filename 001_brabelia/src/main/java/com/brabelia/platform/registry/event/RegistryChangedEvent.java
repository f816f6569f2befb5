package com.brabelia.platform.registry.event;

import java.util.EventObject;

/**
 * Tells the local listeners of a registry that its content has changed.
 */
public class RegistryChangedEvent extends EventObject {

    public RegistryChangedEvent(Object source) {
        // Carries only its source and does not name the change.
        super(source);
    }
}
