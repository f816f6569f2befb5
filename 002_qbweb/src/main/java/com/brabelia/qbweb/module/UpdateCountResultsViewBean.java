/*
 * Shows the update count of the query stored under WORKING_QUERY in the session as a text field on
 * the update-count results page. The constructor sets that page and registers the single child.
 * createChild reads the working query on each call and turns its integer count into text, so a
 * count of 42 shows as "42".
 */
package com.brabelia.qbweb.module;

import com.iplanet.jato.view.View;
import com.iplanet.jato.view.ViewBeanBase;
import com.iplanet.jato.view.html.TextField;
import com.brabelia.qbweb.api.WorkingQuery;

public class UpdateCountResultsViewBean extends ViewBeanBase {

    /** PAGE_NAME field. */
    public static final String PAGE_NAME = "UpdateCountResults";
    
    /** DEFAULT_DISPLAY_URL field. */
    public static final String DEFAULT_DISPLAY_URL = "/com/brabelia/qbweb/module/updatecountresults.jsp";
    
    /** CHILD_UPDATE_COUNT field. */
    public static final String CHILD_UPDATE_COUNT = "updateCount";


    /**
     * Constructor
     */
    public UpdateCountResultsViewBean() {
        this(PAGE_NAME);
    }

    /**
     * Constructor 
     *  
     * @param name String
     */
    public UpdateCountResultsViewBean(String name) {
        super(name);


        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        registerChildren();
    }

    /**
     * (non-Javadoc)
     * 
     * @see ViewBeanBase#registerChildren()
     */
    protected void registerChildren() {
            registerChild(CHILD_UPDATE_COUNT, TextField.class);

    }

    /**
     * (non-Javadoc)
     * 
     * @see ViewBeanBase#createChild(String)
     */
    protected View createChild(String name) {
            WorkingQuery workQuery = (WorkingQuery) getSession().getAttribute("WORKING_QUERY");

        if( name.equals( CHILD_UPDATE_COUNT ) ) {
            TextField child = new TextField(this, CHILD_UPDATE_COUNT, Integer.toString(workQuery.getUpdateCount()));
            return child;
        }

        // Any name other than updateCount gets null here rather than an exception.
        return null;

    }

}
