/*
 * Shows the metadata tree as a JATO tree view whose primary model is a MetaDataTreeModelImpl built
 * from the DataNodes given to the constructor. For each node, the row shows the node's name
 * through the nodeName field and a selectNode link whose value is the node's path. The selected
 * path lives in the session attribute "selectedNode", and the selected and not-selected display
 * hooks compare it with the current node's path. Clicking a link runs handleSelectNodeRequest,
 * which stores that path and the scroll position, then forwards to the parent page so it is drawn
 * again.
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
import com.brabelia.core.util.StringUtil;
import com.brabelia.qbweb.api.DataNodes;
import com.brabelia.qbweb.log.QBWebPlatformLog;
import com.brabelia.qbweb.log.QBWebPlugin;

import javax.servlet.http.HttpServletRequest;

import org.eclipse.core.runtime.IStatus;

public class MetaDataTreeView extends RequestHandlingTreeViewBase {

    // ============================================================
    // Define public field names
    public static final String CHILD_NODE_NAME = "nodeName"; //$NON-NLS-1$
    public static final String CHILD_SELECT_NODE = "selectNode"; //$NON-NLS-1$

    // ============================================================
    // Constructors
    /**
     * Creates the view with the specified name, using a tree model
     * built from the given nodes as its primary model.
     *@param parent the parent view
     *@param name the view name
     */
    public MetaDataTreeView( View parent, 
                             String name, 
                             DataNodes nodes ) {
        super(parent, name);
        // When nodes is null the model constructor skips addMetaData and leaves its root null.
        MetaDataTreeModelImpl md = new MetaDataTreeModelImpl(nodes);
        setPrimaryModel(md);
        registerChildren();
    }

    // ============================================================
    // Implement ContainerView interface methods
    /**
     * Registers the children with this view.
     */
    protected void registerChildren() {
        registerChild(CHILD_NODE_NAME, staticTextFieldClass == null?(staticTextFieldClass = classForName("com.iplanet.jato.view.html.StaticTextField")):staticTextFieldClass); //$NON-NLS-1$
        registerChild(CHILD_SELECT_NODE, hrefClass == null?(hrefClass = classForName("com.iplanet.jato.view.html.HREF")):hrefClass); //$NON-NLS-1$
    }

    /**
     * Creates a child with the specified name in this view.
     *@param name the child name
     *@return the child view
     */
    protected View createChild( String name ) {
        if (name.equals(CHILD_NODE_NAME)) {
            // Bound to FIELD_NAME, but MetaDataTreeModelImpl.getValue ignores the field name and
            // returns the current node's name, so this text shows each row's node name.
            return new com.iplanet.jato.view.html.StaticTextField(this, getPrimaryModel(), CHILD_NODE_NAME, MetaDataTreeModelImpl.FIELD_NAME); 
        } else if (name.equals(CHILD_SELECT_NODE)) {
            // Starts with no value. beginSelectNodeDisplay sets it to the current node's path
            // before each row is drawn.
            return new com.iplanet.jato.view.html.HREF(this, CHILD_SELECT_NODE, null);
        } else {
            // A new child must be added both in registerChildren and here, or it is rejected.
            throw new IllegalArgumentException(new StringBuffer().append("Invalid child name [").append(name).append("]").toString()); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    /**
     * Overrides the base class implementation to copy the scroll position
     * and selected value request parameters into the parent page fields.
     *@param request the current request context
     */
    public Object acceptRequest( HttpServletRequest request ) {
        Object object = super.acceptRequest(request);
        // Reads raw parameters after the base class has handled the request, then copies them into
        // the parent page's PageX, PageY and selectedValue fields.
        String x = getRequestContext().getRequest().getParameter("x"); //$NON-NLS-1$
        String y = getRequestContext().getRequest().getParameter("y"); //$NON-NLS-1$
        String selectedValue = getRequestContext().getRequest().getParameter("selectedValue"); //$NON-NLS-1$
        // Only x is checked, so when x is present y is copied as it is, even if null.
        if (x != null) {
            this.getParentViewBean().setDisplayFieldValue("PageX", x); //$NON-NLS-1$
            this.getParentViewBean().setDisplayFieldValue("PageY", y); //$NON-NLS-1$
        }
        // A missing selectedValue leaves the parent field unchanged.
        if (selectedValue != null) {
            this.getParentViewBean().setDisplayFieldValue("selectedValue", selectedValue); //$NON-NLS-1$
        }
        return object;
    }

    /**
     * Prepares this MVC component to display. Checks for valid model.
     *@param event the display event
     */
    public void beginDisplay( DisplayEvent event ) throws ModelControlException {
        // Fails with a logged ModelControlException when there is no model, since the cursor calls
        // below need one.
        if (getPrimaryModel() == null) {
            Object[] params = new Object[] { this.getClass().getName() };
            String msg = QBWebPlugin.Util.getString("MetaDataTreeView.Primary_model_is_null", params); //$NON-NLS-1$

            QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, new ModelControlException(msg), msg);
            throw new ModelControlException(msg);
        }

        super.beginDisplay(event);

        // After the base setup, the model cursor moves one step and the node it reaches,
        // identified by its path, is marked expanded in the view's state data.
        getPrimaryModel().nextNode();
        getStateData().setNodeExpanded(getPrimaryModel().getNodeID(), true);
    }

    public String getSelectedNodePath() {
        return (String)this.getParentViewBean().getSession().getAttribute("selectedNode"); //$NON-NLS-1$
    }

    public void setSelectedNodePath( String value, String x, String y ) {
        this.getParentViewBean().setDisplayFieldValue("PageX", x); //$NON-NLS-1$
        this.getParentViewBean().setDisplayFieldValue("PageY", y); //$NON-NLS-1$
        this.getParentViewBean().getSession().setAttribute("selectedNode", value); //$NON-NLS-1$
    }

    public boolean beginSelectNodeDisplay( ChildDisplayEvent event ) {

        // Called for each row while the tree is drawn. The link's value becomes the current node's
        // path, e.g. Models.PartsSupplier, which handleSelectNodeRequest reads back.
        this.setDisplayFieldValue(CHILD_SELECT_NODE, getPrimaryModel().getNodeID());
        try {
            // The id attribute carries the node's full name and the title its metadata, e.g.
            // Datatype=string. Both are escaped because they sit inside double-quoted attributes.
            String extraHTML = new StringBuffer().append(" id=\"").append(escapeAttribute(((MetaDataTreeModelImpl)getPrimaryModel()).getNodeFullName())).append("\" ").toString(); //$NON-NLS-1$ //$NON-NLS-2$
            // In the model, only element nodes with a data type have non-empty metadata, so only
            // they get a title.
            if (!StringUtil.isEmpty(((MetaDataTreeModelImpl)getPrimaryModel()).getMetadata())) {
                extraHTML = new StringBuffer().append(extraHTML).append(" title=\"").append(escapeAttribute(((MetaDataTreeModelImpl)getPrimaryModel()).getMetadata())).append("\" ").toString(); //$NON-NLS-1$ //$NON-NLS-2$
            }
            ((HREF)getChild(CHILD_SELECT_NODE)).setExtraHtml(extraHTML);
            return true;
        } catch (Exception e) {
            // Checked model exceptions become an unchecked IllegalStateException that carries only
            // the message.
            throw new IllegalStateException(e.getLocalizedMessage());
        }
    }

    // Escapes characters that would break out of a quoted HTML attribute value.
    private static String escapeAttribute( String value ) {
        // Null passes through as null.
        if (value == null) {
            return null;
        }
        StringBuffer result = new StringBuffer();
        // Each of & " < > becomes its entity and other characters are copied, e.g. a<"b"> becomes
        // a&lt;&quot;b&quot;&gt;.
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '&':
                    result.append("&amp;"); //$NON-NLS-1$
                    break;
                case '"':
                    result.append("&quot;"); //$NON-NLS-1$
                    break;
                case '<':
                    result.append("&lt;"); //$NON-NLS-1$
                    break;
                case '>':
                    result.append("&gt;"); //$NON-NLS-1$
                    break;
                default:
                    result.append(c);
                    break;
            }
        }
        return result.toString();
    }

    public boolean beginIsNodeSelectedDisplay( ChildDisplayEvent event ) {
        // True only when a path is stored in the session and equals the current node's path. The
        // hook below is its exact complement, so each row takes exactly one of the two branches.
        return ((getSelectedNodePath() != null) && (getPrimaryModel().getNodeID()).equals(getSelectedNodePath()));
    }

    public boolean beginIsNodeNotSelectedDisplay( ChildDisplayEvent event ) {
        return ((getSelectedNodePath() == null) || (!(getPrimaryModel().getNodeID()).equals(getSelectedNodePath())));
    }

    public void handleSelectNodeRequest( RequestInvocationEvent event ) throws ModelControlException {
        // The link's submitted value is the node path set in beginSelectNodeDisplay.
        String selectedNodePath = getDisplayFieldStringValue(CHILD_SELECT_NODE);
        String x = getRequestContext().getRequest().getParameter("x"); //$NON-NLS-1$
        String y = getRequestContext().getRequest().getParameter("y"); //$NON-NLS-1$
        setSelectedNodePath(selectedNodePath, x, y);
        // Forwarding to the parent page draws it again with the new selection and scroll position.
        getParentViewBean().forwardTo(event.getRequestContext());
    }

    // ============================================================
    // Class details

    static Class classForName( String className ) {
        try {
            // Used by registerChildren, which caches the result in the static fields below. A
            // missing class surfaces as NoClassDefFoundError.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Filled on first registration and reused afterwards.
     */
    static Class staticTextFieldClass;
    static Class hrefClass;
}
