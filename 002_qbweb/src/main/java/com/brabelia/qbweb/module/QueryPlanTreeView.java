package com.brabelia.qbweb.module;

import com.iplanet.jato.model.ModelControlException;
import com.iplanet.jato.view.RequestHandlingTreeViewBase;
import com.iplanet.jato.view.View;
import com.iplanet.jato.view.event.ChildDisplayEvent;
import com.iplanet.jato.view.event.DisplayEvent;
import com.iplanet.jato.view.event.RequestInvocationEvent;
import com.iplanet.jato.view.html.HREF;
import com.iplanet.jato.view.html.StaticTextField;
import com.brabelia.jdbc.api.DisplayHelper;
import com.brabelia.jdbc.api.PlanNode;
import com.brabelia.jdbc.api.tools.QueryPlanDisplayHelper;

import javax.servlet.http.HttpServletRequest;

/**
 * <p>
 * QueryPlanTreeView is a JATO <code> TreeView </code>. This view creates the Objects to construct a tree on the Presentation
 * layer.
 * </p>
 */
public class QueryPlanTreeView extends RequestHandlingTreeViewBase {

    /**
     * Child name constants.
     */
    public static final String CHILD_NODE_NAME = "nodeName";
    public static final String CHILD_NODE_TYPE = "nodeType";
    public static final String CHILD_NODE_PATH = "nodePath";
    public static final String CHILD_SELECT_NODE = "selectNode";

    public String id = "";

    static Class staticTextFieldClass;
    static Class hrefClass;

    /**
     * Construct the TreeView. Attach TreeModel to the TreeView and cache it in the session for Model reuse.
     */
    public QueryPlanTreeView(View parent, String name, PlanNode nodes, DisplayHelper helper) {
        super(parent, name);

        // get model from session save in session for later traversals
        QueryPlanTreeModelImpl planTreeModel = (QueryPlanTreeModelImpl) getParentViewBean().getSession().getAttribute("QUERY_PLAN_MODEL");

        // If not set up model, register model in controller for tree traversal.
        if (planTreeModel == null) {
            // The helper is cast through Object, so a helper of the wrong type throws
            // ClassCastException here.
            planTreeModel = new QueryPlanTreeModelImpl(nodes, (QueryPlanDisplayHelper) (Object) helper);
            setPrimaryModel(planTreeModel);

            getParentViewBean().getSession().setAttribute("QUERY_PLAN_MODEL", planTreeModel);
            // The property map is published for QueryPlanPropTreeViewBean, which reads it under
            // "QUERY_PLAN_PROPS".
            getParentViewBean().getSession().setAttribute("QUERY_PLAN_PROPS", planTreeModel.getPropertyMap());

        } else {
            setPrimaryModel(planTreeModel);
        }

        registerChildren();
    } // meth

    /**
     * Registers child fields: <br>
     * CHILD_NODE_NAME, CHILD_NODE_TYPE, CHILD_NODE_PATH -- StaticTextFields for the node name, type and path. CHILD_SELECT_NODE --
     * HREF for selecting a node.
     */
    protected void registerChildren() {
        registerChild(CHILD_NODE_NAME, staticTextFieldClass == null
                ? (staticTextFieldClass = loadClass("com.iplanet.jato.view.html.StaticTextField"))
                : staticTextFieldClass);
        registerChild(CHILD_NODE_TYPE, staticTextFieldClass == null
                ? (staticTextFieldClass = loadClass("com.iplanet.jato.view.html.StaticTextField"))
                : staticTextFieldClass);
        registerChild(CHILD_NODE_PATH, staticTextFieldClass == null
                ? (staticTextFieldClass = loadClass("com.iplanet.jato.view.html.StaticTextField"))
                : staticTextFieldClass);
        registerChild(CHILD_SELECT_NODE, hrefClass == null ? (hrefClass = loadClass("com.iplanet.jato.view.html.HREF")) : hrefClass);
    } // meth

    /**
     * Creates child views: <br>
     * CHILD_NODE_NAME, CHILD_NODE_TYPE, CHILD_NODE_PATH -- StaticTextFields bound to the node name, type and path of the model.
     * CHILD_SELECT_NODE -- HREF for selecting a node.
     */
    protected View createChild(String name) {
        // Create StaticTextField for node name.
        if (name.equals(CHILD_NODE_NAME)) {
            StaticTextField child = new StaticTextField(this, getPrimaryModel(), CHILD_NODE_NAME, QueryPlanTreeModelImpl.FIELD_NAME);
            // Remembers the id of the node currently being rendered; it stays unchanged when there
            // is no current node.
            if (getQueryPlanPropTreeModel().getNodeID() != null) {
                id = getQueryPlanPropTreeModel().getNodeID().toString();
            }
            return child;
        } // if

        // Create StaticTextField for the node type.
        if (name.equals(CHILD_NODE_TYPE)) {
            StaticTextField child = new StaticTextField(this, getPrimaryModel(), CHILD_NODE_TYPE, QueryPlanTreeModelImpl.FIELD_TYPE);
            return child;
        } // if

        if (name.equals(CHILD_NODE_PATH)) {
            StaticTextField child = new StaticTextField(this, getPrimaryModel(), CHILD_NODE_PATH, QueryPlanTreeModelImpl.FIELD_PATH);
            return child;
        } // if

        if (name.equals(CHILD_SELECT_NODE)) {
            HREF child = new HREF(this, CHILD_SELECT_NODE, null);
            return child;
        }

        throw new IllegalArgumentException("Invalid child name [" + name + "]");
    } // meth

