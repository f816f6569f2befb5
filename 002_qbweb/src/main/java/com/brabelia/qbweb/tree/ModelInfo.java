package com.brabelia.qbweb.tree;

/**
 * A model in the metadata tree, physical or virtual, under the tree's root. The tree only shows
 * whether a model is physical; the other capabilities that the server reports are not kept.
 */
public class ModelInfo extends MetadataTreeNode {

    private final boolean physical;

    public ModelInfo(String name, MetadataTreeNode root, int nodeType, boolean isPhysical, boolean supportsDistinct,
                     boolean supportsJoin, boolean supportsNoCriteria, boolean supportsOrderBy, boolean supportsOuterJoin) {
        super(name, root, nodeType);
        this.physical = isPhysical;
    }

    /**
     * This is the only capability the model node answers for. It is set once, in the constructor.
     */
    public boolean isPhysical() {
        return this.physical;
    }
}
