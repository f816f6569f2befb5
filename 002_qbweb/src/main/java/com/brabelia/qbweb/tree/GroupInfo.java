package com.brabelia.qbweb.tree;

/**
 * A group (table, view or document) or a procedure in the metadata tree, a child of its model.
 * Its name is its full name, model name first, e.g. <code>PartsSupplier.Parts</code>.
 */
public class GroupInfo extends MetadataTreeNode {

    private final String groupType;

    /**
     * @param groupType the group type from the server, or "PROC" for a procedure
     */
    public GroupInfo(ModelInfo model, int nodeType, String fullName, String groupType) {
        super(fullName, model, nodeType);
        this.groupType = groupType;
    }

    public String getFullName() {
        // The name already starts with the model name, so nothing is prepended. ElementInfo builds
        // its own full name on this value.
        return getName();
    }

    public String getGroupType() {
        return this.groupType;
    }
}
