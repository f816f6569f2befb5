/*
 * Holds an Xid's format ID, global transaction ID and branch qualifier as given; the arrays are
 * kept and returned without copying, so later changes to them show through.
 */
package com.brabelia.common.xa.atomikos.xaresource;

import java.io.Serializable;

import javax.transaction.xa.Xid;

/**
 * A serializable Xid, as handed back by recovery.
 */
public class MMXid implements Xid, Serializable {

    private final int formatId;
    private final byte[] globalTransactionId;
    private final byte[] branchQualifier;

    public MMXid(int formatId, byte[] globalTransactionId, byte[] branchQualifier) {
        this.formatId = formatId;
        this.globalTransactionId = globalTransactionId;
        this.branchQualifier = branchQualifier;
    }

    public int getFormatId() {
        return this.formatId;
    }

    public byte[] getGlobalTransactionId() {
        return this.globalTransactionId;
    }

    public byte[] getBranchQualifier() {
        return this.branchQualifier;
    }

    public String toString() {
        // Decodes both arrays with the platform charset and joins them with the separator, so the
        // bytes of "g1" and "b2" give "g1|b2".
        return new String(this.globalTransactionId) + Constants.TID_SEPERATOR + new String(this.branchQualifier);
    }
}
