package com.brabelia.qbweb.module;

import com.iplanet.jato.model.ModelControlException;
import com.iplanet.jato.model.TreeModelBase;
import com.iplanet.jato.model.ValidationException;
import com.brabelia.core.id.IDGenerator;
import com.brabelia.jdbc.api.PlanNode;
import com.brabelia.jdbc.api.tools.QueryPlanDisplayHelper;
import com.brabelia.qbweb.api.PlanProperty;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * QueryPlanTreeModelImpl is an implementation of <code> TreeModel </code>. This Model is implemented in the Controller in the MVC
 * style. In other words, the data is kept separate from the Presentation layer. This Model allows iteration over the node elements
 * of the Query Plan Tree.
 * </p>
 *
 */
public class QueryPlanTreeModelImpl extends TreeModelBase {

    private String name = null;
    /**
     * Synthetic root above the plan's top node; its getUUID returns its name "QueryPlanNode"
     * because it has no parent.
     */
    private Node root = null;

    /**
     * Tree node field constants.
     */
    public static final String FIELD_PATH = "path";
    public static final String FIELD_NAME = "name";
    public static final String FIELD_TYPE = "type";

    /**
     * Plan tree to display; when it is null the model has no root, and navigation calls find no
     * current node.
     */
    PlanNode nodes = null;
    QueryPlanDisplayHelper helper = null;
    Node parent = null;
    IDGenerator generator = IDGenerator.getInstance();
    /**
     * Maps a node UUID to its list of PlanProperty objects; the page reads it from the session as
     * "QUERY_PLAN_PROPS".
     */
    Map propertyMap = new HashMap();
    /**
     * Maps a node UUID to its Node, so a clicked link value can be resolved back to a node.
     */
    Map idMap = new HashMap();

    public QueryPlanTreeModelImpl(PlanNode nodes, QueryPlanDisplayHelper helper) {

        this.nodes = nodes;
        this.helper = helper;

        // add the plan nodes to the Tree data
        if (nodes != null) {
            addPlanNodes();
        }
    }

    /**
     * This constructor only sets the name and builds no tree, so root stays null.
     */
    public QueryPlanTreeModelImpl(String name, PlanNode nodes) {
        setName(name);
    }

    /**
     * Contruct The Plan Node Tree from the Query Plan
     */
    private void addPlanNodes() {
        String name = helper.getName(nodes);
        String type = helper.getType(nodes);

        root = createNode(null, "QueryPlanNode", "QueryPlanNode"); //$NON-NLS-1$ //$NON-NLS-2$
        // The root is never added to any children list; it is reached only through beforeRoot or
        // root.
        parent = root;

        Node topLevel = createNode(parent, type, name);
        parent.children.add(topLevel);

        parent = topLevel;

        createChildren(parent, nodes);
    }

    /**
     * recursive method to construct the tree Node children from each Plan Node. The tree node properties are also associated with
     * the parent for display into the Properties Panel
     *
     * @param parent Node
     * @param planNode PlanNode
     */
    private void createChildren(Node parent, PlanNode planNode) {
        // Each value of the ordered map is itself a Map. Only its last key and its first value are
        // used, so a single-entry inner map is assumed.
        Map propsEntry = helper.getOrderedPropertiesMap(planNode);

        // get the properties collection for the current node
        Iterator propsIter = propsEntry.values().iterator();
        Map propsMap = new HashMap();

        // for each property in this plan, add the properties to the tree view node "parent"
        for (int i = 0; i < propsEntry.size(); i++) {
            propsMap = (Map) propsIter.next();

            // An empty inner map gives index -1, which throws ArrayIndexOutOfBoundsException.
            Object key = propsMap.keySet().toArray()[propsMap.size() - 1];

            Object prop = propsMap.values().iterator().next();

            addProp(key, prop, parent);
        } // for properties

        // set the children of this plan
        List children = planNode.getChildren();

        // for each child in this plan
        for (int c = 0; c < children.size(); c++) {

            PlanNode childPlan = (PlanNode) children.get(c);
            String name = helper.getName(childPlan);
            String type = helper.getType(childPlan);

            // ${propertyName}
            // messy replaceing these property names with thier full property values
            String varProp = "";
            Object propObject = null;
            String propValue = ""; //$NON-NLS-1$

            // Each "${prop}" placeholder is replaced by the child's property value. For example,
            // "Join ${type}" with type = "INNER" becomes "Join INNER". A list value such as [a, b]
            // is joined as "a ,b".
            while (name.indexOf("${") > -1) { //$NON-NLS-1$
                // Uses the first "}" in the whole name. If that brace comes before "${", substring
                // throws StringIndexOutOfBoundsException.
                varProp = name.substring(name.indexOf("${") + 2, name.indexOf("}")); //$NON-NLS-1$ //$NON-NLS-2$
                propObject = childPlan.getProperties().get(varProp);
                propValue = ""; //$NON-NLS-1$

                // Type is not a string, it could be a Collection of some sort"
                if (propObject instanceof ArrayList) {
                    ArrayList list = (ArrayList) propObject;

                    for (int i = 0; i < list.size(); i++) {
                        if (i > 0) {
                            propValue += " ,"; //$NON-NLS-1$
                        }
                        propValue += list.get(i);
                    }
                } else {
                    // A missing property inserts the text "null". Any other value is inserted as
                    // its string form.
                    propValue = String.valueOf(propObject);
                }
                // The placeholder is removed here, which ends the loop. If the inserted value
                // itself contains "${", the loop expands that too.
                name = name.substring(0, name.indexOf("${")) + propValue + name.substring(name.indexOf("}") + 1, name.length()); //$NON-NLS-1$ //$NON-NLS-2$

            }

            Node childPlanNode = createNode(parent, type, name);
            parent.children.add(childPlanNode);
            // Recursion depth equals plan depth, so a very deep plan can overflow the stack.
            createChildren(childPlanNode, childPlan);

        } // for plan children
    } // meth

