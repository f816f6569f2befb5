package com.brabelia.common.xa.atomikos.xaresource;

import com.atomikos.datasource.xa.XID;
import com.atomikos.icatch.CompositeTransaction;
import com.atomikos.icatch.CompositeTransactionManager;
import com.atomikos.icatch.Extent;
import com.atomikos.icatch.HeurHazardException;
import com.atomikos.icatch.HeurMixedException;
import com.atomikos.icatch.ImportingTransactionManager;
import com.atomikos.icatch.Participant;
import com.atomikos.icatch.RollbackException;
import com.atomikos.icatch.SysException;
import com.atomikos.icatch.trmi.TrmiConfiguration;
import com.brabelia.common.log.LogManager;
import com.brabelia.common.xa.CommonXAPlugin;
import com.brabelia.common.xa.MMTransactionManager;
import com.brabelia.common.xa.TransactionContext;
import com.brabelia.common.xa.TransactionID;
import com.brabelia.common.xa.TransactionManagerFactory;
import com.brabelia.common.xa.XAServer;
import com.brabelia.common.xa.atomikos.TransactionContextImpl;
import com.brabelia.common.xa.atomikos.TransactionIDImpl;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

/**
 * Implements the XAServer interface on top of the Atomikos transaction managers to allow XATransactionManager and the rest part of the system
 * accesses the MMTransactionManager functions.
 * A facade class. 
 */

public class XAServerImp implements XAServer {
        
    private final int DEFAULT_TIME_OUT = 120;    
	private CompositeTransactionManager ctm_; 
	private ImportingTransactionManager itm_;
	private int lastTimeout_ = DEFAULT_TIME_OUT;  
	    
	private Map xidToTransactionMap_;  
	private Map xidToParticipantMap_;     

	private XALogAdministrator administrator_;
		
	// record the unterminated Xid	
	private Collection unTerminatedXids = new HashSet();	
	
	// instance
	private static XAServer INSTANCE;	

	/**
	 * Lazily built singleton. vmName only takes effect on the first call, and later calls return
	 * the same instance. Any failure getting the transaction manager or its log administrator
	 * becomes XAER_RMERR.
	 */
	public static synchronized XAServer getInstance(final String vmName) throws XAException {	
		if(INSTANCE==null) {
			MMTransactionManager tm = null;
			XALogAdministrator xala = null;			 
			try {
			    tm =  TransactionManagerFactory.getTransactionManager(vmName);
			    xala = (XALogAdministrator)tm.getLogAdministrator();
			}catch(Exception e) {
			    throw new XAException(XAException.XAER_RMERR);
			} 
			   
			
            // These properties are set before the user transaction service is first fetched below,
            // so that it can read them.
            System.setProperty("com.atomikos.icatch.no_file", "true"); //$NON-NLS-2$ //$NON-NLS-1$

            System.setProperty("com.atomikos.icatch.service", "com.atomikos.icatch.trmi.UserTransactionServiceFactory"); //$NON-NLS-1$ //$NON-NLS-2$
            
			CompositeTransactionManager ctm =  TrmiConfiguration.getUserTransactionService().getCompositeTransactionManager();
			ImportingTransactionManager imptm =  TrmiConfiguration.getUserTransactionService().getImportingTransactionManager();
	
								
			INSTANCE = new XAServerImp(ctm,imptm,xala);
			LogManager.logInfo("XA_TXN", CommonXAPlugin.Util.getString("MSG.003.031.0001")); //$NON-NLS-1$ //$NON-NLS-2$
			
		}
		return INSTANCE;
	}


	private XAServerImp(CompositeTransactionManager ctm,ImportingTransactionManager itm, XALogAdministrator administrator) {
		ctm_ = ctm;
		itm_ = itm;
		administrator_ = administrator;
		xidToTransactionMap_ = new HashMap();
		xidToParticipantMap_ = new HashMap();
	}
	
