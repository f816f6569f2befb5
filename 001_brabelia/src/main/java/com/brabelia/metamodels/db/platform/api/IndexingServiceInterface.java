package com.brabelia.metamodels.db.platform.api;

import com.brabelia.platform.resource.RemoteResource;
import com.brabelia.platform.service.api.ServiceInterface;

/**
 * The indexing service: a platform service to which {@link IndexingServiceModelActionRequest}s
 * are sent; the completed requests go back to the sender's message receiver.
 */
public interface IndexingServiceInterface extends ServiceInterface, RemoteResource {
}
