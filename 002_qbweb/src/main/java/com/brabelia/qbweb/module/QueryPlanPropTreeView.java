/*
 * Displays the plan property tree of the selected plan node as a request-handling tree view. The
 * constructor picks its model: a new one when the session has a freshly selected UUID, otherwise
 * the model cached in the session, otherwise an empty one. Each row shows the node's name, type
 * and path fields along with a select link carrying the node id. Clicking a link stores that id in
 * the session under "selectedNode" and redisplays the parent page, passing on the page position.
 */
package com.brabelia.qbweb.module;

import com.iplanet.jato.model.ModelControlException;
import com.iplanet.jato.view.RequestHandlingTreeViewBase;
import com.iplanet.jato.view.View;
import com.iplanet.jato.view.event.ChildDisplayEvent;
import com.iplanet.jato.view.event.DisplayEvent;
import com.iplanet.jato.view.event.RequestInvocationEvent;
import com.iplanet.jato.view.html.HREF;
import com.iplanet.jato.view.html.StaticTextField;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class QueryPlanPropTreeView extends RequestHandlingTreeViewBase {

    public QueryPlanPropTreeView(View parent, String name, Map propsMap) {
        super(parent, name);

        //Reuse the model kept in the session so the tree state is kept
        QueryPlanPropTreeModelImpl planPropTreeModel = (QueryPlanPropTreeModelImpl)getParentViewBean().getSession().getAttribute("QUERY_PLAN_PROPS_MODEL");
        String selectedUUID = (String)getParentViewBean().getSession().getAttribute("QUERY_PLAN_SELECTED_UUID");

        //A newly selected node gets a fresh model for its properties
        if (selectedUUID!=null) planPropTreeModel = new QueryPlanPropTreeModelImpl(propsMap, selectedUUID);

        if (planPropTreeModel!=null)
            setPrimaryModel(planPropTreeModel);
        else {
            setPrimaryModel(new QueryPlanPropTreeModelImpl(propsMap, ""));
        }

        // Clearing the selected UUID means a new model is built only once for each selection;
        // later requests reuse the cached model.
        getParentViewBean().getSession().setAttribute("QUERY_PLAN_SELECTED_UUID", null);
        getParentViewBean().getSession().setAttribute("QUERY_PLAN_PROPS_MODEL", planPropTreeModel);
        registerChildren();
    }

    protected void registerChildren() {
        registerChild(CHILD_NODE_NAME, StaticTextField.class);
        registerChild(CHILD_NODE_TYPE, StaticTextField.class);
        registerChild(CHILD_NODE_PATH, StaticTextField.class);
        registerChild(CHILD_SELECT_NODE, HREF.class);
    }

    protected View createChild(String name) {

        if (name.equals(CHILD_NODE_NAME)) {
            // Binding the name field also records the current node's id in id.
            StaticTextField child = new StaticTextField(this, getPrimaryModel(), CHILD_NODE_NAME, QueryPlanPropTreeModelImpl.FIELD_NAME);
            if (this.getQueryPlanPropTreeModel().getNodeID()!=null)
                this.id = this.getQueryPlanPropTreeModel().getNodeID().toString();
            return child;
        }
        else if (name.equals(CHILD_NODE_TYPE)) {
            StaticTextField child = new StaticTextField(this, getPrimaryModel(), CHILD_NODE_TYPE, QueryPlanPropTreeModelImpl.FIELD_TYPE);
            return child;
        }
        else if (name.equals(CHILD_NODE_PATH)) {
            StaticTextField child = new StaticTextField(this, getPrimaryModel(), CHILD_NODE_PATH, QueryPlanPropTreeModelImpl.FIELD_PATH);
            return child;
        }
        else if (name.equals(CHILD_SELECT_NODE)) {
            // Created without a value; beginSelectNodeDisplay gives it the current node's id for
            // each row.
            HREF child = new HREF(this, CHILD_SELECT_NODE, null);
            //In this case leave the HREF set to the original request servlet
            return child;
        }

        throw new IllegalArgumentException("Invalid child name [" + name + "]");
    }

    /**
     * Fails early without a model. After the base display setup, it advances the model cursor with
     * nextNode and marks the resulting node expanded, so at least that node is shown open.
     */
    public void beginDisplay(DisplayEvent event) throws ModelControlException {
        if(getPrimaryModel() == null) {
            throw new ModelControlException("Primary model is null");
        }
        super.beginDisplay(event);
        getQueryPlanPropTreeModel().nextNode();

        //need to sustain an open node at a minimum
        getStateData().setNodeExpanded(this.getQueryPlanPropTreeModel().getNodeID(), true);
    }

    /**
     * The parent's PageY is set only when x is present, so y is copied even if it is null.
     */
    public Object acceptRequest(HttpServletRequest request) {
        Object object = super.acceptRequest(request);
        //Pass the page position and selected value on to the parent page
        String x = getRequestContext().getRequest().getParameter("x");
        String y = getRequestContext().getRequest().getParameter("y");
        String selectedValue = getRequestContext().getRequest().getParameter("selectedValue");
        if (x!=null) {
            getParentViewBean().setDisplayFieldValue("PageX", x);
            getParentViewBean().setDisplayFieldValue("PageY", y);
        }
        if (selectedValue!=null) {
            getParentViewBean().setDisplayFieldValue("selectedValue", selectedValue);
        }
        return object;
    }

    public QueryPlanPropTreeModelImpl getQueryPlanPropTreeModel() {
        return (QueryPlanPropTreeModelImpl)getPrimaryModel();
    }

    public String getSelectedNodePath() {
        return (String)getParentViewBean().getSession().getAttribute("selectedNode");
    }

    public void setSelectedNodePath(String value) {
        getParentViewBean().getSession().setAttribute("selectedNode", value);
    }

    public void setSelectedNodePath(String value, String x, String y) {
        getParentViewBean().setDisplayFieldValue("PageX", x);
        getParentViewBean().setDisplayFieldValue("PageY", y);
        getParentViewBean().getSession().setAttribute("selectedNode", value);
    }

    public boolean beginSelectNodeDisplay(ChildDisplayEvent event) {
        // The link value is the node id, which handleSelectNodeRequest reads back as the selected
        // path.
        setDisplayFieldValue(CHILD_SELECT_NODE, getQueryPlanPropTreeModel().getNodeID());

        return true;
    }

    /**
     * True when nothing is selected or the current node's id differs from the stored selection; it
     * is the complement of beginIsNodeSelectedDisplay.
     */
    public boolean beginIsNodeNotSelectedDisplay(ChildDisplayEvent event) {
        if(getSelectedNodePath() == null ||
           !getPrimaryModel().getNodeID().equals(getSelectedNodePath()))
            return true;
        else
            return false;
    }

    public boolean beginIsNodeSelectedDisplay(ChildDisplayEvent event) {
        if(getSelectedNodePath() != null &&
                getQueryPlanPropTreeModel().getNodeID().equals(getSelectedNodePath()))
            return true;
        else
            return false;
    }

    /**
     * Stores the id of the clicked link and the page position, then redisplays the whole parent
     * page so the selected and unselected markers are rendered again.
     */
    public void handleSelectNodeRequest(RequestInvocationEvent event) throws ModelControlException {
        String selectedNodePath = getDisplayFieldStringValue(CHILD_SELECT_NODE);
        String x = getRequestContext().getRequest().getParameter("x");
        String y = getRequestContext().getRequest().getParameter("y");
        setSelectedNodePath(selectedNodePath, x, y);
        getParentViewBean().forwardTo(event.getRequestContext());
    }

    public static final String CHILD_NODE_NAME = "nodeName";
    public static final String CHILD_NODE_TYPE = "nodeType";
    public static final String CHILD_NODE_PATH = "nodePath";
    public static final String CHILD_SELECT_NODE = "selectNode";
    // id of the node last bound to the name field
    String id = "";
}
