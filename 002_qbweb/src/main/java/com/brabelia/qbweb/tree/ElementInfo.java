package com.brabelia.qbweb.tree;

/**
 * An element (column) or a procedure parameter in the metadata tree, a child of its group. The
 * node type tells which (see the ELEMENT and PARAMETER_* constants of DataNodes). Elements are
 * made in the order of their position, so the position and the capability flags are not kept.
 */
public class ElementInfo extends MetadataTreeNode {

    private final String dataType;

    public ElementInfo(String name, GroupInfo group, int nodeType, boolean supportsSelect, boolean supportsWhere,
                       boolean supportsOrderBy, boolean supportsUpdate, boolean supportsAutoIncrement,
                       String dataType, int position) {
        super(name, group, nodeType);
        // The position and the supports* flags are not stored, so the order of the children is the
        // only record of the position.
        this.dataType = dataType;
    }

    /** Returns the group's full name and this element's name, joined by a dot. */
    public String getFullName() {
        // The cast holds because the constructor always hands a GroupInfo to the node as its
        // parent. For example, group PartsModel.Parts and element PartId give
        // PartsModel.Parts.PartId.
        return ((GroupInfo)getParent()).getFullName() + '.' + getName();
    }

    /** Returns the data type name, empty for procedure parameters. */
    public String getDataType() {
        return this.dataType;
    }
}
