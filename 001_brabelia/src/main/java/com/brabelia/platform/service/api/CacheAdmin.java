package com.brabelia.platform.service.api;

import com.brabelia.api.exception.BrabeLiaComponentException;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Map;
import java.util.Properties;

/**
 * Administration of the caches that a service keeps.
 */
public interface CacheAdmin extends Remote {

    /** @return cache name to cache type */
    Map getCaches() throws BrabeLiaComponentException, RemoteException;

    /** Empties the named cache. */
    void clearCache(String name, Properties properties) throws BrabeLiaComponentException, RemoteException;
}
