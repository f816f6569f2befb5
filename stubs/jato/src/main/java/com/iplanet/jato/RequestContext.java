/* Stand-in for the com.iplanet.jato web framework, written from the calls of the query builder web application. */
package com.iplanet.jato;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The request being handled, its response and the view bean manager serving it.
 */
public interface RequestContext {

    HttpServletRequest getRequest();

    HttpServletResponse getResponse();

    ViewBeanManager getViewBeanManager();
}
