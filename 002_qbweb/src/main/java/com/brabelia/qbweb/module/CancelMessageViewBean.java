/*
 * View bean for the page shown after queries are cancelled. Before display, it checks ACTIVE_TAB
 * in the session. When the messages tab is active, it forwards to MessagesViewBean instead and
 * ends the request; otherwise its own JSP is shown.
 */
package com.brabelia.qbweb.module;

import com.iplanet.jato.CompleteRequestException;
import com.iplanet.jato.model.ModelControlException;
import com.iplanet.jato.view.ViewBean;
import com.iplanet.jato.view.ViewBeanBase;
import com.iplanet.jato.view.event.DisplayEvent;
import com.brabelia.qbweb.log.QBWebPlugin;

/**
 * This class represents a view that is accessed when a user cancels queries on results page.
 */
public class CancelMessageViewBean extends ViewBeanBase {
    
    public CancelMessageViewBean() {
        this(CancelMessageViewBean.PAGE_NAME);
    }

    public CancelMessageViewBean(String name) {
        super(name);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
    }
    
    public void beginDisplay(DisplayEvent event) throws ModelControlException {
        String currentSelectedTab = (String)getSession().getAttribute("ACTIVE_TAB");
        if("MESSAGES_TAB".equals(currentSelectedTab)) {
    		try {
    	    	ViewBean messagesViewBean = getRequestContext().getViewBeanManager().getViewBean(MessagesViewBean.class.getName());
    	    	messagesViewBean.forwardTo(getRequestContext());
    	        // Thrown after the forward so the framework stops processing and does not also
    	        // render this bean's own page.
    	        throw new CompleteRequestException();
    		} catch (ClassNotFoundException e) {
    			// A failed view bean lookup is reported as a ModelControlException with a
    			// localized message.
    			throw new ModelControlException(QBWebPlugin.Util.getString("ResultsViewBean.Unable_to_get_the_UpdateCountResults_Viewbean_from_the_ViewBeanManager")); //$NON-NLS-1$
    		}
    	}
    }
    
    public static final String PAGE_NAME = "ResultsMessage";
    public static final String DEFAULT_DISPLAY_URL = "/com/brabelia/qbweb/module/cancelmessage.jsp";
    
    static Class messagesViewBeanClass;
    
    /**
     * Wraps ClassNotFoundException into NoClassDefFoundError.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
