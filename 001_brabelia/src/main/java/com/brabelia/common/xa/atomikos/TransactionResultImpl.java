package com.brabelia.common.xa.atomikos;

import com.atomikos.icatch.Extent;
import com.brabelia.common.xa.TransactionResult;

/**
 * The Atomikos extent of the sub-transactions that an importing VM ended, and whether all of them
 * succeeded.
 */
public class TransactionResultImpl implements TransactionResult {

    private Extent extent;
    private boolean success;

    public TransactionResultImpl(Extent extent, boolean success) {
        this.extent = extent;
        this.success = success;
    }

    /**
     * Add the extent of one more ended sub-transaction to this result.
     */
    public void addExtent(Extent other, boolean otherSuccess) {
        if (this.extent == null) {
            // The first non-null extent is adopted as is, and later ones are added into it.
            this.extent = other;
        } else if (other != null) {
            this.extent.add(other);
        }
        // Once one sub-transaction fails, the result stays failed: true then false gives false.
        this.success = this.success && otherSuccess;
    }

    public Object getExtent() {
        return this.extent;
    }

    public String toString() {
        return "TransactionResult[" + (this.success ? "success" : "failed") + "]"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    }
}
