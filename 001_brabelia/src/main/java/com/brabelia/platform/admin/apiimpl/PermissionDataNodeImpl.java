package com.brabelia.platform.admin.apiimpl;

import com.brabelia.platform.security.api.AuthorizationActions;
import com.brabelia.platform.security.api.StandardAuthorizationActions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A node of the tree of resources that an administrator grants permissions on, with the actions
 * that the policy being edited allows on the node's resource.
 */
public class PermissionDataNodeImpl implements Serializable {

    private final String resourceName;
    /**
     * Callers add child nodes straight to this list through getChildren.
     */
    private final List children = new ArrayList();
    /**
     * Starts as NONE, so a node whose actions were never set allows no action instead of holding
     * null.
     */
    private AuthorizationActions actions = StandardAuthorizationActions.NONE;

    public PermissionDataNodeImpl(String resourceName) {
        this.resourceName = resourceName;
    }

    public String getResourceName() {
        return resourceName;
    }

    /** @return the live list of child nodes */
    public List getChildren() {
        return children;
    }

    public void setActions(AuthorizationActions actions) {
        this.actions = actions;
    }
}
