/*
 * Answers authorization questions and manages policies held in an insertion-ordered map keyed by
 * policy ID, so a policy that replaces another keeps the old one's place. Each public call that
 * takes a token first checks it with the session service found on the service bus. checkAccess
 * then takes the user name from the token that service returns and gets the user's principals,
 * which are cached by upper-cased user name and filled from the membership service. It then asks
 * each matching policy of the permission's realm whether it implies the actions. The policy map is
 * guarded by the object's lock and the cache by its own lock; processRepositoryChanges takes the
 * object lock before the cache lock, and no method takes them in the other order.
 */
package com.brabelia.platform.security.authorization.service;

import com.brabelia.admin.api.objects.AdminOptions;
import com.brabelia.api.exception.security.AuthorizationException;
import com.brabelia.api.exception.security.AuthorizationMgmtException;
import com.brabelia.api.exception.security.InvalidSessionException;
import com.brabelia.api.exception.security.InvalidUserException;
import com.brabelia.api.exception.security.MembershipServiceException;
import com.brabelia.common.log.LogManager;
import com.brabelia.platform.PlatformPlugin;
import com.brabelia.platform.admin.api.EntitlementMigrationReport;
import com.brabelia.platform.admin.apiimpl.PermissionDataNodeImpl;
import com.brabelia.platform.security.api.AuthorizationPermission;
import com.brabelia.platform.security.api.AuthorizationPolicy;
import com.brabelia.platform.security.api.AuthorizationPolicyID;
import com.brabelia.platform.security.api.AuthorizationRealm;
import com.brabelia.platform.security.api.BrabeLiaPrincipal;
import com.brabelia.platform.security.api.BrabeLiaPrincipalName;
import com.brabelia.platform.security.api.SessionToken;
import com.brabelia.platform.security.api.StandardAuthorizationActions;
import com.brabelia.platform.security.api.service.AuthorizationServiceInterface;
import com.brabelia.platform.security.api.service.MembershipServiceInterface;
import com.brabelia.platform.security.api.service.SessionServiceInterface;
import com.brabelia.platform.service.api.exception.ServiceException;
import com.brabelia.platform.service.controller.AbstractService;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

/**
 * The authorization service over policies kept in memory. A session's user is granted what the
 * policies grant to him or to one of his groups (the groups come from the membership service on the
 * service bus and are cached per user). Super users, and every user when the membership service
 * has security disabled, pass all checks.
 */
public class AuthorizationServiceImpl extends AbstractService implements AuthorizationServiceInterface {

    /** Policy ID to policy. */
    private final Map policies = new LinkedHashMap();
    /** User name (upper case) to the principals (user and groups) of the user. */
    private final Map principalCache = new HashMap();

    /**
     * The properties are not read: the policy map starts empty, and executeTransaction is the only
     * method that adds to it.
     */
    protected void initService(Properties props) {
    }

    protected synchronized void closeService() {
        // Drops only the cached principals; the policies stay, and the next lookup for a user
        // fetches his groups from the membership service again.
        principalCache.clear();
    }

    protected void waitForServiceToClear() {
    }

    protected void killService() {
        // Killing the service is handled as a normal close.
        closeService();
    }

    /** @return the caller's session as the session service of the registry holds it */
    private SessionToken checkToken(SessionToken token) throws InvalidSessionException {
        // A null token is refused before the service bus is asked for the session service.
        if (token == null) {
            throw new InvalidSessionException(PlatformPlugin.Util.getString("AuthorizationServiceImpl.no_token")); //$NON-NLS-1$
        }
        try {
            // Callers that use the returned token take the user name from the session service's
            // answer rather than from what the client sent.
            return ((SessionServiceInterface)getServiceBus().getService("SessionService")).validateSession(token.getSessionID()); //$NON-NLS-1$
        } catch (InvalidSessionException e) {
            // Rethrown as it is, so the session service's own message reaches the caller.
            throw e;
        } catch (Exception e) {
            // Any other failure of the lookup or the validation is reported as an invalid session,
            // so callers only have to handle one exception type.
            throw new InvalidSessionException(e.getMessage());
        }
    }

