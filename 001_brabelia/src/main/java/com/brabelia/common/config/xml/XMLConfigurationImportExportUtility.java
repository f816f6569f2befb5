/*
 * Converts configuration types and objects to and from JDOM trees. Imports parse the stream with
 * read and build types through readType and objects through readObject, and each of these copies
 * its Property children through readProperties. Exports start a tree with createRoot, append
 * writeType and writeObject elements, and print it with write. Imports and exports rely on the
 * same element and attribute constants to match up. Types always come first in the document, and
 * an import adds them to a model before any shared resource or configuration object.
 */
package com.brabelia.common.config.xml;

import com.brabelia.common.config.api.ComponentType;
import com.brabelia.common.config.api.ComponentTypeDefn;
import com.brabelia.common.config.api.ComponentTypeID;
import com.brabelia.common.config.api.Configuration;
import com.brabelia.common.config.api.ConfigurationID;
import com.brabelia.common.config.api.ConfigurationModelContainer;
import com.brabelia.common.config.api.ConfigurationObjectEditor;
import com.brabelia.common.config.api.ConnectorBinding;
import com.brabelia.common.config.api.HostID;
import com.brabelia.common.config.api.VMComponentDefnID;
import com.brabelia.common.config.model.BasicComponentObject;
import com.brabelia.common.config.model.BasicComponentObject.BasicConnectorBinding;
import com.brabelia.common.config.model.BasicComponentObject.BasicDeployedComponent;
import com.brabelia.common.config.model.BasicComponentObject.BasicHost;
import com.brabelia.common.config.model.BasicComponentObject.BasicResourceDescriptor;
import com.brabelia.common.config.model.BasicComponentObject.BasicServiceComponentDefn;
import com.brabelia.common.config.model.BasicComponentObject.BasicSharedResource;
import com.brabelia.common.config.model.BasicComponentObject.BasicVMComponentDefn;
import com.brabelia.common.config.model.BasicComponentType;
import com.brabelia.common.config.model.BasicConfiguration;
import com.brabelia.common.config.model.ConfigurationModelContainerImpl;
import com.brabelia.core.id.IDGenerator;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Reads and writes configuration XML documents: a <code>ConfigurationDocument</code> holding a
 * <code>Header</code> of properties, <code>ComponentType</code>s (with their
 * <code>PropertyDefinition</code>s), <code>SharedResource</code>s, and either a
 * <code>Configuration</code> (a whole model) or <code>ConnectorBinding</code>s (an export of
 * bindings). Configuration objects carry their properties as <code>Property</code> elements.
 */
public class XMLConfigurationImportExportUtility {

    private static final String ROOT = "ConfigurationDocument"; //$NON-NLS-1$
    private static final String HEADER = "Header"; //$NON-NLS-1$
    /**
     * Also used as the attribute on an object or configuration element that names its component
     * type, through typeID and writeObject.
     */
    private static final String TYPE = "ComponentType"; //$NON-NLS-1$
    private static final String DEFN = "PropertyDefinition"; //$NON-NLS-1$
    private static final String PROPERTY = "Property"; //$NON-NLS-1$
    private static final String NAME = "Name"; //$NON-NLS-1$
    private static final String VALUE = "Value"; //$NON-NLS-1$
    private static final String DEFAULT = "DefaultValue"; //$NON-NLS-1$
    private static final String PARENT = "Parent"; //$NON-NLS-1$
    private static final String PRODUCT = "Product"; //$NON-NLS-1$
    private static final String BINDING = "ConnectorBinding"; //$NON-NLS-1$
    private static final String UUID_ATTR = "RoutingUUID"; //$NON-NLS-1$
    /**
     * HOST and VM are element names that readObject dispatches on, and also attributes that name a
     * VM's host and a deployed component's host and VM.
     */
    private static final String HOST = "Host"; //$NON-NLS-1$
    private static final String VM = "VM"; //$NON-NLS-1$
    private static final String CONNECTOR = "Connector"; //$NON-NLS-1$
    private static final String CONFIGURATION = "Configuration"; //$NON-NLS-1$

