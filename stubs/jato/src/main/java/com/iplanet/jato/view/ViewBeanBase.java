/* Stand-in for the com.iplanet.jato web framework, written from the calls of the query builder web application. */
package com.iplanet.jato.view;

import com.iplanet.jato.RequestContext;
import com.iplanet.jato.model.ModelControlException;
import com.iplanet.jato.view.event.DisplayEvent;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;

/**
 * Base of the page views. {@link #forwardTo(RequestContext)} calls beginDisplay and then renders the JSP at the
 * display URL, which finds this bean (and the request context) in request attributes.
 */
public class ViewBeanBase extends ContainerViewBase implements ViewBean {
    /** Request attribute holding the view bean being displayed. */
    public static final String VIEW_BEAN_ATTRIBUTE = ViewBean.class.getName();
    /** Request attribute holding the request context of the page being displayed. */
    public static final String REQUEST_CONTEXT_ATTRIBUTE = RequestContext.class.getName();

    private RequestContext requestContext;
    private String defaultDisplayURL;
    private final Map models = new HashMap();

    public ViewBeanBase(String name) {
        super(null, name);
    }

    public RequestContext getRequestContext() {
        return requestContext;
    }

    public void setRequestContext(RequestContext requestContext) {
        this.requestContext = requestContext;
    }

    public ViewBeanBase getParentViewBean() {
        return this;
    }

    /** Pages that register children create them here; a page without any has nothing to create. */
    protected View createChild(String name) {
        throw new IllegalArgumentException(name);
    }

    public void setDefaultDisplayURL(String url) {
        defaultDisplayURL = url;
    }

    public String getDisplayURL() {
        return defaultDisplayURL;
    }

    /** The model of the given class that this page uses, made on first use. */
    public Object getModel(Class modelClass) {
        Object model = models.get(modelClass);
        if (model == null) {
            try {
                model = modelClass.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(modelClass.getName(), e);
            }
            models.put(modelClass, model);
        }
        return model;
    }

    /** Displays the page in the request this bean serves. */
    public void forwardTo() {
        forwardTo(getRequestContext());
    }

    public void forwardTo(RequestContext requestContext) {
        try {
            beginDisplay(new DisplayEvent());
            requestContext.getRequest().setAttribute(VIEW_BEAN_ATTRIBUTE, this);
            requestContext.getRequest().setAttribute(REQUEST_CONTEXT_ATTRIBUTE, requestContext);
            requestContext.getRequest().getRequestDispatcher(getDisplayURL()).forward(requestContext.getRequest(), requestContext.getResponse());
        } catch (ModelControlException | ServletException | IOException e) {
            throw new IllegalStateException("Cannot display " + getName(), e);
        }
    }
}