    /**
     * Called before this view is traversed for display. <br>
     * Marks every node of the tree model as expanded.
     * 
     * @param event Describes the event being processed.
     * @exception ModelControlException if the primary model is null.
     */
    public void beginDisplay(DisplayEvent event) throws ModelControlException {
        if (getPrimaryModel() == null) {
            throw new ModelControlException("Primary model is null");
        } // if

        // The superclass runs first. The loop below then walks every node through nextNode and
        // marks each one expanded, so the whole plan shows open.
        super.beginDisplay(event);

        // Mark all nodes as expanded.
        while (getQueryPlanPropTreeModel().nextNode()) {
            getStateData().setNodeExpanded(getQueryPlanPropTreeModel().getNodeID(), true);
        }

        return;
    }

    // ////////////////////////////////////////////////////////////////////////
    // Request handling
    // ////////////////////////////////////////////////////////////////////////

    /**
     * Accept the incoming request and pass the scroll position and selected value to the parent view bean.
     * 
     * @return the result of the superclass request handling.
     */
    public Object acceptRequest(HttpServletRequest request) {
        Object object = super.acceptRequest(request);

        String x = getRequestContext().getRequest().getParameter("x");
        String y = getRequestContext().getRequest().getParameter("y");
        String selectedValue = getRequestContext().getRequest().getParameter("selectedValue");
        // Y is copied only when x is present, so a request with only y leaves both coordinates
        // unchanged.
        if (x != null) {
            getParentViewBean().setDisplayFieldValue(QueryPlanPropTreeViewBean.CHILD_SCROLL_X, x);
            getParentViewBean().setDisplayFieldValue(QueryPlanPropTreeViewBean.CHILD_SCROLL_Y, y);
        }

        if (selectedValue != null) {
            getParentViewBean().setDisplayFieldValue(QueryPlanPropTreeViewBean.CHILD_SELECTED_VALUE, selectedValue);
        }

        return object;
    }

    /**
     * Returns the primary model for this view, cast as a Query Plan tree model.
     */
    public QueryPlanTreeModelImpl getQueryPlanPropTreeModel() {
        return (QueryPlanTreeModelImpl) getPrimaryModel();
    }

    /** Returns the path of the selected node, or <code>null</code> if no node is selected. */
    public String getSelectedNodePath() {
        return (String) getParentViewBean().getSession().getAttribute("selectedNode");
    }

    /** Sets the path of the selected node. */
    public void setSelectedNodePath(String value, String x, String y) {
        getParentViewBean().setDisplayFieldValue(QueryPlanPropTreeViewBean.CHILD_SCROLL_X, x);
        getParentViewBean().setDisplayFieldValue(QueryPlanPropTreeViewBean.CHILD_SCROLL_Y, y);
        // The same id is stored under two keys: "selectedNode" drives highlighting here, and
        // "QUERY_PLAN_SELECTED_UUID" is kept for other readers.
        getParentViewBean().getSession().setAttribute("selectedNode", value);
        getParentViewBean().getSession().setAttribute("QUERY_PLAN_SELECTED_UUID", value);
    }

    /**
     * Sets the value of the select hyperlink to the ID of the current node. This method always returns <code>true</code>.
     */
    public boolean beginSelectNodeDisplay(ChildDisplayEvent event) {
        // The link value is the node's id, which handleSelectNodeRequest later resolves through
        // getNode.
        setDisplayFieldValue(CHILD_SELECT_NODE, getQueryPlanPropTreeModel().getNodeID());
        return true;
    }

    /**
     * Returns whether the selected node of the tree view differs from the current node being displayed.
     * <p/>
     * 
     * @return <code>true</code> if the selected node of the tree is not the current node.
     */
    public boolean beginIsNodeNotSelectedDisplay(ChildDisplayEvent event) {
        // Return true if either no node is selected or this is not the selected node.
        return getSelectedNodePath() == null || !getPrimaryModel().getNodeID().equals(getSelectedNodePath());
    }

    /**
     * Returns whether the selected node of the tree view is the same as the current node being displayed.
     * <p/>
     * 
     * @return <code>true</code> if the selected node of the tree is the current node.
     */
    public boolean beginIsNodeSelectedDisplay(ChildDisplayEvent event) {
        // Return true only if this is the selected node.
        return getSelectedNodePath() != null && getQueryPlanPropTreeModel().getNodeID().equals(getSelectedNodePath());
    }

    /**
     * Sets the selected tree node when the user hits the hyperlink to select that node.
     */
    public void handleSelectNodeRequest(RequestInvocationEvent event) throws ModelControlException {
        String selectedNodePath = getDisplayFieldStringValue(CHILD_SELECT_NODE);

        // An id that is not in idMap gives null, and node.getName() then throws
        // NullPointerException.
        QueryPlanTreeModelImpl.Node node = getQueryPlanPropTreeModel().getNode(selectedNodePath);
        String selectedNodeName = node.getName();

        // Stores the label that QueryPlanPropTreeViewBean shows, already prefixed with "Properties
        // for ".
        getParentViewBean().getSession().setAttribute("selectedNodeName", "Properties for " + selectedNodeName);
        String x = getRequestContext().getRequest().getParameter("x");
        String y = getRequestContext().getRequest().getParameter("y");
        setSelectedNodePath(selectedNodePath, x, y);

        // Redisplays the parent page so the new selection and scroll position are rendered.
        getParentViewBean().forwardTo(event.getRequestContext());
    }

    // ------ Loads view classes by name ------ //
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

} // class