    /** @return whether a login issued the token */
    private boolean isValid(SessionToken token) {
        // Lets methods that must not throw on a bad token, such as getMetaBaseNodes and hasPolicy,
        // answer with an empty or false result instead.
        try {
            checkToken(token);
            return true;
        } catch (InvalidSessionException e) {
            return false;
        }
    }

    /** Refuses a token that no login issued. */
    private void checkCaller(SessionToken token) throws AuthorizationException {
        try {
            checkToken(token);
        } catch (InvalidSessionException e) {
            // The same check as checkToken, for methods whose signatures declare
            // AuthorizationException; only the message is kept.
            throw new AuthorizationException(e.getMessage());
        }
    }

    private MembershipServiceInterface getMembership() throws ServiceException {
        // Looked up on every call rather than held in a field, so whatever the bus currently
        // registers under the name is used.
        return (MembershipServiceInterface)getServiceBus().getService(MembershipServiceInterface.SERVICE_NAME);
    }

    /** @return whether the user passes every check: a super user, or security is disabled */
    private boolean isUnrestricted(String user) throws ServiceException, RemoteException {
        try {
            MembershipServiceInterface membership = getMembership();
            // A disabled security setting short-circuits the test, so isSuperUser is asked only
            // when security is on.
            return !membership.isSecurityEnabled() || membership.isSuperUser(user);
        } catch (MembershipServiceException e) {
            // Rewrapped because the callers' signatures declare ServiceException, not
            // MembershipServiceException.
            throw new ServiceException(e, e.getMessage());
        }
    }

    /** @return the principals of the user: the user and his groups */
    private Set getPrincipals(String user) throws ServiceException, RemoteException {
        // The whole lookup, including the remote membership call, runs under the cache lock. Two
        // first calls for the same user therefore fetch the groups only once, but lookups for
        // other users wait meanwhile.
        synchronized (principalCache) {
            // Keys are upper case, so "Ann" and "ANN" share one entry. The user principal inside
            // keeps the case of the first call, which does not matter because principal names
            // compare ignoring case.
            Set principals = (Set)principalCache.get(user.toUpperCase());
            if (principals == null) {
                principals = new HashSet();
                // The user himself is a principal of type user, so a policy can name him directly
                // as well as through his groups.
                principals.add(new BrabeLiaPrincipalName(user, BrabeLiaPrincipal.TYPE_USER));
                try {
                    for (Iterator it = getMembership().getGroupsForUser(user).iterator(); it.hasNext();) {
                        principals.add(new BrabeLiaPrincipalName((String)it.next(), BrabeLiaPrincipal.TYPE_GROUP));
                    }
                } catch (InvalidUserException e) {
                    // An unknown user keeps only his user principal, and that set is cached below.
                    LogManager.logDetail("AUTHORIZATION", e, e.getMessage()); //$NON-NLS-1$
                } catch (MembershipServiceException e) {
                    LogManager.logDetail("AUTHORIZATION", e, e.getMessage()); //$NON-NLS-1$
                    // Returned without caching, so a passing membership failure is retried on the
                    // next call instead of leaving the user without groups until the cache is
                    // cleared.
                    return principals;
                }
                principalCache.put(user.toUpperCase(), principals);
            }
            return principals;
        }
    }

    /** @return the policies of the realm (of all realms when null) that name one of the principals (any when null) */
    private synchronized List findPolicies(AuthorizationRealm realm, Set principals) {
        // Returns a new list, so callers can walk it after the lock is released while other
        // threads change the map.
        List result = new ArrayList();
        for (Iterator it = policies.values().iterator(); it.hasNext();) {
            AuthorizationPolicy policy = (AuthorizationPolicy)it.next();
            // Scans every policy in the map's insertion order. Principals match by
            // BrabeLiaPrincipalName equality, meaning the same type and the same name ignoring
            // case, so a user "sales" does not match a group "sales".
            if ((realm == null || realm.equals(policy.getAuthorizationPolicyID().getRealm()))
                && (principals == null || !Collections.disjoint(principals, policy.getPrincipals()))) {
                result.add(policy);
            }
        }
        return result;
    }

