package com.brabelia.server.admin.apiimpl.rmc;

import com.brabelia.common.object.ObjectDefinition;
import com.brabelia.common.tree.basic.BasicTreeNode;
import com.brabelia.core.id.ObjectID;

import java.io.Serializable;

/**
 * A RMC object's version descriptor uses this node to represent a folder in the Metabase.
 *
 * This node has children of other RMCFolderTreeNodes or RMCVersionTreeNodes
 */

public class RMCFolderTreeNode extends BasicTreeNode implements Serializable {

   /**
     * @param parent
     * @param name
     * @param obj
     * @param uuid
     */
    public RMCFolderTreeNode(BasicTreeNode parent, String name, ObjectDefinition obj, ObjectID uuid) {
        // The uuid passed here becomes the node's global UID, which getUUID returns.
        super(parent, name, obj, uuid);
    }
    /**
     * Answer the global UID of this node
     */
    public ObjectID getUUID() {
        // This is an alias kept so folder and version nodes expose the same accessor name.
        return super.getGlobalUID();
    }


}
