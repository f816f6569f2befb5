package com.brabelia.server.admin.apiimpl.rmc;

import com.brabelia.common.object.ObjectDefinition;
import com.brabelia.common.tree.basic.BasicTreeNode;
import com.brabelia.core.id.ObjectID;

import java.io.Serializable;

/**
 * This is the version entry of a tree node and is at a leaf position in the tree
 * it cannot have any children.
 */

public class RMCVersionTreeNode extends BasicTreeNode implements Serializable {

    /**
     * This entry supplies the dates and creator shown for the node. It must be non-null for
     * getDateCreated and getCreatedBy.
     */
    private RMCEntry rmc;



   /**
     * @param parent
     * @param name
     * @param obj
     * @param uuid
     * @param rmc
     */
    public RMCVersionTreeNode(BasicTreeNode parent,
                                    String name,
                                    ObjectDefinition obj,
                                    ObjectID uuid,
                                    RMCEntry rmc) {
        super(parent, name, obj, uuid);
        this.rmc = rmc;
    }
    /**
     * Answer the global UID of this node
     */
    public ObjectID getUUID() {
        return super.getGlobalUID();
    }

    /**
     * get the Description of this node
     * @return description, never null
     */
    public String getDescription() {
        // This always returns the empty string because entries carry no description.
        return "";
    }

    /**
     * Get the date the VDB was created.
     * @return DateCreated, never null
     */
    public String getDateCreated() {
        // The result is Date.toString in the default format and zone. A null creation date throws
        // NullPointerException.
        return this.rmc.getDateCreated().toString();
    }

    /**
     * get who created this VDB
     * @return createdBy
     */
    public String getCreatedBy() {
        // This returns whatever the entry holds, which may be a "NOLASTMODBY" placeholder.
        return this.rmc.getCreatedBy();
    }



}