    /**
     * Add the property to the appropriate Plan Tree Node
     *
     * @param key Object
     */
    private void addProp(Object key, Object prop, Node parent) {

        // if the property is in fact a sub plan node
        if (prop instanceof PlanNode) {
            PlanNode planNode = (PlanNode) prop;
            String nodeName = helper.getName(planNode);

            // ${propertyName}
            // messy replaceing these property names with thier full property values
            String varProp = "";
            String propValue = ""; //$NON-NLS-1$

            // Unlike createChildren, only the first placeholder is replaced, and the value is
            // inserted as its string form.
            if (nodeName.indexOf("${") > -1) { //$NON-NLS-1$
                varProp = nodeName.substring(nodeName.indexOf("${") + 2, nodeName.indexOf("}")); //$NON-NLS-1$ //$NON-NLS-2$
                propValue = String.valueOf(planNode.getProperties().get(varProp));
                nodeName = nodeName.substring(0, nodeName.indexOf("${")) + propValue + nodeName.substring(nodeName.indexOf("}") + 1, nodeName.length()); //$NON-NLS-1$//$NON-NLS-2$
            }

            Node node = createNode(parent, helper.getType(planNode), nodeName);
            parent.children.add(node);
            createChildren(node, planNode);
        } else {
            // the prop is a simple property - it does not contain sub plans
            // not interested in Type or Desc - those are displayed in the node
            String propType = (String) key;

            // Type and description are shown on the node itself, so they are not added as
            // properties; the comparison ignores case.
            if (!propType.equalsIgnoreCase("type") && !propType.equalsIgnoreCase("desc")) { //$NON-NLS-1$ //$NON-NLS-2$

                // the Property is a Collection - it may include sub properties
                if (prop instanceof Collection) {
                    Collection propList = (Collection) prop;
                    PlanProperty planProperty = new PlanProperty(helper.getProperty(propType), propList);
                    addPlanProperty(parent.getUUID(), planProperty);
                } else {
                    // A single value is wrapped in a one-element list, so every PlanProperty holds
                    // a collection.
                    String propValue = prop.toString();
                    LinkedList propList = new LinkedList();
                    propList.add(propValue);
                    PlanProperty planProperty = new PlanProperty(helper.getProperty(propType), propList);

                    addPlanProperty(parent.getUUID(), planProperty);
                }
            }
        }
    }

    /**
     * Create Node - get Node UUID and add to map
     *
     * @param parent Node
     * @param nodeType String
     * @param nodeName String
     *
     * @return Node
     */
    private Node createNode(Node parent, String nodeType, String nodeName) {
        // Every node gets a fresh id from the generator and is indexed in idMap, so getNode can
        // find it later.
        Node node = new Node(parent, nodeType, nodeName, generator.create().toString());
        idMap.put(node.getUUID(), node);
        return node;
    }

    /**
     * add the property to the property list of the tree Node
     *
     * @param uuid String
     * @param planProperty PlanProperty
     */
    private void addPlanProperty(String uuid, PlanProperty planProperty) {

        // Properties are kept in insertion order per node. Putting the list back into the map
        // again has no effect, since it is already stored.
        List propertyList = (List) propertyMap.get(uuid);

        if (propertyList == null) {
            propertyList = new LinkedList();
            propertyList.add(planProperty);
            propertyMap.put(uuid, propertyList);
        } else {
            propertyList.add(planProperty);
            propertyMap.put(uuid, propertyList);
        }
    }

    /**
     * Set the root node as Current Node
     *
     * @exception ModelControlException
     */
    public void beforeRoot() throws ModelControlException {
        setCurrentNode(root);
        setNodeLevel(0);
        setIterationComplete(false);
    }

    /**
     * Move to the first child of the current node.
     *
     * @exception ModelControlException
     */
    public boolean firstChild() throws ModelControlException {
        Node node = (Node) getCurrentNode();
        // Moving down the tree raises the level by one; parent() lowers it again, which keeps the
        // levels balanced.
        if (node != null && isParentNode()) {
            setCurrentNode(node.children.get(0));
            incrementNodeLevel();
            return true;
        }
        return false;
    }

