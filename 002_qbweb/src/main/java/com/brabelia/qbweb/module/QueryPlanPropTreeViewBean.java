/*
 * Builds the page that shows a query plan's property tree, reading all its state from the HTTP
 * session. The constructor registers five named children, and the framework later asks createChild
 * for each one by name. Each createChild call reads the session's property map, the saved scroll
 * offsets and the selected node's heading again. The begin methods answer display conditions from
 * the session attributes "QUERY_PLAN" and "selectedNodeName". The classes for the child types are
 * loaded by name on first use and cached in static fields that every instance shares.
 */
package com.brabelia.qbweb.module;

import com.iplanet.jato.model.ModelControlException;
import com.iplanet.jato.view.View;
import com.iplanet.jato.view.ViewBeanBase;
import com.iplanet.jato.view.event.ChildContentDisplayEvent;
import com.iplanet.jato.view.event.ChildDisplayEvent;
import com.iplanet.jato.view.html.HiddenField;
import com.iplanet.jato.view.html.StaticTextField;
import com.brabelia.jdbc.api.PlanNode;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * QueryPlanPropTreeViewBean is a JATO <code> ViewBean </code>. This ViewBean is the top level page for displaying the Query Plan
 * properties tree. The <code> TreeView </code> child is registered here.
 * </p>
 *
 */
public class QueryPlanPropTreeViewBean extends ViewBeanBase {

    /**
     * Replaced on every createChild call by the session map under "QUERY_PLAN_PROPS", or by a new
     * empty map when that attribute is absent or not a Map; it is handed to the tree child.
     */
    Map propMap;

    ///////////////////////////////////////////////////////////////////////////////
    // Constants
    // ///////////////////////////////////////////////////////////////////////////

    /**
     * Page name.
     */
    public static final String PAGE_NAME = "QueryPlanPropTree";

    /**
     * Default display URL.
     */
    public static final String DEFAULT_DISPLAY_URL = "/com/brabelia/qbweb/module/queryplanproptree.jsp";

    public static final String CHILD_PLAN_NODE_NAME = "planNodeName";
    public static final String CHILD_TREEVIEW = "TreeView1";
    public static final String CHILD_SELECTED_VALUE = "selectedValue";
    /**
     * These two hidden fields carry the page scroll offsets, which are filled from the session
     * values "QPPPageX" and "QPPPageY".
     */
    public static final String CHILD_SCROLL_X = "PageX";
    public static final String CHILD_SCROLL_Y = "PageY";

    /**
     * Each field is filled on first use by registerChildren and then reused by all instances; the
     * three hidden-field children share hiddenFieldClass.
     */
    static Class staticTextFieldClass;
    static Class queryPlanPropTreeViewClass;
    static Class hiddenFieldClass;

    ///////////////////////////////////////////////////////////////////////////////
    // Constructors
    // ///////////////////////////////////////////////////////////////////////////

    /**
     * Constructor declaration.
     */
    public QueryPlanPropTreeViewBean() {
        super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        // Registers the child names so the framework can later build each child through
        // createChild.
        registerChildren();
    }

    ///////////////////////////////////////////////////////////////////////////
    // Main Methods
    // ///////////////////////////////////////////////////////////////////////////

    /**
     * register children
     */
    protected void registerChildren() {
        registerChild(CHILD_PLAN_NODE_NAME, staticTextFieldClass == null
                ? (staticTextFieldClass = loadClass("com.iplanet.jato.view.html.StaticTextField"))
                : staticTextFieldClass);
        registerChild(CHILD_TREEVIEW, queryPlanPropTreeViewClass == null ? (queryPlanPropTreeViewClass = loadClass("com.brabelia.qbweb.module.QueryPlanPropTreeView")) : queryPlanPropTreeViewClass);
        registerChild(CHILD_SELECTED_VALUE, hiddenFieldClass == null
                ? (hiddenFieldClass = loadClass("com.iplanet.jato.view.html.HiddenField"))
                : hiddenFieldClass);
        registerChild(CHILD_SCROLL_X, hiddenFieldClass == null
                ? (hiddenFieldClass = loadClass("com.iplanet.jato.view.html.HiddenField"))
                : hiddenFieldClass);
        registerChild(CHILD_SCROLL_Y, hiddenFieldClass == null
                ? (hiddenFieldClass = loadClass("com.iplanet.jato.view.html.HiddenField"))
                : hiddenFieldClass);
    }

