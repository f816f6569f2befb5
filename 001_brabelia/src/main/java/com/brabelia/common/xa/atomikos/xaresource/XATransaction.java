/*
 * A root transaction wrapping one Xid, which also serves as its own composite coordinator and
 * recovery coordinator, so an XA branch can be imported into the transaction manager.
 * XAServerImp.start wraps it in an XAPropagation together with the timeout in milliseconds and
 * passes that to importTransaction. Its identity is the tid string built from the global id, the
 * separator and the branch qualifier. getRootTid, getCoordinatorId and getURI return that tid, and
 * two transactions are the same when their tids are equal. It reports itself as root, serial and
 * non-local, with no ancestors, descendants or subtransactions. Most operations that would change
 * or complete the transaction throw UnavailableException.
 */
package com.brabelia.common.xa.atomikos.xaresource;

import com.atomikos.icatch.CompositeCoordinator;
import com.atomikos.icatch.CompositeTransaction;
import com.atomikos.icatch.Extent;
import com.atomikos.icatch.HeuristicMessage;
import com.atomikos.icatch.Participant;
import com.atomikos.icatch.RecoveryCoordinator;
import com.atomikos.icatch.SubTxAwareParticipant;
import com.atomikos.icatch.Synchronization;
import com.atomikos.icatch.TransactionControl;
import com.atomikos.icatch.UnavailableException;
import com.brabelia.common.log.LogManager;
import com.brabelia.common.xa.CommonXAPlugin;

import java.util.Properties;
import java.util.Stack;

import javax.transaction.xa.Xid;

public class XATransaction implements CompositeTransaction, CompositeCoordinator, RecoveryCoordinator {

    /**
     * Stays null after the no-argument constructor, and getTid and every method built on it then
     * throw NullPointerException. Use the Xid constructor before any id is needed.
     */
    private Xid xid;

    public XATransaction() {
        super();

    }
    
    public XATransaction(Xid xid) {
        // Only logs a warning and still accepts the Xid. A separator inside the ids would move the
        // split point that XALogAdministrator.recover uses to rebuild the global and branch parts.
        // The check runs on the Xid's toString, not on the raw id bytes.
        if (xid.toString().indexOf(Constants.TID_SEPERATOR) >= 0) {
            LogManager.logWarning("XA_TXN", CommonXAPlugin.Util.getString("ERR.003.031.0025", Constants.TID_SEPERATOR)); //$NON-NLS-1$ //$NON-NLS-2$
        }
        this.xid = xid;
    }

    /**
     * Example: global id "G" and branch qualifier "B" give "G" + separator + "B". The same layout
     * is built in XALogAdministrator.forget and rollback to look up the admin transaction.
     */
    public String getTid() {
        StringBuffer ret = new StringBuffer();
        ret.append(new String(xid.getGlobalTransactionId()));
        ret.append(Constants.TID_SEPERATOR);
        ret.append(new String(xid.getBranchQualifier()));
        return ret.toString();
    }

    /**
     * @see com.atomikos.icatch.CompositeTransaction#getCompositeCoordinator()
     */
    public CompositeCoordinator getCompositeCoordinator() {
        // Returning itself makes the coordinator's identity the same tid as the transaction's.
        return this;
    }

    /**
     * @see com.atomikos.icatch.CompositeTransaction#getLineage()
     */
    public Stack getLineage() {
        // A fresh one-element stack on each call, consistent with isRoot returning true and no
        // ancestors.
        Stack ret = new Stack();
		ret.push( this );
		return ret;
    }

    /**
     * @see com.atomikos.icatch.CompositeTransaction#isAncestorOf(com.atomikos.icatch.CompositeTransaction)
     */
    public boolean isAncestorOf(CompositeTransaction ct) {
        return false;
    }

    /**
     * @see com.atomikos.icatch.CompositeTransaction#isDescendantOf(com.atomikos.icatch.CompositeTransaction)
     */
    public boolean isDescendantOf(CompositeTransaction ct) {
        return false;
    }