	/**
	 * Zero restores the default. Any other value, negative included, is kept as given. start
	 * multiplies the value by 1000, so the default 120 becomes 120000 for the propagation.
	 */
	public boolean setTransactionTimeout(int timeout) throws XAException {
		 if(timeout == 0) {
			lastTimeout_ = DEFAULT_TIME_OUT;
		}else {
			lastTimeout_ = timeout;
		}		 
		LogManager.logTrace("XA_TXN", new Object[]{"transaction time out is set to", new Integer(lastTimeout_)}); //$NON-NLS-1$ //$NON-NLS-2$
		return true;
	}
	
   public int getTransactionTimeout() throws XAException{
   		return lastTimeout_;
   }
   
	public synchronized void start(Xid xid, int flags) throws XAException {		
		xid = convertXid(xid);		
		LogManager.logTrace("XA_TXN", new Object[]{"starting transaction for", xid, new Integer(flags)}); //$NON-NLS-1$ //$NON-NLS-2$
		// handle the restart for the tx branch, but the tx branch have not -suspended. 
		if(xidToTransactionMap_.containsKey(xid)) {
			// A repeated start for a known xid is a no-op whatever the flags are.
			LogManager.logTrace("XA_TXN", new Object[]{xid, "already started"});			 //$NON-NLS-1$ //$NON-NLS-2$
			return;
		}
		// Importing makes the branch current on this thread. Suspending it right after detaches
		// it, so end and resume can take it from the map on any thread.
		XAPropagation propagation = new XAPropagation(new XATransaction(xid), this.getTransactionTimeout() * 1000);
		itm_.importTransaction(propagation, false, false);		
				 		 	 		
		CompositeTransaction ct = ctm_.suspend();  // suspend the transaction as unassociated		
		xidToTransactionMap_.put(xid, ct);	
		
		// The xid stays marked until end runs without TMSUSPEND. prepare, commit and rollback end
		// such a branch themselves first.
		unTerminatedXids.add(xid);
		LogManager.logTrace("XA_TXN", new Object[]{xid, "started"}); //$NON-NLS-1$ //$NON-NLS-2$
		
	} 
	