    /**
     * Keeps the order of the policies it is given.
     */
    private static List ids(Collection policyList) {
        List result = new ArrayList();
        for (Iterator it = policyList.iterator(); it.hasNext();) {
            result.add(((AuthorizationPolicy)it.next()).getAuthorizationPolicyID());
        }
        return result;
    }

    public boolean checkAccess(SessionToken token, String resource, AuthorizationPermission permission)
        throws InvalidSessionException, ServiceException, RemoteException {
        return checkAccess(token, resource, permission, false);
    }

    public boolean checkAccess(SessionToken token, String resource, AuthorizationPermission permission, boolean logResult)
        throws InvalidSessionException, ServiceException, RemoteException {
        // Reassigned so the user name used below is the session service's, not the caller's.
        token = checkToken(token);
        // An unrestricted user starts as granted, which makes the loop condition false before the
        // first policy is tried. The principals are still fetched, because the iterator is built
        // before the condition is tested.
        boolean granted = isUnrestricted(token.getUsername());
        // Stops at the first granting policy. Only policies whose realm equals the permission's
        // realm are tried, or policies of every realm when that realm is null.
        for (Iterator it = findPolicies(permission.getRealm(), getPrincipals(token.getUsername())).iterator(); !granted && it.hasNext();) {
            granted = ((AuthorizationPolicy)it.next()).implies(resource, permission.getActions());
        }
        if (logResult) {
            LogManager.logInfo("AUTHORIZATION", PlatformPlugin.Util.getString("AuthorizationServiceImpl.access", //$NON-NLS-1$ //$NON-NLS-2$
                                new Object[] {token.getUsername(), permission.getActions(), resource, Boolean.valueOf(granted)}));
        }
        return granted;
    }

    public Collection getInaccessibleResources(SessionToken token, String action, Collection resources)
        throws InvalidSessionException, ServiceException, RemoteException {
        List result = new ArrayList();
        for (Iterator it = resources.iterator(); it.hasNext();) {
            AuthorizationPermission permission = (AuthorizationPermission)it.next();
            // Only the resource and realm of each element are used; its actions are replaced by
            // the action named by the label, and an unknown label becomes NONE.
            AuthorizationPermission requested = new AuthorizationPermission(permission.getResource(), permission.getRealm(),
                                                                            StandardAuthorizationActions.getAuthorizationActions(action));
            // Each resource costs a full checkAccess, including token validation. The original
            // permission, not the rebuilt one, goes into the result.
            if (!checkAccess(token, permission.getResource().getName(), requested)) {
                result.add(permission);
            }
        }
        return result;
    }

    /**
     * Runs the changes of the list as one step: an {@link AuthorizationPolicy} is stored (replacing
     * the policy of the same ID), an {@link AuthorizationPolicyID} is removed.
     * @return the IDs of the policies changed
     */
    public synchronized Set executeTransaction(SessionToken token, List policyTransactions) throws AuthorizationMgmtException, InvalidSessionException {
        checkToken(token);
        // Every entry is checked before anything changes, so one bad entry rejects the whole list
        // and leaves the map untouched.
        for (Iterator it = policyTransactions.iterator(); it.hasNext();) {
            Object action = it.next();
            if (!(action instanceof AuthorizationPolicy || action instanceof AuthorizationPolicyID)) {
                throw new AuthorizationMgmtException(PlatformPlugin.Util.getString("AuthorizationServiceImpl.bad_action", action)); //$NON-NLS-1$
            }
        }
        // A set, so an ID touched more than once counts once. For example, the list [policy a, ID
        // a] stores a and then removes it, returning {a} and leaving no a in the map.
        Set changed = new HashSet();
        for (Iterator it = policyTransactions.iterator(); it.hasNext();) {
            Object action = it.next();
            if (action instanceof AuthorizationPolicy) {
                AuthorizationPolicy policy = (AuthorizationPolicy)action;
                // Replaces any stored policy with the same name and realm, whatever its
                // description; LinkedHashMap keeps the old entry's position.
                policies.put(policy.getAuthorizationPolicyID(), policy);
                changed.add(policy.getAuthorizationPolicyID());
            } else if (policies.remove(action) != null) {
                changed.add(action);
            }
        }
        return changed;
    }

