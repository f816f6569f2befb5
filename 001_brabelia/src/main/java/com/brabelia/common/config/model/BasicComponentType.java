/*
 * Models a component type as an id, an optional parent type id and an ordered list of property
 * definitions, from which default property values are derived on demand. copy produces a renamed
 * type with its own list of definitions. The product-type subclass extends copy so that its list
 * of member type ids is not shared with the original either.
 */
package com.brabelia.common.config.model;

import com.brabelia.common.config.api.ComponentType;
import com.brabelia.common.config.api.ComponentTypeDefn;
import com.brabelia.common.config.api.ComponentTypeID;
import com.brabelia.common.config.api.ProductType;
import com.brabelia.core.BrabeLiaRuntimeException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * A component type: its property definitions and the product type it belongs to.
 */
public class BasicComponentType implements ComponentType, Cloneable {

    private ComponentTypeID id;
    private ComponentTypeID parentID;
    private List defns = new ArrayList();

    public BasicComponentType(ComponentTypeID id, ComponentTypeID parentID) {
        this.id = id;
        this.parentID = parentID;
    }

    public ComponentTypeID getID() {
        return id;
    }

    public String getFullName() {
        return id.getFullName();
    }

    public ComponentTypeID getParentComponentTypeID() {
        return parentID;
    }

    /**
     * Returns the live list, so adding to it changes this type.
     */
    public Collection getComponentTypeDefinitions() {
        return defns;
    }

    void setComponentTypeDefinitions(Collection definitions) {
        // Copies the given collection into a new list, so later changes to the source type's list
        // do not reach this one.
        defns = new ArrayList(definitions);
    }

    public void addComponentTypeDefinition(String name, String defaultValue) {
        defns.add(new BasicComponentTypeDefn(name, defaultValue));
    }

    /**
     * Built anew on each call; definitions with a null default are skipped, and a later definition
     * of the same name overwrites an earlier one. Example: port with 31000 and user with no
     * default give {port=31000}.
     */
    public Properties getDefaultPropertyValues() {
        Properties props = new Properties();
        for (Iterator it = defns.iterator(); it.hasNext();) {
            ComponentTypeDefn d = (ComponentTypeDefn)it.next();
            if (d.getDefaultValue() != null) {
                props.setProperty(d.getFullName(), d.getDefaultValue());
            }
        }
        return props;
    }

    /**
     * A copy, named as given, with its own list of definitions.
     */
    public BasicComponentType copy(ComponentTypeID newID) {
        try {
            BasicComponentType c = (BasicComponentType)clone();
            c.id = newID;
            // A new list holding the same definition objects, whose fields are final; the parent
            // id is carried over by the clone.
            c.defns = new ArrayList(defns);
            return c;
        } catch (CloneNotSupportedException e) {
            throw new BrabeLiaRuntimeException(e);
        }
    }

    public String toString() {
        return getFullName();
    }

    /** The definition of one property. */
    public static class BasicComponentTypeDefn implements ComponentTypeDefn {
        private final String name;
        private final String defaultValue;

        public BasicComponentTypeDefn(String name, String defaultValue) {
            this.name = name;
            this.defaultValue = defaultValue;
        }

        public String getFullName() {
            return name;
        }

        public String getDefaultValue() {
            return defaultValue;
        }
    }

    /** A product type; its types are those that name it as their parent. */
    public static class BasicProductType extends BasicComponentType implements ProductType {
        private List typeIDs = new ArrayList();

        public BasicProductType(ComponentTypeID id) {
            super(id, null);
        }

        public Collection getComponentTypeIDs() {
            return typeIDs;
        }

        public BasicComponentType copy(ComponentTypeID newID) {
            BasicProductType c = (BasicProductType)super.copy(newID);
            // Without this step the clone would share the type-id list with the original, and
            // adding a type to the copy would add it to the original too.
            c.typeIDs = new ArrayList(typeIDs);
            return c;
        }
    }
}
