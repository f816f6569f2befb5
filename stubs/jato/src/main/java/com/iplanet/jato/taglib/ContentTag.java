/* Stand-in for the com.iplanet.jato web framework, written from the calls of the query builder web application. */
package com.iplanet.jato.taglib;

import com.iplanet.jato.view.ContainerViewBase;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * <code>&lt;jato:content name="x"&gt;</code>: a block shown unless the enclosing view's
 * <code>beginXDisplay</code> (or <code>beginX</code>) returns false; its <code>endXDisplay</code> may replace the markup.
 */
public class ContentTag extends BodyTagSupport {
    protected String name;
    private boolean shown;

    public void setName(String name) {
        this.name = name;
    }

    protected ContainerViewBase getContainer() throws JspException {
        ContainerTag tag = (ContainerTag) findAncestorWithClass(this, ContainerTag.class);
        if (tag == null) {
            throw new JspException(name + " is not inside a jato:useViewBean tag");
        }
        return tag.getContainerView();
    }

    public int doStartTag() throws JspException {
        bodyContent = null;
        try {
            shown = getContainer().beginChildDisplay(name);
            return shown && start() ? EVAL_BODY_BUFFERED : SKIP_BODY;
        } catch (Exception e) {
            throw jspException(e);
        }
    }

    /** Prepares the body's display. @return whether to display the body */
    protected boolean start() throws Exception {
        return true;
    }

    public int doEndTag() throws JspException {
        if (shown) {
            try {
                String markup = render(bodyContent == null ? "" : bodyContent.getString());
                pageContext.getOut().write(getContainer().endChildDisplay(name, markup));
            } catch (Exception e) {
                throw jspException(e);
            }
        }
        return EVAL_PAGE;
    }

    /** The markup of this tag, given that of its body. */
    protected String render(String body) throws Exception {
        return body;
    }

    static JspException jspException(Exception e) {
        if (e instanceof RuntimeException) {
            throw (RuntimeException) e;
        }
        return e instanceof JspException ? (JspException) e : new JspException(e);
    }
}
