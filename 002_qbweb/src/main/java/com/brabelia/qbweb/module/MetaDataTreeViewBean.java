/*
 * Page bean for the metadata tree page, holding the tree view, hidden fields for the selected
 * value and the scroll X and Y, and an error-message text field. The tree's DataNodes are cached
 * in the HTTP session under "TREE_DATA" and built from the connection wrapper stored under
 * "CONNECTION_PROPS". Every createChild call makes sure they are loaded before building a child.
 * The exception display hooks read the status of the cached nodes to decide whether an error shows
 * and which message it is.
 */
package com.brabelia.qbweb.module;

import com.iplanet.jato.model.ModelControlException;
import com.iplanet.jato.view.View;
import com.iplanet.jato.view.ViewBeanBase;
import com.iplanet.jato.view.event.ChildDisplayEvent;
import com.iplanet.jato.view.html.HiddenField;
import com.iplanet.jato.view.html.TextField;
import com.brabelia.core.util.BrabeLiaExceptionUtil;
import com.brabelia.core.util.StringUtil;
import com.brabelia.qbweb.api.DataNodes;
import com.brabelia.qbweb.connection.QBConnectionWrap;
import com.brabelia.qbweb.log.QBWebPlatformLog;
import com.brabelia.qbweb.log.QBWebPlugin;

import java.util.Iterator;

import org.eclipse.core.runtime.IStatus;

public class MetaDataTreeViewBean extends ViewBeanBase {

    /**
     * Shown for status 2. The next message is shown for status 3 or when no nodes are cached.
     */
    public static final String UNAUTHORIZED_MESSAGE = "Not authorized to retrieve metadata for system tables."; //$NON-NLS-1$
    public static final String OPERATION_FAILED_MESSAGE = "Request for system tables metadata failed."; //$NON-NLS-1$

    /**
     * Set from the session by setNodes and again by beginIsExceptionDisplay, and passed to the
     * tree view when it is created.
     */
    DataNodes nodes;

    // ============================================================
    // Page name
    public static final String PAGE_NAME = "MetaDataTree"; //$NON-NLS-1$

    // ============================================================
    // Default JSP URL
    public static final String DEFAULT_DISPLAY_URL = "/com/brabelia/qbweb/module/metadatatree.jsp"; //$NON-NLS-1$

    // ============================================================
    // Declare constants for all children of the view bean.
    public static final String CHILD_TREEVIEW = "TreeView1"; //$NON-NLS-1$
    public static final String CHILD_SELECTED_VALUE = "selectedValue"; //$NON-NLS-1$
    public static final String CHILD_SCROLL_X = "PageX"; //$NON-NLS-1$
    public static final String CHILD_SCROLL_Y = "PageY"; //$NON-NLS-1$
    public static final String CHILD_ERROR_MESSAGE = "ErrorMessage"; //$NON-NLS-1$

    // ============================================================
    // Constructor for the view bean.
    public MetaDataTreeViewBean() {
        super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        registerChildren();
    }

