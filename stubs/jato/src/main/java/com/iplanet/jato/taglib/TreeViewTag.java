/* Stand-in for the com.iplanet.jato web framework, written from the calls of the query builder web application. */
package com.iplanet.jato.taglib;

import com.iplanet.jato.view.RequestHandlingTreeViewBase;

/**
 * <code>&lt;jato:treeView name="x"&gt;</code>: the body once per visible node of the enclosing view's tree view
 * x, the model on that node; <code>jato:nodeHandle</code> inside opens and closes the node.
 */
public class TreeViewTag extends TiledViewTag {

    protected boolean next(boolean first) throws Exception {
        RequestHandlingTreeViewBase tree = (RequestHandlingTreeViewBase) view;
        return first ? tree.firstVisibleNode() : tree.nextVisibleNode();
    }
}
