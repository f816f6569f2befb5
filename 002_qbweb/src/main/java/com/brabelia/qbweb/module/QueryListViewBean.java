package com.brabelia.qbweb.module;

import com.iplanet.jato.model.ModelControlException;
import com.iplanet.jato.view.View;
import com.iplanet.jato.view.ViewBeanBase;
import com.iplanet.jato.view.event.ChildDisplayEvent;
import com.iplanet.jato.view.event.RequestInvocationEvent;
import com.iplanet.jato.view.html.Button;
import com.iplanet.jato.view.html.HiddenField;
import com.iplanet.jato.view.html.StaticTextField;
import com.brabelia.core.util.BrabeLiaExceptionUtil;
import com.brabelia.qbweb.api.QueryHistory;
import com.brabelia.qbweb.api.QueryModel;
import com.brabelia.qbweb.log.QBWebPlatformLog;
import com.brabelia.qbweb.log.QBWebPlugin;

import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

import org.eclipse.core.runtime.IStatus;

/**
 * Page view bean for the query history list. It holds the tiled list, bulk action buttons, and
 * hidden scroll-position fields.
 */
public class QueryListViewBean extends ViewBeanBase {
    public static final String PAGE_NAME = "QueryList"; //$NON-NLS-1$
    public static final String DEFAULT_DISPLAY_URL = "/com/brabelia/qbweb/module/querylist.jsp"; //$NON-NLS-1$
    public static final String CHILD_QUERIES = "queries"; //$NON-NLS-1$    
    public static final String CHILD_ONLOADSCRIPT = "onload"; //$NON-NLS-1$
    public static final String CHILD_DELETE_SELECTED = "deleteSelected"; //$NON-NLS-1$
    public static final String CHILD_RESUBMIT_SELECTED = "resubmitSelected"; //$NON-NLS-1$
	public static final String CHILD_DESELECT_ALL =  "deselectAll"; //$NON-NLS-1$
	public static final String CHILD_SELECT_ALL =  "selectAll"; //$NON-NLS-1$
    public static final String CHILD_SCROLL_X = "PageX"; //$NON-NLS-1$
    public static final String CHILD_SCROLL_Y = "PageY"; //$NON-NLS-1$        
    
    /**
     * Constructor function
     */
    public QueryListViewBean()
    {                
        super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        registerChildren();
    }    
    
    protected void registerChildren()
    {
        registerChild(CHILD_QUERIES, queryListTiledViewClass == null ? (queryListTiledViewClass = classForName("com.brabelia.qbweb.module.QueryListTiledView")) : queryListTiledViewClass);
        registerChild(CHILD_ONLOADSCRIPT, staticTextFieldClass == null ? (staticTextFieldClass = classForName("com.iplanet.jato.view.html.StaticTextField")) : staticTextFieldClass);
        registerChild(CHILD_DELETE_SELECTED, buttonClass == null ? (buttonClass = classForName("com.iplanet.jato.view.html.Button")) : buttonClass);
        registerChild(CHILD_SELECT_ALL, buttonClass == null ? (buttonClass = classForName("com.iplanet.jato.view.html.Button")) : buttonClass); 
        registerChild(CHILD_DESELECT_ALL, buttonClass == null ? (buttonClass = classForName("com.iplanet.jato.view.html.Button")) : buttonClass);
        registerChild(CHILD_RESUBMIT_SELECTED, buttonClass == null ? (buttonClass = classForName("com.iplanet.jato.view.html.Button")) : buttonClass);       
        registerChild(CHILD_SCROLL_X, hiddenFieldClass == null ? (hiddenFieldClass = classForName("com.iplanet.jato.view.html.HiddenField")) : hiddenFieldClass);
        registerChild(CHILD_SCROLL_Y, hiddenFieldClass == null ? (hiddenFieldClass = classForName("com.iplanet.jato.view.html.HiddenField")) : hiddenFieldClass);
    }
    