    //============================================================
    // Loads the tree data once per HTTP Session and keeps it there
    private void setNodes() {
        // Reusing the session copy means metadata is fetched at most once per session as long as
        // loading succeeds.
        nodes = (DataNodes)getSession().getAttribute("TREE_DATA"); //$NON-NLS-1$
        if (nodes == null) {
            try {
                // Builds the nodes from the connection wrapper stored in the session.
                QBConnectionWrap qbConnWrap = (QBConnectionWrap)getSession().getAttribute("CONNECTION_PROPS"); //$NON-NLS-1$
                nodes = new DataNodes( qbConnWrap );
            } catch (Exception se) {
                // On failure the exception and each of its child exceptions are logged under the
                // same message, and nodes stays null.
                Object[] params = new Object[] { se };
                String msg = QBWebPlugin.Util.getString("MetaDataTreeViewBean.SQL_Exception_in_add_MetaData", params); //$NON-NLS-1$
                QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, se, msg);
                Iterator exceptions = BrabeLiaExceptionUtil.getChildrenIterator(se);
                StringBuffer display = new StringBuffer(StringUtil.getStackTrace(se));
                while (exceptions.hasNext()) {
                    Throwable exc = (Throwable)exceptions.next();
                    QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, exc, msg);
                    display.append("\n").append(StringUtil.getStackTrace(exc)); //$NON-NLS-1$
                }
            }
            // After a failed load nodes is null. Under the Servlet API, setAttribute with null
            // removes the attribute, so the next call tries to load again.
            getSession().setAttribute("TREE_DATA", nodes); //$NON-NLS-1$
        }
    }

    // ============================================================
    // Implement ContainerView interface
    // Registers the children with this view.
    static Class metaDataTreeViewClass;
    static Class hiddenFieldClass;
    static Class textFieldClass;

    protected void registerChildren() {
        // Each class is resolved once and cached in its static field. The three hidden fields
        // share one cached class.
        registerChild(CHILD_TREEVIEW, metaDataTreeViewClass==null?(metaDataTreeViewClass=classForName("com.brabelia.qbweb.module.MetaDataTreeView")):metaDataTreeViewClass); 
        
        registerChild(CHILD_SELECTED_VALUE, hiddenFieldClass==null?(hiddenFieldClass=classForName("com.iplanet.jato.view.html.HiddenField")):hiddenFieldClass); //$NON-NLS-1$
        registerChild(CHILD_SCROLL_X, hiddenFieldClass==null?(hiddenFieldClass=classForName("com.iplanet.jato.view.html.HiddenField")):hiddenFieldClass); //$NON-NLS-1$
        registerChild(CHILD_SCROLL_Y, hiddenFieldClass==null?(hiddenFieldClass=classForName("com.iplanet.jato.view.html.HiddenField")):hiddenFieldClass); //$NON-NLS-1$
        
        registerChild(CHILD_ERROR_MESSAGE, textFieldClass==null?(textFieldClass=classForName("com.iplanet.jato.view.html.TextField")):textFieldClass); //$NON-NLS-1$
    }

    /**
     * Creates a child with the specified name in this page.
     *@param name the child name
     *@return the child view
     */
    protected View createChild( String name ) {
        // Every child creation first makes sure the nodes are loaded, since the tree view needs
        // them.
        setNodes();
        // Scroll values are read and removed from the session on each call, so only the first call
        // after they are stored sees them.
        String x = (String)getSession().getAttribute(CHILD_SCROLL_X);
        String y = (String)getSession().getAttribute(CHILD_SCROLL_Y);
        getSession().removeAttribute(CHILD_SCROLL_X);
        getSession().removeAttribute(CHILD_SCROLL_Y);
        // Missing scroll values become empty strings for the hidden fields.
        x = (x == null?"":x); //$NON-NLS-1$
        y = (y == null?"":y); //$NON-NLS-1$
        if (name.equals(CHILD_TREEVIEW)) {
            // The tree view builds its own model from these nodes. Null nodes give it a model
            // without a root.
            return new MetaDataTreeView(this, CHILD_TREEVIEW, nodes);
        } else if (name.equals(CHILD_SELECTED_VALUE)) {
            return new HiddenField(this, CHILD_SELECTED_VALUE, ""); //$NON-NLS-1$
        } else if (name.equals(CHILD_SCROLL_X)) {
            return new HiddenField(this, CHILD_SCROLL_X, x);
        } else if (name.equals(CHILD_SCROLL_Y)) {
            return new HiddenField(this, CHILD_SCROLL_Y, y);
        } else if (name.equals(CHILD_ERROR_MESSAGE)) {
            return new TextField(this, CHILD_ERROR_MESSAGE, ""); //$NON-NLS-1$
        } else {
            throw new IllegalArgumentException(new StringBuffer().append("Invalid child name [").append(name).append("]").toString()); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    public boolean beginIsExceptionDisplay( ChildDisplayEvent event ) throws ModelControlException {
        int status;
        // Reads the session again instead of relying on the field, so it sees what setNodes
        // stored.
        nodes = (DataNodes)getSession().getAttribute("TREE_DATA"); //$NON-NLS-1$
        boolean isException = false;
        // No cached nodes count as status 3, so a failed load shows OPERATION_FAILED_MESSAGE.
        if (nodes == null) {
            status = 3;
        } else {
            status = nodes.getStatus();
        }
        String msg = ""; //$NON-NLS-1$
        switch (status) {
            case 2:
                msg = UNAUTHORIZED_MESSAGE;
                isException = true;
                break;
            case 3:
                msg = OPERATION_FAILED_MESSAGE;
                isException = true;
                break;
            // Any other status shows no error and leaves the message empty.
            default:
                break;
        }
        // The message field is set on every call and is empty when there is no error.
        setDisplayFieldValue(CHILD_ERROR_MESSAGE, msg);
        return isException;
    }

    public boolean beginIsNotExceptionDisplay( ChildDisplayEvent event ) throws ModelControlException {
        // The complement of the hook above. Calling it also sets the error message field again.
        return !(beginIsExceptionDisplay(event));
    }

    // ============================================================
    // Class details
    static Class classForName( String className ) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // A class missing at runtime is rethrown unchecked, so callers need no checked
            // handling.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
