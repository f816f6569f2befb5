package com.brabelia.platform.service.api;

import com.brabelia.common.comm.ServerListenerRegistry;
import com.brabelia.common.config.api.DeployedComponentID;
import com.brabelia.common.queue.WorkerPoolStats;
import com.brabelia.platform.service.api.exception.ServiceException;
import com.brabelia.platform.service.api.exception.ServiceStateException;
import com.brabelia.platform.vm.controller.VMControllerID;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Date;
import java.util.Properties;

/**
 * The remote interface that every service of a server VM offers: its life cycle (init, die), its
 * state and its identity.
 */
public interface ServiceInterface extends Remote {

    /** State of a service that has not been initialized yet. */
    int STATE_NOT_INITIALIZED = 0;
    /** State of a service that takes calls. */
    int STATE_OPEN = 1;
    /** State of a service that has been shut down. */
    int STATE_CLOSED = 2;
    /** State of a service whose initialization or work failed. */
    int STATE_FAILED = 3;

    /**
     * Gives the service its ID, properties and the bus to the other services, then opens it. In
     * AbstractService a failed init leaves STATE_FAILED and throws ServiceException.
     */
    void init(ServiceID id, DeployedComponentID deployedComponentID, Properties props, ServiceBusInterface serviceBus,
              ServerListenerRegistry listenerRegistry) throws ServiceException, RemoteException;

    /** @throws ServiceStateException when the service is not open */
    void checkState() throws ServiceStateException, RemoteException;

    /** Closes the service once it has finished its current work. */
    void die() throws ServiceException, RemoteException;

    /** Closes the service at once. */
    void dieNow() throws ServiceException, RemoteException;

    /**
     * In AbstractService this is true only in STATE_OPEN, so failed and closed services count as
     * dead.
     */
    boolean isAlive() throws RemoteException;

    /**
     * One of the STATE_ constants above.
     */
    int getCurrentState() throws RemoteException;

    Date getStartTime() throws RemoteException;

    /**
     * In AbstractService this is the time of the last state change. Before init it is the time the
     * object was made.
     */
    Date getStateChangeTime() throws RemoteException;

    ServiceID getID() throws RemoteException;

    VMControllerID getVMID() throws ServiceException, RemoteException;

    String getHostname() throws ServiceException, RemoteException;

    String getServiceType() throws RemoteException;

    /**
     * The properties given to init. In AbstractService they are never null.
     */
    Properties getProperties() throws RemoteException;

    /** @return the {@link WorkerPoolStats} of each worker pool of the service */
    Collection getQueueStatistics() throws RemoteException;

    /** @return the statistics of the named worker pool, or null if the service has no such pool */
    WorkerPoolStats getQueueStatistics(String name) throws RemoteException;
}
