package com.brabelia.qbweb.tree;

import com.brabelia.common.tree.TreeNode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A named tree node that keeps its children in order and knows its parent.
 */
public class DefaultTreeNode implements TreeNode, Serializable {

    /** Set by subclasses when they are made. */
    protected String name;
    private DefaultTreeNode parent;
    private final List children = new ArrayList();

    public String getName() {
        return this.name;
    }

    /** Returns the parent, or null for a root. */
    public DefaultTreeNode getParent() {
        return this.parent;
    }

    /** Returns the children in order; the list is the node's own. */
    public List getChildren() {
        // Adding or removing through this list skips the parent bookkeeping in addChild.
        return this.children;
    }

    public int getChildCount() {
        return this.children.size();
    }

    /** Throws IndexOutOfBoundsException for an index outside 0 to getChildCount() - 1. */
    public DefaultTreeNode getChild(int index) {
        // Also throws ClassCastException if something other than a DefaultTreeNode was put in
        // through getChildren().
        return (DefaultTreeNode)this.children.get(index);
    }

    /** Appends the child as the last child of this node. */
    public void addChild(DefaultTreeNode child) {
        // The child is not removed from a former parent's list.
        child.parent = this;
        this.children.add(child);
    }

    /** Removes the child at the index. */
    public void removeChild(int index) {
        // The removed child keeps this node as its parent.
        this.children.remove(index);
    }
}
