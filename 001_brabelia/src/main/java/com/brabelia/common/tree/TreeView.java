package com.brabelia.common.tree;

import java.util.List;

/**
 * A view over a tree of {@link TreeNode}s: its roots and, for each node, its children in order.
 */
public interface TreeView {

    /** Returns the root nodes of the tree. */
    List getRoots();

    /** Returns the children of the node, in order; a leaf gives an empty list. */
    List getChildren(TreeNode parent);
}
