package com.brabelia.platform.admin.api;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Receives the outcome of a migration of authorization policies, one entry per changed policy. The
 * client exports it so that the service's entries reach it.
 */
public interface EntitlementMigrationReport extends Remote {

    /**
     * Called once per changed policy; each call is a remote call and may throw RemoteException.
     */
    void addResultEntry(String policyName, String result) throws RemoteException;
}