    public synchronized boolean containsPolicy(SessionToken token, AuthorizationPolicyID policyID) throws InvalidSessionException {
        checkToken(token);
        return policies.containsKey(policyID);
    }

    public synchronized AuthorizationPolicy getPolicy(SessionToken token, AuthorizationPolicyID policyID) throws InvalidSessionException {
        checkToken(token);
        // Null when no policy has that name and realm; the description of the given ID is ignored.
        return (AuthorizationPolicy)policies.get(policyID);
    }

    public synchronized Collection getPolicies(SessionToken token, Collection policyIDs) throws InvalidSessionException {
        checkToken(token);
        List result = new ArrayList();
        // IDs without a policy are skipped, so the result can be shorter than the input; its order
        // follows the input.
        for (Iterator it = policyIDs.iterator(); it.hasNext();) {
            Object policy = policies.get(it.next());
            if (policy != null) {
                result.add(policy);
            }
        }
        return result;
    }

    public Collection findAllPolicyIDs(SessionToken token) throws InvalidSessionException {
        checkToken(token);
        // A null realm and null principals select every policy, in map order.
        return ids(findPolicies(null, null));
    }

    /** @return those of the given IDs that name a policy */
    public Collection findPolicyIDs(SessionToken token, Collection policyIDs) throws InvalidSessionException {
        // The token is checked inside getPolicies.
        return ids(getPolicies(token, policyIDs));
    }

    public Collection getRealmNames(SessionToken token) throws InvalidSessionException {
        checkToken(token);
        // The TreeSet gives each realm name once, in sorted order.
        Set names = new TreeSet();
        for (Iterator it = findPolicies(null, null).iterator(); it.hasNext();) {
            names.add(((AuthorizationPolicy)it.next()).getAuthorizationPolicyID().getRealm().getRealmName());
        }
        return names;
    }

    public Collection getPoliciesInRealm(SessionToken token, AuthorizationRealm realm) throws AuthorizationException {
        checkCaller(token);
        return findPolicies(realm, null);
    }

    public Collection getPolicyIDsInRealm(SessionToken token, AuthorizationRealm realm) throws AuthorizationException {
        checkCaller(token);
        return ids(findPolicies(realm, null));
    }

    public Collection getPolicyIDsInPartialRealm(SessionToken token, AuthorizationRealm realm) throws AuthorizationException {
        checkCaller(token);
        List result = new ArrayList();
        for (Iterator it = ids(findPolicies(null, null)).iterator(); it.hasNext();) {
            AuthorizationPolicyID id = (AuthorizationPolicyID)it.next();
            // isWithin matches the realm itself and realms nested under it with a dot. For
            // "Parts", both "Parts" and "Parts.1" match, but "PartsX" does not.
            if (id.getRealm().isWithin(realm)) {
                result.add(id);
            }
        }
        return result;
    }

    public Collection getPolicyIDsWithPermissionsInRealm(SessionToken token, AuthorizationRealm realm) throws AuthorizationException {
        checkCaller(token);
        List result = new ArrayList();
        for (Iterator it = findPolicies(realm, null).iterator(); it.hasNext();) {
            AuthorizationPolicy policy = (AuthorizationPolicy)it.next();
            // Policies with an empty permission collection are left out.
            if (!policy.getPermissions().isEmpty()) {
                result.add(policy.getAuthorizationPolicyID());
            }
        }
        return result;
    }

    public Collection getPolicIDsForResourceInRealm(SessionToken token, AuthorizationRealm realm, String resourceName) throws AuthorizationException {
        checkCaller(token);
        // Matches the resource name exactly, not as a prefix.
        return ids(getEntitlements(realm, Collections.singleton(resourceName), false));
    }

