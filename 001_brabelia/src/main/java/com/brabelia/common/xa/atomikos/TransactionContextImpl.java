package com.brabelia.common.xa.atomikos;

import com.atomikos.icatch.Propagation;
import com.brabelia.common.xa.TransactionContext;
import com.brabelia.common.xa.TransactionID;
import com.brabelia.common.xa.TransactionResult;

import java.util.HashMap;
import java.util.Map;

import javax.transaction.xa.XAResource;

/**
 * A transaction as it travels between VMs with Atomikos: the top-level transaction ID, the propagation
 * and the ID of the VM that exported it, the transaction of each VM that imported it, and the
 * sub-transactions that resources of this VM joined.
 */
public class TransactionContextImpl implements TransactionContext {

    private final TransactionID txnID;
    private Propagation propagation;
    private String exportingVmID;
    /**
     * VM ID to the transaction ID that VM imported; serialized with the context, unlike subTxnIDs.
     */
    private final Map vmTxnIDs = new HashMap();
    /** Resources are local to a VM, so their sub-transactions do not travel. */
    private transient Map subTxnIDs;
    private TransactionResult result;

    public TransactionContextImpl(TransactionID txnID) {
        this.txnID = txnID;
    }

    /**
     * The transaction that the resource joined in this VM; else the transaction that this VM
     * imported; else the top-level transaction.
     */
    public String getTransactionID(String vmID, XAResource res) {
        // subTxnIDs is null until addSubTxnID runs, and again after deserialization.
        if (res != null && this.subTxnIDs != null && this.subTxnIDs.containsKey(res)) {
            return (String)this.subTxnIDs.get(res);
        }
        String vmTxnID = (String)this.vmTxnIDs.get(vmID);
        // With neither a sub-transaction nor an import for vmID, the top-level ID is used.
        return vmTxnID != null ? vmTxnID : this.txnID.getID();
    }

    public void addSubTxnID(String subTxnID, XAResource res) {
        // Created lazily because a transient field arrives null after deserialization.
        if (this.subTxnIDs == null) {
            this.subTxnIDs = new HashMap();
        }
        // One sub-transaction per resource; adding again replaces the earlier ID.
        this.subTxnIDs.put(res, subTxnID);
    }

    public void setVMTxnID(String vmID, String vmTxnID) {
        // Replaces any earlier import recorded for the VM.
        this.vmTxnIDs.put(vmID, vmTxnID);
    }

    public Propagation getPropagation() {
        return this.propagation;
    }

    public void setPropagation(Propagation propagation) {
        this.propagation = propagation;
    }

    public String getExportingVmID() {
        return this.exportingVmID;
    }

    public void setExportingVmID(String exportingVmID) {
        this.exportingVmID = exportingVmID;
    }

    public boolean hasResult() {
        return this.result != null;
    }

    public TransactionResult getTransactionResult() {
        return this.result;
    }

    public void setTransactionResult(TransactionResult result) {
        this.result = result;
    }

    public String toString() {
        return "TransactionContext[" + this.txnID + ", vm txns=" + this.vmTxnIDs + ", sub txns=" + this.subTxnIDs + "]"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    }
}
