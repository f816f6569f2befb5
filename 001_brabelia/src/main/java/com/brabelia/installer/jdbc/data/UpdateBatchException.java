package com.brabelia.installer.jdbc.data;

import com.brabelia.api.exception.BrabeLiaException;

/**
 * Thrown when a batch of updates cannot be written to its target.
 */
public class UpdateBatchException extends BrabeLiaException {

    /**
     * The cause comes first, as BrabeLiaException takes it.
     */
    public UpdateBatchException(Throwable e, String message) {
        super(e, message);
    }

    public UpdateBatchException(Throwable e, String code, String message) {
        super(e, code, message);
    }
}