    /**
     * @return the policies of the realm with a permission on one of the resources; with
     *         <code>partial</code> a resource matches when its name starts with one of the names
     */
    private List getEntitlements(AuthorizationRealm realm, Collection names, boolean partial) {
        List result = new ArrayList();
        for (Iterator it = findPolicies(realm, null).iterator(); it.hasNext();) {
            AuthorizationPolicy policy = (AuthorizationPolicy)it.next();
            boolean match = false;
            for (Iterator perms = policy.getPermissions().iterator(); !match && perms.hasNext();) {
                String resource = ((AuthorizationPermission)perms.next()).getResource().getName();
                for (Iterator n = names.iterator(); !match && n.hasNext();) {
                    String name = (String)n.next();
                    // With partial set this is a plain prefix test, so "Parts" matches
                    // "Parts.Supplier" and also "PartsList"; otherwise the names must be equal.
                    // The match flag ends both inner loops at the first hit, so each policy is
                    // added once.
                    match = partial ? resource.startsWith(name) : resource.equals(name);
                }
            }
            if (match) {
                result.add(policy);
            }
        }
        return result;
    }

    /** @return the policies of the realm with a permission on an element whose name starts with the given one */
    public List getElementEntitlements(AuthorizationRealm realm, String partialElementName) {
        // Prefix match on the single name.
        return getEntitlements(realm, Collections.singleton(partialElementName), true);
    }

    public List getElementEntitlements(AuthorizationRealm realm, Collection elementNames) {
        // Exact match on any of the names.
        return getEntitlements(realm, elementNames, false);
    }

    /** @return the policies of the realm with a permission on a group whose name starts with the given one */
    public List getGroupEntitlements(AuthorizationRealm realm, String partialGroupName) {
        return getEntitlements(realm, Collections.singleton(partialGroupName), true);
    }

    public List getGroupEntitlements(AuthorizationRealm realm, Collection groupNames) {
        return getEntitlements(realm, groupNames, false);
    }

    /** @return one node per resource that a policy of the metabase realm has a permission on, sorted by name */
    public List getMetaBaseNodes(SessionToken sessionToken) {
        // An invalid token yields an empty list rather than an exception.
        if (!isValid(sessionToken)) {
            return new ArrayList();
        }
        // The TreeSet merges resources named by several policies and sorts them, so each node
        // appears once.
        Set names = new TreeSet();
        for (Iterator it = findPolicies(new AuthorizationRealm(METABASE_REALM), null).iterator(); it.hasNext();) {
            for (Iterator perms = ((AuthorizationPolicy)it.next()).getPermissions().iterator(); perms.hasNext();) {
                names.add(((AuthorizationPermission)perms.next()).getResource().getName());
            }
        }
        List nodes = new ArrayList();
        for (Iterator it = names.iterator(); it.hasNext();) {
            nodes.add(new PermissionDataNodeImpl((String)it.next()));
        }
        return nodes;
    }

    /** Sets on the node and all nodes below it the actions that the policy allows on their resources. */
    public synchronized PermissionDataNodeImpl fillPermissionNodeTree(PermissionDataNodeImpl node, AuthorizationPolicyID policyID) {
        // For an unknown policy ID the value stays 0, so every node gets NONE.
        AuthorizationPolicy policy = (AuthorizationPolicy)policies.get(policyID);
        int value = 0;
        if (policy != null) {
            for (Iterator it = policy.getPermissions().iterator(); it.hasNext();) {
                AuthorizationPermission permission = (AuthorizationPermission)it.next();
                // covers matches the node's own resource and anything below it by "/" or ".", so
                // actions on a folder apply to its contents. With Read (2) on "/Models" and Update
                // (4) on "/Models/Parts.xmi", the node "/Models/Parts.xmi" gets 2 | 4 = 6, and
                // "/Models" gets 2.
                if (permission.getResource().covers(node.getResourceName())) {
                    value |= permission.getActions().getValue();
                }
            }
        }
        node.setActions(new StandardAuthorizationActions(value));
        // The recursion re-enters the lock this thread already holds. Each child recomputes its
        // value from the policy rather than inheriting the parent's.
        for (Iterator it = node.getChildren().iterator(); it.hasNext();) {
            fillPermissionNodeTree((PermissionDataNodeImpl)it.next(), policyID);
        }
        return node;
    }

