package com.brabelia.common.tree.basic;

import com.brabelia.common.object.ObjectDefinition;
import com.brabelia.common.tree.TreeNode;
import com.brabelia.core.id.ObjectID;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A tree node that stands for an object: it carries the object's definition and global UID, and
 * is appended to its parent's children when it is made.
 */
public class BasicTreeNode implements TreeNode, Serializable {

    private final String name;
    private final ObjectDefinition definition;
    private final ObjectID globalUID;
    private final List children = new ArrayList();

    /**
     * A null parent makes this node a root.
     */
    public BasicTreeNode(BasicTreeNode parent, String name, ObjectDefinition definition, ObjectID globalUID) {
        this.name = name;
        this.definition = definition;
        this.globalUID = globalUID;
        if (parent != null) {
            parent.children.add(this);
        }
    }

    public String getName() {
        return this.name;
    }

    /** Returns the global UID given when the node was made. */
    public ObjectID getGlobalUID() {
        return this.globalUID;
    }
}