    /**
     * createChild is a factory method which creates and initializes the children
     * View objects.
     * 
     * @param name   The name of the child View object to create
     * 
     */
    protected View createChild(String name)
    {
        // determine x and y page location and subsequently pre-set the scroll bar position
        String x = (String)getSession().getAttribute(QueryListViewBean.CHILD_SCROLL_X);
        // Each saved scroll value is taken out of the session when its own hidden field is built, so
        // it is restored at most once. A missing value becomes an empty string.
        String y = (String)getSession().getAttribute(QueryListViewBean.CHILD_SCROLL_Y);
        if (name.equals(CHILD_SCROLL_X)) getSession().removeAttribute(QueryListViewBean.CHILD_SCROLL_X);
        if (name.equals(CHILD_SCROLL_Y)) getSession().removeAttribute(QueryListViewBean.CHILD_SCROLL_Y);
        x = x == null ? "" : x; //$NON-NLS-1$
        y = y == null ? "" : y; //$NON-NLS-1$            
        if( name.equals(CHILD_QUERIES)) {
            // The tiled view gets the session history, which may be null; the view then builds an
            // empty one.
            QueryListTiledView child = new QueryListTiledView(this,        // parent view 
                                  CHILD_QUERIES,    // child name 
                                  (QueryHistory)getSession().getAttribute("QUERY_HISTORY"));   //this will be a QueryHistory bean //$NON-NLS-1$
            return child;
        }
        else 
        if( name.equals(CHILD_DELETE_SELECTED)){
            Button child = new Button(this,            // parent view
                                       CHILD_DELETE_SELECTED, "&nbsp;&nbsp;&nbsp;&nbsp;Delete Selected");
            return child;
        } 
        else
        if( name.equals(CHILD_SELECT_ALL)){
            Button child = new Button(this,           
                CHILD_SELECT_ALL, null);
            return child;
        }                   
        else
        if ( name.equals(CHILD_RESUBMIT_SELECTED)){
            Button child = new Button(this,          
                CHILD_RESUBMIT_SELECTED, null);
            return child;
        }
        else
        if( name.equals(CHILD_DESELECT_ALL)){
            Button child = new Button(this,           
                CHILD_DESELECT_ALL, null);
            return child;
        }                  
        else
        if (name.equals(CHILD_ONLOADSCRIPT)) {          
			// The onload script is shown once, then cleared, and the history is stored back. A new
			// empty history is placed in the session when none existed.
			QueryHistory history = (QueryHistory)getSession().getAttribute("QUERY_HISTORY"); //$NON-NLS-1$
			if (history== null){
				history = new QueryHistory();				
			}			
			StaticTextField child = new StaticTextField(this,CHILD_ONLOADSCRIPT, history.getOnLoadScript());                     			
			history.setOnLoadScript(""); //$NON-NLS-1$
			getSession().setAttribute("QUERY_HISTORY", history); //$NON-NLS-1$
			return child;
        }
        else 
    
        if( name.equals(CHILD_SCROLL_X)) {
            HiddenField child = new HiddenField(this, CHILD_SCROLL_X,            
                                                   x);
            return child;
        }
        else 
    
        if( name.equals(CHILD_SCROLL_Y)) {
            HiddenField child = new HiddenField(this, CHILD_SCROLL_Y,            
                                                   y);
            return child;
        }
        else return null;
    }
 
    /**
     * Convenience method to return the QueryListTiledView child.
     *
     * @return the <code>QueryListTiledView</code> child.
     */
    public QueryListTiledView getQueries()
    {
        return (QueryListTiledView)getChild(CHILD_QUERIES);
    }
  
