/*
 * Builds an in-memory table of users and groups from the service properties when initService runs,
 * then answers authentication and membership lookups from that table. initService must run before
 * any lookup, because the maps, domain, super user and security flag are filled only there.
 * Passwords are keyed case-insensitively and group members are stored upper-cased, so user lookups
 * ignore case, while group names and the domain are matched exactly. With security disabled,
 * authenticateUser accepts any name, but the other user lookups still go through checkUser and
 * reject unknown names.
 */
package com.brabelia.platform.security.membership.service;

import com.brabelia.api.exception.security.InvalidUserException;
import com.brabelia.api.exception.security.MembershipServiceException;
import com.brabelia.platform.PlatformPlugin;
import com.brabelia.platform.security.api.BrabeLiaPrincipal;
import com.brabelia.platform.security.api.BrabeLiaPrincipalName;
import com.brabelia.platform.security.api.Credentials;
import com.brabelia.platform.security.api.service.MembershipServiceInterface;
import com.brabelia.platform.service.controller.AbstractService;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

/**
 * The membership service over the one domain that its properties describe: a property
 * <code>membership.user.&lt;name&gt;</code> holds a user's password, <code>membership.group.&lt;name&gt;</code>
 * the comma separated members of a group, <code>membership.superuser</code> the super user and
 * <code>membership.domain</code> the domain name ("internal" by default). With
 * <code>membership.security.enabled=false</code> every user is accepted.
 */
public class MembershipServiceImpl extends AbstractService implements MembershipServiceInterface {

    public static final String USER_PREFIX = "membership.user."; //$NON-NLS-1$
    public static final String GROUP_PREFIX = "membership.group."; //$NON-NLS-1$
    public static final String SUPER_USER = "membership.superuser"; //$NON-NLS-1$
    public static final String DOMAIN = "membership.domain"; //$NON-NLS-1$
    public static final String SECURITY_ENABLED = "membership.security.enabled"; //$NON-NLS-1$

    /**
     * The keys ignore case, so "membership.user.Bob" and "membership.user.BOB" end up as one
     * entry, and which password survives depends on the order in which the property names are
     * iterated.
     */
    private final Map passwords = new TreeMap(String.CASE_INSENSITIVE_ORDER);
    /**
     * Maps each group name to a set of upper-cased member names; group names keep their case and
     * are compared exactly.
     */
    private final Map groups = new TreeMap();
    private String domain;
    private String superUser;
    private boolean securityEnabled;

    protected void initService(Properties props) {
        for (Iterator it = props.stringPropertyNames().iterator(); it.hasNext();) {
            String key = (String)it.next();
            if (key.startsWith(USER_PREFIX)) {
                passwords.put(key.substring(USER_PREFIX.length()), props.getProperty(key));
            } else if (key.startsWith(GROUP_PREFIX)) {
                Set members = new HashSet();
                // The value "alice, Bob" splits into "alice" and " Bob", which are stored as ALICE
                // and BOB; an empty value yields a single empty member.
                String[] names = props.getProperty(key).split(","); //$NON-NLS-1$
                for (int i = 0; i < names.length; i++) {
                    members.add(names[i].trim().toUpperCase());
                }
                groups.put(key.substring(GROUP_PREFIX.length()), members);
            }
        }
        // Without the property, the single domain is named "internal".
        domain = props.getProperty(DOMAIN, "internal"); //$NON-NLS-1$
        // This may stay null, and then isSuperUser returns false for every name.
        superUser = props.getProperty(SUPER_USER);
        // Only the value "false", in any case, turns security off; a missing value or any other
        // value keeps it on.
        securityEnabled = !"false".equalsIgnoreCase(props.getProperty(SECURITY_ENABLED)); //$NON-NLS-1$
    }

    protected void closeService() {
    }

    protected void waitForServiceToClear() {
    }

    protected void killService() {
    }

    public Serializable authenticateUser(String userName, Credentials credentials, Serializable trustedPayload, String applicationName)
        throws MembershipServiceException {
        // With security off, neither password nor credentials are checked, and the name comes back
        // unchanged.
        if (securityEnabled) {
            String password = (String)passwords.get(userName);
            // An unknown user, missing credentials and a wrong password all raise the same
            // exception; the whole char arrays are compared, so the length and every character
            // must match.
            if (password == null || credentials == null || !Arrays.equals(password.toCharArray(), credentials.getCredentialsAsCharArray())) {
                throw new MembershipServiceException(PlatformPlugin.Util.getString("MembershipServiceImpl.not_authenticated", userName)); //$NON-NLS-1$
            }
        }
        // The user name, as the caller passed it, is the authentication result.
        return userName;
    }

    public List getDomainNames() {
        return Collections.singletonList(domain);
    }

    public Set getGroupNames() {
        return new HashSet(groups.keySet());
    }

    public Set getGroupsForDomain(String domainName) {
        // Only the configured domain, compared case-sensitively, has groups; any other name,
        // including null, gets an empty set.
        return domain.equals(domainName) ? getGroupNames() : new HashSet();
    }

    public Set getGroupsForUser(String userName) throws InvalidUserException {
        checkUser(userName);
        Set result = new HashSet();
        for (Iterator it = groups.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry)it.next();
            // Upper-casing the name matches the way initService stored members, so group
            // membership ignores case.
            if (((Set)entry.getValue()).contains(userName.toUpperCase())) {
                result.add(entry.getKey());
            }
        }
        return result;
    }

    public BrabeLiaPrincipal getPrincipalForUser(String userName) throws InvalidUserException {
        checkUser(userName);
        // The principal carries the name as passed, not the case stored in the properties.
        return new BrabeLiaPrincipalName(userName, BrabeLiaPrincipal.TYPE_USER);
    }

    public boolean isSecurityEnabled() {
        return securityEnabled;
    }

    public boolean isSuperUser(String userName) {
        // A null name or a missing super user property both give false.
        return userName != null && userName.equalsIgnoreCase(superUser);
    }

    private void checkUser(String userName) throws InvalidUserException {
        // The lookup ignores case because of the passwords map, and it applies even when security
        // is disabled.
        if (!passwords.containsKey(userName)) {
            throw new InvalidUserException(PlatformPlugin.Util.getString("MembershipServiceImpl.unknown_user", userName)); //$NON-NLS-1$
        }
    }
}
