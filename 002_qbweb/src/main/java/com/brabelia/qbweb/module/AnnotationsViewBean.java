/*
 * Page view bean for the annotations list, made of four column header links and a tiled view of
 * the annotations. The annotations come from the CONNECTION_PROPS connection wrapper in the
 * session, whose debug info map may hold a collection under ANNOTATIONS. createChild copies that
 * collection into an array for AnnotationsTiledView. Each request handler here just forwards back
 * to this same page.
 */
package com.brabelia.qbweb.module;

import com.iplanet.jato.view.View;
import com.iplanet.jato.view.ViewBeanBase;
import com.iplanet.jato.view.event.RequestInvocationEvent;
import com.iplanet.jato.view.html.HREF;
import com.brabelia.jdbc.api.Annotation;
import com.brabelia.qbweb.connection.QBConnectionWrap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletException;

/**
 * Provides data and behavior related about the Annotations being displayed to the user.
 */
public class AnnotationsViewBean extends ViewBeanBase {
    // members of the view bean

    public static final String PAGE_NAME = "Annotations";
    public static final String DEFAULT_DISPLAY_URL = "/com/brabelia/qbweb/module/annotations.jsp";
    public static final String CATEGORY_COLUMN = "Category";
    public static final String RESOLUTION_COLUMN = "Resolution";
    public static final String SEVERITY_COLUMN = "Severity";
    public static final String ANNOTATION_COLUMN = "Annotation";
    /**
     * Names both the tiled view child and its request handler, and matches the name
     * AnnotationsTiledView passes to its superclass.
     */
    public static final String ANNOTATIONS = "Annotations";
    
    public AnnotationsViewBean() {
        this(AnnotationsViewBean.PAGE_NAME);
    }

    public AnnotationsViewBean(String name) {
        super(name);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        registerChildren();
    }

    protected void registerChildren() {
        registerChild(CATEGORY_COLUMN, HREF.class);
        registerChild(SEVERITY_COLUMN, HREF.class);
        registerChild(RESOLUTION_COLUMN, HREF.class);
        registerChild(ANNOTATION_COLUMN, HREF.class);
        registerChild(ANNOTATIONS, AnnotationsTiledView.class);
    }

    protected View createChild(String name) {
        // Unknown names fall through every branch and return null rather than throwing.
        View child = null;
        if(name.equals(AnnotationsViewBean.CATEGORY_COLUMN)) {
            child = new HREF(this, AnnotationsViewBean.CATEGORY_COLUMN, null);
        } else if(name.equals(AnnotationsViewBean.SEVERITY_COLUMN)) {
            child = new HREF(this, AnnotationsViewBean.SEVERITY_COLUMN, null);
        } else if(name.equals(AnnotationsViewBean.RESOLUTION_COLUMN)) {
            child = new HREF(this, AnnotationsViewBean.RESOLUTION_COLUMN, null);
        } else if(name.equals(AnnotationsViewBean.ANNOTATION_COLUMN)) {
            child = new HREF(this, AnnotationsViewBean.ANNOTATION_COLUMN, null);
        } else if (name.equals(AnnotationsViewBean.ANNOTATIONS)) {
            //Get the connection from the session and read its debug info
            QBConnectionWrap conn = (QBConnectionWrap)getRequestContext().getRequest().getSession().getAttribute("CONNECTION_PROPS");
            // Assumes a wrapper is in the session; with none, this call throws
            // NullPointerException. A null map or a missing entry both give an empty collection
            // below.
            Map debugInfo = conn.getDebugInfo();
            Collection annotationsColl = null;
            if (debugInfo != null) {
                annotationsColl = (Collection)debugInfo.get("ANNOTATIONS");
            }
            if (annotationsColl == null) {
                annotationsColl = new ArrayList();
            }
            //Copy annotations collection to array
            Iterator it = annotationsColl.iterator();
            // The array is sized from the collection and filled in iterator order; for example, a
            // three-element list fills indexes 0 to 2. Every element must be an Annotation, or the
            // cast fails.
            Annotation[] annotations = new Annotation[annotationsColl.size()];
            int i = 0;
            while (it.hasNext()) {
                annotations[i] = (Annotation)it.next();
                i++;
            }
            // A new tiled view, and so a freshly retrieved model, is built each time the framework
            // asks for this child.
            child = new AnnotationsTiledView(this, annotations);
        }
        return child;
    }

    /**
     * Process HREF activity
     */
    public void handleCategoryRequest(RequestInvocationEvent event) throws ServletException, IOException {
        // The handler only re-renders the page, and the rows keep their collection order.
        this.forwardTo();
    }
    public void handleSeverityRequest(RequestInvocationEvent event) throws ServletException, IOException {
        this.forwardTo();
    }
    public void handleAnnotationRequest(RequestInvocationEvent event) throws ServletException, IOException {
        this.forwardTo();
    }
    public void handleAnnotationsRequest(RequestInvocationEvent event) throws ServletException, IOException {
        this.forwardTo();
    }

    public void handleResolutionRequest(RequestInvocationEvent event) throws ServletException, IOException {
        this.forwardTo();
    }

    static Class hrefClass;
    static Class annotationsTiledViewClass;

    /**
     * Converts a missing class into NoClassDefFoundError, keeping the message.
     */
    static Class classForName(String className) {

        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
