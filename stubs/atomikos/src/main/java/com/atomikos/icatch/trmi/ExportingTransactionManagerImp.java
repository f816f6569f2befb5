/*
 * Stand-in for the exporting transaction manager of the commercial Atomikos TRMI layer, which no served
 * Atomikos version holds, over the transaction service of the served Atomikos 3.7.0, for transactions
 * within the VM.
 */
package com.atomikos.icatch.trmi;

import com.atomikos.icatch.CompositeTransaction;
import com.atomikos.icatch.Extent;
import com.atomikos.icatch.ExportingTransactionManager;
import com.atomikos.icatch.Participant;
import com.atomikos.icatch.Propagation;
import com.atomikos.icatch.SysException;
import com.atomikos.icatch.imp.PropagationImp;
import com.atomikos.icatch.system.Configuration;

import java.util.Iterator;
import java.util.Stack;

/**
 * Gives the propagation of the thread's transaction, and adds the extents that importers return to it.
 */
class ExportingTransactionManagerImp implements ExportingTransactionManager {

    /**
     * @return the propagation of the current transaction, or null if the thread has none
     */
    public Propagation getPropagation() throws SysException {
        CompositeTransaction ct = Configuration.getCompositeTransactionManager().getCompositeTransaction();
        if (ct == null) {
            return null;
        }
        Stack lineage = (Stack)ct.getLineage().clone();
        lineage.push(ct);
        return new PropagationImp(lineage, ct.isSerial(), ct.getTimeout());
    }

    public void addExtent(Extent extent) throws SysException {
        CompositeTransaction ct = Configuration.getCompositeTransactionManager().getCompositeTransaction();
        if (ct == null) {
            throw new SysException("No transaction on this thread to add the extent to"); //$NON-NLS-1$
        }
        for (Iterator it = extent.getParticipants().iterator(); it.hasNext();) {
            ct.addParticipant((Participant)it.next());
        }
    }
}
