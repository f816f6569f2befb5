/* Stand-in for the com.iplanet.jato web framework, written from the calls of the query builder web application. */
package com.iplanet.jato.view;

import com.iplanet.jato.model.ModelControlException;
import com.iplanet.jato.model.TreeModelBase;
import com.iplanet.jato.view.event.DisplayEvent;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

/**
 * View repeating its children once per visible node of its tree model: the root, and the children of every
 * expanded node shown. Which nodes are expanded is kept in the session; the request parameter
 * <code>&lt;qualified name&gt;{@value #TOGGLE_PARAMETER}=&lt;node id&gt;</code> expands or collapses a node.
 */
public abstract class RequestHandlingTreeViewBase extends ContainerViewBase {
    public static final String TOGGLE_PARAMETER = ".~toggle";

    private TreeModelBase primaryModel;

    protected RequestHandlingTreeViewBase(View parent, String name) {
        super(parent, name);
    }

    public TreeModelBase getPrimaryModel() {
        return primaryModel;
    }

    public void setPrimaryModel(TreeModelBase model) {
        primaryModel = model;
    }

    /** The expanded nodes of this tree in this session. */
    public StateData getStateData() {
        String key = StateData.class.getName() + ':' + getQualifiedName();
        StateData data = (StateData) getSession().getAttribute(key);
        if (data == null) {
            data = new StateData();
            getSession().setAttribute(key, data);
        }
        return data;
    }

    public void beginDisplay(DisplayEvent event) throws ModelControlException {
        primaryModel.beforeRoot();
    }

    /** Puts the model on the first node to display (the root). @return false for an empty tree */
    public boolean firstVisibleNode() throws ModelControlException {
        primaryModel.beforeRoot();
        return primaryModel.nextNode();
    }

    /** Moves to the next node to display, entering only expanded nodes. @return false after the last */
    public boolean nextVisibleNode() throws ModelControlException {
        return getStateData().isNodeExpanded(primaryModel.getNodeID()) && primaryModel.firstChild() || primaryModel.nextUp();
    }

    public Object acceptRequest(HttpServletRequest request) {
        String node = request.getParameter(getQualifiedName() + TOGGLE_PARAMETER);
        if (node != null) {
            getStateData().setNodeExpanded(node, !getStateData().isNodeExpanded(node));
        }
        return super.acceptRequest(request);
    }

    /**
     * Ids of the expanded nodes of a tree.
     */
    public static class StateData implements Serializable {
        private final Set expanded = new HashSet();

        public void setNodeExpanded(String nodeID, boolean value) {
            if (value) {
                expanded.add(nodeID);
            } else {
                expanded.remove(nodeID);
            }
        }

        public boolean isNodeExpanded(String nodeID) {
            return expanded.contains(nodeID);
        }
    }
}
