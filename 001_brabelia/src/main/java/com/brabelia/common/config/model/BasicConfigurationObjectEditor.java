/*
 * Applies property and type changes to the model classes. The flag given to the constructor
 * decides whether it changes the objects passed in or copies made by their copy methods. Either
 * way each method returns the object it changed, and callers must use that returned object when
 * the flag is false.
 */
package com.brabelia.common.config.model;

import com.brabelia.common.config.api.ComponentObject;
import com.brabelia.common.config.api.ComponentType;
import com.brabelia.common.config.api.ComponentTypeID;
import com.brabelia.common.config.api.ConfigurationID;
import com.brabelia.common.config.api.ConfigurationObjectEditor;
import com.brabelia.common.config.api.ConnectorBinding;
import com.brabelia.common.config.api.Host;
import com.brabelia.common.config.api.HostID;
import com.brabelia.common.config.api.ProductType;
import com.brabelia.common.config.api.VMComponentDefn;
import com.brabelia.common.config.model.BasicComponentObject.BasicConnectorBinding;
import com.brabelia.common.config.model.BasicComponentObject.BasicHost;
import com.brabelia.common.config.model.BasicComponentObject.BasicVMComponentDefn;

import java.util.Properties;

/**
 * Editor of configuration objects. Built with <code>true</code> it changes the objects it is
 * given (so the change reaches the container holding them); built with <code>false</code> it
 * changes copies and leaves the given objects as they are.
 */
public class BasicConfigurationObjectEditor implements ConfigurationObjectEditor {

    private static final String HOST_TYPE = "Host"; //$NON-NLS-1$

    private final boolean changeObjects;

    public BasicConfigurationObjectEditor(boolean changeObjects) {
        this.changeObjects = changeObjects;
    }

    private BasicComponentObject target(ComponentObject obj) {
        // Requires a BasicComponentObject; any other ComponentObject fails with a
        // ClassCastException.
        return changeObjects ? (BasicComponentObject)obj : ((BasicComponentObject)obj).copy();
    }

    public ComponentObject modifyProperties(ComponentObject target, Properties props, int action) {
        BasicComponentObject t = target(target);
        // Any action other than SET is handled as ADD. Example: with {a=1, b=2} and props {b=3},
        // SET leaves {b=3} and ADD leaves {a=1, b=3}. SET stores a clone, so later changes to
        // props do not reach the object.
        if (action == SET) {
            t.setProperties((Properties)props.clone());
        } else {
            t.getProperties().putAll(props);
        }
        return t;
    }

    public ComponentObject setProperty(ComponentObject target, String name, String value) {
        BasicComponentObject t = target(target);
        t.getProperties().setProperty(name, value);
        return t;
    }

    public ComponentType createComponentType(ComponentType original, String name) {
        // Always a copy, whatever the flag, keeping the original's parent and sharing its
        // definition objects.
        return ((BasicComponentType)original).copy(new ComponentTypeID(name));
    }

    public ProductType addServiceComponentType(ProductType productType, ComponentType type) {
        BasicComponentType.BasicProductType p = (BasicComponentType.BasicProductType)productType;
        if (!changeObjects) {
            // Copied under the same id, so the copy stands in for the original rather than being a
            // new type.
            p = (BasicComponentType.BasicProductType)p.copy(p.getID());
        }
        // Ids compare by full name, so adding the same type twice leaves one entry.
        if (!p.getComponentTypeIDs().contains(type.getID())) {
            p.getComponentTypeIDs().add(type.getID());
        }
        return p;
    }

    /**
     * The target type gets the property definitions of the source type.
     */
    public void updateComponentType(ComponentType target, ComponentType source) {
        if (changeObjects) {
            ((BasicComponentType)target).setComponentTypeDefinitions(source.getComponentTypeDefinitions());
        }
    }

    public ConnectorBinding createConnectorComponent(ConfigurationID configID, ConnectorBinding original, String name, String routingUUID) {
        BasicConnectorBinding cb = new BasicConnectorBinding(name, original.getComponentTypeID(), routingUUID);
        // Cloned so that properties changed on the new binding do not show in the original.
        cb.setProperties((Properties)original.getProperties().clone());
        return cb;
    }

    public Host createHost(ConfigurationID configID, String name) {
        // Every host created here gets the component type named Host.
        return new BasicHost(name, new ComponentTypeID(HOST_TYPE));
    }

    public VMComponentDefn createVMComponentDefn(ConfigurationID configID, HostID hostID, ComponentTypeID typeID, String name) {
        return new BasicVMComponentDefn(hostID, name, typeID);
    }
}
