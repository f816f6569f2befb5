/* Stand-in for the com.iplanet.jato web framework, written from the calls of the query builder web application. */
package com.iplanet.jato;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Request context made by {@link ApplicationServletBase} for each request.
 */
public class RequestContextImpl implements RequestContext {
    private final HttpServletRequest request;
    private final HttpServletResponse response;
    private final String moduleURL;
    private ViewBeanManager viewBeanManager;

    public RequestContextImpl(HttpServletRequest request, HttpServletResponse response, String moduleURL) {
        this.request = request;
        this.response = response;
        this.moduleURL = moduleURL;
    }

    public HttpServletRequest getRequest() {
        return request;
    }

    public HttpServletResponse getResponse() {
        return response;
    }

    public ViewBeanManager getViewBeanManager() {
        return viewBeanManager;
    }

    public void setViewBeanManager(ViewBeanManager viewBeanManager) {
        this.viewBeanManager = viewBeanManager;
    }

    /** URL of the module servlet, relative to the pages it serves; links to pages start with it. */
    public String getModuleURL() {
        return moduleURL;
    }
}
