package com.brabelia.qbweb.module;

import com.iplanet.jato.model.ModelControlException;
import com.iplanet.jato.view.View;
import com.iplanet.jato.view.ViewBeanBase;
import com.iplanet.jato.view.event.ChildContentDisplayEvent;
import com.iplanet.jato.view.event.ChildDisplayEvent;
import com.iplanet.jato.view.html.HiddenField;
import com.brabelia.jdbc.api.DisplayHelper;
import com.brabelia.jdbc.api.PlanNode;

/**
 * This class represents the QueryPlanTree view.
 * The query plan is a hierarchical PlanNode object which has been placed in the session.
 * This viewbean loads the QueryPlanTreeView class into the view. The tree view class
 * takes the plan node and displays it in a tree.
 */
public class QueryPlanTreeViewBean extends ViewBeanBase {

	/**
	 * Static Variable definitions, holding information pertaining to the query plan tree viewbean
	 */
	public static final String PAGE_NAME = "QueryPlanTree";
	public static final String DEFAULT_DISPLAY_URL = "/com/brabelia/qbweb/module/queryplantree.jsp";
	public static final String CHILD_TREEVIEW = "TreeView1";
	public static final String CHILD_SELECTED_VALUE = "selectedValue";
    public static final String CHILD_SCROLL_X = "PageX";
    public static final String CHILD_SCROLL_Y = "PageY";

	static Class queryPlanTreeViewClass;
	static Class hiddenFieldClass;

	/**
	 * Constructor which also defines the display URL with which to render the tree
	 */
	public QueryPlanTreeViewBean() {
		super(PAGE_NAME);
		setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
		registerChildren();
	}
	/**
	 * Registers child objects into this view
	 */
	protected void registerChildren() {
		// Each child class is loaded once and cached in a static field, so later constructions
		// reuse it. A missing class surfaces as NoClassDefFoundError.
		registerChild(CHILD_TREEVIEW, (queryPlanTreeViewClass == null) ? (queryPlanTreeViewClass = classForName("com.brabelia.qbweb.module.QueryPlanTreeView")) : queryPlanTreeViewClass);
		registerChild(CHILD_SELECTED_VALUE, (hiddenFieldClass == null) ? (hiddenFieldClass = classForName("com.iplanet.jato.view.html.HiddenField")) : hiddenFieldClass);
		registerChild(CHILD_SCROLL_X, (hiddenFieldClass == null) ? (hiddenFieldClass = classForName("com.iplanet.jato.view.html.HiddenField")) : hiddenFieldClass);
		registerChild(CHILD_SCROLL_Y, (hiddenFieldClass == null) ? (hiddenFieldClass = classForName("com.iplanet.jato.view.html.HiddenField")) : hiddenFieldClass);
	}

	/**
	 * Creates child views and sets their scroll locations
	 */
	protected View createChild(String name) {
		// The plan and both scroll positions are read on every child creation, whichever child is
		// asked for.
		PlanNode root = (PlanNode)getSession().getAttribute("QUERY_PLAN");
	    String x = (String)this.getSession().getAttribute("QPPageX");
	    String y = (String)this.getSession().getAttribute("QPPageY");
		// Each scroll attribute is consumed only when its own hidden field is created, so the
		// order in which children are created does not matter.
		if (name.equals(CHILD_SCROLL_X)) this.getSession().removeAttribute("QPPageX"); 
		if (name.equals(CHILD_SCROLL_Y)) this.getSession().removeAttribute("QPPageY"); 

	    // An absent scroll position becomes an empty string, so the hidden fields never hold null.
	    if (x == null) {
	        x = "";
	    }
	    if (y == null) {
	        y = "";
	    }

		if (name.equals(CHILD_TREEVIEW)) {
			// The plan root may be null when no plan is in the session. The tree view receives it
			// unchanged, along with the display mappings.
			QueryPlanTreeView child = new QueryPlanTreeView(this, CHILD_TREEVIEW, root, (DisplayHelper)getSession().getAttribute("QUERY_PLAN_MAPPINGS"));           
			return child;
		} else if (name.equals(CHILD_SELECTED_VALUE)) {
			HiddenField child = new HiddenField(this, CHILD_SELECTED_VALUE, "");
			return child;
		} else if (name.equals(CHILD_SCROLL_X)) {
			HiddenField child = new HiddenField(this, CHILD_SCROLL_X, x);
			return child;
		} else if (name.equals(CHILD_SCROLL_Y)) {
			HiddenField child = new HiddenField(this, CHILD_SCROLL_Y, y);
			return child;
		} else {
			throw new IllegalArgumentException("Invalid child name [" + name + "]");
		}
	}

	public QueryPlanTreeView getTreeView1() {
		return (QueryPlanTreeView) getChild(CHILD_TREEVIEW);
	}

	// Selectable Treeview implementation

	public boolean beginTreeView1Display(ChildDisplayEvent event)
	{
		return true;
	}

	public String endTreeView1Display(ChildContentDisplayEvent event)
	{
		return event.getContent();
	}

	public boolean beginIsQueryPlan(ChildDisplayEvent event)
			                                        throws ModelControlException {
		// This shows the plan section exactly when beginIsNoPlan returns false, since both test
		// the same session attribute.
		return getSession().getAttribute("QUERY_PLAN") != null;
	}
	public boolean beginIsNoPlan(ChildDisplayEvent event)
			                                        throws ModelControlException {
		PlanNode root = (PlanNode)getSession().getAttribute("QUERY_PLAN");
		if (root == null) {
			return true;
		}
		return false;
	}

	static Class classForName(String name) {
		try {
			return Class.forName(name);
		}
		catch (ClassNotFoundException e) {
			// A missing class is turned into an Error, so callers need no checked exception
			// handling.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
