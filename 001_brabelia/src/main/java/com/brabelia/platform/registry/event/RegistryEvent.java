package com.brabelia.platform.registry.event;

import com.brabelia.platform.vm.controller.VMControllerID;

import java.util.EventObject;

/**
 * An event that registries send each other on the message bus. Types: 0 a registry came alive,
 * 1 the state of a VM (a VMRegistryBinding), 2 a failed service (its ServiceID), 3 a removed VM
 * controller (named by {@link #getID}).
 */
public class RegistryEvent extends EventObject {

    /**
     * One of the types 0 to 3 listed above; the constructor does not check the range.
     */
    private final int eventType;
    private final VMControllerID id;
    private final Object eventObject;

    public RegistryEvent(Object source, int eventType, Object eventObject) {
        // Leaves the VM controller ID unset, so getID returns null.
        this(source, eventType, null, eventObject);
    }

    public RegistryEvent(Object source, int eventType, VMControllerID id, Object eventObject) {
        super(source);
        this.eventType = eventType;
        this.id = id;
        this.eventObject = eventObject;
    }

    public int getEventType() {
        return eventType;
    }

    /** @return the VM controller that sent the event or, for type 3, the one removed */
    public VMControllerID getID() {
        return id;
    }

    public Object getEventObject() {
        return eventObject;
    }
}
