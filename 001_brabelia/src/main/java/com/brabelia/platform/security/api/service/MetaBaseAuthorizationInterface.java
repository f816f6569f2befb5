package com.brabelia.platform.security.api.service;

import com.brabelia.api.exception.security.AuthorizationMgmtException;
import com.brabelia.platform.service.api.exception.ServiceException;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Keeps the authorizations of the metabase resources in step with the directory: a new resource
 * takes the permissions of its parent folder; a removed one loses its permissions.
 */
public interface MetaBaseAuthorizationInterface extends Remote {

    /**
     * path is the new resource, and parentPath is the folder whose permissions it takes.
     */
    void addResource(String parentPath, String path, String user) throws AuthorizationMgmtException, ServiceException, RemoteException;

    /**
     * Takes away the permissions of the resource being removed.
     */
    void removeResource(String path, String uuid, String user) throws AuthorizationMgmtException, ServiceException, RemoteException;
}