    /**
     * The component types (product types included) of the document.
     */
    public Collection importComponentTypes(InputStream in, ConfigurationObjectEditor editor) throws Exception {
        List types = new ArrayList();
        // Only direct ComponentType children of the root are read, and each becomes whatever the
        // editor returns for the parsed type and its full name.
        for (Iterator it = read(in).getChildren(TYPE).iterator(); it.hasNext();) {
            BasicComponentType t = readType((Element)it.next());
            types.add(editor.createComponentType(t, t.getFullName()));
        }
        return types;
    }

    /**
     * The connector bindings of the document, or null when it has none; with
     * <code>keepUUIDs</code> false each binding gets a new routing UUID.
     */
    public Collection importExistingConnectorBindings(InputStream in, ConfigurationObjectEditor editor, boolean keepUUIDs) throws Exception {
        Element root = read(in);
        // The list is copied because JDOM's getChildren returns a live view, and adding the
        // configuration's bindings to that view would change the document.
        List elements = new ArrayList(root.getChildren(BINDING));
        // Bindings are collected at the root first and then inside the Configuration element, so
        // one call handles both a binding export and a whole-model file.
        if (root.getChild(CONFIGURATION) != null) {
            elements.addAll(root.getChild(CONFIGURATION).getChildren(BINDING));
        }
        // A document with no bindings gives null rather than an empty collection, so callers must
        // check for it.
        if (elements.isEmpty()) {
            return null;
        }
        List bindings = new ArrayList();
        for (Iterator it = elements.iterator(); it.hasNext();) {
            // The cast holds because readObject builds a BasicConnectorBinding for every element
            // named ConnectorBinding.
            ConnectorBinding cb = (ConnectorBinding)readObject((Element)it.next());
            // With keepUUIDs true a binding that has no RoutingUUID attribute passes null, while
            // with it false the stored UUID is dropped and IDGenerator supplies a new one.
            String uuid = keepUUIDs ? cb.getRoutingUUID() : IDGenerator.getInstance().create().toString();
            // Each binding is recreated for the next-startup configuration under its own name.
            bindings.add(editor.createConnectorComponent(Configuration.NEXT_STARTUP_ID, cb, cb.getName(), uuid));
        }
        return bindings;
    }

    public void exportConnectorBindings(OutputStream out, ConnectorBinding[] bindings, ComponentType[] types, Properties header) throws Exception {
        Element root = createRoot(header);
        for (int i = 0; i < types.length; i++) {
            root.addContent(writeType(types[i]));
        }
        for (int i = 0; i < bindings.length; i++) {
            // Each binding must be a BasicComponentObject, or the cast throws ClassCastException.
            root.addContent(writeObject((BasicComponentObject)bindings[i]));
        }
        write(root, out);
    }

    /**
     * The whole model of the document; its configuration gets the given id.
     */
    public ConfigurationModelContainer importConfigurationModel(InputStream in, ConfigurationID configID) throws Exception {
        Element root = read(in);
        // Only the first Configuration child is read.
        Element ce = root.getChild(CONFIGURATION);
        if (ce == null) {
            throw new Exception("The document holds no " + CONFIGURATION + " element."); //$NON-NLS-1$ //$NON-NLS-2$
        }
        // The configuration takes the caller's id, and the document's Name attribute is not used
        // for it, while its component type comes from the ComponentType attribute or is null.
        BasicConfiguration config = new BasicConfiguration(configID, typeID(ce));
        // Only Property children go into the configuration's own properties, and the loop at 266
        // skips them.
        readProperties(ce, config.getProperties());
        ConfigurationModelContainerImpl cmc = new ConfigurationModelContainerImpl(config);
        // addComponentType links a type to its product type only if that product type is already
        // in the model, so a product type must appear in the document before the types that name
        // it as Parent.
        for (Iterator it = root.getChildren(TYPE).iterator(); it.hasNext();) {
            cmc.addComponentType(readType((Element)it.next()));
        }
        for (Iterator it = root.getChildren("SharedResource").iterator(); it.hasNext();) { //$NON-NLS-1$
            // Shared resources are keyed by name, so a later resource of the same name replaces an
            // earlier one.
            cmc.addObject(readObject((Element)it.next()));
        }
        for (Iterator it = ce.getChildren().iterator(); it.hasNext();) {
            Element e = (Element)it.next();
            if (!e.getName().equals(PROPERTY)) {
                // Every non-Property child becomes a configuration object, and an element name
                // that readObject does not know aborts the import with IllegalArgumentException.
                config.add(readObject(e));
            }
        }
        return cmc;
    }

