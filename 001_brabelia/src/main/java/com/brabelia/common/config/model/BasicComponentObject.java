/*
 * Holds the state every configuration object shares: an id, a type id and a Properties table. It
 * defines one subclass per kind of object, and each subclass fixes which id class the object gets
 * and the element name it reports. Reads go straight to the id and to the live properties table.
 * Writes happen either through setProperties, which only this package can call, or by changing the
 * table that getProperties returns. copy gives an independent object by cloning the fields and
 * then giving the copy its own properties table.
 */
package com.brabelia.common.config.model;

import com.brabelia.common.config.api.ComponentObject;
import com.brabelia.common.config.api.ComponentObjectID;
import com.brabelia.common.config.api.ComponentTypeID;
import com.brabelia.common.config.api.ConnectorBinding;
import com.brabelia.common.config.api.DeployedComponent;
import com.brabelia.common.config.api.Host;
import com.brabelia.common.config.api.HostID;
import com.brabelia.common.config.api.ResourceDescriptor;
import com.brabelia.common.config.api.ServiceComponentDefn;
import com.brabelia.common.config.api.ServiceComponentDefnID;
import com.brabelia.common.config.api.SharedResource;
import com.brabelia.common.config.api.VMComponentDefn;
import com.brabelia.common.config.api.VMComponentDefnID;
import com.brabelia.core.BrabeLiaRuntimeException;

import java.util.Properties;

/**
 * A configuration object: id, component type and property values. The nested classes are the
 * kinds of objects; each is written to XML as the element named by {@link #getElementName()}.
 */
public class BasicComponentObject implements ComponentObject, Cloneable {

    private ComponentObjectID id;
    private ComponentTypeID typeID;
    /**
     * Starts empty, so getProperty returns null for any name until properties are set; this is the
     * same table handed out by getProperties.
     */
    private Properties properties = new Properties();

    public BasicComponentObject(ComponentObjectID id, ComponentTypeID typeID) {
        this.id = id;
        this.typeID = typeID;
    }

    public ComponentObjectID getID() {
        return id;
    }

    public String getName() {
        return id.getName();
    }

    public String getFullName() {
        return id.getFullName();
    }

    public ComponentTypeID getComponentTypeID() {
        return typeID;
    }

    /**
     * Returns the live table, not a copy: putAll or setProperty on it changes this object, which
     * the editor relies on when it adds properties.
     */
    public Properties getProperties() {
        return properties;
    }

    public String getProperty(String name) {
        return properties.getProperty(name);
    }

    /**
     * Keeps the given table itself without copying it, so later changes by whoever passed it in
     * show up here; the editor passes a clone for that reason.
     */
    void setProperties(Properties props) {
        properties = props;
    }

    /**
     * The XML element of this kind of object.
     */
    public String getElementName() {
        return "Object"; //$NON-NLS-1$
    }

    /**
     * A copy with its own properties.
     */
    public BasicComponentObject copy() {
        try {
            // clone copies every field, including subclass fields such as the routing UUID or the
            // VM id, but leaves the copy pointing at the same properties table.
            BasicComponentObject c = (BasicComponentObject)clone();
            // Gives the copy its own table, so setting a property on one object does not change
            // the other; the string keys and values themselves are shared.
            c.properties = (Properties)properties.clone();
            return c;
        } catch (CloneNotSupportedException e) {
            throw new BrabeLiaRuntimeException(e);
        }
    }

    public String toString() {
        return getElementName() + " " + getFullName() + " " + properties; //$NON-NLS-1$ //$NON-NLS-2$
    }

    /** A service. */
    public static class BasicServiceComponentDefn extends BasicComponentObject implements ServiceComponentDefn {
        public BasicServiceComponentDefn(String name, ComponentTypeID typeID) {
            super(new ServiceComponentDefnID(name), typeID);
        }

        public String getElementName() {
            return "Service"; //$NON-NLS-1$
        }
    }

    /** A connector binding. */
    public static class BasicConnectorBinding extends BasicComponentObject implements ConnectorBinding {
        private String routingUUID;

        public BasicConnectorBinding(String name, ComponentTypeID typeID, String routingUUID) {
            // Uses a ServiceComponentDefnID just as a service does, but BasicConfiguration.add
            // compares classes as well as ids, so a binding and a service of the same name are
            // kept apart.
            super(new ServiceComponentDefnID(name), typeID);
            this.routingUUID = routingUUID;
        }

        public String getRoutingUUID() {
            return routingUUID;
        }

        public String getElementName() {
            return "ConnectorBinding"; //$NON-NLS-1$
        }
    }

    /** A resource pool. */
    public static class BasicResourceDescriptor extends BasicComponentObject implements ResourceDescriptor {
        public BasicResourceDescriptor(String name, ComponentTypeID typeID) {
            super(new ComponentObjectID(name), typeID);
        }

        public String getElementName() {
            return "ResourcePool"; //$NON-NLS-1$
        }
    }

    /** A shared resource. */
    public static class BasicSharedResource extends BasicComponentObject implements SharedResource {
        public BasicSharedResource(String name, ComponentTypeID typeID) {
            super(new ComponentObjectID(name), typeID);
        }

        public String getElementName() {
            return "SharedResource"; //$NON-NLS-1$
        }
    }

    /** A host. */
    public static class BasicHost extends BasicComponentObject implements Host {
        public BasicHost(String name, ComponentTypeID typeID) {
            super(new HostID(name), typeID);
        }

        /**
         * Null when the host has no such property; the value is returned as a string and is not
         * parsed.
         */
        public String getPort() {
            return getProperty(PORT_NUMBER);
        }

        public String getLogDirectory() {
            return getProperty(LOG_DIRECTORY);
        }

        public String getElementName() {
            return "Host"; //$NON-NLS-1$
        }
    }

    /** A VM of a host. */
    public static class BasicVMComponentDefn extends BasicComponentObject implements VMComponentDefn {
        public BasicVMComponentDefn(HostID hostID, String name, ComponentTypeID typeID) {
            super(new VMComponentDefnID(hostID, name), typeID);
        }

        /**
         * The host comes from the VM's own id, so it is fixed by the constructor.
         */
        public HostID getHostID() {
            return ((VMComponentDefnID)getID()).getHostID();
        }

        public String getElementName() {
            return "VM"; //$NON-NLS-1$
        }
    }

    /** A service or connector binding deployed to a VM. */
    public static class BasicDeployedComponent extends BasicComponentObject implements DeployedComponent {
        private VMComponentDefnID vmID;
        private boolean connector;

        public BasicDeployedComponent(VMComponentDefnID vmID, String serviceName, ComponentTypeID typeID, boolean connector) {
            // The full name chains host, VM and service: host h1, VM vm1 and service QueryService
            // give h1.vm1.QueryService, so the same service deployed to two VMs gets two distinct
            // ids.
            super(new ComponentObjectID(serviceName, vmID.getFullName() + "." + serviceName), typeID); //$NON-NLS-1$
            this.vmID = vmID;
            this.connector = connector;
        }

        public ServiceComponentDefnID getServiceComponentDefnID() {
            // Rebuilt from the short name on each call; since ids compare by full name, it equals
            // any ServiceComponentDefnID created with that same name.
            return new ServiceComponentDefnID(getName());
        }

        public VMComponentDefnID getVMComponentDefnID() {
            return vmID;
        }

        public boolean isDeployedConnector() {
            return connector;
        }

        public String getElementName() {
            return "DeployedComponent"; //$NON-NLS-1$
        }
    }
}
