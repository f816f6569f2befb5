package com.brabelia.common.xa;

import java.io.Serializable;

/**
 * Identifies the top-level transaction that a {@link TransactionContext} belongs to.
 */
public interface TransactionID extends Serializable {

    /**
     * @return the transaction manager's ID of the transaction
     */
    String getID();
}
