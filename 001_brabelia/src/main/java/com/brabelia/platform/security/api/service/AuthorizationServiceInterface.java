/*
 * Declares the remote operations of the authorization service: access checks, reading and changing
 * policies, role queries, and upkeep after membership or repository changes. Most calls take the
 * caller's SessionToken, which AuthorizationServiceImpl validates with the session service before
 * it answers. fillPermissionNodeTree, the entitlement lookups, processRepositoryChanges and
 * removePrincipalFromCache take no token. Policies are found by AuthorizationPolicyID, which
 * compares by name and realm, and roles are the policies of ROLE_REALM, so a role name is a policy
 * name.
 */
package com.brabelia.platform.security.api.service;

import com.brabelia.admin.api.objects.AdminOptions;
import com.brabelia.api.exception.BrabeLiaComponentException;
import com.brabelia.api.exception.security.AuthorizationException;
import com.brabelia.api.exception.security.AuthorizationMgmtException;
import com.brabelia.api.exception.security.InvalidSessionException;
import com.brabelia.api.exception.security.InvalidUserException;
import com.brabelia.api.exception.security.MembershipServiceException;
import com.brabelia.platform.admin.api.EntitlementMigrationReport;
import com.brabelia.platform.admin.apiimpl.PermissionDataNodeImpl;
import com.brabelia.platform.security.api.AuthorizationPermission;
import com.brabelia.platform.security.api.AuthorizationPolicy;
import com.brabelia.platform.security.api.AuthorizationPolicyID;
import com.brabelia.platform.security.api.AuthorizationRealm;
import com.brabelia.platform.security.api.BrabeLiaPrincipalName;
import com.brabelia.platform.security.api.SessionToken;
import com.brabelia.platform.service.api.ServiceInterface;
import com.brabelia.platform.service.api.exception.ServiceException;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The authorization service: keeps the authorization policies of each realm and decides whether a
 * session's user may act on a resource. Roles are the policies of the realm {@link #ROLE_REALM}.
 */
public interface AuthorizationServiceInterface extends ServiceInterface {

    /** The realm whose policies are the administrative roles; a policy name is a role name. */
    String ROLE_REALM = "AdminRoles"; //$NON-NLS-1$

    /** The realm of the metabase (directory service) resources. */
    String METABASE_REALM = "MetaBase"; //$NON-NLS-1$

    /**
     * In AuthorizationServiceImpl, this is the four-argument form with logging off.
     */
    boolean checkAccess(SessionToken token, String resource, AuthorizationPermission permission)
        throws AuthorizationMgmtException, InvalidSessionException, ServiceException, RemoteException;

    /**
     * In AuthorizationServiceImpl, the result is true when the session's user holds a policy in
     * the permission's realm that implies its actions on the resource, either directly or through
     * one of his groups. It is also true when he is a super user or the membership service has
     * security disabled.
     */
    boolean checkAccess(SessionToken token, String resource, AuthorizationPermission permission, boolean logResult)
        throws AuthorizationMgmtException, InvalidSessionException, ServiceException, RemoteException;

    boolean containsPolicy(SessionToken token, AuthorizationPolicyID policyID)
        throws AuthorizationException, AuthorizationMgmtException, InvalidSessionException, ServiceException, RemoteException;

    /**
     * Each entry is either an AuthorizationPolicy to store or an AuthorizationPolicyID to remove.
     * AuthorizationServiceImpl rejects the whole list with AuthorizationMgmtException before
     * making any change when an entry is neither, and it returns the IDs it actually changed.
     */
    Set executeTransaction(SessionToken token, List policyTransactions)
        throws AuthorizationException, AuthorizationMgmtException, InvalidSessionException, ServiceException, RemoteException;

    /**
     * Fills in the node and every node below it in place, and returns that same node.
     */
    PermissionDataNodeImpl fillPermissionNodeTree(PermissionDataNodeImpl node, AuthorizationPolicyID policyID)
        throws AuthorizationMgmtException, ServiceException, RemoteException;

    Collection findAllPolicyIDs(SessionToken token)
        throws AuthorizationException, AuthorizationMgmtException, InvalidSessionException, ServiceException, RemoteException;

    Collection findPolicyIDs(SessionToken token, Collection policyIDs)
        throws AuthorizationException, AuthorizationMgmtException, InvalidSessionException, ServiceException, RemoteException;

    /**
     * In AuthorizationServiceImpl, the single-name forms of the element and group lookups match
     * resource names by prefix, and the Collection forms match by exact name.
     */
    List getElementEntitlements(AuthorizationRealm realm, String partialElementName)
        throws AuthorizationMgmtException, ServiceException, RemoteException;

    List getElementEntitlements(AuthorizationRealm realm, Collection elementNames)
        throws AuthorizationMgmtException, ServiceException, RemoteException;

