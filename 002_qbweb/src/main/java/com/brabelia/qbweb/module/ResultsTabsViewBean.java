/*
 * Renders the tab strip above the results area, with a window-handle image and links for the
 * results, query plan and messages tabs. The session attribute ACTIVE_TAB ties the parts together.
 * Each link handler stores its tab's key there and redisplays this page. The three display tests
 * compare the same attribute to decide which tab-specific content the page shows.
 */
package com.brabelia.qbweb.module;

import com.iplanet.jato.model.ModelControlException;
import com.iplanet.jato.view.View;
import com.iplanet.jato.view.ViewBeanBase;
import com.iplanet.jato.view.event.ChildDisplayEvent;
import com.iplanet.jato.view.event.RequestInvocationEvent;
import com.iplanet.jato.view.html.HREF;
import com.iplanet.jato.view.html.ImageField;

import java.io.IOException;

import javax.servlet.ServletException;

/*
 * This is the ViewBean abstraction of the resultstabs.jsp file
 * 
 */
public class ResultsTabsViewBean extends ViewBeanBase  {
    //--------------------------------------------------------------------------
    /**
     * PAGE_NAME of the JSP file
     */
    public static final String PAGE_NAME = "ResultsTabs";
    public static final String DEFAULT_DISPLAY_URL = "/com/brabelia/qbweb/module/resultstabs.jsp";
    
    //--------------------------------------------------------------------------
    /**
     * Defines the names of each child.
     */
    public static final String CHILD_MAX_MIN = "maxmin";
    public static final String CHILD_RESULTS = "results";
    public static final String CHILD_QUERYPLAN = "queryplan";
    public static final String CHILD_MESSAGES = "messages";    
      
    /**
     * Constructs a ResultsTabsViewBean object.
     */
    public ResultsTabsViewBean() {
        this(PAGE_NAME);
    }

    /**
     * Constructs a ResultsTabsViewBean object with the given pageName.
     */
    public ResultsTabsViewBean(String name) {
        super(name);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        registerChildren();
    }

    protected void registerChildren() {
        registerChild(CHILD_MAX_MIN, ImageField.class);
        registerChild(CHILD_RESULTS, HREF.class);
        registerChild(CHILD_QUERYPLAN, HREF.class);
        registerChild(CHILD_MESSAGES, HREF.class);        
    }

    protected View createChild(String name) {
        if (name.equals(CHILD_MAX_MIN)) {
            // The image path is relative, so the browser resolves it against the page's URL.
            ImageField child = new ImageField(this, CHILD_MAX_MIN, "../images/windows-handle-closed-small.gif");
            return child;
        }
        else if (name.equals(CHILD_RESULTS)) {
            // Each link's click is dispatched to a handler named after the child with its first
            // letter capitalised, for example queryplan to handleQueryplanRequest.
            HREF child = new HREF(this, CHILD_RESULTS,null);
            return child;
        }        
        else if (name.equals(CHILD_QUERYPLAN)) {
            HREF child = new HREF(this, CHILD_QUERYPLAN,null);
            return child;
        }
        else if (name.equals(CHILD_MESSAGES)) {
            HREF child = new HREF(this, CHILD_MESSAGES,null);
            return child;        
        } 
        // Any name not registered above is rejected with an exception instead of returning null.
        throw new IllegalArgumentException("Invalid child name \"" + name + "\"");
    }

    public boolean beginIsResultsTabDisplay(ChildDisplayEvent event) throws ModelControlException {
        // Expects ACTIVE_TAB to hold a String before the page is displayed, and the handlers below
        // store one. Matching ignores case, so "results_tab" would also select this tab.
        return ((String)this.getSession().getAttribute("ACTIVE_TAB")).equalsIgnoreCase("RESULTS_TAB");
    }     
    
    public boolean beginIsQueryPlanTabDisplay(ChildDisplayEvent event) throws ModelControlException {
        return ((String)this.getSession().getAttribute("ACTIVE_TAB")).equalsIgnoreCase("QUERY_PLAN_TAB");
    }    
    
    public boolean beginIsMessagesTabDisplay(ChildDisplayEvent event) throws ModelControlException {
        return ((String)this.getSession().getAttribute("ACTIVE_TAB")).equalsIgnoreCase("MESSAGES_TAB");
    }
    
    public void handleResultsRequest(RequestInvocationEvent event) throws ServletException, IOException {
        this.getSession().setAttribute("ACTIVE_TAB", "RESULTS_TAB");
        // Redisplays this same page, where the display test for the newly stored key now returns
        // true.
        forwardTo(getRequestContext());
    }     
    
    public void handleQueryplanRequest(RequestInvocationEvent event) throws ServletException, IOException {
        this.getSession().setAttribute("ACTIVE_TAB", "QUERY_PLAN_TAB");
        forwardTo(getRequestContext());
    }     
    
    public void handleMessagesRequest(RequestInvocationEvent event) throws ServletException, IOException {
        this.getSession().setAttribute("ACTIVE_TAB", "MESSAGES_TAB");
        forwardTo(getRequestContext());
    } 
}