    /**
     * @see com.atomikos.icatch.CompositeTransaction#isLocal()
     */
    public boolean isLocal() {
        return false;
    }

    /**
     * @see com.atomikos.icatch.CompositeTransaction#isRelatedTransaction(com.atomikos.icatch.CompositeTransaction)
     */
    public boolean isRelatedTransaction(CompositeTransaction txn) {
        // Related means only the same transaction, because no parent or child transactions exist.
        return isSameTransaction(txn);
    }

    /**
     * @see com.atomikos.icatch.CompositeTransaction#isSameTransaction(com.atomikos.icatch.CompositeTransaction)
     */
    public boolean isSameTransaction(CompositeTransaction txn) {
        // Compares tids, not object identity, so two instances built from equal Xids count as the
        // same transaction. A null txn throws NullPointerException.
        return txn.getTid().equals(getTid());
    }

    /**
     * @see com.atomikos.icatch.CompositeTransaction#isRoot()
     */
    public boolean isRoot() {
        return true;
    }

    /**
     * @see com.atomikos.icatch.CompositeTransaction#isSerial()
     */
    public boolean isSerial() {
        return true;
    }

    /**
     * @see com.atomikos.icatch.CompositeTransaction#getRootTid()
     */
    public String getRootTid() {
        return getTid();
    }

    /**
     * @see com.atomikos.icatch.Coordinator#getTags()
     */
    public HeuristicMessage[] getTags() {
        return null;
    }

    /**
     * @see com.atomikos.icatch.Coordinator#getRecoveryCoordinator()
     */
    public RecoveryCoordinator getRecoveryCoordinator() {
        // The recovery coordinator is this object too, so getURI and getCoordinatorId both give
        // the tid.
        return this;
    }

    /**
     * @see com.atomikos.icatch.RecoveryCoordinator#replayCompletion(com.atomikos.icatch.Participant)
     */
    public Boolean replayCompletion(Participant participant) {
        return null;
    }

    /**
     * @see com.atomikos.icatch.Coordinator#getState()
     */
    public Object getState() {
        // State queries are not answered; the caller gets UnavailableException.
        throw new UnavailableException(CommonXAPlugin.Util.getString("ERR.003.031.0026")); //$NON-NLS-1$
    }

    /**
     * @see com.atomikos.icatch.Coordinator#registerSynchronization(com.atomikos.icatch.Synchronization)
     */
    public void registerSynchronization(Synchronization synchronization) {
        throw new UnavailableException(CommonXAPlugin.Util.getString("ERR.003.031.0026")); //$NON-NLS-1$
    }

    /**
     * @see com.atomikos.icatch.Coordinator#addParticipant(com.atomikos.icatch.Participant)
     */
    public RecoveryCoordinator addParticipant(Participant participant) {
        // This coordinator accepts no participants. In XAServerImp, participants come from the
        // Extent returned when the import is terminated.
        throw new UnavailableException(CommonXAPlugin.Util.getString("ERR.003.031.0026")); //$NON-NLS-1$
    }

    /**
     * @see com.atomikos.icatch.Coordinator#addSubTxAwareParticipant(com.atomikos.icatch.SubTxAwareParticipant)
     */
    public void addSubTxAwareParticipant(SubTxAwareParticipant participant) {
        throw new UnavailableException(CommonXAPlugin.Util.getString("ERR.003.031.0026")); //$NON-NLS-1$
    }

	/**
	 * @see com.atomikos.icatch.CompositeCoordinator#getTransactionControl()
	 */
	public TransactionControl getTransactionControl() {
		throw new UnavailableException(CommonXAPlugin.Util.getString("ERR.003.031.0026")); //$NON-NLS-1$
	}

    /**
     * @see com.atomikos.icatch.CompositeCoordinator#getCoordinatorId()
     */
    public String getCoordinatorId() {
        return getTid();
    }

    /**
     * @see com.atomikos.icatch.RecoveryCoordinator#getURI()
     */
    public String getURI() {
        return getTid();
    }

