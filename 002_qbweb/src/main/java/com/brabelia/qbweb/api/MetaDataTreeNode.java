/*
 * Walks a tree view from its first root down to a model, group or element, matching each level by
 * exact, case-sensitive name; it also defines node type codes.
 */
package com.brabelia.qbweb.api;

import com.brabelia.common.tree.TreeNode;
import com.brabelia.common.tree.TreeView;
import com.brabelia.qbweb.tree.DefaultTreeNode;
import com.brabelia.qbweb.tree.ElementInfo;
import com.brabelia.qbweb.tree.GroupInfo;
import com.brabelia.qbweb.tree.ModelInfo;

import java.util.Iterator;

public class MetaDataTreeNode extends DefaultTreeNode {

    public static final int PHYSICAL_MODEL = 1;
    public static final int VIRTUAL_MODEL = 2;
        public static final int ATTRIBUTE = 3;
        public static final int NONE_OF_THESE = -1;

        /**
         * Returns the model when group is null, the group when element is null, and otherwise the
         * element; returns null when any level has no match. For example, findNode(view, "Sales",
         * "Orders", null) returns the Orders group under model Sales. The view needs at least one
         * root, model must be non-null, and the children at each level must be ModelInfo,
         * GroupInfo and ElementInfo in turn, or the casts fail.
         */
        public static Object findNode(TreeView treeView, String model, String group, String element) {
            Object result = null;

            TreeNode root = (TreeNode) treeView.getRoots().get(0);

            // Find model node
            ModelInfo modelInfo = null;
            Iterator it = treeView.getChildren(root).iterator();
            // Each level's search stops at the first child whose name matches.
            while (it.hasNext() && modelInfo == null) {
                ModelInfo curModel = (ModelInfo)it.next();
                if (model.equals(curModel.getName())) {
                    modelInfo = curModel;
                }
            }

            if (modelInfo != null) {
                if (group == null) {
                    result = modelInfo;
                } else {
                    // Find group node
                    GroupInfo groupInfo = null;
                    it = treeView.getChildren(modelInfo).iterator();
                    while (it.hasNext() && groupInfo == null) {
                        GroupInfo curGroup = (GroupInfo)it.next();
                        if (group.equals(curGroup.getName())) {
                            groupInfo = curGroup;
                        }
                    }

                    if (groupInfo != null) {
                        if (element == null) {
                            result = groupInfo;
                        } else {
                            // Find element node
                            it = treeView.getChildren(groupInfo).iterator();
                            while (it.hasNext() && result == null) {
                                ElementInfo curElement = (ElementInfo)it.next();
                                if (element.equals(curElement.getName())) {
                                    result = curElement;
                                }
                            }
                        }
                    }
                }
            }

            return result;
        }

}