	public void setSelectedQuery(String index) throws ModelControlException{ 		
		QueryHistory history = (QueryHistory) getSession().getAttribute("QUERY_HISTORY"); //$NON-NLS-1$
		// The index must be numeric after trimming. A missing session history throws here, and an
		// unknown id stores a null SELECTED_QUERY.
		Integer newIndex = new Integer(index.trim());		
		QueryModel query = (QueryModel)history.getQueryMap().get(newIndex);		
		history.setPlaceInHistory(newIndex);
		getSession().setAttribute("SELECTED_QUERY", query); //$NON-NLS-1$
	}
	/**
	 * This is called prior to a request reaching a handle request method.
	 * @param request
	 * @return the result of the superclass processing
	 */
	public Object acceptRequest(HttpServletRequest request) {
		// Before the request is handled, every row is deselected so that stale checkbox state is
		// not carried into the next action.
		QueryHistory model = (QueryHistory)getQueries().getPrimaryModel();
		try {
			// deselects all rows from being selected prior to a request being processed
			// this is done to prevent errors with deselecting all of the rows when a user
			// leaves the page from a method other than selecting the deselect button.
			getQueries().selectAllRows(false);
		} catch (ModelControlException e) {
			Object[] params= new Object[] { e };
			String msg = QBWebPlugin.Util.getString("QueryListViewBean.ModelControlException_in_acceptRequest", params); //$NON-NLS-1$
			QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, e, msg);
			
			Iterator it = BrabeLiaExceptionUtil.getChildrenIterator(e);
			while(it.hasNext()) {
				Throwable exc = (Throwable) it.next();
				QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, exc, msg);                
			}
		}                
		// The submitted form values are applied here, so x and y are read after the superclass has
		// accepted the request.
		Object object = super.acceptRequest(request);		
		String x =  getRequestContext().getRequest().getParameter("x"); //$NON-NLS-1$
		String y =  getRequestContext().getRequest().getParameter("y"); //$NON-NLS-1$
		// Only x is checked; y is copied as is, even if it is null.
		if (x != null){
			getParentViewBean().setDisplayFieldValue(QueryListViewBean.CHILD_SCROLL_X, x);
			getParentViewBean().setDisplayFieldValue(QueryListViewBean.CHILD_SCROLL_Y, y);
		}		        
		return object;
	}

	/**
     * This method is called to determine whether we have queries to delete.
     * 
     * @param event        Event object associated with this event
     * @exception ModelControlException if errors occur manipulating model objects.
     */
    public boolean beginHasDeletableDataDisplay(ChildDisplayEvent event)
	throws ModelControlException{
        // The two display conditions complement each other, so only one of the regions is shown
        // for a given history size.
        return getQueries().getPrimaryModel().getSize() > 0;
	}
    /**
     * This method is called to determine whether the page should allow query 
     * manipulation units since we have no query results. 
     * 
     * @param event        Event object associated with this event
     * @exception ModelControlException if errors occur manipulating model objects.
     */
    public boolean beginHasNoDeletableDataDisplay(ChildDisplayEvent event)
	throws ModelControlException{
        return getQueries().getPrimaryModel().getSize() <= 0;
	}

	/**
	 * This is called when a user clicks the delete selected button, deleting the
	 * selected query models from the history list.
	 */
	public void handleDeleteSelectedRequest(RequestInvocationEvent event)
	throws ModelControlException 
	{
		// An id of 0 is passed when nothing is selected, so deleteSelectedRows never gets null.
		Integer id = new Integer(0);
		QueryModel selectedQuery = (QueryModel)getSession().getAttribute("SELECTED_QUERY"); //$NON-NLS-1$
		if(selectedQuery != null) {
			id = selectedQuery.getId();
		}
		// The history with the rows removed is stored back in the session before the page is shown
		// again.
		getSession().setAttribute("QUERY_HISTORY", getQueries().deleteSelectedRows(id)); //$NON-NLS-1$
		forwardTo(getRequestContext());
	}

	/**
	 * Determines if there is a query submitted or not, used to determine whether or not
	 * we should be displaying query editing options on this page.        
	 * @param event
	 * @return true if a query has been submitted
	 * @throws ModelControlException
	 */
	public boolean beginIsSubmittedDisplay(ChildDisplayEvent event)
	throws ModelControlException 
	{
		// Only the presence of the attribute matters; a stored Boolean.FALSE still counts as
		// submitted.
		Boolean isQuerySubmitted = (Boolean)getSession().getAttribute("QUERY_SUBMITTED"); //$NON-NLS-1$
		if (isQuerySubmitted != null) {                        
			return true;
		} else {
			return false;
		}        
	} 
	  
	public void handleResubmitSelectedRequest(RequestInvocationEvent event)
	throws ModelControlException  {
		// The updated history is written back to the session so the redisplay shows the new
		// results.
		getSession().setAttribute("QUERY_HISTORY", getQueries().resubmitSelectedRows()); //$NON-NLS-1$
		forwardTo(getRequestContext());       
	}          
    /**
     * This is called when a user clicks the select all button; the page is only redisplayed.
     * @param event
     * @throws ModelControlException
     */
	 public void handleSelectAllRequest(RequestInvocationEvent event)
	 throws ModelControlException {  
		 // do nothing but forward to ourself.        
		 forwardTo(getRequestContext());
	 }    
     /**
     * This is called when a user clicks the deselect all button, deselecting all result sets.
     * @param event
     * @throws ModelControlException
     */
    public void handleDeselectAllRequest(RequestInvocationEvent event)
    throws ModelControlException { 
        getQueries().selectAllRows(false);        
        forwardTo(getRequestContext());       
    }
   
    // ------ Late-bound static class objects ----------
    static Class queryListTiledViewClass;
    static Class staticTextFieldClass;
    static Class buttonClass;
    static Class hiddenFieldClass;   
   
    /**
     * Same lookup rule as in QueryListTiledView: a missing class raises NoClassDefFoundError.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
