package com.brabelia.common.tree.basic;

import com.brabelia.common.object.ObjectDefinition;
import com.brabelia.common.tree.TreeNode;
import com.brabelia.core.id.ObjectID;

import java.io.Serializable;

/**
 * A tree node that stands for an object: it carries the object's global UID.
 */
public class BasicTreeNode implements TreeNode, Serializable {

    /**
     * This is the only state, so it alone is serialized. equals is not overridden, so two nodes
     * with the same UID are still different nodes.
     */
    private final ObjectID globalUID;

    /**
     * Only the global UID is kept: nothing reads the parent, name or definition.
     */
    public BasicTreeNode(BasicTreeNode parent, String name, ObjectDefinition definition, ObjectID globalUID) {
        this.globalUID = globalUID;
    }

    /** Returns the global UID given when the node was made. */
    public ObjectID getGlobalUID() {
        return this.globalUID;
    }
}
