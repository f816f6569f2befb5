package com.brabelia.common.tree;

/**
 * A node of a tree shown through a {@link TreeView}.
 */
public interface TreeNode {
}
