package com.brabelia.common.xa;

import java.io.Serializable;

/**
 * The outcome of the sub-transactions that an importing VM ended, handed back to the exporting VM.
 */
public interface TransactionResult extends Serializable {

    /**
     * @return the extent of the ended sub-transactions, of the transaction manager's own type
     */
    Object getExtent();
}