    public void exportConfigurationModel(OutputStream out, ConfigurationModelContainer cmc, Properties header) throws Exception {
        Element root = createRoot(header);
        for (Iterator it = cmc.getComponentTypes().values().iterator(); it.hasNext();) {
            root.addContent(writeType((ComponentType)it.next()));
        }
        for (Iterator it = cmc.getResources().iterator(); it.hasNext();) {
            root.addContent(writeObject((BasicComponentObject)it.next()));
        }
        BasicConfiguration config = (BasicConfiguration)cmc.getConfiguration();
        // The configuration element carries its own properties first, and its objects are nested
        // after them, which is the layout importConfigurationModel reads back.
        Element ce = writeObject(config);
        for (Iterator it = config.getObjects().iterator(); it.hasNext();) {
            ce.addContent(writeObject((BasicComponentObject)it.next()));
        }
        root.addContent(ce);
        write(root, out);
    }

    private static Element read(InputStream in) throws Exception {
        SAXBuilder builder = new SAXBuilder();
        // These three features stop the parser from resolving external general and parameter
        // entities and from loading an external DTD, and only the root element is returned.
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
        builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
        return builder.build(in).getRootElement();
    }

    private static void write(Element root, OutputStream out) throws Exception {
        new XMLOutputter(Format.getPrettyFormat()).output(new Document(root), out);
    }

    private static Element createRoot(Properties header) {
        Element h = new Element(HEADER);
        // Header properties become Property children of Header, which is always the root's first
        // child.
        writeProperties(header, h);
        return new Element(ROOT).addContent(h);
    }

    private static ComponentTypeID typeID(Element e) {
        // The ComponentType attribute holds the type's full name, and when it is absent the object
        // has a null type id.
        String name = e.getAttributeValue(TYPE);
        return name == null ? null : new ComponentTypeID(name);
    }

    private static BasicComponentType readType(Element e) {
        ComponentTypeID id = new ComponentTypeID(e.getAttributeValue(NAME));
        String parent = e.getAttributeValue(PARENT);
        // Only the exact value "true" marks a product type, and a product type's Parent attribute
        // is ignored.
        BasicComponentType t = "true".equals(e.getAttributeValue(PRODUCT)) ? new BasicComponentType.BasicProductType(id) //$NON-NLS-1$
            : new BasicComponentType(id, parent == null ? null : new ComponentTypeID(parent));
        for (Iterator it = e.getChildren(DEFN).iterator(); it.hasNext();) {
            Element d = (Element)it.next();
            // A PropertyDefinition without DefaultValue gets a null default, which writeType
            // reproduces by omitting the attribute.
            t.addComponentTypeDefinition(d.getAttributeValue(NAME), d.getAttributeValue(DEFAULT));
        }
        return t;
    }

    private static Element writeType(ComponentType type) {
        Element e = new Element(TYPE).setAttribute(NAME, type.getFullName());
        // This mirrors readType: product types write Product="true" and no Parent, and other types
        // write Parent only when they have one.
        if (type instanceof BasicComponentType.BasicProductType) {
            e.setAttribute(PRODUCT, "true"); //$NON-NLS-1$
        } else if (type.getParentComponentTypeID() != null) {
            e.setAttribute(PARENT, type.getParentComponentTypeID().getFullName());
        }
        for (Iterator it = type.getComponentTypeDefinitions().iterator(); it.hasNext();) {
            ComponentTypeDefn d = (ComponentTypeDefn)it.next();
            Element de = new Element(DEFN).setAttribute(NAME, d.getFullName());
            if (d.getDefaultValue() != null) {
                de.setAttribute(DEFAULT, d.getDefaultValue());
            }
            e.addContent(de);
        }
        return e;
    }

