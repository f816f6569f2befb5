package com.brabelia.qbweb.module;

import com.iplanet.jato.model.ModelControlException;
import com.iplanet.jato.view.View;
import com.iplanet.jato.view.ViewBeanBase;
import com.iplanet.jato.view.event.ChildDisplayEvent;

/**
 * Controller for main page
 */
public class MainViewBean extends ViewBeanBase {
    public static final String PAGE_NAME = "Main";
    public static final String DEFAULT_DISPLAY_URL = "/com/brabelia/qbweb/module/mainframe.jsp";
    
    /**
     * Standard constructor
     */
    public MainViewBean() {
        this(PAGE_NAME);
    }
    
    /**
     * Subclassing constructor
     */
    public MainViewBean(String name) {
        super(name);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        registerChildren();
    }

    /**
     * Register static children
     */
    protected void registerChildren() {
    }
    
    /**
     * Create static children
     */
    protected View createChild(String name) {
    	// Reset the active page in the session
    	getSession().setAttribute("ACTIVE_PAGE", "MAIN_PAGE");

   		// Returns the page itself for any child name, since no children are registered.
   		return this;
    }
    
    /**
     * Provide for conditional display of sections within page
     */
    public boolean beginIsResultsTabDisplay(ChildDisplayEvent event) throws ModelControlException {
    	// Display if session value equals one of the names for this section
    	return ((String)getSession().getAttribute("ACTIVE_TAB")).equalsIgnoreCase("RESULTS_TAB");
    }

    /**
     * Same null rule as above; shown only when ACTIVE_TAB equals QUERY_PLAN_TAB, ignoring case.
     */
    public boolean beginIsQueryPlanTabDisplay(ChildDisplayEvent event) throws ModelControlException {
    	// Display if session value equals one of the names for this section
    	return ((String)getSession().getAttribute("ACTIVE_TAB")).equalsIgnoreCase("QUERY_PLAN_TAB");
    }

    /**
     * Same null rule as above; shown only when ACTIVE_TAB equals MESSAGES_TAB, ignoring case.
     */
    public boolean beginIsMessagesTabDisplay(ChildDisplayEvent event) throws ModelControlException {
    	// Display if session value equals one of the names for this section
    	return ((String)getSession().getAttribute("ACTIVE_TAB")).equalsIgnoreCase("MESSAGES_TAB");
    }
}