    public Map getRoleDescriptions(SessionToken token) throws InvalidSessionException {
        checkToken(token);
        Map result = new HashMap();
        for (Iterator it = findPolicies(new AuthorizationRealm(ROLE_REALM), null).iterator(); it.hasNext();) {
            AuthorizationPolicyID id = ((AuthorizationPolicy)it.next()).getAuthorizationPolicyID();
            // Maps each role name to the description held in its stored policy ID. All roles share
            // one realm, so no two roles have the same name.
            result.put(id.getName(), id.getDescription());
        }
        return result;
    }

    public synchronized Collection getPrincipalsForRole(SessionToken token, String roleName) throws InvalidSessionException {
        checkToken(token);
        // An ID with a null description finds the stored role, because IDs compare by name and
        // realm only.
        AuthorizationPolicy role = (AuthorizationPolicy)policies.get(new AuthorizationPolicyID(roleName, null, new AuthorizationRealm(ROLE_REALM)));
        // A new list, so adding to it or removing from it leaves the role's own collection alone.
        return role == null ? new ArrayList() : new ArrayList(role.getPrincipals());
    }

    public Collection getRoleNamesForPrincipal(SessionToken token, BrabeLiaPrincipalName principal) throws InvalidSessionException {
        checkToken(token);
        List result = new ArrayList();
        // Only the given principal is matched; unlike isCallerInRole, the user's groups are not
        // expanded.
        for (Iterator it = ids(findPolicies(new AuthorizationRealm(ROLE_REALM), Collections.singleton(principal))).iterator(); it.hasNext();) {
            result.add(((AuthorizationPolicyID)it.next()).getName());
        }
        return result;
    }

    public boolean isCallerInRole(SessionToken token, String role) throws ServiceException, RemoteException {
        SessionToken session;
        try {
            session = checkToken(token);
        } catch (InvalidSessionException e) {
            // An invalid session is answered with false instead of an exception.
            return false;
        }
        // An unrestricted user is in every role, even one that no policy defines.
        return isUnrestricted(session.getUsername()) || getRoleNamesForCaller(session).contains(role);
    }

    private Collection getRoleNamesForCaller(SessionToken token) throws ServiceException, RemoteException {
        List result = new ArrayList();
        // Uses the caller's user and group principals, so a role given to one of his groups
        // counts.
        for (Iterator it = ids(findPolicies(new AuthorizationRealm(ROLE_REALM), getPrincipals(token.getUsername()))).iterator(); it.hasNext();) {
            result.add(((AuthorizationPolicyID)it.next()).getName());
        }
        return result;
    }

    public boolean hasPolicy(SessionToken token, AuthorizationRealm realm, String userName) throws ServiceException, RemoteException {
        // An invalid token gives false. The named user, not the token's user, is looked up,
        // together with his groups.
        return isValid(token) && !findPolicies(realm, getPrincipals(userName)).isEmpty();
    }

    public synchronized boolean removePrincipalFromAllPolicies(SessionToken token, BrabeLiaPrincipalName principal) throws AuthorizationException {
        checkCaller(token);
        boolean removed = false;
        for (Iterator it = policies.values().iterator(); it.hasNext();) {
            // Every policy is visited even after a removal, so the principal leaves all of them;
            // the result is true if any removal reported a change.
            removed |= ((AuthorizationPolicy)it.next()).getPrincipals().remove(principal);
        }
        return removed;
    }

    public void removePrincipalFromCache(String principal) {
        synchronized (principalCache) {
            // Upper-cased to hit the key that getPrincipals used; the next check for that user
            // asks the membership service again.
            principalCache.remove(principal.toUpperCase());
        }
    }