    /**
     * The object of the element; VMs and deployed components name their host (and VM).
     */
    private static BasicComponentObject readObject(Element e) {
        // The element name chooses the class. For example, <VM Name="vm1" ComponentType="T"
        // Host="h1"/> gives a BasicVMComponentDefn on HostID "h1" named "vm1" of type T.
        String kind = e.getName();
        String name = e.getAttributeValue(NAME);
        ComponentTypeID type = typeID(e);
        BasicComponentObject obj;
        if (kind.equals(BINDING)) {
            obj = new BasicConnectorBinding(name, type, e.getAttributeValue(UUID_ATTR));
        } else if (kind.equals(HOST)) {
            obj = new BasicHost(name, type);
        } else if (kind.equals(VM)) {
            obj = new BasicVMComponentDefn(new HostID(e.getAttributeValue(HOST)), name, type);
        } else if (kind.equals("DeployedComponent")) { //$NON-NLS-1$
            // A deployed component's VM is found by its host name and VM name, and both come from
            // attributes.
            VMComponentDefnID vmID = new VMComponentDefnID(new HostID(e.getAttributeValue(HOST)), e.getAttributeValue(VM));
            // Only Connector="true" marks a deployed connector, so a missing or other value gives
            // false.
            obj = new BasicDeployedComponent(vmID, name, type, "true".equals(e.getAttributeValue(CONNECTOR))); //$NON-NLS-1$
        } else if (kind.equals("Service")) { //$NON-NLS-1$
            obj = new BasicServiceComponentDefn(name, type);
        } else if (kind.equals("ResourcePool")) { //$NON-NLS-1$
            obj = new BasicResourceDescriptor(name, type);
        } else if (kind.equals("SharedResource")) { //$NON-NLS-1$
            obj = new BasicSharedResource(name, type);
        } else {
            throw new IllegalArgumentException("Unknown configuration element " + kind); //$NON-NLS-1$
        }
        readProperties(e, obj.getProperties());
        return obj;
    }

    private static Element writeObject(BasicComponentObject obj) {
        // The element name comes from the object itself, so the export reads back only if
        // getElementName returns one of the names readObject handles.
        Element e = new Element(obj.getElementName()).setAttribute(NAME, obj.getName());
        if (obj.getComponentTypeID() != null) {
            e.setAttribute(TYPE, obj.getComponentTypeID().getFullName());
        }
        // A binding whose UUID is null gets no RoutingUUID attribute, and the chain then ends for
        // it, so the VM and deployed branches are not tried.
        if (obj instanceof ConnectorBinding && ((ConnectorBinding)obj).getRoutingUUID() != null) {
            e.setAttribute(UUID_ATTR, ((ConnectorBinding)obj).getRoutingUUID());
        } else if (obj instanceof BasicVMComponentDefn) {
            e.setAttribute(HOST, ((BasicVMComponentDefn)obj).getHostID().getName());
        } else if (obj instanceof BasicDeployedComponent) {
            BasicDeployedComponent dc = (BasicDeployedComponent)obj;
            e.setAttribute(HOST, dc.getVMComponentDefnID().getHostID().getName());
            e.setAttribute(VM, dc.getVMComponentDefnID().getName());
            // String.valueOf writes "true" or "false", which matches the exact "true" test in
            // readObject.
            e.setAttribute(CONNECTOR, String.valueOf(dc.isDeployedConnector()));
        }
        writeProperties(obj.getProperties(), e);
        return e;
    }

    private static void readProperties(Element e, Properties props) {
        for (Iterator it = e.getChildren(PROPERTY).iterator(); it.hasNext();) {
            Element p = (Element)it.next();
            // Properties rejects null keys and values, so a Property element missing Name or Value
            // makes the import throw NullPointerException.
            props.setProperty(p.getAttributeValue(NAME), p.getAttributeValue(VALUE));
        }
    }

    private static void writeProperties(Properties props, Element e) {
        // propertyNames also yields the Properties' defaults, so defaults are written out as
        // explicit properties, and the order follows the hash table, not insertion.
        for (Enumeration names = props.propertyNames(); names.hasMoreElements();) {
            String name = (String)names.nextElement();
            e.addContent(new Element(PROPERTY).setAttribute(NAME, name).setAttribute(VALUE, props.getProperty(name)));
        }
    }
}
