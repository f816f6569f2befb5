package com.brabelia.qbweb.module;

import com.iplanet.jato.model.ModelControlException;
import com.iplanet.jato.model.TreeModelBase;
import com.iplanet.jato.model.ValidationException;
import com.brabelia.core.util.StringUtil;
import com.brabelia.qbweb.api.DataNodes;
import com.brabelia.qbweb.connection.QBConnectionWrap;
import com.brabelia.qbweb.tree.ElementInfo;
import com.brabelia.qbweb.tree.GroupInfo;
import com.brabelia.qbweb.tree.ModelInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Read-only tree of models, groups and elements built once from a DataNodes snapshot at
 * construction. The cursor state (current node, level, iteration flag) lives in TreeModelBase;
 * this class only supplies the nodes and the moves between them.
 */
public class MetaDataTreeModelImpl extends TreeModelBase {
    List children = new ArrayList();
    QBConnectionWrap connectionWrap = null;
    String type = null;
    DataNodes nodes = null;

    // ============================================================
    // Private class Node
    private static class Node {

        /**
         * Null only for the root. getPath, isChildNode and parent() all treat a null parent as the
         * top of the tree.
         */
        Node parent;
        List children = new ArrayList();
        String type;
        String name;
        String value;
        String fullName;
        String metadata;

        public Node( Node parent, 
                     String type, 
                     String name, 
                     String value, 
                     String fullName, 
                     String metadata ) {
            this.parent = parent;
            this.type = type;
            this.name = name;
            this.value = value;
            this.fullName = fullName;
            this.metadata = metadata;
        }

        /**
         * Returns the next sibling of this node. If there is not parent or no sibling this
         * method will return null.
         */
        public Node getNextSibling() {
            Node result = null;
            if (this.parent != null) {
                int index = parent.children.indexOf(this);
                ++index;
                if (index < parent.children.size()) result = (Node)parent.children.get(index);
            }
            return result;
        }

        /**
         * Returns the full path to this node. Full path includes all parent paths. For example the node
         * "activity" may have the full path Models.PartsSupplier.Activity 
         */
        public String getPath() {
            if (this.parent != null) {
                return new StringBuffer().append(this.parent.getPath()).append(".").append(this.value)
                        .toString();
            }
            // if this is the top level then no need to add "."
            return name;
        }

        /**
         * Returns the value for the named field.
         */
        public Object getValue( String name ) {
            // Throws NullPointerException on a null name. An unknown name returns null.
            if (name.equals(FIELD_PATH)) {
                return getPath();
            } else if (name.equals(FIELD_TYPE)) {
                return getType();
            } else if (name.equals(FIELD_NAME)) {
                return getName();
            } else if (name.equals(FIELD_FULL_NAME)) {
                return getFullName();
            } else if (name.equals(FIELD_METADATA)) {
                return getMetadata();
            }
            return null;
        }

        /**
         * Returns the type of this node.
         */
        public String getType() {
            return type;
        }

        /**
         * Returns the name for this node.
         */
        public String getName() {
            return name;
        }

        /**
         * Returns the full name for this node.
         */
        public String getFullName() {
            return fullName;
        }

        /**
        * Returns the metadata for this node.
        */
        public String getMetadata() {
            return metadata;
        }

        /**
         * Returns the properties of this node.
         */
        public String toString() {
            return new StringBuffer().append("name=").append(name).append(", type=").append(type)
                    .append(", path=").append(getPath()).toString();
        }
    }

    // ============================================================
    // Name of this model and the root of the tree
    private String name = null;
    private Node root = null;

    // ============================================================
    // Define the node types that are supported
    public static final String TYPE_ROOT = "root";
    public static final String TYPE_VIRTUAL_MODEL = "virtualmodel";
    public static final String TYPE_PHYSICAL_MODEL = "physicalmodel";
    public static final String TYPE_VIRTUAL_GROUP = "virtualgroup";
    public static final String TYPE_PHYSICAL_GROUP = "physicalgroup";
    public static final String TYPE_VIRTUAL_PROC = "virtualproc";
    public static final String TYPE_PHYSICAL_PROC = "physicalproc";
    public static final String TYPE_ELEMENT = "element";
    public static final String TYPE_PARAMETER_IN = "parameterIn";
    public static final String TYPE_PARAMETER_OUT = "parameterOut";
    public static final String TYPE_PARAMETER_INOUT = "parameterInOut";
    public static final String TYPE_PARAMETER_RETURN = "parameterReturn";
    public static final String TYPE_PARAMETER_UNKNOWN = "parameterUnknown";