    // ////////////////////////////////////////////////////////////////////////
    // Accessors and mutators
    // ////////////////////////////////////////////////////////////////////////

    public String getName() {
        return name;
    }

    /**
     * return the uuid of the node
     *
     * @return String
     */
    public String getNodeID() {
        Node node = (Node) getCurrentNode();

        if (node != null) {
            return node.getUUID();
        }
        return null;
    }

    /**
     * return the name of this node
     *
     * @return String
     */
    public String getNodeName() throws ModelControlException {
        Node node = (Node) getCurrentNode();

        if (node != null) {
            return node.name;
        }
        return null;
    }

    /**
     * return the type of this node
     *
     * @return String
     */
    public String getNodeType() throws ModelControlException {
        Node node = (Node) getCurrentNode();

        if (node != null) {
            return node.type;
        }
        return null;
    }

    /**
     * Returns the node name for every field name; the name argument is ignored.
     */
    public Object getValue(String name) {
        if (getCurrentNode() != null) {
            return ((Node) getCurrentNode()).name;
        } else {
            return "null node"; //$NON-NLS-1$
        }
    }

    public Object[] getValues(String name) {
        return new Object[] { getValue(name) };
    }

    public boolean isChildNode() {
        Node node = (Node) getCurrentNode();
        if (node != null) {
            return node.parent != null;
        }
        return false;
    }

    public boolean isParentNode() {
        Node node = (Node) getCurrentNode();
        if (node != null) {
            return node.children.size() > 0;
        }
        return false;
    }

    public boolean nextSibling() throws ModelControlException {
        Node node = (Node) getCurrentNode();
        if (node != null) {
            Node nextNode = node.getNextSibling();
            if (nextNode != null) {
                setCurrentNode(node.getNextSibling());
                return true;
            }
        }
        return false;
    }

    /**
     * @see com.iplanet.jato.model.TreeModel#parent()
     */
    public boolean parent() throws ModelControlException {
        Node node = (Node) getCurrentNode();
        // The root has no parent, so parent() returns false there and the level never goes below
        // zero.
        if (node != null && isChildNode()) {
            setCurrentNode(node.parent);
            decrementNodeLevel();
            return true;
        }
        return false;
    }

    /**
     * @see com.iplanet.jato.model.TreeModel#root()
     */
    public void root() throws ModelControlException {
        setCurrentNode(root);
        setNodeLevel(0);
        setIterationComplete(false);
    }

    public void setName(String value) {
        name = value;
    }

    /**
     * The setters do nothing; this model is read-only.
     */
    public void setValue(String s, Object obj) throws ValidationException {
    }

    public void setValues(String s, Object[] aobj) throws ValidationException {
    }

    public Map getPropertyMap() {
        return propertyMap;
    }

    public Node getNode(String id) {
        return (Node) idMap.get(id);
    }

    // ////////////////////////////////////////////////////////////////////////
    // Supporting classes
    // ////////////////////////////////////////////////////////////////////////

    static class Node {

        Node parent;
        List children = new ArrayList();
        String type;
        String name;
        String uuid;

        public Node(Node parent, String type, String name, String uuid) {
            this.parent = parent;
            this.type = type;
            this.uuid = uuid;
            this.name = name;
        }

        /**
         * When a plain String is passed, overload resolution picks the String constructor; this
         * one is used only for other object types and calls toString on them.
         */
        public Node(Node parent, String type, Object name, String uuid) {
            this.parent = parent;
            this.type = type;
            this.uuid = uuid;
            this.name = name.toString();
        }

        /**
         * Get the next node in the current level of the hierarchy.
         * <p/>
         * 
         * @return The next node in the current level of the hierarchy, or <code>null</code> if this is the last node.
         */
        public Node getNextSibling() {
            Node result = null;

            // Does this node have a parent?
            if (parent != null) {
                // Go through the parent's children to find its next sibling.
                int index = parent.children.indexOf(this);
                index++;
                if (index < parent.children.size()) {
                    result = (Node) parent.children.get(index);
                }
            }

            return result;
        }

        public String getUUID() {
            if (parent != null) {
                return uuid;
            }
            // A root's id is its name. This is why the synthetic root and a node found by getNode
            // differ in how their ids are produced.
            return name;
        }

        /**
         * Get a value from this node.
         * <p/>
         * 
         * @param name the name of the node field to extract.
         * @return The value of the field, or <code>null</code> if the field does not exist.
         */
        public Object getValue(String name) {
            if (name.equals(FIELD_PATH)) {
                return getUUID();
            } else if (name.equals(FIELD_TYPE)) {
                return getType();
            } else if (name.equals(FIELD_NAME)) {
                return getName();
            }
            return null;
        }

        public String getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public String toString() {
            return "name=" + name + ", type=" + type + ", uuid=" + getUUID(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }
    }
} // class