    /**
     * createChild
     *
     * @param child String
     */
    protected View createChild(String child) {
        // These session lookups run on every call, whichever child is asked for, so the tree child
        // always gets the map as it is at that moment.
        Object map = getSession().getAttribute("QUERY_PLAN_PROPS");

        if(!(map instanceof Map)) {
            propMap = new HashMap();
        } else {
            propMap = (Map) map;
        }

        // Because the attributes are removed right after reading, the saved offsets can be used
        // only once: only the first createChild call after they are stored sees them, and later
        // calls get empty strings.
        String x = (String)getSession().getAttribute("QPPPageX");
        String y = (String)getSession().getAttribute("QPPPageY");
        getSession().removeAttribute("QPPPageX");
        getSession().removeAttribute("QPPPageY");
        // A missing offset becomes an empty string, so the scroll hidden fields get an empty value
        // instead of null.
        x = (x == null) ? "" : x;
        y = (y == null) ? "" : y;

        // Holds null when no node is selected; otherwise it holds the heading that the tree's
        // select handler stores, such as "Properties for " followed by the node name.
        String planNodeName = (String) getSession().getAttribute("selectedNodeName");

        if (child.equals(CHILD_PLAN_NODE_NAME)) {
            StaticTextField child1 = new StaticTextField(this, CHILD_PLAN_NODE_NAME, planNodeName);
            return child1;
        }

        else if (child.equals(CHILD_TREEVIEW)) {
            QueryPlanPropTreeView child1 = new QueryPlanPropTreeView(this, CHILD_TREEVIEW, propMap);
            return child1;

        } else if (child.equals(CHILD_SELECTED_VALUE)) {
            // Starts empty each time the page is built; the tree view's acceptRequest may
            // overwrite it with the request's selectedValue parameter.
            HiddenField child1 = new HiddenField(this, CHILD_SELECTED_VALUE, "");
            return child1;
        } else if (child.equals(CHILD_SCROLL_X)) {
            HiddenField child1 = new HiddenField(this, CHILD_SCROLL_X, x);
            return child1;
        } else if (child.equals(CHILD_SCROLL_Y)) {
            HiddenField child1 = new HiddenField(this, CHILD_SCROLL_Y, y);
            return child1;
        }

        else {
            // Any name that was not registered in registerChildren is rejected here.
            throw new IllegalArgumentException("Invalid child name [" + child + "]");
        }
    }

    /**
     * getTreeView
     *
     * @return QueryPlanPropTreeView
     */
    public QueryPlanPropTreeView getTreeView1() {
        // The cast holds because createChild builds this child as a QueryPlanPropTreeView.
        return (QueryPlanPropTreeView) getChild(CHILD_TREEVIEW);
    }

    /**
     * beginTreeView1Display
     *
     * @param event ChildDisplayEvent
     *
     * @return boolean
     */
    public boolean beginTreeView1Display(ChildDisplayEvent event) {
        return true;
    }

    /**
     * endTreeView1Display
     *
     * @param nestedContent ChildContentDisplayEvent
     *
     * @return String
     */
    public String endTreeView1Display(ChildContentDisplayEvent nestedContent) {
        // Passes the tree's rendered content through unchanged.
        return nestedContent.getContent();
    }

    /**
     * begin IsQueryPlan - true if the Query Plan is in the session
     *
     * @param event ChildDisplayEvent
     *
     * @return boolean
     */
    public boolean beginIsQueryPlan(ChildDisplayEvent event) throws ModelControlException {
        return getSession().getAttribute("QUERY_PLAN") != null;
    }

    /**
     * begin IsSelectedNode - true if the user has not selected a node
     *
     * @param event ChildDisplayEvent
     *
     * @return boolean
     */
    public boolean beginIsSelectedNode(ChildDisplayEvent event) throws ModelControlException {
        // Returns true when nothing is selected; the attribute is read through the parent view
        // bean's session.
        return getParentViewBean().getSession().getAttribute("selectedNodeName") == null;
    }

    /**
     * begin IsNoPlan - return true if there is no plan
     *
     * @param event ChildDisplayEvent
     *
     * @return boolean
     */
    public boolean beginIsNoPlan(ChildDisplayEvent event) throws ModelControlException {
        // Gives the opposite answer to beginIsQueryPlan for the same attribute; the cast throws
        // ClassCastException if the attribute holds something other than a PlanNode.
        PlanNode plan = (PlanNode) getSession().getAttribute("QUERY_PLAN");

        if (plan == null) {
            return true;
        } else {
            return false;
        }
    }

    // ------ Loads view classes by name ------ //
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // Rethrown as an Error so that registerChildren and the constructor need not declare a
            // checked exception; a missing class stops the view from being constructed.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
