/*
 * Pairs a full name with its tree node so that DataNodes.getNodeForFullName can scan the pairs by
 * name; both values are fixed at construction.
 */
package com.brabelia.qbweb.api;

import com.brabelia.qbweb.tree.MetadataTreeNode;

class FullNameAndMetadataTreeNode {

    private String fullName;
    private MetadataTreeNode node;

    public FullNameAndMetadataTreeNode(String fullName, MetadataTreeNode node) {
        super();
        this.fullName = fullName;
        this.node = node;
    }

    public String getFullName() {
        return fullName;
    }

    public MetadataTreeNode getNode() {
        return node;
    }

}
