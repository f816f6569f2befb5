package com.brabelia.platform.security.api;

import java.io.Serializable;

/**
 * A set of actions (create, read, update, delete) that a permission allows.
 */
public interface AuthorizationActions extends Serializable {

    /** @return the actions as a bit mask */
    int getValue();

    /** @return whether every action of <code>actions</code> is in this set */
    boolean implies(AuthorizationActions actions);
}
