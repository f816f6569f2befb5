/* Stand-in for the com.iplanet.jato web framework, written from the calls of the query builder web application. */
package com.iplanet.jato;

import com.iplanet.jato.view.ViewBeanBase;
import com.iplanet.jato.view.event.RequestInvocationEvent;
import com.iplanet.jato.view.event.TiledViewRequestInvocationEvent;
import com.iplanet.jato.view.ContainerViewBase;
import com.iplanet.jato.view.DisplayFieldImpl;
import com.iplanet.jato.view.RequestHandlingTiledViewBase;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet of a module: <code>/&lt;module&gt;/&lt;Page&gt;</code> is served by the view bean of that page. The
 * request parameters named after the page's fields are given to them; a parameter naming a button or link calls
 * <code>handle&lt;Child&gt;Request</code> on the view that holds it, otherwise the page is displayed.
 */
public class ApplicationServletBase extends HttpServlet {

    public static String getPackageName(String className) {
        int dot = className.lastIndexOf('.');
        return dot < 0 ? "" : className.substring(0, dot);
    }

    protected void initializeRequestContext(RequestContext requestContext) {
        ((RequestContextImpl) requestContext).setViewBeanManager(
            new ViewBeanManager(requestContext, getPackageName(getClass().getName())));
    }

    /** The module URL set as the servlet's init parameter <code>moduleURL</code>, or null. */
    public String getModuleURL() {
        return getInitParameter("moduleURL");
    }

    /** Called when the request names a session that no longer exists. */
    protected void onSessionTimeout(RequestContext requestContext) throws ServletException {
    }

    /** Called before the page is served; may answer the request itself and throw CompleteRequestException. */
    protected void onBeforeRequest(RequestContext requestContext) throws ServletException {
    }

    protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        RequestContextImpl context = new RequestContextImpl(request, response, getModuleURL());
        initializeRequestContext(context);
        String page = request.getPathInfo() == null ? "" : request.getPathInfo().substring(1);
        try {
            if (request.getRequestedSessionId() != null && !request.isRequestedSessionIdValid()) {
                onSessionTimeout(context);
            }
            onBeforeRequest(context);
            ViewBeanBase bean;
            try {
                bean = (ViewBeanBase) context.getViewBeanManager().getViewBean(page);
            } catch (ClassNotFoundException e) {
                response.sendError(HttpServletResponse.SC_NOT_FOUND, page);
                return;
            }
            DisplayFieldImpl command = (DisplayFieldImpl) bean.acceptRequest(request);
            if (command == null) {
                bean.forwardTo(context);
            } else {
                invokeHandler(context, bean, command);
            }
        } catch (ServletException | IOException | RuntimeException e) {
            for (Throwable t = e; t != null; t = t instanceof ServletException ? ((ServletException) t).getRootCause() : t.getCause()) {
                if (t instanceof CompleteRequestException) {
                    return;
                }
            }
            throw e;
        }
    }

    private void invokeHandler(RequestContext context, ViewBeanBase bean, DisplayFieldImpl command) throws ServletException, IOException {
        ContainerViewBase owner = command.getParent();
        String name = command.getName();
        Method handler;
        try {
            handler = owner.getClass().getMethod("handle" + Character.toUpperCase(name.charAt(0)) + name.substring(1) + "Request",
                                                 RequestInvocationEvent.class);
        } catch (NoSuchMethodException e) {
            bean.forwardTo(context);
            return;
        }
        RequestInvocationEvent event = owner instanceof RequestHandlingTiledViewBase
            ? new TiledViewRequestInvocationEvent(context, ((RequestHandlingTiledViewBase) owner).selectCommandTile())
            : new RequestInvocationEvent(context);
        try {
            handler.invoke(owner, event);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof ServletException) {
                throw (ServletException) cause;
            } else if (cause instanceof IOException) {
                throw (IOException) cause;
            } else if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new ServletException(cause);
        } catch (IllegalAccessException e) {
            throw new ServletException(e);
        }
    }
}
