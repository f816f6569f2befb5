/*
 * Maps between XA branch ids and the admin transactions of a registered LogControl so that XA
 * recovery, forget and rollback calls can act on the transaction log. The LogControl passed to
 * registerLogControl is kept in a single field, and recover, forget and rollback throw XAER_RMFAIL
 * while none is held. Each method treats a transaction id as the global id, then the separator,
 * then the branch qualifier. recover splits such ids back into Xids, and forget and rollback build
 * one from an Xid to look up its admin transaction.
 */
package com.brabelia.common.xa.atomikos.xaresource;

import com.atomikos.datasource.xa.XID;
import com.atomikos.icatch.admin.AdminTransaction;
import com.atomikos.icatch.admin.LogAdministrator;
import com.atomikos.icatch.admin.LogControl;
import com.brabelia.common.log.LogManager;

import java.util.ArrayList;
import java.util.List;

import javax.transaction.xa.XAException;
import javax.transaction.xa.Xid;

public class XALogAdministrator implements LogAdministrator {

    /**
     * Null until registerLogControl runs and again after deregisterLogControl; all three recovery
     * methods check it first.
     */
    private LogControl control_;

    public XALogAdministrator() {
    }

    public void registerLogControl(LogControl control) {
        LogManager.logDetail("XA_TXN", new Object[]{"LogControl registered:", control}); //$NON-NLS-1$ //$NON-NLS-2$
        control_ = control;
    }

    public void deregisterLogControl(LogControl control) {
        // The argument is not compared with the held control, so any deregistration clears it.
        control_ = null;
        LogManager.logDetail("XA_TXN", "LogControl deregistered"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    protected Xid[] recover() throws XAException {
        if (control_ == null) {
            throw new XAException(XAException.XAER_RMFAIL);
        }
        List xids = new ArrayList();
        AdminTransaction[] adminTrans = control_.getAdminTransactions();
        for (int i = 0; i < adminTrans.length; i++) {
            int state = adminTrans[i].getState();
            // states of transactions that are still pending resolution
            if ((state == 2) ||
                (state == 1) ||
                (state == 3) ||
                (state == 4) ||
                (state == 0)) {
                String tid = adminTrans[i].getTid();
                // Ids without the separator are skipped and yield no Xid. The split is at the
                // first separator, so a tid "G" + separator + "B" gives global part "G" and branch
                // part "B".
                int splitterIndex = tid.indexOf(Constants.TID_SEPERATOR);
                if (splitterIndex != -1) {
                    String globalPart = tid.substring(0, splitterIndex);
                    String branchPart = tid.substring(splitterIndex + 1);
                    xids.add(new XID(globalPart, branchPart));
                }
            }
        }
        // Each collected XID is copied into an MMXid with the same format id, global id and branch
        // qualifier.
        Xid[] result = new Xid[xids.size()];
        for (int i = 0; i < xids.size(); i++) {
            Xid xid = (Xid)xids.get(i);
            result[i] = new MMXid(xid.getFormatId(), xid.getGlobalTransactionId(), xid.getBranchQualifier());
        }
        return result;
    }

    protected void forget(Xid xid) throws XAException {
        if (control_ == null) {
            throw new XAException(XAException.XAER_RMFAIL);
        }
        // Builds the tid in the same layout as XATransaction.getTid, with the bytes decoded by the
        // platform default charset.
        StringBuffer tid = new StringBuffer();
        tid.append(new String(xid.getGlobalTransactionId()));
        tid.append(Constants.TID_SEPERATOR);
        tid.append(new String(xid.getBranchQualifier()));
        String[] tids = {tid.toString()}; // $NON-NLS-1$
        AdminTransaction[] adminTrans = control_.getAdminTransactions(tids);
        // If nothing matches, the call returns without error.
        if (adminTrans.length > 0) {
            adminTrans[0].forceForget();
        }
    }

    protected boolean rollback(Xid xid) throws XAException {

        boolean succeeded = false;
        if (control_ == null) {
            throw new XAException(XAException.XAER_RMFAIL);
        }
        StringBuffer tid = new StringBuffer();
        tid.append(new String(xid.getGlobalTransactionId()));
        tid.append(Constants.TID_SEPERATOR);
        tid.append(new String(xid.getBranchQualifier()));
        
        String[] tids = {tid.toString()}; // $NON-NLS-1$
        
        AdminTransaction[] adminTrans = control_.getAdminTransactions(tids);        
        // Returns true whenever a matching admin transaction was found, and only the first match
        // is used. XAServerImp.rollback turns a false result into XA_HEURHAZ when it also has no
        // participant or mapped transaction.
        if (adminTrans.length > 0) {
            try {
                adminTrans[0].forceRollback();
            } catch (Exception e) {
                // do nothing
            }
            succeeded = true;
        }
        return succeeded;
    }
}
