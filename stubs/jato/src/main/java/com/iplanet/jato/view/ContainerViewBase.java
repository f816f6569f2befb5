/* Stand-in for the com.iplanet.jato web framework, written from the calls of the query builder web application. */
package com.iplanet.jato.view;

import com.iplanet.jato.RequestContext;
import com.iplanet.jato.RequestContextImpl;
import com.iplanet.jato.model.ModelControlException;
import com.iplanet.jato.model.ModelExecutionContext;
import com.iplanet.jato.util.TypeConverter;
import com.iplanet.jato.view.event.ChildContentDisplayEvent;
import com.iplanet.jato.view.event.ChildDisplayEvent;
import com.iplanet.jato.view.event.DisplayEvent;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * View holding named children: they are registered with their class and created on first use by
 * {@link #createChild(String)}. Children are named <code>&lt;qualified name of this view&gt;.&lt;child&gt;</code>
 * in requests.
 */
public abstract class ContainerViewBase implements View {
    private HttpSession session;

    private final ContainerViewBase parent;
    private final String name;
    private final Map childTypes = new HashMap();
    private final Map children = new HashMap();

    protected ContainerViewBase(View parent, String name) {
        this.parent = (ContainerViewBase) parent;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getQualifiedName() {
        return parent == null ? name : parent.getChildPrefix() + name;
    }

    /** What the qualified names of the children start with. */
    public String getChildPrefix() {
        return getQualifiedName() + '.';
    }

    protected void registerChild(String name, Class type) {
        childTypes.put(name, type);
    }

    protected abstract View createChild(String name);

    public View getChild(String name) {
        View child = (View) children.get(name);
        if (child == null) {
            child = childTypes.containsKey(name) ? createChild(name) : null;
            if (child == null) {
                throw new IllegalArgumentException("No child " + name + " in " + getQualifiedName());
            }
            children.put(name, child);
        }
        return child;
    }

    public DisplayField getDisplayField(String name) {
        return (DisplayField) getChild(name);
    }

    public Object getDisplayFieldValue(String name) {
        return getDisplayField(name).getValue();
    }

    public String getDisplayFieldStringValue(String name) {
        return getDisplayField(name).stringValue();
    }

    public boolean getDisplayFieldBooleanValue(String name) {
        return TypeConverter.asBoolean(getDisplayFieldValue(name));
    }

    public void setDisplayFieldValue(String name, Object value) {
        getDisplayField(name).setValue(value);
    }

    public RequestContext getRequestContext() {
        return parent.getRequestContext();
    }

    /**
     * The session of the request that made this view; kept, so that work the view started in another thread
     * (a running query) still reaches it after the request has ended.
     */
    public HttpSession getSession() {
        if (session == null) {
            session = getRequestContext().getRequest().getSession();
        }
        return session;
    }

    public ViewBeanBase getParentViewBean() {
        return parent.getParentViewBean();
    }

    protected ModelExecutionContext createDefaultExecutionContext() {
        return new ModelExecutionContext(ModelExecutionContext.OPERATION_RETRIEVE);
    }

    /** Called before the view is displayed. */
    public void beginDisplay(DisplayEvent event) throws ModelControlException {
    }

    /**
     * Gives the request parameters named after this view's children to them.
     * @return the button or link whose parameter the request carries, or null
     */
    public Object acceptRequest(HttpServletRequest request) {
        String prefix = getChildPrefix();
        Object command = null;
        Set containers = new HashSet();
        for (Enumeration e = request.getParameterNames(); e.hasMoreElements();) {
            String parameter = (String) e.nextElement();
            if (parameter.startsWith(prefix)) {
                Object accepted = acceptParameter(request, parameter, parameter.substring(prefix.length()), containers);
                command = accepted == null ? command : accepted;
            }
        }
        return command;
    }

    /**
     * Gives one parameter to the child that the start of path names: its value to a field, the request to a
     * view (once).
     */
    protected Object acceptParameter(HttpServletRequest request, String parameter, String path, Set containers) {
        int end = 0;
        while (end < path.length() && path.charAt(end) != '.' && path.charAt(end) != '[') {
            end++;
        }
        String child = path.substring(0, end);
        Class type = (Class) childTypes.get(child);
        if (type == null || ContainerViewBase.class.isAssignableFrom(type) == (end == path.length())) {
            return null;
        }
        View view = getChild(child);
        if (view instanceof DisplayFieldImpl) {
            DisplayFieldImpl field = (DisplayFieldImpl) view;
            field.acceptValues(request.getParameterValues(parameter));
            return field.isCommand() ? field : null;
        }
        return containers.add(child) ? ((ContainerViewBase) view).acceptRequest(request) : null;
    }

    /** Address that requests this view's page with one parameter. */
    public String getRequestURL(String parameter, Object value) {
        String moduleURL = ((RequestContextImpl) getRequestContext()).getModuleURL();
        try {
            return (moduleURL == null ? "" : moduleURL + '/') + getParentViewBean().getName() + '?' + URLEncoder.encode(parameter, "UTF-8")
                + '=' + (value == null ? "" : URLEncoder.encode(value.toString(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Calls the begin hook of the child where this view has it. @return whether to display the child */
    public boolean beginChildDisplay(String child) throws Exception {
        Object result = invokeHook("begin", child, ChildDisplayEvent.class, new ChildDisplayEvent());
        return !Boolean.FALSE.equals(result);
    }

    /** Calls the end hook of the child where this view has it. @return the markup to write */
    public String endChildDisplay(String child, String content) throws Exception {
        Object result = invokeHook("end", child, ChildContentDisplayEvent.class, new ChildContentDisplayEvent(content));
        return result == Void.class ? content : (String) result;
    }

    /** Calls <code>&lt;prefix&gt;&lt;Child&gt;Display</code>, or else <code>&lt;prefix&gt;&lt;Child&gt;</code>, where this view has it. */
    private Object invokeHook(String prefix, String child, Class eventType, Object event) throws Exception {
        String name = prefix + Character.toUpperCase(child.charAt(0)) + child.substring(1);
        Method hook;
        try {
            hook = getClass().getMethod(name + "Display", eventType);
        } catch (NoSuchMethodException e) {
            try {
                hook = getClass().getMethod(name, eventType);
            } catch (NoSuchMethodException e2) {
                return Void.class;
            }
        }
        try {
            return hook.invoke(this, event);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof Exception) {
                throw (Exception) e.getCause();
            }
            throw (Error) e.getCause();
        }
    }
}
