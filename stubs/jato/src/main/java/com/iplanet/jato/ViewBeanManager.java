/* Stand-in for the com.iplanet.jato web framework, written from the calls of the query builder web application. */
package com.iplanet.jato;

import com.iplanet.jato.view.ViewBean;
import com.iplanet.jato.view.ViewBeanBase;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out the view beans of one request, one instance per class, found by class or by page name
 * (page <code>Login</code> is <code>&lt;package&gt;.LoginViewBean</code>).
 */
public class ViewBeanManager {
    private final RequestContext requestContext;
    private final String packageName;
    private final Map beans = new HashMap();

    public ViewBeanManager(RequestContext requestContext, String packageName) {
        this.requestContext = requestContext;
        this.packageName = packageName;
    }

    public ViewBean getViewBean(Class beanClass) {
        ViewBeanBase bean = (ViewBeanBase) beans.get(beanClass);
        if (bean == null) {
            try {
                bean = (ViewBeanBase) beanClass.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(beanClass.getName(), e);
            }
            bean.setRequestContext(requestContext);
            beans.put(beanClass, bean);
        }
        return bean;
    }

    /**
     * @param name a class name, or a page name of this manager's package
     */
    public ViewBean getViewBean(String name) throws ClassNotFoundException {
        String className = name.indexOf('.') < 0 ? packageName + '.' + name + "ViewBean" : name;
        Class beanClass = Class.forName(className, true, Thread.currentThread().getContextClassLoader());
        if (!ViewBeanBase.class.isAssignableFrom(beanClass)) {
            throw new ClassNotFoundException(className);
        }
        return getViewBean(beanClass);
    }
}
