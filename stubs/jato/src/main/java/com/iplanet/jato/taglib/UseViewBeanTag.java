/* Stand-in for the com.iplanet.jato web framework, written from the calls of the query builder web application. */
package com.iplanet.jato.taglib;

import com.iplanet.jato.RequestContext;
import com.iplanet.jato.view.ContainerViewBase;
import com.iplanet.jato.view.ViewBeanBase;
import com.iplanet.jato.view.event.DisplayEvent;

import javax.servlet.ServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * <code>&lt;jato:useViewBean className="..."&gt;</code>: the page's view bean, for the tags inside. It is the
 * bean that forwarded to the page or, when that is another class, the request's bean of the class named.
 */
public class UseViewBeanTag extends TagSupport implements ContainerTag {
    private String className;
    private ViewBeanBase viewBean;

    public void setClassName(String className) {
        this.className = className;
    }

    public ContainerViewBase getContainerView() {
        return viewBean;
    }

    public int doStartTag() throws JspException {
        ServletRequest request = pageContext.getRequest();
        viewBean = (ViewBeanBase) request.getAttribute(ViewBeanBase.VIEW_BEAN_ATTRIBUTE);
        if (viewBean == null || !viewBean.getClass().getName().equals(className)) {
            RequestContext context = (RequestContext) request.getAttribute(ViewBeanBase.REQUEST_CONTEXT_ATTRIBUTE);
            if (context == null) {
                throw new JspException("The page of " + className + " is shown only through its module servlet");
            }
            try {
                viewBean = (ViewBeanBase) context.getViewBeanManager().getViewBean(className);
                viewBean.beginDisplay(new DisplayEvent());
            } catch (Exception e) {
                throw ContentTag.jspException(e);
            }
        }
        return EVAL_BODY_INCLUDE;
    }
}
