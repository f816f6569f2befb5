/*
 * Declares the remote membership service, which authenticates users by name and Credentials, lists
 * domains and groups, and tells whether security is on and whether a user is a super user.
 * AuthorizationServiceImpl finds this service on the service bus under SERVICE_NAME. It calls
 * getGroupsForUser, isSecurityEnabled and isSuperUser to work out who a user is and what he may
 * do.
 */
package com.brabelia.platform.security.api.service;

import com.brabelia.api.exception.security.InvalidUserException;
import com.brabelia.api.exception.security.MembershipServiceException;
import com.brabelia.platform.security.api.BrabeLiaPrincipal;
import com.brabelia.platform.security.api.Credentials;
import com.brabelia.platform.service.api.ServiceInterface;
import com.brabelia.platform.service.api.exception.ServiceException;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Set;

/**
 * The membership service: authenticates users and knows the groups (of each domain) they belong to.
 */
public interface MembershipServiceInterface extends ServiceInterface {

    String SERVICE_NAME = "MembershipService"; //$NON-NLS-1$

    /**
     * @return the name of the authenticated user
     * @throws MembershipServiceException when the user is unknown or the credentials are wrong
     */
    Serializable authenticateUser(String userName, Credentials credentials, Serializable trustedPayload, String applicationName)
        throws MembershipServiceException, ServiceException, RemoteException;

    List getDomainNames() throws MembershipServiceException, ServiceException, RemoteException;

    Set getGroupNames() throws MembershipServiceException, ServiceException, RemoteException;

    Set getGroupsForDomain(String domainName) throws MembershipServiceException, ServiceException, RemoteException;

    /**
     * AuthorizationServiceImpl treats an InvalidUserException from this call as a user who belongs
     * to no groups.
     */
    Set getGroupsForUser(String userName) throws MembershipServiceException, InvalidUserException, ServiceException, RemoteException;

    BrabeLiaPrincipal getPrincipalForUser(String userName) throws MembershipServiceException, InvalidUserException, ServiceException, RemoteException;

    boolean isSecurityEnabled() throws MembershipServiceException, ServiceException, RemoteException;

    /**
     * AuthorizationServiceImpl asks this only when isSecurityEnabled is true; a true answer passes
     * every access check.
     */
    boolean isSuperUser(String userName) throws MembershipServiceException, ServiceException, RemoteException;
}
