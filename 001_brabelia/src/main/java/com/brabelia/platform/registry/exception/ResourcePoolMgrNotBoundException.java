package com.brabelia.platform.registry.exception;

/**
 * Thrown when no resource pool manager is bound under the requested ID.
 */
public class ResourcePoolMgrNotBoundException extends RegistryException {

    /**
     * Thrown by VMRegistryBinding.getResourcePoolMgrBinding when no binding matches the ID.
     */
    public ResourcePoolMgrNotBoundException(String code, String message) {
        super(code, message);
    }
}