	public synchronized void end(Xid xid, int flags) throws XAException {
		xid = convertXid(xid);		
		LogManager.logTrace("XA_TXN", new Object[]{"endding transaction for", xid, new Integer(flags)}); //$NON-NLS-1$ //$NON-NLS-2$
		// A suspended branch keeps both its map entry and its unterminated mark.
		if( (flags & XAResource.TMSUSPEND) == XAResource.TMSUSPEND) {
		    // we do not suspend the transaction but end the transaction and resume it lately
			LogManager.logTrace("XA_TXN", new Object[]{xid, "suspend ignored"}); //$NON-NLS-1$ //$NON-NLS-2$
			return;
		} 		
				
		CompositeTransaction ct = (CompositeTransaction)xidToTransactionMap_.get(xid);
		if(ct == null){
			LogManager.logError("XA_TXN", CommonXAPlugin.Util.getString("ERR.003.031.0021", xid)); //$NON-NLS-1$ //$NON-NLS-2$
			throw new XAException(XAException.XAER_PROTO);
		}		
		// terminated acts on the thread's current transaction, so the branch must be resumed here
		// first.
		ctm_.resume(ct);
				 

		Extent extent = null;
		try  {
			extent = itm_.terminated((flags & XAResource.TMFAIL) != XAResource.TMFAIL); //end the XA and remove from importer
		} catch(SysException e) {
			LogManager.logError("XA_TXN", e, CommonXAPlugin.Util.getString("ERR.003.031.0022", xid)); //$NON-NLS-1$ //$NON-NLS-2$
			throw new XAException(XAException.XAER_RMERR);		    
		} catch(RollbackException e) {
			LogManager.logError("XA_TXN", e, CommonXAPlugin.Util.getString("ERR.003.031.0022", xid)); //$NON-NLS-1$ //$NON-NLS-2$
			throw new XAException(XAException.XA_RBROLLBACK);		    
		} finally {
			// The mark is cleared even when termination fails, so checkUnterminatedTxn will not
			// try to end the branch again.
			unTerminatedXids.remove(xid);
		}
		
		// Only the top participant of the extent is kept for prepare, commit and rollback. A failed
		// branch is rolled back here and leaves no participant.
		Participant part = extent.getParticipants().isEmpty() ? null : (Participant)extent.getParticipants().peek();
		
		if(part!=null)
			xidToParticipantMap_.put(xid, part);
		
		LogManager.logTrace("XA_TXN", new Object[]{xid, "ended"}); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	public synchronized int prepare(Xid xid) throws XAException {
		xid = convertXid(xid);    
		LogManager.logTrace("XA_TXN", new Object[]{"preparing transaction for", xid}); //$NON-NLS-1$ //$NON-NLS-2$
													
		// This ends a branch that was started but never ended, for example one that was only
		// suspended, so that its participant exists.
		checkUnterminatedTxn(xid);
				
		int ret = XAResource.XA_OK;		
		int result = 1;
		Participant part = (Participant)xidToParticipantMap_.get(xid);
		if(part == null) {
			throw new XAException(XAException.XA_RBROLLBACK);
		}
		try {						
			result = part.prepare();		 
		} catch (RollbackException rb){
		    LogManager.logDetail("XA_TXN", rb, new Object[]{"failed preparing transaction with xid", xid}); //$NON-NLS-1$ //$NON-NLS-2$
			throw new XAException(XAException.XA_RBROLLBACK);
		} catch(HeurHazardException hh){
		    LogManager.logDetail("XA_TXN", hh, new Object[]{"failed preparing transaction with xid", xid}); //$NON-NLS-1$ //$NON-NLS-2$
			throw new XAException(XAException.XA_HEURHAZ);
		} catch(HeurMixedException hm){
		    LogManager.logDetail("XA_TXN", hm, new Object[]{"failed preparing transaction with xid", xid}); //$NON-NLS-1$ //$NON-NLS-2$
			throw new XAException(XAException.XA_HEURMIX);
		}
				
		// A result of 0 is treated as read-only. After XA_RDONLY no commit or rollback follows, so
		// the branch is dropped now.
		if(result==0){
			ret = XAResource.XA_RDONLY;
			// terminate the branch if it is read-only
			xidToTransactionMap_.remove(xid);
			xidToParticipantMap_.remove(xid);			
		} 
		LogManager.logTrace("XA_TXN", new Object[]{xid, "prepared", new Integer(ret)}); //$NON-NLS-1$ //$NON-NLS-2$
		
		return ret;
	}

	public synchronized void commit(Xid xid, boolean onePhase) throws XAException {
		xid = convertXid(xid);    
		checkUnterminatedTxn(xid);        
		LogManager.logTrace("XA_TXN", new Object[]{"committing transaction for", xid, new Boolean(onePhase)}); //$NON-NLS-1$ //$NON-NLS-2$
							
		// Without a participant, a one-phase commit reports a rollback and a two-phase commit
		// reports a heuristic hazard.
		Participant part = (Participant)xidToParticipantMap_.get(xid);
		if(part == null) {
			if(onePhase)  {				 
				throw new XAException(XAException.XA_RBROLLBACK);
			} else {
				throw new XAException(XAException.XA_HEURHAZ);
			} 
		}									
		try {						
			part.commit(onePhase);
		} catch (RollbackException rb){
		    LogManager.logDetail("XA_TXN", rb, new Object[]{"failed committing transaction with xid", xid, "One phase: "+onePhase}); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		    throw new XAException(XAException.XA_RBROLLBACK);
		} catch(Exception e){
		    LogManager.logError("XA_TXN", e, CommonXAPlugin.Util.getString("ERR.003.031.0023", xid, new Boolean(onePhase))); //$NON-NLS-1$ //$NON-NLS-2$
		    throw new XAException(XAException.XA_HEURHAZ);
		} finally {
			// Entries are dropped whether or not the commit succeeded.
			xidToTransactionMap_.remove(xid);
			xidToParticipantMap_.remove(xid);
		}
		LogManager.logTrace("XA_TXN", new Object[]{xid, "committed"}); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public synchronized void rollback(Xid xid) throws XAException {                
		xid = convertXid(xid);        
		LogManager.logTrace("XA_TXN", new Object[]{"rolling back transaction for", xid}); //$NON-NLS-1$ //$NON-NLS-2$
		checkUnterminatedTxn(xid);
				        
		Participant part = (Participant)xidToParticipantMap_.get(xid);
		// check the admin transaction on the dtp server; a branch ended with TMFAIL is already rolled back
		if(part == null && !xidToTransactionMap_.containsKey(xid) && !administrator_.rollback(xid)) {
		    LogManager.logDetail("XA_TXN", new Object[]{"failed rolling back transaction with xid", xid, "Participant not found"}); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		    throw new XAException(XAException.XA_HEURHAZ);				 
		}		
		
		try {						
		    // the admin transaction has already been rolled back when there is no participant
		    if(part != null) {
		        part.rollback();
		    }
		} catch(Exception e){
		    LogManager.logDetail("XA_TXN", new Object[]{"failed rolling back transaction with xid", xid}); //$NON-NLS-1$ //$NON-NLS-2$
		    throw new XAException(XAException.XA_HEURHAZ);
		} finally {
			xidToTransactionMap_.remove(xid);
			xidToParticipantMap_.remove(xid);
		}	
		LogManager.logTrace("XA_TXN", new Object[]{xid, "rolled back"});	 //$NON-NLS-1$ //$NON-NLS-2$
	}
	    
    /**
     * The flag is ignored, and every pending branch in the log is returned on each call.
     */
    public synchronized Xid[] recover(int flag) throws XAException {
        Xid[] result = administrator_.recover();
        LogManager.logTrace("XA_TXN", new Object[]{"Recovered", result}); //$NON-NLS-1$ //$NON-NLS-2$
        return result;
    }

    public synchronized void forget(Xid xid) throws XAException {
    	xid = convertXid(xid);
        administrator_.forget(xid);
        LogManager.logTrace("XA_TXN", new Object[]{xid, "forgot"}); //$NON-NLS-1$ //$NON-NLS-2$
    }
	
	public synchronized TransactionContext resume(Xid xid) throws XAException {
		
		xid = convertXid(xid);        
		// This leaves the branch associated with the calling thread. The returned context carries
		// the tid global + separator + branch.
		CompositeTransaction ct = getCompositeTransaction(xid);
		ctm_.resume(ct);
		
		String topLevelTxnID = ct.getTid(); 
		
		TransactionID txID = new TransactionIDImpl(topLevelTxnID); 
		TransactionContext txnContext = new TransactionContextImpl(txID); 		 
		
		return txnContext;		
	}
	
	
	/*
	 * return null if the xid is unknown
	 */
	protected CompositeTransaction getCompositeTransaction(Xid xid){
        return (CompositeTransaction)xidToTransactionMap_.get(xid);
	}
		
	// resume the dangling transaction
	private void checkUnterminatedTxn(Xid xid) {
		if(unTerminatedXids.contains(xid)) {
			try{
			    // end is also synchronized, so the lock the caller already holds is re-entered.
			    // Failures are only logged, and the caller's participant lookup then decides the
			    // outcome.
			    end(xid, XAResource.TMSUCCESS);
			} catch (Exception e) {
			    // XA implementation should never go here
			    LogManager.logError("XA_TXN", CommonXAPlugin.Util.getString("ERR.003.031.0024", xid)); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
	}
	 
	/**
	 * Need to rebuild the branch qualifier
	 * generate new xid from old xid 
	 */
	private Xid convertXid(Xid originalXid){
		// Every public entry point converts here first. Map keys are therefore always XID
		// instances built from the string forms of the global id and branch qualifier, whatever
		// Xid class the caller used.
		Xid convertedXid = new XID(new String(originalXid.getGlobalTransactionId()), new String(originalXid.getBranchQualifier()));		
		return  convertedXid;		
	}
	        
}
