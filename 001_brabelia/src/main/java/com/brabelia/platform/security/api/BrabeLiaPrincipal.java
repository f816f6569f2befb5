package com.brabelia.platform.security.api;

import java.io.Serializable;
import java.security.Principal;

/**
 * A user or a group known to the security services.
 */
public interface BrabeLiaPrincipal extends Principal, Serializable {

    /**
     * Principals store one of these in their type field. BrabeLiaPrincipalName.toString prints any
     * type other than TYPE_USER as a group.
     */
    int TYPE_USER = 0;
    int TYPE_GROUP = 1;

    /** @return {@link #TYPE_USER} or {@link #TYPE_GROUP} */
    int getType();
}
