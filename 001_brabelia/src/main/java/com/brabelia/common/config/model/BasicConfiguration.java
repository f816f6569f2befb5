/*
 * Keeps every object of a configuration in one insertion-ordered list and answers each query by
 * scanning that list. Objects are filtered by Java type and, for VMs and deployed components, by
 * the id of their owner. A VM's owner is its host id and a deployed component's owner is its VM
 * id, so the per-host and per-VM lookups compare full names such as h1 or h1.vm1. add swaps out an
 * existing match where it stands, so a replaced object keeps its position.
 */
package com.brabelia.common.config.model;

import com.brabelia.common.config.api.ComponentTypeID;
import com.brabelia.common.config.api.Configuration;
import com.brabelia.common.config.api.ConfigurationID;
import com.brabelia.common.config.api.ConnectorBinding;
import com.brabelia.common.config.api.DeployedComponent;
import com.brabelia.common.config.api.Host;
import com.brabelia.common.config.api.HostID;
import com.brabelia.common.config.api.ResourceDescriptor;
import com.brabelia.common.config.api.ServiceComponentDefn;
import com.brabelia.common.config.api.ServiceComponentDefnID;
import com.brabelia.common.config.api.VMComponentDefn;
import com.brabelia.common.config.api.VMComponentDefnID;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * A configuration holding its hosts, VMs, services, connector bindings, resource pools and
 * deployed components in the order they were added.
 */
public class BasicConfiguration extends BasicComponentObject implements Configuration {

    private List objects = new ArrayList();

    public BasicConfiguration(ConfigurationID id, ComponentTypeID typeID) {
        super(id, typeID);
    }

    public String getElementName() {
        return "Configuration"; //$NON-NLS-1$
    }

    public BasicComponentObject copy() {
        BasicConfiguration c = (BasicConfiguration)super.copy();
        // The copy gets its own list but shares the objects in it; changing a property of an
        // object in place shows in both configurations.
        c.objects = new ArrayList(objects);
        return c;
    }

    /**
     * Add the object, replacing the one of the same kind and id.
     */
    public void add(BasicComponentObject obj) {
        for (int i = 0; i < objects.size(); i++) {
            BasicComponentObject o = (BasicComponentObject)objects.get(i);
            // A match needs the same class as well as an equal id, so a connector binding and a
            // service with the same name both stay in the list.
            if (o.getClass() == obj.getClass() && o.getID().equals(obj.getID())) {
                objects.set(i, obj);
                return;
            }
        }
        objects.add(obj);
    }

    /**
     * All objects, in the order they were added.
     */
    public List getObjects() {
        return objects;
    }

    private List find(Class kind, Object ownerID) {
        List result = new ArrayList();
        for (Iterator it = objects.iterator(); it.hasNext();) {
            Object o = it.next();
            // A null owner id means no owner filter; kinds without an owner have owner null, so
            // they only match in that case.
            if (kind.isInstance(o) && (ownerID == null || ownerID.equals(owner(o)))) {
                result.add(o);
            }
        }
        return result;
    }

    private static Object owner(Object o) {
        if (o instanceof VMComponentDefn) {
            return ((VMComponentDefn)o).getHostID();
        }
        return o instanceof DeployedComponent ? ((DeployedComponent)o).getVMComponentDefnID() : null;
    }

    private Object findNamed(Class kind, String name) {
        for (Iterator it = find(kind, null).iterator(); it.hasNext();) {
            BasicComponentObject o = (BasicComponentObject)it.next();
            // Compares the short name and returns the first match in insertion order.
            if (o.getName().equals(name)) {
                return o;
            }
        }
        return null;
    }

    public Collection getHosts() {
        return find(Host.class, null);
    }

    public Collection getVMsForHost(HostID hostID) {
        List vms = find(VMComponentDefn.class, hostID);
        return vms.isEmpty() ? null : vms;
    }

    public Collection getConnectorBindings() {
        return find(ConnectorBinding.class, null);
    }

    public ConnectorBinding getConnectorBinding(String name) {
        return (ConnectorBinding)findNamed(ConnectorBinding.class, name);
    }

    public Collection getServiceComponentDefns() {
        return find(ServiceComponentDefn.class, null);
    }

    public ServiceComponentDefn getServiceComponentDefn(String name) {
        return (ServiceComponentDefn)findNamed(ServiceComponentDefn.class, name);
    }

    public ResourceDescriptor getResourcePool(String name) {
        return (ResourceDescriptor)findNamed(ResourceDescriptor.class, name);
    }

    public Collection getDeployedServicesForVM(VMComponentDefn vm) {
        List deployed = find(DeployedComponent.class, vm.getID());
        return deployed.isEmpty() ? null : deployed;
    }

    public DeployedComponent getDeployedServiceForVM(ServiceComponentDefnID serviceID, VMComponentDefnID vmID, HostID hostID) {
        // A VM id built for a different host gives null at once, without scanning the list.
        if (!vmID.getHostID().equals(hostID)) {
            return null;
        }
        for (Iterator it = find(DeployedComponent.class, vmID).iterator(); it.hasNext();) {
            DeployedComponent dc = (DeployedComponent)it.next();
            // Matches because the rebuilt id of a deployed component compares by full name, which
            // for a service id is its plain name.
            if (dc.getServiceComponentDefnID().equals(serviceID)) {
                return dc;
            }
        }
        return null;
    }
}
