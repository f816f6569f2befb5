/*
 * Stands in for the product's query engine (stubs/query-engine).
 */
package com.brabelia.data.exception;

import com.brabelia.api.exception.BrabeLiaException;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Thrown by a connector; its status carries the error of the data source (e.g. a SQLException).
 */
public class ConnectorException extends BrabeLiaException {

    private final IStatus status;

    /**
     * @param message the message
     * @param error the error of the data source, or null
     */
    public ConnectorException(String message, Throwable error) {
        super(error, message);
        this.status = new Status(IStatus.ERROR, "com.brabelia.data", message, error); //$NON-NLS-1$
    }

    public IStatus getStatus() {
        return status;
    }
}
