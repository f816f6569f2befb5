/* Stand-in for the com.iplanet.jato web framework, written from the calls of the query builder web application. */
package com.iplanet.jato.taglib;

import com.iplanet.jato.model.TreeModelBase;
import com.iplanet.jato.util.HtmlUtil;
import com.iplanet.jato.view.RequestHandlingTreeViewBase;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * <code>&lt;jato:nodeHandle/&gt;</code>: indents the current node of the enclosing tree view by its level and,
 * when it has children, links to opening (+) or closing (-) it.
 */
public class NodeHandleTag extends TagSupport {

    public int doStartTag() throws JspException {
        TreeViewTag tag = (TreeViewTag) findAncestorWithClass(this, TreeViewTag.class);
        if (tag == null) {
            throw new JspException("jato:nodeHandle is not inside a jato:treeView tag");
        }
        RequestHandlingTreeViewBase tree = (RequestHandlingTreeViewBase) tag.getContainerView();
        TreeModelBase model = tree.getPrimaryModel();
        StringBuffer markup = new StringBuffer("<span class=\"treeIndent\" style=\"padding-left:").append(model.getNodeLevel()).append("em\"></span>");
        if (model.isParentNode()) {
            boolean expanded = tree.getStateData().isNodeExpanded(model.getNodeID());
            markup.append("<a class=\"treeHandle\" href=\"")
                .append(HtmlUtil.escape(tree.getRequestURL(tree.getQualifiedName() + RequestHandlingTreeViewBase.TOGGLE_PARAMETER, model.getNodeID())))
                .append("\">").append(expanded ? '-' : '+').append("</a>");
        } else {
            markup.append("<span class=\"treeHandle\"></span>");
        }
        try {
            pageContext.getOut().write(markup.toString());
        } catch (IOException e) {
            throw new JspException(e);
        }
        return SKIP_BODY;
    }
}