    /**
     * Forgets the cached principals of the users of the domain ("user@domain"), and, when
     * <code>deleteAllLocators</code>, removes all permissions of the named policy of the realm
     * <code>repositoryName</code>.
     */
    public synchronized void processRepositoryChanges(String repositoryName, String domainName, String policyName, boolean deleteAllLocators) {
        synchronized (principalCache) {
            for (Iterator it = principalCache.keySet().iterator(); it.hasNext();) {
                // Cache keys are upper case, so the domain is upper-cased too; domain "ldap" drops
                // the entry "ANN@LDAP".
                if (((String)it.next()).endsWith("@" + domainName.toUpperCase())) { //$NON-NLS-1$
                    it.remove();
                }
            }
        }
        // A null description works because IDs compare by name and realm. The cache above is
        // cleared even when no such policy exists or deleteAllLocators is false.
        AuthorizationPolicy policy = (AuthorizationPolicy)policies.get(new AuthorizationPolicyID(policyName, null, new AuthorizationRealm(repositoryName)));
        if (deleteAllLocators && policy != null) {
            policy.getPermissions().clear();
        }
    }

    /**
     * Moves the principals "name@oldDomain" of the policies to "name@newDomain". Policies named in
     * <code>excludePolicyIDNames</code> are left alone, and when <code>locators</code> is not empty
     * only the policies of the realms it names are changed. With
     * {@link AdminOptions#ON_CONFLICT_IGNORE} a policy that already has principals of the new domain
     * is left alone. Each changed or left policy gets an entry in the report.
     */
    public synchronized void migratePolicies(SessionToken sToken, EntitlementMigrationReport report, String oldDomain, String newDomain,
                                             Set excludePolicyIDNames, Collection locators, AdminOptions adminOptions)
        throws InvalidSessionException, RemoteException {
        checkToken(sToken);
        // The "@" is part of the suffix, so the old domain "ldap" does not match "ann@oldap".
        String oldSuffix = "@" + oldDomain; //$NON-NLS-1$
        String newSuffix = "@" + newDomain; //$NON-NLS-1$
        for (Iterator it = policies.values().iterator(); it.hasNext();) {
            AuthorizationPolicy policy = (AuthorizationPolicy)it.next();
            AuthorizationPolicyID id = policy.getAuthorizationPolicyID();
            // Exclusion is by policy name alone, across all realms. Locators are compared with
            // realm names, and a null or empty collection means every realm.
            if (excludePolicyIDNames.contains(id.getName())
                || (locators != null && !locators.isEmpty() && !locators.contains(id.getRealm().getRealmName()))) {
                continue;
            }
            List moved = new ArrayList();
            boolean conflict = false;
            // One pass both collects the principals of the old domain and notes whether any
            // principal already uses the new domain.
            for (Iterator p = policy.getPrincipals().iterator(); p.hasNext();) {
                BrabeLiaPrincipalName principal = (BrabeLiaPrincipalName)p.next();
                conflict |= principal.getName().endsWith(newSuffix);
                if (principal.getName().endsWith(oldSuffix)) {
                    // Collected first and changed after the scan, so the principal collection is
                    // not modified while it is being iterated.
                    moved.add(principal);
                }
            }
            // A policy with nothing to move gets no report entry.
            if (moved.isEmpty()) {
                continue;
            }
            // Without the ignore option, a policy with a conflict is migrated anyway.
            if (conflict && adminOptions != null && adminOptions.containsOption(AdminOptions.ON_CONFLICT_IGNORE)) {
                report.addResultEntry(id.getName(), PlatformPlugin.Util.getString("AuthorizationServiceImpl.migration_ignored")); //$NON-NLS-1$
                continue;
            }
            for (Iterator p = moved.iterator(); p.hasNext();) {
                BrabeLiaPrincipalName principal = (BrabeLiaPrincipalName)p.next();
                String name = principal.getName();
                policy.getPrincipals().remove(principal);
                // Only the suffix is swapped, and the type is kept. With "@ldap" (5 characters)
                // and "@ad", "ann@ldap" (8 characters) keeps its first 3 characters and becomes
                // "ann@ad".
                policy.addPrincipal(new BrabeLiaPrincipalName(name.substring(0, name.length() - oldSuffix.length()) + newSuffix, principal.getType()));
            }
            // The report entry carries the number of principals moved.
            report.addResultEntry(id.getName(), PlatformPlugin.Util.getString("AuthorizationServiceImpl.migrated", Integer.valueOf(moved.size()))); //$NON-NLS-1$
        }
    }
}