    List getGroupEntitlements(AuthorizationRealm realm, String partialGroupName)
        throws AuthorizationMgmtException, ServiceException, RemoteException;

    List getGroupEntitlements(AuthorizationRealm realm, Collection groupNames)
        throws AuthorizationMgmtException, ServiceException, RemoteException;

    /**
     * The resources are AuthorizationPermission objects. The result holds those on which the
     * caller may not perform the action named by the label.
     */
    Collection getInaccessibleResources(SessionToken token, String action, Collection resources)
        throws AuthorizationMgmtException, InvalidSessionException, ServiceException, RemoteException;

    /**
     * AuthorizationServiceImpl returns an empty list for an invalid session instead of throwing.
     */
    List getMetaBaseNodes(SessionToken sessionToken) throws AuthorizationMgmtException, ServiceException, RemoteException;

    /**
     * Matches policies of the realm that have a permission whose resource name equals resourceName
     * exactly.
     */
    Collection getPolicIDsForResourceInRealm(SessionToken token, AuthorizationRealm realm, String resourceName)
        throws AuthorizationException, AuthorizationMgmtException, ServiceException, RemoteException;

    Collection getPolicies(SessionToken token, Collection policyIDs)
        throws AuthorizationException, AuthorizationMgmtException, InvalidSessionException, ServiceException, RemoteException;

    Collection getPoliciesInRealm(SessionToken token, AuthorizationRealm realm)
        throws AuthorizationException, AuthorizationMgmtException, ServiceException, RemoteException;

    AuthorizationPolicy getPolicy(SessionToken token, AuthorizationPolicyID policyID)
        throws AuthorizationException, AuthorizationMgmtException, InvalidSessionException, ServiceException, RemoteException;

    /**
     * Also includes policies of realms nested under the given one with a dot, such as "Parts.1"
     * under "Parts".
     */
    Collection getPolicyIDsInPartialRealm(SessionToken token, AuthorizationRealm realm)
        throws AuthorizationException, AuthorizationMgmtException, ServiceException, RemoteException;

    Collection getPolicyIDsInRealm(SessionToken token, AuthorizationRealm realm)
        throws AuthorizationException, AuthorizationMgmtException, ServiceException, RemoteException;

    Collection getPolicyIDsWithPermissionsInRealm(SessionToken token, AuthorizationRealm realm)
        throws AuthorizationException, AuthorizationMgmtException, ServiceException, RemoteException;

    Collection getPrincipalsForRole(SessionToken token, String roleName)
        throws AuthorizationException, AuthorizationMgmtException, InvalidSessionException, ServiceException, RemoteException;

    Collection getRealmNames(SessionToken token)
        throws AuthorizationException, AuthorizationMgmtException, InvalidSessionException, ServiceException, RemoteException;

    Map getRoleDescriptions(SessionToken token)
        throws AuthorizationException, AuthorizationMgmtException, InvalidSessionException, ServiceException, RemoteException;

    /**
     * Matches the given principal only; the groups of a user are not looked up.
     */
    Collection getRoleNamesForPrincipal(SessionToken token, BrabeLiaPrincipalName principal)
        throws AuthorizationException, AuthorizationMgmtException, InvalidSessionException, ServiceException, RemoteException;

    /**
     * Asks about userName, not the token's user; the token only has to be valid.
     */
    boolean hasPolicy(SessionToken token, AuthorizationRealm realm, String userName)
        throws AuthorizationMgmtException, InvalidUserException, MembershipServiceException, ServiceException, RemoteException;

    /**
     * AuthorizationServiceImpl answers false for an invalid session rather than throwing.
     */
    boolean isCallerInRole(SessionToken token, String role)
        throws AuthorizationMgmtException, ServiceException, RemoteException;

    void migratePolicies(SessionToken sToken, EntitlementMigrationReport report, String oldDomain, String newDomain, Set excludePolicyIDNames, Collection locators, AdminOptions adminOptions)
        throws BrabeLiaComponentException, AuthorizationException, AuthorizationMgmtException, InvalidSessionException, ServiceException, RemoteException;

    void processRepositoryChanges(String repositoryName, String domainName, String policyName, boolean deleteAllLocators)
        throws AuthorizationException, ServiceException, RemoteException;

    /**
     * True if the principal was removed from at least one policy.
     */
    boolean removePrincipalFromAllPolicies(SessionToken token, BrabeLiaPrincipalName principal)
        throws AuthorizationException, AuthorizationMgmtException, ServiceException, RemoteException;

    /**
     * The argument is a user name; its case does not matter for the cached entry.
     */
    void removePrincipalFromCache(String principal) throws ServiceException, RemoteException;
}
