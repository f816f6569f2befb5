/*
 * A read-only tree model listing the plan properties of one selected plan node, taken from a map
 * that is keyed by that node's UUID. Construction builds a fixed tree: a root, one node for each
 * property, and one leaf for each property value. The cursor methods (beforeRoot/root, firstChild,
 * nextSibling, parent) move the current node and level that the tree view walks during display.
 * Every field read returns the current node's name.
 */
package com.brabelia.qbweb.module;

import com.iplanet.jato.model.ModelControlException;
import com.iplanet.jato.model.TreeModelBase;
import com.iplanet.jato.model.ValidationException;
import com.brabelia.core.id.IDGenerator;
import com.brabelia.qbweb.api.PlanProperty;
import com.brabelia.qbweb.connection.QBConnectionWrap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class QueryPlanPropTreeModelImpl extends TreeModelBase {
    /**
     * Maps a plan node UUID to a List of PlanProperty; only the entry for UUID is read.
     */
    Map propertyMap = new HashMap();
    String UUID = "";
    IDGenerator generator = IDGenerator.getInstance();

    /**
     * Builds nodes only when UUID is non-null; with null, root stays null and every cursor method
     * finds no current node.
     */
    public QueryPlanPropTreeModelImpl(Map propsMap, String UUID) {
        root = null;
        propertyMap = propsMap;
        this.UUID = UUID;
        if (UUID != null) addPlanPropNodes();
    }

    /**
     * Sets only the name; the tree is not built, so root stays null and propertyMap is the empty
     * map from the field initializer.
     */
    public QueryPlanPropTreeModelImpl(String name, Map planProps) {
        setName(name);
    }

    /**
     * Example: for a list holding one property "Cost" with values [12, 3], this builds root ->
     * "Cost" (property) -> "12" and "3" (value). Each node gets a freshly generated id.
     */
    private void addPlanPropNodes() {
        root = new Node(null, ROOT, "QueryPlanProps", generator.create().toString());
        //Look up the property list for the referenced UUID
        List list = (List)this.propertyMap.get(this.UUID);

        // When the UUID has no entry, the tree consists of the root alone.
        if (list!=null) {
            for (int i = 0; i < list.size(); i++) {
                //Retrieve parent Node reference
                parent = root;
                PlanProperty prop = (PlanProperty)list.get(i);
                Node topLevel = new Node(parent, PROPERTY, prop.getPropertyName(), generator.create().toString());
                parent.children.add(topLevel);
                Iterator valuesList = prop.getPropertyValues().iterator();
                parent = topLevel;
                while (valuesList.hasNext()) {
                    // String.valueOf turns a null value into the node name "null" instead of
                    // throwing.
                    String value = String.valueOf(valuesList.next());
                    //Make value node
                    Node child = new Node(parent, VALUE, value, generator.create().toString());
                    parent.children.add(child);
                }
            }
        }
    }

    /**
     * Does the same as root(): the cursor returns to the root at level 0 and iteration is marked
     * incomplete.
     */
    public void beforeRoot()
        throws ModelControlException
    {
        setCurrentNode(root);
        setNodeLevel(0);
        setIterationComplete(false);
    }

    public boolean firstChild()
        throws ModelControlException
    {
        Node node = (Node)getCurrentNode();
        // The isParentNode check makes sure the children list is non-empty before get(0).
        if(node != null && isParentNode()) {
            setCurrentNode((Node)node.children.get(0));
            incrementNodeLevel();
            return true;
        }
        return false;
    }
    public String getName()
    {
        return name;
    }

    /**
     * For the root this returns its name "QueryPlanProps" and not a generated id, because
     * Node.getUUID falls back to the name when there is no parent.
     */
    public String getNodeID()
    {
        Node node = (Node)getCurrentNode();
        if(node != null) {
            return node.getUUID();
        }
        return null;
    }

    public String getNodeName()
        throws ModelControlException
    {
        Node node = (Node) getCurrentNode();
        if(node != null)
            return node.name;
        else
            return null;
    }

    public String getNodeType()
        throws ModelControlException
    {
        Node node = (Node) getCurrentNode();
        if(node != null)
            return node.type;
        else
            return null;
    }

    /**
     * Ignores the field name: name, type and path all return the current node's name, or "null
     * node" when there is no current node.
     */
    public Object getValue(String s)
    {
        if(getCurrentNode() != null)
            return ((Node)getCurrentNode()).name;
        else
            return "null node";
    }

    public Object[] getValues(String s)
    {
        Object aobj[] = {
            getValue(s)
        };
        return aobj;
    }

    /**
     * True for every node except the root, the only node built without a parent.
     */
    public boolean isChildNode()
    {
        Node node = (Node)getCurrentNode();
        if(node != null)
            return node.parent != null;
        else
            return false;
    }

    public boolean isParentNode()
    {
        Node node = (Node)getCurrentNode();
        if(node != null)
            return node.children.size() > 0;
        else
            return false;
    }

    /**
     * Moves sideways only, so the node level is left unchanged.
     */
    public boolean nextSibling()
        throws ModelControlException
    {
        Node node = (Node)getCurrentNode();
        Node nextNode = null;
        if(node != null) {
            if((nextNode = node.getNextSibling()) != null) {
                setCurrentNode(node.getNextSibling());
                return true;
            }
        }
        return false;
    }

    public boolean parent()
        throws ModelControlException
    {
        Node node = (Node)getCurrentNode();
        // Checks isChildNode so the root never moves to a null parent; each successful step up
        // lowers the level by one.
        if(node != null && isChildNode())
        {
            setCurrentNode(node.parent);
            decrementNodeLevel();
            return true;
        } else
        {
            return false;
        }
    }

    public void root()
        throws ModelControlException
    {
        setCurrentNode(root);
        setNodeLevel(0);
        setIterationComplete(false);
    }

    public void setName(String value)
    {
        name = value;
    }

    /**
     * Writes are ignored, which keeps the tree exactly as addPlanPropNodes built it.
     */
    public void setValue(String s, Object obj)
        throws ValidationException
    {
    }

    public void setValues(String s, Object aobj[])
        throws ValidationException
    {
    }

    public Map getPropertyMap() {
        return this.propertyMap;
    }

    private String name = null;
    private Node root = null;
    /**
     * A scratch cursor, used only while addPlanPropNodes builds the tree.
     */
    private Node parent = null;
    public QBConnectionWrap connectionWrap = null;
    public static final String FIELD_PATH = "path";
    public static final String FIELD_NAME = "name";
    public static final String FIELD_TYPE = "type";
    private static final String ROOT = "root";
    private static final String PROPERTY = "property";
    private static final String VALUE = "value";

    /**
     * A tree node holding its parent link, its child list, a type (root, property or value), a
     * display name and a generated id.
     */
    private static class Node
    {

        public String getUUID()
        {
            if(parent != null)
                return uuid;
            else
                return name;
        }

        /**
         * Maps the field names "path", "type" and "name" to their node attributes and returns null
         * for any other name; the model's own getValue does not use it.
         */
        public Object getValue(String s)
        {
            if(s.equals("path"))
                return getUUID();
            if(s.equals("type"))
                return getType();
            if(s.equals("name"))
                return getName();
            else
                return null;
        }

        public String getType()
        {
            return type;
        }

        public String getName()
        {
            return name;
        }

        /**
         * Finds this node's position with indexOf; Node does not override equals, so the match is
         * by identity even when siblings share a name.
         */
        public Node getNextSibling()
        {
            if(parent != null)
            {
                int thisIndex = parent.children.indexOf(this);
                if(++thisIndex < parent.children.size())
                    return (Node)parent.children.get(thisIndex);
            }
            return null;
        }

        public String toString()
        {
            return (new StringBuffer()).append("name=").append(
                name).append(", type=")
                .append(type).append(", uuid=")
                .append(getUUID())
                .toString();
        }

        Node parent;
        List children = new ArrayList();
        String type;
        String name;
        String uuid;

        public Node(Node parent, String type, String name, String uuid)
        {
            this.parent = parent;
            this.type = type;
            this.uuid = uuid;
            this.name = name;
        }

        public Node(Node parent, String type, Object name, String uuid)
        {
            this.parent = parent;
            this.type = type;
            this.uuid = uuid;
            this.name = name.toString();
        }
    }
}
