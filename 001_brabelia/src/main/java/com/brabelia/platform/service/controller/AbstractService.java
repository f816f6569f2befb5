package com.brabelia.platform.service.controller;

import com.brabelia.common.comm.ServerListenerRegistry;
import com.brabelia.common.config.api.DeployedComponentID;
import com.brabelia.common.log.LogManager;
import com.brabelia.common.queue.WorkerPoolStats;
import com.brabelia.platform.PlatformPlugin;
import com.brabelia.platform.service.api.ServiceBusInterface;
import com.brabelia.platform.service.api.ServiceID;
import com.brabelia.platform.service.api.ServiceInterface;
import com.brabelia.platform.service.api.exception.ServiceException;
import com.brabelia.platform.service.api.exception.ServiceStateException;
import com.brabelia.platform.vm.controller.VMControllerID;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Properties;

/**
 * Base of the services: keeps the identity, properties and state of the service and runs its life
 * cycle, leaving the work of starting and stopping to the subclass. The service type is the class
 * name without an "Impl" suffix (SessionServiceImpl is a "SessionService").
 */
public abstract class AbstractService implements ServiceInterface {

    private ServiceID id;
    private Properties props = new Properties();
    private ServiceBusInterface serviceBus;
    private int state = STATE_NOT_INITIALIZED;
    private Date startTime;
    private Date stateChangeTime = new Date();

    /** Starts the work of the service. */
    protected abstract void initService(Properties props) throws Exception;

    /** Stops the service so that it takes no new work. */
    protected abstract void closeService() throws Exception;

    /** Waits until the work in progress is done. */
    protected abstract void waitForServiceToClear() throws Exception;

    /** Stops the service at once. */
    protected abstract void killService();

    public void init(ServiceID id, DeployedComponentID deployedComponentID, Properties props, ServiceBusInterface serviceBus,
                     ServerListenerRegistry listenerRegistry) throws ServiceException {
        this.id = id;
        // A null argument becomes an empty Properties, so subclasses and getProperties never see
        // null. initService gets the same object that getProperties returns.
        this.props = props == null ? new Properties() : props;
        this.serviceBus = serviceBus;
        // Set before initService, so the start time exists even when init fails.
        this.startTime = new Date();
        try {
            // The state turns OPEN only after initService returns, so checkState refuses calls
            // while the service is still starting.
            initService(this.props);
            changeState(STATE_OPEN);
        } catch (Exception e) {
            // Any exception, checked or not, marks the service failed. It is logged and thrown
            // again with the cause kept.
            changeState(STATE_FAILED);
            String msg = PlatformPlugin.Util.getString("AbstractService.init_failed", getServiceType(), e.getMessage()); //$NON-NLS-1$
            LogManager.logError("SERVICE", e, msg); //$NON-NLS-1$
            throw new ServiceException(e, msg);
        }
    }

    /** Sets the state and the time of the change. */
    protected void changeState(int newState) {
        state = newState;
        stateChangeTime = new Date();
    }

    /** @return the service bus given to init, through which the service reaches other services */
    protected ServiceBusInterface getServiceBus() {
        return serviceBus;
    }

    public void checkState() throws ServiceStateException {
        if (state != STATE_OPEN) {
            throw new ServiceStateException(PlatformPlugin.Util.getString("AbstractService.not_open", getServiceType(), Integer.valueOf(state))); //$NON-NLS-1$
        }
    }

    public void die() throws ServiceException {
        try {
            // Closed first so no new work arrives while waiting for current work to finish.
            closeService();
            waitForServiceToClear();
        } catch (Exception e) {
            throw new ServiceException(e, e.getMessage());
        } finally {
            // In finally, so the state is CLOSED even when closing or waiting throws.
            changeState(STATE_CLOSED);
        }
    }

    public void dieNow() {
        // killService declares no checked exception, so the state always becomes CLOSED unless it
        // throws unchecked.
        killService();
        changeState(STATE_CLOSED);
    }

    public boolean isAlive() {
        return state == STATE_OPEN;
    }

    public int getCurrentState() {
        return state;
    }

    public Date getStartTime() {
        return startTime;
    }

    public Date getStateChangeTime() {
        return stateChangeTime;
    }

    public ServiceID getID() {
        return id;
    }

    public VMControllerID getVMID() {
        // id is set only by init. Before init this and getHostname throw NullPointerException.
        return id.getVMControllerID();
    }

    public String getHostname() {
        return id.getHostName();
    }

    public String getServiceType() {
        String name = getClass().getName();
        // Example: "com.brabelia.platform.security.session.service.SessionServiceImpl" gives
        // "SessionServiceImpl", then "SessionService". VMController binds services in the RMI
        // registry under this name.
        name = name.substring(name.lastIndexOf('.') + 1);
        return name.endsWith("Impl") ? name.substring(0, name.length() - 4) : name; //$NON-NLS-1$
    }

    public Properties getProperties() {
        return props;
    }

    /** @return an empty collection: the service has no worker pools of its own */
    public Collection getQueueStatistics() {
        return Collections.EMPTY_LIST;
    }

    /** @return null: the service has no worker pools of its own */
    public WorkerPoolStats getQueueStatistics(String name) {
        return null;
    }
}
