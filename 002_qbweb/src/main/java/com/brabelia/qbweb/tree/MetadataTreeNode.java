package com.brabelia.qbweb.tree;

/**
 * A node of the metadata tree (the root, a model, a group or procedure, an element or parameter)
 * with the node type that the query builder gives it.
 */
public class MetadataTreeNode extends DefaultTreeNode {

    private final int nodeType;

    /**
     * A node made with a parent becomes the parent's last child, so children keep the order in
     * which they are made.
     */
    public MetadataTreeNode(String name, MetadataTreeNode parent, int nodeType) {
        // The name goes into the inherited field, so getName() and getNodeName() both return it.
        this.name = name;
        this.nodeType = nodeType;
        // A node made with a null parent, such as the root, is added to no other node.
        if (parent != null) {
            parent.addChild(this);
        }
    }

    /** Same as getName(). */
    public String getNodeName() {
        return getName();
    }

    public int getNodeType() {
        return this.nodeType;
    }
}
