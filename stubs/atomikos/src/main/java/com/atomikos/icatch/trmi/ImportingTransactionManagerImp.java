/*
 * Stand-in for the importing transaction manager of the commercial Atomikos TRMI layer, which no served
 * Atomikos version holds, over the transaction service of the served Atomikos 3.7.0, for transactions
 * within the VM.
 */
package com.atomikos.icatch.trmi;

import com.atomikos.icatch.CompositeTransaction;
import com.atomikos.icatch.Extent;
import com.atomikos.icatch.ImportingTransactionManager;
import com.atomikos.icatch.Participant;
import com.atomikos.icatch.Propagation;
import com.atomikos.icatch.RollbackException;
import com.atomikos.icatch.SysException;
import com.atomikos.icatch.imp.ExtentImp;
import com.atomikos.icatch.jta.TransactionManagerImp;
import com.atomikos.icatch.system.Configuration;

/**
 * Imports a propagation as a JTA sub-transaction that is current on the calling thread, and ends it with the
 * extent that its superior has to drive.
 */
class ImportingTransactionManagerImp implements ImportingTransactionManager {

    public CompositeTransaction importTransaction(Propagation propagation, boolean orphancheck, boolean heurCommit) throws SysException {
        CompositeTransaction ct = Configuration.getTransactionService().recreateCompositeTransaction(propagation, orphancheck, heurCommit);
        // usable through JTA in this VM, as the pre-3.0 TRMI imports were
        ct.setProperty(TransactionManagerImp.JTA_PROPERTY_NAME, "true"); //$NON-NLS-1$
        Configuration.getCompositeTransactionManager().resume(ct);
        return ct;
    }

    /**
     * Ends the current (imported) transaction of the thread, which then has none. The extent holds its coordinator when the
     * superior is outside this transaction service; it is empty when the import joined a local coordinator,
     * which already includes the work.
     */
    public Extent terminated(boolean commit) throws SysException, RollbackException {
        CompositeTransaction ct = Configuration.getCompositeTransactionManager().getCompositeTransaction();
        if (ct == null) {
            throw new SysException("No imported transaction on this thread"); //$NON-NLS-1$
        }
        String root = ct.getCompositeCoordinator().getCoordinatorId();
        if (commit) {
            try {
                ct.getTransactionControl().getTerminator().commit();
            } catch (RollbackException e) {
                throw e;
            } catch (SysException e) {
                throw e;
            } catch (Exception e) {
                throw new SysException("Imported transaction not ended: " + e.getMessage()); //$NON-NLS-1$
            }
        } else {
            ct.getTransactionControl().getTerminator().rollback();
        }
        // the importing thread leaves the transaction (a local superior would otherwise become current)
        Configuration.getCompositeTransactionManager().suspend();
        Extent extent = new ExtentImp();
        if (Configuration.getTransactionService().getSuperiorRecoveryCoordinator(root) != null) {
            extent.add((Participant)ct.getCompositeCoordinator(), 1);
        }
        return extent;
    }
}
