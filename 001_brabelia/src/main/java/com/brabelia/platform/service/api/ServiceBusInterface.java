package com.brabelia.platform.service.api;

import com.brabelia.platform.service.api.exception.ServiceException;

/**
 * Lets a service reach the other services of the cluster by their service type.
 */
public interface ServiceBusInterface {

    /**
     * @return a service of the given type that is open
     * @throws ServiceException when no such service is running
     */
    ServiceInterface getService(String serviceType) throws ServiceException;
}
