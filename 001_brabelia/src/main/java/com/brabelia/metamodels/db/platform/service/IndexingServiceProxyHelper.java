package com.brabelia.metamodels.db.platform.service;

import com.brabelia.metamodels.db.model.DBModelPlugin;
import com.brabelia.metamodels.db.model.service.IndexingService;
import com.brabelia.metamodels.db.platform.api.IndexingServiceInterface;
import com.brabelia.platform.service.api.exception.ServiceException;

/**
 * Finds the indexing service that model requests are sent to.
 */
public class IndexingServiceProxyHelper {

    /**
     * @param selectionPolicy the policy that picks among the indexing services; this VM's own service is the one picked
     * @return the indexing service of this VM
     * @throws ServiceException when this VM runs no open indexing service
     */
    public static IndexingServiceInterface getModelShredderServiceProxy(String selectionPolicy) throws ServiceException {
        // Only this VM's service is looked up; the policy appears only in the error message.
        IndexingService service = IndexingService.getLocalService();
        // A service that was set but is no longer alive is refused like a missing one.
        if (service == null || !service.isAlive()) {
            throw new ServiceException(DBModelPlugin.Util.getString("IndexingServiceProxyHelper.No_open_indexing_service", selectionPolicy)); //$NON-NLS-1$
        }
        return service;
    }
}