    // ============================================================
    // Field names supported by the nodes.
    public static final String FIELD_PATH = "path";
    public static final String FIELD_NAME = "name";
    public static final String FIELD_TYPE = "type";
    public static final String FIELD_FULL_NAME = "fullName";
    public static final String FIELD_METADATA = "metadata";

    // ============================================================
    // Constructors
    /**
     * Creates the model without a name.
     */
    public MetaDataTreeModelImpl( DataNodes nodes ) {
        // The root stays null when nodes is null, so beforeRoot and root() put the cursor on null.
        // Every navigation method then returns false or null.
        super();
        this.name = null;
        this.root = null;
        this.nodes = nodes;
        if (nodes != null) addMetaData();
    }

    /**
     * Creates the model with the specified identifier as its
     * name.
     *@param name the name for this model
     */
    public MetaDataTreeModelImpl( String name, 
                                  DataNodes nodes ) {
        this(nodes);
        setName(name);
    }

    // ============================================================
    // Gets all the Models, Groups and Elements and adds them to the tree
    // below the root node.
    private void addMetaData() {
        Map modelHash = nodes.getModelsMap();
        Collection models = modelHash.values();
        Iterator modelsIter = models.iterator();
        String modelName = ""; //$NON-NLS-1$
        String metadata = ""; //$NON-NLS-1$
        ModelInfo modelInfo = null;
        Node parent = null;
        Node modelNode = null;
        Node groupNode = null;
        Node elementNode = null;

        Map groupHash = nodes.getGroupsMap();
        Collection groups = groupHash.values();
        Iterator groupsIter = groups.iterator();
        String groupName = ""; //$NON-NLS-1$
        GroupInfo groupInfo = null;
        List columns = null;
        String elementName = ""; //$NON-NLS-1$
        ElementInfo elementInfo = null;
        Iterator columnsIter = null;

        // The root's path is "Models". That is the first segment of every node ID.
        root = new Node(null, TYPE_ROOT, "Models", "Models", "Models", null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        while (modelsIter.hasNext()) {
            modelInfo = (ModelInfo)modelsIter.next();
            modelName = modelInfo.getName();

            // Reset for each model, because the inner loops reassign parent to the model and group
            // nodes.
            parent = root;

            if (modelInfo.isPhysical()) {
                modelNode = new Node(parent, TYPE_PHYSICAL_MODEL, modelName, new StringBuffer().append("Models").append(".").append(modelName).toString(), modelName, null); //$NON-NLS-1$ //$NON-NLS-2$
            } else {
                modelNode = new Node(parent, TYPE_VIRTUAL_MODEL, modelName, new StringBuffer().append("Models").append(".").append(modelName).toString(), modelName, null); //$NON-NLS-1$ //$NON-NLS-2$
            }
            parent.children.add(modelNode);

            // A fresh iterator is needed for each model, because the previous pass exhausted the
            // last one.
            groupsIter = groups.iterator();

            while (groupsIter.hasNext()) {
                groupInfo = (GroupInfo)groupsIter.next();

                // Overwrites the outer loop's modelInfo. This is harmless only because the model's
                // isPhysical check has already run and the name was saved in modelName. Inside
                // this block, modelInfo is the group's parent. A group with no parent fails here
                // with a NullPointerException.
                modelInfo = (ModelInfo)groupInfo.getParent();
                if (modelInfo.getName().equals(modelName)) {
                    // This group happens to be in the same model that is being created
                    parent = modelNode;
                    // The node's display name drops everything up to and including the first dot.
                    // The value and fullName keep the full group name.
                    groupName = removeModelName(groupInfo.getName());
                    if (modelInfo.isPhysical()) {
                        // Throws NullPointerException if the group type is null. Any type other
                        // than exactly "PROC" becomes a plain group.
                        if (groupInfo.getGroupType().equals("PROC")) { //$NON-NLS-1$
                            groupNode = new Node(parent, TYPE_PHYSICAL_PROC, groupName, new StringBuffer().append("Models").append(".").append(groupInfo.getFullName()).toString(), //$NON-NLS-1$ //$NON-NLS-2$
                            groupInfo.getFullName(), null);
                        } else {
                            groupNode = new Node(parent, TYPE_PHYSICAL_GROUP, groupName, new StringBuffer().append("Models").append(".").append(groupInfo.getFullName()).toString(), groupInfo.getFullName(), //$NON-NLS-1$ //$NON-NLS-2$
                            null);
                        }
                    } else {
                        if (groupInfo.getGroupType().equals("PROC")) { //$NON-NLS-1$
                            groupNode = new Node(parent, TYPE_VIRTUAL_PROC, groupName, new StringBuffer().append("Models").append(".").append(groupInfo.getFullName()).toString(), //$NON-NLS-1$ //$NON-NLS-2$
                            groupInfo.getFullName(), null);
                        } else {
                            groupNode = new Node(parent, TYPE_VIRTUAL_GROUP, groupName, new StringBuffer().append("Models").append(".").append(groupInfo.getFullName()).toString(), //$NON-NLS-1$ //$NON-NLS-2$
                            groupInfo.getFullName(), null);
                        }
                    }
                    // add this group node to the model node that it belongs to
                    parent.children.add(groupNode);
                    columns = groupInfo.getChildren();
                    if (columns != null) {
                        columnsIter = columns.iterator();
                        while (columnsIter.hasNext()) {
                            elementInfo = (ElementInfo)columnsIter.next();
                            parent = groupNode;
                            elementName = elementInfo.getName();
                            // Reset for each element so that a data type from the previous column
                            // cannot carry over. Only TYPE_ELEMENT nodes receive it; parameter
                            // nodes get null metadata, so they get no title tooltip.
                            metadata = ""; //$NON-NLS-1$
                            if (!StringUtil.isEmpty(elementInfo.getDataType())) {
                                metadata = new StringBuffer().append("Datatype=") .append( elementInfo.getDataType() ).toString(); //$NON-NLS-1$
                            }
                            // Node types 1 to 4 map to the parameter kinds named in the inline
                            // comments. Every other value becomes a plain element.
                            if (elementInfo.getNodeType() == 1) { // parameterIn
                                // The element value uses the stripped groupName, e.g.
                                // Models.Parts.ID, not the group's full name. Elements with the
                                // same name under same-named groups in different models therefore
                                // get the same value and the same path.
                                elementNode = new Node(parent, TYPE_PARAMETER_IN, elementName, new StringBuffer().append("Models").append(".").append(groupName).append(".").append(elementName).toString(), //$NON-NLS-1$ //$NON-NLS-2$
                                elementName, null);
                            } else if (elementInfo.getNodeType() == 2) { // parameterOut
                                elementNode = new Node(parent, TYPE_PARAMETER_OUT, elementName, new StringBuffer().append("Models").append(".").append(groupName).append(".").append(elementName).toString(), //$NON-NLS-1$ //$NON-NLS-2$
                                elementName, null);
                            } else if (elementInfo.getNodeType() == 3) { // parameterInOut
                                elementNode = new Node(parent, TYPE_PARAMETER_INOUT, elementName, new StringBuffer().append("Models").append(".").append(groupName).append(".").append(elementName).toString(), //$NON-NLS-1$ //$NON-NLS-2$
                                elementName, null);
                            } else if (elementInfo.getNodeType() == 4) { // parameterReturn
                                elementNode = new Node(parent, TYPE_PARAMETER_RETURN, elementName, new StringBuffer().append("Models").append(".").append(groupName).append(".").append(elementName).toString(), //$NON-NLS-1$ //$NON-NLS-2$
                                elementName, null);
                            } else {
                                elementNode = new Node(parent, TYPE_ELEMENT, elementName, new StringBuffer().append("Models").append(".").append(groupName).append(".").append(elementName).toString(), //$NON-NLS-1$ //$NON-NLS-2$
                                elementName, metadata);
                            }
                            parent.children.add(elementNode);
                        }
                    }
                }
            }
        }
    }

    // remove model name from a group name, ie: remove Tables from 
    // Tables.PartsSupplier
    private String removeModelName( String groupName ) {
        String newModelName = groupName;
        // Strip out model name from group name
        int separatorIndex = groupName.indexOf('.');
        if (separatorIndex >= 0) {
            newModelName = groupName.substring(separatorIndex + 1);
        }
        return newModelName;
    }

    /**
     * Positions the cursor before the root node.
     */
    public void beforeRoot() throws ModelControlException {
        // Identical to root(). Despite its name, this places the cursor on the root itself, not
        // before it.
        setCurrentNode(root);
        setNodeLevel(0);
        setIterationComplete(false);
    }

    /**
     * Moves the cursor to point at the first child of the
     * current node. This can only be done if the current node has
     * children.
     *@return true if there is such a child
     */
    public boolean firstChild() throws ModelControlException {
        Node node = (Node)getCurrentNode();
        if ((node != null) && isParentNode()) {
            // Always descends to index 0. isParentNode has already guaranteed that the list is
            // non-empty.
            setCurrentNode((Node)((Node)getCurrentNode()).children.get(0));
            // The level must stay in step with the moves: parent() decrements it, and nextSibling
            // leaves it unchanged.
            incrementNodeLevel();
            return true;
        }
        return false;
    }

    /**
     * Gets the name of this model. (distinct from the
     the name of each node in the tree)
     *@return the name
     */
    public String getName() {
        return name;
    }

    /**
     * Gets the identifier of the current node.
     * The ID of a node must be unique within the tree.
     *@return the identifier
     */
    public String getNodeID() {
        Node node = (Node)getCurrentNode();
        if (node != null) {
            return node.getPath();
        }
        return null;
    }

    /**
     * Returns the human readable name for the current node.
     *@return the name
     *@throws ModelControlException if the model was unable to provide the value
     */
    public String getNodeName() throws ModelControlException {
        Node node = (Node)getCurrentNode();
        if (node != null) {
            return node.name;
        }
        return null;
    }

    /**
     * Returns the fullname for the current node.
     *@return the name
     *@throws ModelControlException if the model was unable to provide the value
     */
    public String getNodeFullName() throws ModelControlException {
        Node node = (Node)getCurrentNode();
        if (node != null) {
            return node.fullName;
        }
        return null;
    }

    /**
     * Returns the metadata for the current node.
     *@return the metadata
     *@throws ModelControlException if the model was unable to provide the value
     */
    public String getMetadata() throws ModelControlException {
        Node node = (Node)getCurrentNode();
        if (node != null) {
            return node.metadata;
        }
        return null;
    }

    /**
     * Returns the type for the current node.
     *@return the type
     *@throws ModelControlException if the model was unable to provide the value
     */
    public String getNodeType() throws ModelControlException {
        Node node = (Node)getCurrentNode();
        if (node != null) {
            return node.type;
        }
        return null;
    }

    /**
     * Gets the value of the specified field.
     *@return the value
     *@see DisplayField#getValue()
     */
    public Object getValue( String name ) {
        // (m) if there is a need for nodes to have more than one
        // field, then this should be changed.
        if (getCurrentNode() != null) {
            return ((Node)getCurrentNode()).name;
        }
        return "null node"; //$NON-NLS-1$
    }

    /**
     * Gets the values for the specified multiple value field.
     *@return the value
     *@see DisplayField#getValues()
     */
    public Object[] getValues( String name ) {
        return new Object[] {
            getValue(name)
        };
    }

    /**
     * Checks whether the current node has a parent.
     *@return true if there is a parent
     */
    public boolean isChildNode() {
        Node node = (Node)getCurrentNode();
        if (node != null) {
            return ((Node)getCurrentNode()).parent != null;
        }
        return false;
    }

    /**
     * Checks whether the current node has any children.
     *@return true if there is a child
     */
    public boolean isParentNode() {
        Node node = (Node)getCurrentNode();
        if (node != null) {
            return ((Node)getCurrentNode()).children.size() > 0;
        }
        return false;
    }

    /**
     * Moves the cursor to point at the next sibling of the
     * current node. This can only be done if the current node has
     * a parent and that there is another child after the current one.
     *@return true if there is such a sibling
     */
    public boolean nextSibling() throws ModelControlException {
        Node node = (Node)getCurrentNode();
        if (node != null) {
            Node nextNode = node.getNextSibling();
            if (nextNode != null) {
                // Calls getNextSibling a second time instead of reusing nextNode, which repeats
                // the indexOf scan.
                setCurrentNode(node.getNextSibling());
                return true;
            }
        }
        return false;
    }

    /**
     * Moves the cursor to point at the parent of the
     * current node. Only works when the current node has a parent
     *@return true if there is a parent
     */
    public boolean parent() throws ModelControlException {
        Node node = (Node)getCurrentNode();
        if ((node != null) && isChildNode()) {
            setCurrentNode(((Node)getCurrentNode()).parent);
            decrementNodeLevel();
            return true;
        }
        return false;
    }

    /**
     * Moves the cursor to point at the root of the tree.
     */
    public void root() throws ModelControlException {
        setCurrentNode(root);
        setNodeLevel(0);
        setIterationComplete(false);
    }

    /**
     * Sets the name of this model.
     *@param value the name
     */
    public void setName( String value ) {
        name = value;
    }

    /**
     * Sets the value of the specified field. Values are read only, so this does nothing.
     *@param value the new value
     *@see DisplayField#setValue(Object)
     *@throws ValidationException if the new value did not pass validation
     */
    public void setValue( String name, Object value ) throws ValidationException {
    }

    /**
     * Sets the values for the specified multiple value field. Values are read only, so this does nothing.
     *@param values the new values
     *@see DisplayField#setValues(Object[])
     *@throws ValidationException if the new values did not pass validation
     */
    public void setValues( String name, Object[] values ) throws ValidationException {
    }
}