    /**
     * @see com.atomikos.icatch.CompositeCoordinator#isRecoverableWhileActive()
     */
    public Boolean isRecoverableWhileActive() {
        // Pairs with setRecoverableWhileActive, which throws UnsupportedOperationException rather
        // than the UnavailableException used by the other refused calls.
        return Boolean.FALSE;
    }

    /**
     * @see com.atomikos.icatch.CompositeCoordinator#setRecoverableWhileActive()
     */
    public void setRecoverableWhileActive() {
        throw new UnsupportedOperationException(CommonXAPlugin.Util.getString("ERR.003.031.0026")); //$NON-NLS-1$
    }

    /**
     * @see com.atomikos.icatch.CompositeTransaction#getLocalSubTxCount()
     */
    public int getLocalSubTxCount() {
        // Always zero, matching createSubTransaction, which refuses to create one.
        return 0;
    }

    /**
     * @see com.atomikos.icatch.CompositeTransaction#getTimeout()
     */
    public long getTimeout() {
        // The timeout is not kept here; XAServerImp.start passes it in the XAPropagation instead.
        throw new UnavailableException(CommonXAPlugin.Util.getString("ERR.003.031.0026")); //$NON-NLS-1$
    }

    /**
     * @see com.atomikos.icatch.CompositeTransaction#createSubTransaction()
     */
    public CompositeTransaction createSubTransaction() {
        throw new UnavailableException(CommonXAPlugin.Util.getString("ERR.003.031.0026")); //$NON-NLS-1$
    }

    /**
     * @see com.atomikos.icatch.CompositeTransaction#setSerial()
     */
    public void setSerial() {
        throw new UnavailableException(CommonXAPlugin.Util.getString("ERR.003.031.0026")); //$NON-NLS-1$
    }

    /**
     * @see com.atomikos.icatch.CompositeTransaction#setTag(com.atomikos.icatch.HeuristicMessage)
     */
    public void setTag(HeuristicMessage tag) {
        throw new UnavailableException(CommonXAPlugin.Util.getString("ERR.003.031.0026")); //$NON-NLS-1$
    }

    /**
     * @see com.atomikos.icatch.CompositeTransaction#getExtent()
     */
    public Extent getExtent() {
        throw new UnavailableException(CommonXAPlugin.Util.getString("ERR.003.031.0026")); //$NON-NLS-1$
    }

    /**
     * @see com.atomikos.icatch.CompositeTransaction#setRollbackOnly()
     */
    public void setRollbackOnly() {
        throw new UnavailableException(CommonXAPlugin.Util.getString("ERR.003.031.0026")); //$NON-NLS-1$
    }

    /**
     * @see com.atomikos.icatch.CompositeTransaction#commit()
     */
    public void commit() {
        // Completion does not go through this object; XAServerImp commits and rolls back through
        // the participant kept for the Xid.
        throw new UnavailableException(CommonXAPlugin.Util.getString("ERR.003.031.0026")); //$NON-NLS-1$
    }

    /**
     * @see com.atomikos.icatch.CompositeTransaction#rollback()
     */
    public void rollback() {
        throw new UnavailableException(CommonXAPlugin.Util.getString("ERR.003.031.0026")); //$NON-NLS-1$
    }

    /**
     * @see com.atomikos.icatch.CompositeTransaction#setProperty(java.lang.String, java.lang.String)
     */
    public void setProperty(String name, String value) {
        throw new UnavailableException(CommonXAPlugin.Util.getString("ERR.003.031.0026")); //$NON-NLS-1$
    }

    /**
     * @see com.atomikos.icatch.CompositeTransaction#getProperty(java.lang.String)
     */
    public String getProperty(String name) {
        // Every name yields null, and setProperty refuses to store values.
        return null;
    }

    /**
     * @see com.atomikos.icatch.CompositeTransaction#getProperties()
     */
    public Properties getProperties() {
        // A new empty Properties on each call, so changes a caller makes to it are never seen by
        // later calls.
        return new Properties();
    }

}
