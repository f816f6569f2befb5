package com.brabelia.common.xa.atomikos;

import com.atomikos.datasource.RecoverableResource;
import com.atomikos.datasource.ResourceTransaction;
import com.atomikos.datasource.xa.XAResourceTransaction;
import com.atomikos.datasource.xa.jdbc.JdbcTransactionalResource;
import com.atomikos.icatch.CompositeTransaction;
import com.atomikos.icatch.CompositeTransactionManager;
import com.atomikos.icatch.ExportingTransactionManager;
import com.atomikos.icatch.Extent;
import com.atomikos.icatch.HeurHazardException;
import com.atomikos.icatch.HeurMixedException;
import com.atomikos.icatch.HeurRollbackException;
import com.atomikos.icatch.ImportingTransactionManager;
import com.atomikos.icatch.Propagation;
import com.atomikos.icatch.RollbackException;
import com.atomikos.icatch.SysException;
import com.atomikos.icatch.TSInitInfo;
import com.atomikos.icatch.UnavailableException;
import com.atomikos.icatch.UserTransactionService;
import com.atomikos.icatch.UserTransactionServiceImp;
import com.atomikos.icatch.admin.LogAdministrator;
import com.atomikos.icatch.jta.ExtendedSystemException;
import com.atomikos.icatch.jta.UserTransactionServer;
import com.brabelia.common.config.CurrentConfiguration;
import com.brabelia.common.config.api.Host;
import com.brabelia.common.config.api.exceptions.ConfigurationException;
import com.brabelia.common.log.I18nLogManager;
import com.brabelia.common.log.LogManager;
import com.brabelia.common.xa.CommonXAPlugin;
import com.brabelia.common.xa.ConnectorTransactionManager;
import com.brabelia.common.xa.MMTransactionManager;
import com.brabelia.common.xa.MMUserTransactionServer;
import com.brabelia.common.xa.TransactionContext;
import com.brabelia.common.xa.XATransactionException;
import com.brabelia.common.xa.atomikos.xaresource.XALogAdministrator;
import com.brabelia.core.util.ArgCheck;
import com.brabelia.core.util.FileUtils;
import com.brabelia.core.util.StringUtil;

import java.io.File;
import java.net.UnknownHostException;
import java.rmi.dgc.VMID;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Stack;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;
import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.InvalidTransactionException;
import javax.transaction.NotSupportedException;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;

import org.eclipse.core.runtime.IStatus;

/** 
 * <p>
 * Implementation of a MMTransactionManager for the Atomikos Transaction
 * Manager. Only one instance of the implementation will be needed per VM
 * ("appserver").
 * </p>
 * 
 * <p>
 * This transaction manager is designed around being the local transaction
 * manager in a VM, and connects to a remote transaction manager.
 * </p>
 */
public class MMTransactionManagerImpl implements MMTransactionManager, ConnectorTransactionManager {

    // Constants
    private static final String CTX = "XA_TXN"; //$NON-NLS-1$
    //The singleton instance
    private static MMTransactionManagerImpl ourInstance;
    
    // Instance variables
    private LogAdministrator logAdministrator;
    /**
     * Static and shared by every caller. It maps each registered XAResource to its
     * JdbcTransactionalResource.
     */
    private static Map xaresourceToTranresource;
    private transient UserTransactionServer txnServer;
    private static UserTransactionService txnSvc;
    /**
     * Seconds, set in getTRMIProps from the millisecond max_timeout.
     */
    private int defaultTxnTimeout; 
    private String initialContextFactory;
    /**
     * Set in getTRMIProps. It also names the log files and the JNDI entry of the user transaction
     * server.
     */
    private String txnMgrUniqueName;
    /**
     * Compared with the exporting VM ID stored in a context, to decide whether this VM exported
     * the transaction.
     */
    private String vmID;

    
/**
     * <p>
     * Public static method to get the transaction manager instance
     * associated with Atomikos. Separation of creation and intialization
     * takes into account the fact that two instances of the manager cannot
     * exist in the same VM/CL. Only the construction of the instance will be 
     * synchronized. Once the instance is created, each caller will need to 
     * synchronize on the instance.
     * </p>
     * <p>
     * <strong>Note:</strong>this method should not be called in the 
     * constructor of any object that needs to get a transaction manager 
     * instance. The type of this transaction manager must be configurable
     * at startup time, and a factory should be created/used in client
     * code: <code>MMTransactionManagerFactory.getInstance()</code>. 
     * </p>
     * @return The singleton instance of the manager; never null.
     */
    public static synchronized MMTransactionManagerImpl getInstance(String vmName) throws XATransactionException {
        // Construction and init happen under the class lock. ourInstance is assigned only after
        // init returns, so a failed init leaves no instance behind and a later call tries again.
        if(ourInstance == null) {
            MMTransactionManagerImpl thisInstance = new MMTransactionManagerImpl();
            // The resource map is static and is created only together with the first successful
            // instance. Every later call shares the same map.
            xaresourceToTranresource = new HashMap();
            thisInstance.init(vmName);
            ourInstance = thisInstance;
        }
        return ourInstance;
    }
    

    /**
     * Construct a new instance.  Use {@link #getInstance(String)} to obtain the singleton.
     */
    private MMTransactionManagerImpl() {
        // A VMID is unique to this VM. It is the key that separates the exporting VM from
        // importing VMs in transaction contexts.
        this.vmID = new VMID().toString();
    }
    
    /**
     * <p>
     * Initialize the transaction manager so that it connects to the
     * transaction service and acquires any data needed to start handling 
     * transactions.
     * </p>
     * <p>
     * Although it might be possible to simply call this in the 
     * constructor, it is done here so that the transaction manager can
     * be initialized as part of a chain of initialization methods for
     * the VM (ideally the VM Controller, but this really depends upon 
     * the type of transaction manager being used). 
     * </p>
     *
     * @param vmName the name of the VM this transaction manager runs in
     * @exception XATransactionException if there is an error initializing this instance
     */
    private void init(String vmName) throws XATransactionException {
        
        LogManager.logDetail(CTX, "TxnMgr.init(" + vmName + ")"); //$NON-NLS-1$ //$NON-NLS-2$
        Properties tmProps = new Properties();
        LogManager.logInfo(CTX, CommonXAPlugin.Util.getString("MSG.003.031.0002", vmName)); //$NON-NLS-1$

        // Instantiate an instance of the transaction manager
        try {
            
            // Builds all Atomikos settings and, as a side effect, sets txnMgrUniqueName,
            // initialContextFactory and defaultTxnTimeout. Any exception it throws, including
            // NumberFormatException from a bad number in the configuration, is wrapped by the
            // Throwable handler below.
            tmProps = getTRMIProps(vmName);

            //override com.atomikos.icatch.console_log_level if MM log level
            //is set to detail or trace
            if (LogManager.isMessageToBeRecorded(CTX, 5) ||
                LogManager.isMessageToBeRecorded(CTX, 6)) {
                tmProps.setProperty("com.atomikos.icatch.console_log_level", "DEBUG"); //$NON-NLS-1$ //$NON-NLS-2$
            } else {
                tmProps.setProperty("com.atomikos.icatch.console_log_level", "WARN"); //$NON-NLS-1$ //$NON-NLS-2$
            }

            printProps(tmProps,"XA Transaction Manager Property");  //$NON-NLS-1$

            // Runs before the transaction service is created. Any .lck file at the log path built
            // from these same properties is therefore deleted before the service opens its log.
            checkForLockFile(tmProps);
            
            txnSvc = new UserTransactionServiceImp(tmProps);
            
            // Setup the persistent store
            logAdministrator = new XALogAdministrator();
            LogManager.logDetail(CTX, "Registering log admin..."); //$NON-NLS-1$
            // The log administrator is registered before txnSvc.init, so it is in place when the
            // service starts.
            txnSvc.registerLogAdministrator(logAdministrator);
            LogManager.logDetail(CTX, "Log admin registerd."); //$NON-NLS-1$

        } catch (SysException e) {
            // SysException carries a stack of nested errors. Each one is flattened into the
            // message, because the exception's own message alone would hide them.
            String msg = flattenSysException(e);
            XATransactionException te = new XATransactionException(msg.toString()); 
            LogManager.logError(CTX, te, CommonXAPlugin.Util.getString("ERR.003.031.0002")); //$NON-NLS-1$
            throw te;                
        } catch (Throwable e) {
            String msg = CommonXAPlugin.Util.getString("ERR.003.031.0001", e.getMessage()); //$NON-NLS-1$
            XATransactionException te = new XATransactionException(e, msg); 
            LogManager.logError(CTX, te, msg);
            throw te;
        }
        
        // Initialize the transaction manager
        try {
            TSInitInfo tmInfo = txnSvc.createTSInitInfo();
            txnSvc.init(tmInfo);
        } catch (SysException e) {
            String msg = CommonXAPlugin.Util.getString("ERR.003.031.0001", flattenSysException(e)); //$NON-NLS-1$
            XATransactionException te = new XATransactionException(e, msg); 
            LogManager.logError(CTX, te, msg);
            throw te;
        } catch (Throwable e) { 
            String msg = CommonXAPlugin.Util.getString("ERR.003.031.0001", e.getMessage()); //$NON-NLS-1$
            XATransactionException te = new XATransactionException(e, msg);   
            LogManager.logError(CTX, te, msg);
            throw te;
        }
        
        // Set the default timeout for this transaction manager
        try {
            // defaultTxnTimeout is in seconds here. It was converted from the millisecond
            // max_timeout in getTRMIProps.
            txnSvc.getTransactionManager().setTransactionTimeout(this.defaultTxnTimeout);
        } catch (SystemException e) {
            String msg  = e.getMessage();
            LogManager.logError(CTX, e, CommonXAPlugin.Util.getString("ERR.003.031.0003")); //$NON-NLS-1$
            throw new XATransactionException(msg.toString());
        }
        
        // Test the transaction manager by trying to access it
        testTxnMgr();
        
        LogManager.logInfo(CTX, CommonXAPlugin.Util.getString("MSG.003.031.0003", vmName)); //$NON-NLS-1$
        LogManager.logTrace(CTX, "END TxnMgr.init(" + vmName + ")"); //$NON-NLS-1$ //$NON-NLS-2$
    }
    
    /**
    * Return whether the manager is initialized.
    * 
    * @return <code>true</code> if the manager has been initialized, or 
    * <code>false</code> if it has not.
    */
    public static boolean isInitialized() {
        return ( ourInstance != null );
    }
    
    /**
    * Shutdown this transaction manager in this VM, and if {@code force}
    * is {@code true} then force all active transactions managed by this 
    * transaction manager to be aborted.
    * 
    * @param force {@code true} if the manager should simply shutdown or
    * {@code false} if it needs to wait until all transactions 
    * managed by this transaction manager have completed before shutting down.
    * @exception XATransactionException if there is an error shutting down this
    * transaction manager
    */    
    public static synchronized void shutdown( boolean force ) throws XATransactionException {
        LogManager.logDetail(CTX, "TxnMgr.shutdown(" + (force ? "force" : "no-force") + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        try {
            // With no instance there is nothing to shut down, and the call returns quietly.
            if(ourInstance != null) {
                // With force false the service waits for active transactions to finish. Every
                // failure is rethrown as an XATransactionException with the same message key.
                txnSvc.shutdown(force);
            }
        } catch ( IllegalStateException e ) {
            String msg = CommonXAPlugin.Util.getString("ERR.003.031.0004"); //$NON-NLS-1$
            LogManager.logError(CTX, e, msg);
            throw new XATransactionException( e, msg );
        } catch ( Throwable t ) {
            String msg = CommonXAPlugin.Util.getString("ERR.003.031.0004"); //$NON-NLS-1$
            LogManager.logError(CTX, t, msg);
            throw new XATransactionException( t, msg );
        }
        LogManager.logTrace(CTX, "END TxnMgr.shutdown(" + (force ? "force" : "no-force") + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }
    
    /**
     * Resume a transaction within the context of the supplied XAResource.  Typically, the 
     * specified XAResource should be the Resource that uses the supplied TransactionContext to join 
     * the transaction.
     * @param context
     * @param res
     */
    public TransactionContext resumeTransaction(TransactionContext context, XAResource res) 
        throws XATransactionException {
        LogManager.logDetail(CTX, new Object[] {"TxnMgr.resumeTransaction(", context, ")"}); //$NON-NLS-1$ //$NON-NLS-2$
        
        CompositeTransactionManager ctm = txnSvc.getCompositeTransactionManager();
        CompositeTransaction ct = null;
        //The supplied TransactionContext corresponds to the ID of the subtransaction
        //associated with the supplied XAResource
        String txnID = ((TransactionContextImpl) context).getTransactionID(this.vmID,res);
        // Any SysException from the lookup is flattened into a single message, so the nested
        // Atomikos errors stay visible in the log.
        try {
            //Get the CompositeTransaction identified by the TransactionIDImpl
            ct = ctm.getCompositeTransaction(txnID);

        } catch (SysException e) {
            String msg = CommonXAPlugin.Util.getString("ERR.003.031.0005", flattenSysException(e).toString()); //$NON-NLS-1$
            XATransactionException te = new XATransactionException(msg);                           
            LogManager.logError(CTX, te, msg);
            throw te;
        }

        // An unknown ID does not raise an exception from the lookup. It is turned into an
        // XATransactionException here, before resume() is tried.
        if (ct == null) {
            String msg = CommonXAPlugin.Util.getString("ERR.003.031.0006"); //$NON-NLS-1$
            LogManager.logError(CTX, msg);
            throw new XATransactionException(msg);
        }

        try {
            // resume() binds the found composite transaction to the calling thread.
            // IllegalStateException is reported with the same message key as lookup failures.
            ctm.resume(ct);
            
        } catch (IllegalStateException e) {
            String msg = CommonXAPlugin.Util.getString("ERR.003.031.0005", e.getMessage()); //$NON-NLS-1$
            XATransactionException te = new XATransactionException(msg);
            LogManager.logError(CTX, te, msg); 
            throw te;
        } catch (SysException e) {
            String msg = CommonXAPlugin.Util.getString("ERR.003.031.0005", flattenSysException(e).toString()); //$NON-NLS-1$
            XATransactionException te = new XATransactionException(msg);
            LogManager.logError(CTX, te, msg); 
            throw te;
        }
        
        LogManager.logTrace(CTX, new Object[] {"END TxnMgr.resumeTransaction(", context, ")"}); //$NON-NLS-1$ //$NON-NLS-2$
        return context;        
    }    
    /**
     * {@inheritDoc}
     */
    public TransactionContext resumeTransaction(String txnID) throws XATransactionException {

        LogManager.logDetail(CTX, "TxnMgr.resumeTransaction(" + txnID + ")"); //$NON-NLS-1$ //$NON-NLS-2$

        CompositeTransactionManager ctm = txnSvc.getCompositeTransactionManager();
        CompositeTransaction ct = null;
        
        try {
            //Get the CompositeTransaction identified by the TransactionID
            ct = ctm.getCompositeTransaction(txnID);
                    
        } catch (SysException e) {
            String msg = CommonXAPlugin.Util.getString("ERR.003.031.0005", flattenSysException(e).toString()); //$NON-NLS-1$
            XATransactionException te = new XATransactionException(msg);                           
            LogManager.logError(CTX, te, msg);
            throw te;
        }

        if (ct == null) {
            String msg = CommonXAPlugin.Util.getString("ERR.003.031.0006"); //$NON-NLS-1$
            LogManager.logError(CTX, msg);
            throw new XATransactionException(msg);
        }

        try {
            //If successful, this is the CompositeTransaction that is active
            ctm.resume(ct);
            
        } catch (IllegalStateException e) {
            String msg = CommonXAPlugin.Util.getString("ERR.003.031.0005", e.getMessage()); //$NON-NLS-1$
            XATransactionException te = new XATransactionException(msg);
            LogManager.logError(CTX, te, msg); 
            throw te;
        } catch (SysException e) {
            String msg = CommonXAPlugin.Util.getString("ERR.003.031.0005", flattenSysException(e).toString()); //$NON-NLS-1$
            XATransactionException te = new XATransactionException(msg);
            LogManager.logError(CTX, te, msg); 
            throw te;
        }
        
        LogManager.logTrace(CTX, "END TxnMgr.resumeTransaction(" + txnID + ")");  //$NON-NLS-1$//$NON-NLS-2$
        // A new context is built from the ID alone. Nothing from a caller's existing context, such
        // as the propagation or sub-transaction IDs, is carried over.
        return new TransactionContextImpl(new TransactionIDImpl(txnID));        
    }
    
    /**
     * {@inheritDoc}
     */
    public TransactionContext startSubTransaction(TransactionContext context, XAResource res) throws XATransactionException {
        
        //First resume the outer transaction, as this is ultimately the transaction that the
        //subtransaction will participate in.
        resumeTransaction(context, null);
        
        LogManager.logDetail(CTX, new Object[] {"TxnMgr.startSubTransaction(", context, ")"}); //$NON-NLS-1$ //$NON-NLS-2$
                        
        String txnID = null;
        try {
            // begin() runs while the outer composite transaction is resumed on this thread, so the
            // new transaction is started within it.
            TransactionManager tm = getTransactionManager();
            tm.begin();    
            // The string form of the new JTA transaction is what gets recorded as the
            // sub-transaction ID. A null transaction would throw here before the null check below
            // is reached.
            txnID = tm.getTransaction().toString();   
            LogManager.logDetail(CTX, "TxnMgr.startSubTransaction( New TID: " + txnID + ")"); //$NON-NLS-1$ //$NON-NLS-2$
            
        } catch (NotSupportedException e) {
        	String msg = CommonXAPlugin.Util.getString("ERR.003.031.0046");//$NON-NLS-1$
        	XATransactionException xax = new XATransactionException(msg);
            LogManager.logError(CTX, xax, msg);
            throw xax;                        
        } catch (ExtendedSystemException e) {
            String msg = CommonXAPlugin.Util.getString("ERR.003.031.0048");//$NON-NLS-1$
            String errorMsgs = flattenExtendedSystemException(e, msg);
            XATransactionException ex2 = new XATransactionException(errorMsgs);
            I18nLogManager.logError(CTX, errorMsgs);
            throw ex2;                        
        } catch (SystemException e) {
            String msg = CommonXAPlugin.Util.getString("ERR.003.031.0048");//$NON-NLS-1$
            XATransactionException xax = new XATransactionException(msg);
            LogManager.logError(CTX, xax, msg);
            throw xax;            
        }
        
        if (txnID == null) {
            String msg = CommonXAPlugin.Util.getString("ERR.003.031.0047");//$NON-NLS-1$
            XATransactionException xax = new XATransactionException(msg);
            LogManager.logError(CTX, xax, msg);
            throw xax;            
        }
        
        //When a subtransaction has begun, add the sub transaction ID to
        //the TransactionContext so we can handle the possibility of having
        //multiple sub transactions that are part of the overall transaction.
        ((TransactionContextImpl)context).addSubTxnID(txnID, res);       
                        
        LogManager.logTrace(CTX, new Object[] {"END TxnMgr.startSubTransaction(", context, ")"}); //$NON-NLS-1$ //$NON-NLS-2$
        return context;
    }

    /**
     * {@inheritDoc}
     */
    public TransactionContext suspendTransaction(TransactionContext context) throws XATransactionException {
        LogManager.logDetail(CTX, new Object[] {"TxnMgr.suspendTransaction(", context, ")"}); //$NON-NLS-1$ //$NON-NLS-2$
        
        CompositeTransactionManager ctm = txnSvc.getCompositeTransactionManager();
        // The ID is read before suspending only so that it can be logged. suspend() then unbinds
        // the transaction from the calling thread, and the context itself is returned unchanged.
        String txnID = ctm.getCompositeTransaction().getTid();
        LogManager.logDetail(CTX, "TxnMgr.suspendTransaction( suspending TID: " + txnID + ")"); //$NON-NLS-1$ //$NON-NLS-2$
        
        try {
            //current transaction should be suspended by all those participants on the 
            //server before returning control to the client
            ctm.suspend();                                   
            
        } catch (SysException e) {  
            String msg = CommonXAPlugin.Util.getString("ERR.003.031.0007", flattenSysException(e).toString());//$NON-NLS-1$
            XATransactionException te = new XATransactionException(msg);
            LogManager.logError(CTX, te, msg);            
            throw te;
        }
            
        LogManager.logTrace(CTX, new Object[] {"END TxnMgr.suspendTransaction(", context, ")"}); //$NON-NLS-1$ //$NON-NLS-2$
        return context;
    }
    
    /**
     * {@inheritDoc}
     */
    public TransactionContext exportTransaction(TransactionContext context) throws XATransactionException {                                    
        LogManager.logDetail(CTX, new Object[] {"TxnMgr.exportTransaction(", context, ")"}); //$NON-NLS-1$ //$NON-NLS-2$
        
        // The propagation is taken from the transaction currently bound to the calling thread.
        // That transaction must be active when exportTransaction is called.
        ExportingTransactionManager exptm = txnSvc.getExportingTransactionManager();
        Propagation propagation = null;
        
        try {
            //Get the propagation for this transaction context
            propagation = exptm.getPropagation();  
            
        } catch (SysException e) {
            String msg = CommonXAPlugin.Util.getString("ERR.003.031.0008", flattenSysException(e).toString());//$NON-NLS-1$
            XATransactionException te = new XATransactionException(msg);
            LogManager.logError(CTX, te, msg);
            throw te;
        } catch (RollbackException e) {
            throw new XATransactionException(e, CommonXAPlugin.Util.getString("ERR.003.031.0008", e.getMessage())); //$NON-NLS-1$
        }
        
        // Along with the propagation, this VM's ID is stored in the context. importTransaction and
        // terminateSubTransaction compare against that ID to tell the exporting VM from an
        // importing one.
        if (propagation == null) {
            String msg = CommonXAPlugin.Util.getString("ERR.003.031.0009");//$NON-NLS-1$
            LogManager.logError(CTX, msg);
            throw new XATransactionException(msg);
        }
            
        //Set the propagation for this transaction context
        ((TransactionContextImpl)context).setPropagation(propagation);
        ((TransactionContextImpl)context).setExportingVmID(this.vmID); //Set exporting vm id        

        LogManager.logTrace(CTX, new Object[] {"END TxnMgr.exportTransaction(", context, ")"}); //$NON-NLS-1$ //$NON-NLS-2$
        return context;
     }
    
    /**
     * {@inheritDoc}
     */    
    public TransactionContext importTransaction(TransactionContext context, XAResource res) throws XATransactionException {        
        LogManager.logDetail(CTX, new Object[] {"TxnMgr.importTransaction(", context, ")"}); //$NON-NLS-1$ //$NON-NLS-2$
        
        //If this vm exported the transaction, start a local subtransaction
        //instead of importing the propagation.
        if (this.vmID.equals(((TransactionContextImpl)context).getExportingVmID())) {
            // A context exported by this same VM carries no propagation to import. A local
            // sub-transaction is begun under the resumed outer transaction instead.
            startSubTransaction(context, res);
        } else {        
            // Only a context that passed through exportTransaction in another VM carries a
            // propagation. Without one nothing can be imported, so the call fails.
            Propagation propagation = ((TransactionContextImpl)context).getPropagation();
        
            if (propagation == null) {
                String msg = CommonXAPlugin.Util.getString("ERR.003.031.0044");//$NON-NLS-1$
                LogManager.logError(CTX, msg);
                throw new XATransactionException(msg);
            }
        
            ImportingTransactionManager imptm = txnSvc.getImportingTransactionManager();

            if (imptm == null) {
                String msg = CommonXAPlugin.Util.getString("ERR.003.031.0010");//$NON-NLS-1$
                LogManager.logError(CTX, msg);
                throw new XATransactionException(msg);
            }

            try {
                // The new composite transaction's ID is stored twice in the context. It is stored
                // once as this VM's transaction ID and once as the sub-transaction ID for the
                // given resource. resumeTransaction(context, res) later reads it back through
                // getTransactionID(vmID, res).
                CompositeTransaction ct = imptm.importTransaction(propagation, false, false);
                LogManager.logDetail(CTX, "TxnMgr.importTransaction() - New TID: " + ct.getTid()); //$NON-NLS-1$
                
                //set the VM txn ID of this new CompositeTransaction
                ((TransactionContextImpl)context).setVMTxnID(this.vmID, ct.getTid());
                ((TransactionContextImpl)context).addSubTxnID(ct.getTid(), res); 
            } catch (SysException e) {
                String msg = CommonXAPlugin.Util.getString("ERR.003.031.0011", flattenSysException(e).toString()); //$NON-NLS-1$
                XATransactionException te = new XATransactionException(msg);
                LogManager.logError(CTX, te, msg);            
                throw te;
            }
        }

        LogManager.logTrace(CTX, new Object[] {"END TxnMgr.importTransaction(", context, ")"}); //$NON-NLS-1$ //$NON-NLS-2$
        return context;
    }
                
     /**
     * {@inheritDoc}
     */        
      public TransactionContext addTransactionResult(TransactionContext context) throws XATransactionException {

        LogManager.logDetail(CTX, new Object[] {"TxnMgr.addTransactionResult(", context, ")"}); //$NON-NLS-1$ //$NON-NLS-2$

        if (context == null) {
            String msg = CommonXAPlugin.Util.getString("ERR.003.031.0012");//$NON-NLS-1$
            LogManager.logError(CTX, msg);
            throw new XATransactionException(msg);
        }
                                            
		// A context with no result is returned unchanged. Only results built by
		// terminateSubTransaction in an importing VM carry an extent.
		if (context.hasResult()) {

            Extent theExtent = (Extent) context.getTransactionResult().getExtent();
            
            if (theExtent == null) {
                String msg = CommonXAPlugin.Util.getString("ERR.003.031.0013");//$NON-NLS-1$
                LogManager.logError(CTX, msg);
                throw new XATransactionException(msg);
            }
            
            ExportingTransactionManager exptm = txnSvc.getExportingTransactionManager();            
            
            try {
                // Hands the extent that the importing side returned from terminated() to the
                // exporting transaction manager of the current thread's transaction.
                exptm.addExtent(theExtent);
                
            } catch (SysException e) {
                String msg = flattenSysException(e);
                XATransactionException te = new XATransactionException(CommonXAPlugin.Util.getString("ERR.003.031.0011", msg.toString()));//$NON-NLS-1$
                LogManager.logError(CTX, te, msg.toString());            
                throw te;
            } catch (RollbackException e) {
                throw new XATransactionException(e, CommonXAPlugin.Util.getString("ERR.003.031.0011", e.getMessage())); //$NON-NLS-1$
            }
        }

      	LogManager.logTrace(CTX, new Object[] {"END TxnMgr.addTransactionResult(", context, ")"}); //$NON-NLS-1$ //$NON-NLS-2$
        return context;
    }
    
     
    /**
     * {@inheritDoc}
     */        
    public TransactionContext terminateSubTransaction(TransactionContext context, boolean success)
    throws XATransactionException {
        LogManager.logDetail(CTX, new Object[] {"TxnMgr.terminateSubTransaction(", context, ", " + (success ? "success" : "failed") + ")"}); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        
        // The exporting VM records its own VMID in the context in exportTransaction. Matching that
        // ID here means this VM started the sub-transaction locally through startSubTransaction.
        // The transaction is then completed directly through its terminator rather than through
        // the importing transaction manager.
        if (this.vmID.equals(((TransactionContextImpl)context).getExportingVmID())) {
            //Is the exporting vm -> this means that the exporting vm created a subtransaction.
            //We know this when the exporting vm ID for the context is this vm.
                        
            CompositeTransactionManager ctm = txnSvc.getCompositeTransactionManager();
            // With no argument this returns the composite transaction currently bound to the
            // calling thread. The sub-transaction must therefore still be resumed on this thread
            // when terminateSubTransaction is called.
            CompositeTransaction ct = ctm.getCompositeTransaction();
            String txnID = ct.getTid();
            
            if (success) {
                try {
                    LogManager.logDetail(CTX, "TxnMgr.terminateSubTransaction( Committing TID: " + txnID + ")"); //$NON-NLS-1$ //$NON-NLS-2$

                    // Every failure of the commit is wrapped in an XATransactionException with the
                    // same message key. The heuristic exceptions are kept as the cause, so the
                    // caller can still tell which outcome happened.
                    ct.getTransactionControl().getTerminator().commit();
                } catch (IllegalStateException err) {
                    String msg = CommonXAPlugin.Util.getString("ERR.003.031.0016", new Object[] {context});
                    XATransactionException te = new XATransactionException(err, msg);
                    LogManager.logError(CTX, te, msg);            
                    throw te;
                } catch (SecurityException err) {
                    String msg = CommonXAPlugin.Util.getString("ERR.003.031.0016", new Object[] {context});
                    XATransactionException te = new XATransactionException(err, msg);
                    LogManager.logError(CTX, te, msg);            
                    throw te;                                        
                } catch (SysException err) {
                    String msg = CommonXAPlugin.Util.getString("ERR.003.031.0016", new Object[] {context});
                    String errorMsgs = flattenSysException(err, msg);
                    XATransactionException te = new XATransactionException(errorMsgs);
                    LogManager.logError(CTX, te, msg);            
                    throw te;                                                                
                } catch (UnavailableException err) {
                    String msg = CommonXAPlugin.Util.getString("ERR.003.031.0016", new Object[] {context});
                    XATransactionException te = new XATransactionException(err, msg);
                    LogManager.logError(CTX, te, msg);            
                    throw te;                                                    
                } catch (HeurRollbackException err) {
                    String msg = CommonXAPlugin.Util.getString("ERR.003.031.0016", new Object[] {context});
                    XATransactionException te = new XATransactionException(err, msg);
                    LogManager.logError(CTX, te, msg);            
                    throw te;                    
                } catch (HeurMixedException err) {
                    String msg = CommonXAPlugin.Util.getString("ERR.003.031.0016", new Object[] {context});
                    XATransactionException te = new XATransactionException(err, msg);
                    LogManager.logError(CTX, te, msg);            
                    throw te;                    
                } catch (HeurHazardException err) {
                    String msg = CommonXAPlugin.Util.getString("ERR.003.031.0016", new Object[] {context});
                    XATransactionException te = new XATransactionException(err, msg);
                    LogManager.logError(CTX, te, msg);                                
                    throw te;
                } catch (RollbackException err) {                    
                    String msg = CommonXAPlugin.Util.getString("ERR.003.031.0016", new Object[] {context});
                    XATransactionException te = new XATransactionException(err, msg);
                    LogManager.logError(CTX, te, msg);            
                    throw te;                    
                }
            } else {
                try {
                    // The rollback path catches only IllegalStateException and SecurityException.
                    // It uses its own message key, separate from the commit path.
                    LogManager.logDetail(CTX, "TxnMgr.terminateSubTransaction( Rolling back TID: " + txnID + ")"); //$NON-NLS-1$ //$NON-NLS-2$
                    ct.getTransactionControl().getTerminator().rollback();
                } catch (IllegalStateException err) {
                    String msg = CommonXAPlugin.Util.getString("ERR.003.031.0017", new Object[] {context});
                    XATransactionException te = new XATransactionException(err, msg);
                    LogManager.logError(CTX, te, msg);            
                    throw te;
                } catch (SecurityException err) {
                    String msg = CommonXAPlugin.Util.getString("ERR.003.031.0017", new Object[] {context});
                    XATransactionException te = new XATransactionException(err, msg);
                    LogManager.logError(CTX, te, msg);            
                    throw te;                                                                
                } 
            }
            
            //After committing or rolling back the transaction, suspend it.
            suspendTransaction(context);

        } else {                    
            //Is the importing vm -> completion of the transaction occurred in this vm,
            //but started in another vm.
            String txnID = txnSvc.getCompositeTransactionManager().getCompositeTransaction().getTid();
            LogManager.logDetail(CTX, "TxnMgr.terminateSubTransaction( Txn ID=" + txnID + ")"); //$NON-NLS-1$ //$NON-NLS-2$

            ImportingTransactionManager imptm = txnSvc.getImportingTransactionManager();
            
            Extent extent = null;
            // The importing VM must always report an outcome to its importing transaction manager.
            // This flag starts true and is cleared only after terminated() returns normally. The
            // finally block uses it to tell that the first call did not complete.
            boolean error = true;
            
            try {                   
                extent = imptm.terminated(success);                

                error = false;
                
            } catch (SysException e) {
                String msg = CommonXAPlugin.Util.getString("ERR.003.031.0016", flattenSysException(e).toString()); //$NON-NLS-1$
                XATransactionException te = new XATransactionException(msg);
                LogManager.logError(CTX, te, msg);            
                throw te;
                
            } catch (RollbackException e) {
                String msg = CommonXAPlugin.Util.getString("ERR.003.031.0015", e.getMessage());//$NON-NLS-1$
                XATransactionException te = new XATransactionException(e, msg);
                LogManager.logError(CTX, te, msg); 
                throw te;
                
            } finally {            
                //If an error was thrown during atomiKos termination (the exception block above),
                //try again to tell it to rollback.
                if (error) {
                    // success becomes false only on this path, and this path always ends in an
                    // exception. The result-building code below therefore only ever sees the
                    // caller's original flag.
                    success = false;
                    
                    try {
                        extent = imptm.terminated(success);
                    } catch (SysException e) {         
                        String msg = flattenSysException(e);
                        LogManager.logError(CTX, CommonXAPlugin.Util.getString("ERR.003.031.0017", msg)); //$NON-NLS-1$
                    } catch (RollbackException e) {                    
                        String msg = CommonXAPlugin.Util.getString("ERR.003.031.0017", e.getMessage());                //$NON-NLS-1$
                        LogManager.logError(CTX, msg); 
                    }
                }
            }
                        
            //Then add the extent to the transaction context
            TransactionContextImpl theContext = (TransactionContextImpl)context;
            // Reached only when terminated() succeeded on the first call. The extent it returned
            // is attached to the context so that addTransactionResult can later read it back from
            // the context.
            TransactionResultImpl result = null;
            
            // One context can carry several sub-transactions, so an existing result is extended
            // rather than replaced.
            if (theContext.hasResult()) {
                result = (TransactionResultImpl)theContext.getTransactionResult();
                result.addExtent(extent, success);
                
            } else {                            
                result = new TransactionResultImpl(extent, success);
            }

            theContext.setTransactionResult(result);
        }
            
        LogManager.logTrace(CTX, new Object[] {"END TxnMgr.terminateSubTransaction(", context, ", " + (success ? "success)" : "failed)")}); //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$
        return context;
    }    
    
    /**
     * <p>
     * Method that can be called on a {@link 
     * com.brabelia.common.xa.MMTransactionManagerFactory MMTransactionManagerFactory}
     * to return a log admin for this transaction manager implementation.
     * This log admin can provide access to the underlying log administration
     * API so that transactions can be recovered.
     * </p>
     * <p>The instance returned should be cast to the log administrator class
     * appropriate for the underlying transaction manager.
     * </p>
     * 
     * @return the admin, which should be cast to a log administrator of an 
     * appropriate type, or null if there is no log admin for the underlying
     * transaction mangement system.
     * @throws XATransactionException 
     */
    public Object getLogAdministrator() throws XATransactionException {
        
        return logAdministrator;
    }
    
    /**
     * <p>
     * Register a resource that will always be used for this local transaction
     * manager in the current VM. The resource must be a
     * <code>JdbcTransactionalResource</code>; its XAResource is remembered so that
     * later enlist and delist calls can find the registered resource with the same
     * resource manager.
     * </p>
     * @param resource the transactional resource that uniquely identifies
     * the database in the VM.
     * @exception XATransactionException if there is an error obtaining or
     * looking up the information.
     */
    public synchronized void registerResource( Object resource ) throws XATransactionException {
        
        // Setup the resource
        RecoverableResource recoverableResource = (RecoverableResource)resource;
        // Both casts throw ClassCastException unless the argument is a JdbcTransactionalResource.
        LogManager.logDetail(CTX, "TxnMgr.registerResource(" + recoverableResource.getName() + ")"); //$NON-NLS-1$ //$NON-NLS-2$
        JdbcTransactionalResource tr = (JdbcTransactionalResource)resource;
        tr.useWeakCompare( false );
        
        XAResource xaRes = tr.getXAResource();               
        
        // Register the resource
        txnSvc.registerResource(recoverableResource);
        
        //Map the xaResource to the transactional resource.
        xaresourceToTranresource.put(xaRes, tr);
        
        LogManager.logTrace(CTX, "END TxnMgr.registerResource(" + recoverableResource.getName() + ")"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    // Implementation of JTA TransactionManager methods, each of which simply delegates to the
    // real (wrapped) TransactionManager.
    public void begin() throws SystemException, NotSupportedException {
        LogManager.logDetail(CTX, "TxnMgr.begin()"); //$NON-NLS-1$
        getTransactionManager().begin();
    }
    public void commit() throws SystemException, IllegalStateException, SecurityException, HeuristicRollbackException, HeuristicMixedException, javax.transaction.RollbackException {
        LogManager.logDetail(CTX, "TxnMgr.commit()"); //$NON-NLS-1$
        getTransactionManager().commit();
    }
    public int getStatus() throws SystemException {
        LogManager.logDetail(CTX, "TxnMgr.getStatus()"); //$NON-NLS-1$
        return getTransactionManager().getStatus();
    }
    public javax.transaction.Transaction getTransaction() throws SystemException {
        LogManager.logDetail(CTX, "TxnMgr.getTransaction()"); //$NON-NLS-1$
        return getTransactionManager().getTransaction();
    }
    public void resume(javax.transaction.Transaction transaction) throws InvalidTransactionException, IllegalStateException, SystemException {
        LogManager.logDetail(CTX, "TxnMgr.resume(" + transaction + ")"); //$NON-NLS-1$ //$NON-NLS-2$
        getTransactionManager().resume(transaction);
    }
    public void rollback() throws IllegalStateException, SecurityException, SystemException {
        LogManager.logDetail(CTX, "TxnMgr.rollback()"); //$NON-NLS-1$
        getTransactionManager().rollback();
    }
    public void setRollbackOnly() throws IllegalStateException, SystemException {
        LogManager.logDetail(CTX, "TxnMgr.setRollbackOnly()"); //$NON-NLS-1$
        getTransactionManager().setRollbackOnly();
    }
    public void setTransactionTimeout(int i) throws SystemException {
        LogManager.logDetail(CTX, "TxnMgr.setTransactionTimeout(" + i + ")"); //$NON-NLS-1$ //$NON-NLS-2$
        getTransactionManager().setTransactionTimeout(i);
    }
    public javax.transaction.Transaction suspend() throws SystemException {
        LogManager.logDetail(CTX, "TxnMgr.suspend()"); //$NON-NLS-1$
        return getTransactionManager().suspend();
    }
        
    /**
     * Always asks the service for its current JTA TransactionManager, so every delegated JTA call
     * goes to that manager.
     */
    private synchronized TransactionManager getTransactionManager() {
        return txnSvc.getTransactionManager();
    }
    
    private Properties getTRMIProps(String vmName) throws XATransactionException {
        
        Properties trmiProps = new Properties();
        
        trmiProps.setProperty("com.atomikos.icatch.trmi.no_file", "true");          //$NON-NLS-1$ //$NON-NLS-2$

        //Set the remote object export type.
        trmiProps.setProperty("com.atomikos.icatch.rmi_export_class","UnicastRemoteObject");          //$NON-NLS-1$ //$NON-NLS-2$

        Host host = null;
        try {
            host = CurrentConfiguration.getHost();
        } catch (UnknownHostException e) {
            String msg = CommonXAPlugin.Util.getString("ERR.003.031.0045");            //$NON-NLS-1$
            XATransactionException te = new XATransactionException(msg);
            LogManager.logError(CTX, te, msg);
            throw te;                            
        } catch (ConfigurationException err) {
            String msg = CommonXAPlugin.Util.getString("ERR.003.031.0018");            //$NON-NLS-1$
            XATransactionException te = new XATransactionException(msg);
            LogManager.logError(CTX, te, msg);
            throw te;                            
        }
        
        // CurrentConfiguration may return no host without throwing. That case is reported with the
        // same message as an unknown host.
        if (host == null) {
            String msg = CommonXAPlugin.Util.getString("ERR.003.031.0045");            //$NON-NLS-1$
            XATransactionException xax = new XATransactionException(msg);
            LogManager.logError(CTX, xax, msg);
            throw xax;
        }

        // Example: host "a.b.c" and VM "vm1" give "txnmgr-a_b_c-vm1". This name also prefixes the
        // console file, the log file, the lock file and the JNDI name of the user transaction
        // server.
        this.txnMgrUniqueName = new StringBuffer("txnmgr") //$NON-NLS-1$
                .append("-")//$NON-NLS-1$
                .append(removeDots(host.getFullName()))
                .append("-")//$NON-NLS-1$
                .append(vmName).toString();

        trmiProps.setProperty( "com.atomikos.icatch.tm_unique_name", this.txnMgrUniqueName ); //$NON-NLS-1$
        
        
        Properties env = null;
        try {
            env = CurrentConfiguration.getResourceProperties(
                    "XATransactionManager"); //$NON-NLS-1$
        } catch (ConfigurationException e) {
            String msg = CommonXAPlugin.Util.getString("ERR.003.031.0018");//$NON-NLS-1$
            XATransactionException te = new XATransactionException(msg);
            LogManager.logError(CTX, te, msg);
            throw te;                                
            
        }    
        
        // Required, and must not be blank. The same factory is used again in
        // getUserTransactionService for the JNDI lookup.
        this.initialContextFactory = env.getProperty("brabelia.xatxnmgr.naming.factory.initial"); //$NON-NLS-1$
        if( this.initialContextFactory == null || this.initialContextFactory.trim().length() == 0) {
            String msg  = CommonXAPlugin.Util.getString("ERR.003.031.0020", "brabelia.xatxnmgr.naming.factory.initial"); //$NON-NLS-1$ //$NON-NLS-2$

            XATransactionException te = new XATransactionException(msg);
            LogManager.logError(CTX, te, msg);
            throw te;                                            
        }

        //The properties needs to be set for the actual ResourceTransationManagerImpl
        trmiProps.put( "java.naming.factory.initial", this.initialContextFactory); //$NON-NLS-1$
        
        //Get the log directory
        String hostLogDir = host.getLogDirectory();
        // Example: host log directory "/logs" with the default "txnlog" gives the combined
        // directory that both output_dir and log_base_dir use below.
        String txnLogDir = env.getProperty("brabelia.xatxnmgr.log_base_dir", "txnlog"); //$NON-NLS-1$ //$NON-NLS-2$

        String logDir = FileUtils.buildDirectoryPath(new String[] {hostLogDir, txnLogDir});
        // An empty combined path is rejected rather than letting the files be written relative to
        // the working directory.
        if(logDir == null || logDir.trim().length()==0) {
            String msg  = CommonXAPlugin.Util.getString("ERR.003.031.0020", "brabelia.log.dir");//$NON-NLS-1$ //$NON-NLS-2$
            XATransactionException xe = new XATransactionException(msg);
            LogManager.logError(CTX, xe, msg);
            throw xe;
        }
        // Set the Transaction Manager properties
        trmiProps.setProperty("com.atomikos.icatch.output_dir", logDir); //$NON-NLS-1$
        trmiProps.setProperty("com.atomikos.icatch.no_file","true"); //$NON-NLS-1$ //$NON-NLS-2$
        trmiProps.setProperty("com.atomikos.icatch.service","com.atomikos.icatch.trmi.UserTransactionServiceFactory");             //$NON-NLS-1$ //$NON-NLS-2$
        trmiProps.setProperty("com.atomikos.icatch.automatic_resource_registration", "false");  //$NON-NLS-1$ //$NON-NLS-2$
        trmiProps.setProperty("com.atomikos.icatch.console_file_name", this.txnMgrUniqueName + ".out");  //$NON-NLS-1$ //$NON-NLS-2$
        // 0x00A00000 is 10,485,760 bytes. It applies when max_log_filesize_in_mb is absent.
        long allowedFileSize = 0x00A00000;  //10 megabytes
        if(env.getProperty("brabelia.xatxnmgr.max_log_filesize_in_mb") != null){ //$NON-NLS-1$
        	int fileSize = Integer.parseInt(env.getProperty("brabelia.xatxnmgr.max_log_filesize_in_mb")); //$NON-NLS-1$
        	// The configured value is in megabytes. Example: 5 becomes 5 * 1,048,576 = 5,242,880
        	// bytes. A non-numeric value throws NumberFormatException.
        	allowedFileSize = (long) (fileSize*(0x00100000)); 
        }
        trmiProps.setProperty("com.atomikos.icatch.console_file_limit", String.valueOf(allowedFileSize));  //$NON-NLS-1$
        trmiProps.setProperty("com.atomikos.icatch.console_file_count", env.getProperty("brabelia.xatxnmgr.max_rolled_log_files", "100"));  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        
        // Set the log files properties
        trmiProps.setProperty("com.atomikos.icatch.log_base_dir", logDir); //$NON-NLS-1$ 
        // Example: "txnmgr-a_b_c-vm1TxnLog". checkForLockFile appends ".lck" to this same name.
        trmiProps.setProperty("com.atomikos.icatch.log_base_name", this.txnMgrUniqueName + "TxnLog"); //$NON-NLS-1$ //$NON-NLS-2$

        
        // trust_client_tm, client_demarcation, checkpoint_interval, max_actives, max_timeout and
        // the rolled file count fall back to the literal defaults given here when the
        // configuration lacks them.
        trmiProps.setProperty("com.atomikos.icatch.trust_client_tm", env.getProperty("brabelia.xatxnmgr.trust_client_tm", "false"));            //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        
        trmiProps.setProperty("com.atomikos.icatch.client_demarcation", env.getProperty("brabelia.xatxnmgr.client_demarcation", "true"));                //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        
        trmiProps.setProperty("com.atomikos.icatch.serial_jta_transactions", "true");      //$NON-NLS-1$ //$NON-NLS-2$
        
        trmiProps.setProperty("com.atomikos.icatch.checkpoint_interval", env.getProperty("brabelia.xatxnmgr.checkpoint_interval", "500"));  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

        trmiProps.setProperty("com.atomikos.icatch.max_actives", env.getProperty("brabelia.xatxnmgr.max_actives", "50"));                        //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        trmiProps.setProperty("com.atomikos.icatch.max_timeout", env.getProperty("brabelia.xatxnmgr.max_timeout", "120000"));		              //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

        // The max timeout is given in milliseconds; the default timeout is kept in seconds
        String timeoutStr = trmiProps.getProperty("com.atomikos.icatch.max_timeout"); //$NON-NLS-1$
        // max_timeout is in milliseconds; a value that is not an integer throws here.
        this.defaultTxnTimeout = Integer.parseInt(timeoutStr);
        // Integer division truncates. 120000 becomes 120 seconds, 1500 becomes 1, and anything
        // under 1000 becomes 0.
        this.defaultTxnTimeout = this.defaultTxnTimeout/1000;
        
        return trmiProps;
    }
    
    /**
     * Replaces every '.' with '_', so "a.b.c" becomes "a_b_c". A null or empty name gives "", and
     * a name without dots is returned as is.
     */
    private static String removeDots( String hostName ) {
        if ( hostName == null || hostName.length() <= 0 ) {
            return ""; //$NON-NLS-1$
        }

        // Does the hostName contain a dot?
        if ( hostName.indexOf('.') < 0 ) {
            return hostName;
        }

        // else replace all dots and return the new name ...
        StringBuffer buf = new StringBuffer(hostName.length());
        char[] hostChars = hostName.toCharArray();
        for (int i = 0; i < hostChars.length; i++) {
            if ( hostChars[i] == '.' ) {
                buf.append('_');
            } else {
                buf.append(hostChars[i]);
            }
        }
        return buf.toString();
    }

    /**
     * Builds the path log_base_dir + separator + log_base_name + ".lck" and deletes that file if
     * it exists. Returns true if a file was found.
     */
    private boolean checkForLockFile(Properties props){
               
        boolean fileRemoved = false;
        
        StringBuffer buf = new StringBuffer();
        buf.append(props.getProperty("com.atomikos.icatch.log_base_dir")); //$NON-NLS-1$
        buf.append(File.separatorChar);
        buf.append(props.getProperty("com.atomikos.icatch.log_base_name")); //$NON-NLS-1$
        buf.append(".lck"); //$NON-NLS-1$
        String lockFileStr = buf.toString();
        File lockFile = new File(lockFileStr);
        if(lockFile.exists()){
            lockFile.delete();
            fileRemoved = true;
        }
        
        return fileRemoved;
    }
    
    /**
     * Appends the stack trace of the exception, then of each nested error. Nested SysExceptions
     * are expanded recursively.
     */
    private static String flattenSysException(SysException e) { 
        StringBuffer msg = new StringBuffer(StringUtil.getStackTrace(e));
        Stack errors = e.getErrors();
        if (errors != null) { 
            for (Iterator errorItr = errors.iterator(); errorItr.hasNext();) { 
                Throwable anError = (Throwable)errorItr.next();  
                if (anError instanceof SysException) { 
                    msg.append(StringUtil.getStackTrace(anError));
                    msg.append(flattenSysException((SysException)anError));
                } else { 
                    msg.append(StringUtil.getStackTrace(anError));
                }
            }
        }
        return msg.toString();
    }

    /**
     * The header message is written only at the top level. Recursive calls pass null, so nested
     * errors add only their stack traces.
     */
    private String flattenExtendedSystemException(ExtendedSystemException exception, String msg) {                
        StringBuffer errorBuf = new StringBuffer();
        
        if (msg != null) {
            errorBuf.append(msg);
            errorBuf.append('\n');
        }

        Stack errors = exception.getErrors();
        if (errors != null) {            
            
            for (Iterator errorItr = errors.iterator(); errorItr.hasNext();) {
                
                Throwable anError = (Throwable)errorItr.next();                
                
                if (anError instanceof ExtendedSystemException) {
                    errorBuf.append(StringUtil.getStackTrace(anError));
                    errorBuf.append(flattenExtendedSystemException((ExtendedSystemException)anError, null));
                } else {
                    errorBuf.append(StringUtil.getStackTrace(anError));                    
                }
            }
        }
        return errorBuf.toString();
    }
    
    /**
     * Same layout as flattenExtendedSystemException, but for Atomikos SysException and its nested
     * error stack.
     */
    private String flattenSysException(SysException exception, String msg) {                
        StringBuffer errorBuf = new StringBuffer();
        
        if (msg != null) {
            errorBuf.append(msg);
            errorBuf.append('\n');
        }

        Stack errors = exception.getErrors();
        if (errors != null) {            
            
            for (Iterator errorItr = errors.iterator(); errorItr.hasNext();) {
                
                Throwable anError = (Throwable)errorItr.next();                
                
                if (anError instanceof SysException) {
                    errorBuf.append(StringUtil.getStackTrace(anError));
                    errorBuf.append(flattenSysException((SysException)anError, null));
                } else {
                    errorBuf.append(StringUtil.getStackTrace(anError));                    
                }
            }
        }
        return errorBuf.toString();
    }
    
    /**
     * Only checks that the service reference was set by init.
     */
    private void testTxnMgr() throws XATransactionException {
        UserTransactionService uts = null;
        try {
            uts = txnSvc;
            
        } catch (Throwable e) {            
            XATransactionException te = new XATransactionException(e, CommonXAPlugin.Util.getString("ERR.003.031.0002")); //$NON-NLS-1$
            LogManager.logError(CTX, te, te.getMessage());
            throw te;
        } 
        
        if (uts == null) {                                
            XATransactionException te = new XATransactionException(CommonXAPlugin.Util.getString("ERR.003.031.0002")); //$NON-NLS-1$
            LogManager.logError(CTX, te, te.getMessage());
            throw te;            
        }                
    }
    
    
        /**
         * Keys are sorted so that the logged settings appear in a stable order. The VMID is logged
         * last because it is not one of the properties.
         */
        private void printProps( Properties props, String prefix ) {
            List keys = new ArrayList(props.keySet());
            Collections.sort(keys);
            Iterator itr = keys.iterator();
            while ( itr.hasNext() ) {
                String key = (String)itr.next();
                LogManager.logInfo(CTX, prefix + ": <" + key + "> - <" + props.getProperty(key) + ">");    //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$  
            }    
            LogManager.logInfo(CTX, prefix + ": <VMID> - <" + this.vmID + ">");  //$NON-NLS-1$//$NON-NLS-2$
        }            

    
    /** 
     * @see com.brabelia.common.xa.MMTransactionManager#enlistResource(javax.transaction.xa.XAResource)
     */
    public void enlistResource(XAResource resource)
        throws XATransactionException {
        LogManager.logDetail(CTX, "TxnMgr.enlistResource(" + resource + ")"); //$NON-NLS-1$ //$NON-NLS-2$
                
        // A null resource is rejected before any lookup.
        ArgCheck.isNotNull(resource);
        
        // Only resources whose resource manager matches a registered JdbcTransactionalResource go
        // through the JTA transaction of the calling thread.
        if (xaResourceRegistered(resource)) {
            TransactionManager tm = getTransactionManager();
            
            try {
                tm.getTransaction().enlistResource(resource);
            } catch (IllegalStateException e) {
                String msg = CommonXAPlugin.Util.getString("MMTMI.enlistResourceFailed", resource.toString()); //$NON-NLS-1$
	            CommonXAPlugin.Util.log( IStatus.ERROR, e, msg);
	            throw new XATransactionException( e, msg );
            } catch (javax.transaction.RollbackException e) {
                String msg = CommonXAPlugin.Util.getString("MMTMI.enlistResourceFailed", resource.toString()); //$NON-NLS-1$
                CommonXAPlugin.Util.log( IStatus.ERROR, e, msg);
                throw new XATransactionException( e, msg );
            } catch (ExtendedSystemException e) {
                String msg = CommonXAPlugin.Util.getString("MMTMI.enlistResourceFailed", resource.toString()); //$NON-NLS-1$
                String errorMsgs = flattenExtendedSystemException(e, msg);
                XATransactionException ex2 = new XATransactionException(errorMsgs);
                I18nLogManager.logError(CTX, "MMTMI.enlistResourceFailed", errorMsgs); //$NON-NLS-1$
                throw ex2;
            } catch (SystemException e) {
                String msg = CommonXAPlugin.Util.getString("MMTMI.enlistResourceFailed", resource.toString()); //$NON-NLS-1$
                I18nLogManager.logError(CTX, "MMTMI.enlistResourceFailed", msg); //$NON-NLS-1$
                throw new XATransactionException( e, msg );            
            }
        } else {
            CompositeTransactionManager ctm = txnSvc.getCompositeTransactionManager();
            CompositeTransaction ct = ctm.getCompositeTransaction();    
            
            JdbcTransactionalResource theResource = getTransactionalResource(resource);
            
            if (theResource == null) {
                throw new XATransactionException(CommonXAPlugin.Util.getString("MMTransactionManagerImpl.Can_not_get_transaction_resource_for_XAResource__9", resource)); //$NON-NLS-1$
            }
            
            ResourceTransaction restx = theResource.getResourceTransaction(ct);
            //always set the resource because the same XAResource can be used in muliple transactions at same time.
            XAResourceTransaction xarestx = (XAResourceTransaction)restx;
            xarestx.setXAResource(resource);            
            restx.resume();               
        }
    }


    /**
     * @see com.brabelia.common.xa.MMTransactionManager#delistResource(javax.transaction.xa.XAResource)
     */
    public void delistResource(XAResource resource)
        throws XATransactionException {
        LogManager.logDetail(CTX, "TxnMgr.delistResource(" + resource + ")"); //$NON-NLS-1$ //$NON-NLS-2$

        ArgCheck.isNotNull(resource);

        if (xaResourceRegistered(resource)) {
            TransactionManager tm = getTransactionManager();

            try {
                Transaction txn = tm.getTransaction();
                // With no transaction on the thread there is nothing to delist, and the call
                // returns without error.
                if (txn != null) {
                    txn.delistResource(resource, XAResource.TMSUCCESS);
                }
            } catch (IllegalStateException e) {
                    // Ignore the error if the transaction has already terminated,
                    // otherwise throw the exception
                    String errorMsg = e.getMessage();
                    // An IllegalStateException whose message contains this text is ignored as an
                    // already finished transaction. Any other message is rethrown.
                    String wrongState = "TERMINATED"; //$NON-NLS-1$
                    if ( errorMsg.indexOf(wrongState) == -1 ) {
                        String msg = CommonXAPlugin.Util.getString("MMTMI.delistResourceFailed", resource.toString()); //$NON-NLS-1$
                        CommonXAPlugin.Util.log( IStatus.ERROR, e, msg);
                        throw new XATransactionException( e, msg );
                    }
            } catch (ExtendedSystemException e) {
            	String msg = CommonXAPlugin.Util.getString("MMTMI.delistResourceFailed", resource.toString()); //$NON-NLS-1$
            	String errorMsgs = flattenExtendedSystemException(e, msg);
            	XATransactionException ex2 = new XATransactionException(errorMsgs);
                I18nLogManager.logError(CTX, "MMTMI.delistResourceFailed", errorMsgs); //$NON-NLS-1$
            	throw ex2;
            } catch (SystemException e) {
                String msg = CommonXAPlugin.Util.getString("MMTMI.delistResourceFailed", resource.toString()); //$NON-NLS-1$
                I18nLogManager.logError(CTX, "MMTMI.delistResourceFailed", msg); //$NON-NLS-1$
                throw new XATransactionException( e, msg );
            }
        } else {
            CompositeTransactionManager ctm = txnSvc.getCompositeTransactionManager();
            CompositeTransaction ct = ctm.getCompositeTransaction();    

            JdbcTransactionalResource theResource = getTransactionalResource(resource);

            if (theResource == null) {
                throw new XATransactionException(CommonXAPlugin.Util.getString("MMTransactionManagerImpl.Can_not_get_transaction_resource_for_XAResource__9", resource)); //$NON-NLS-1$
            }

            ResourceTransaction restx = theResource.getResourceTransaction(ct);
            restx.suspend();
        }
    }
    
    
    /**
     * In seconds, derived from max_timeout.
     */
    public int getDefaultTxnTimeout() {
        return this.defaultTxnTimeout;
    }


    /* 
     * @see com.brabelia.common.xa.MMTransactionManager#getUserTransactionService()
     */
    public MMUserTransactionServer getUserTransactionService() throws SystemException {
        // The looked-up server is cached after the first success. A failed lookup leaves it null,
        // so the next call tries again.
        if (txnServer == null) {
            // Example: "txnmgr-a_b_c-vm1UserTransactionServer". It must match the name under which
            // the server was bound.
            String utsUniqueName = this.txnMgrUniqueName + "UserTransactionServer"; //$NON-NLS-1$

            try {
                Hashtable env = new Hashtable();
                env.put(Context.INITIAL_CONTEXT_FACTORY, this.initialContextFactory);

                //The URL is only a placeholder because the clients and server are in the same VM and use the env to do the lookup
                env.put(Context.PROVIDER_URL, "mm://fakeURL:12345"); //$NON-NLS-1$

                Context ctx = new InitialContext(env);

                //Look up the Atomikos user transaction server
                txnServer = (UserTransactionServer)PortableRemoteObject.narrow(ctx.lookup(utsUniqueName), MMTransactionManagerImpl.userTransactionServerClass == null ? (MMTransactionManagerImpl.userTransactionServerClass = MMTransactionManagerImpl.classForName("com.atomikos.icatch.jta.UserTransactionServer")) : MMTransactionManagerImpl.userTransactionServerClass); //$NON-NLS-1$
            } catch (NamingException e) {
                throw new SystemException(CommonXAPlugin.Util.getString("MMTransactionManagerImpl.MMTransactionManager_unable_to_communicate_with_JNDI_server") + utsUniqueName + ": " + e.getExplanation()); //$NON-NLS-1$ //$NON-NLS-2$
            } catch (Throwable t) {
                throw new SystemException(CommonXAPlugin.Util.getString("MMTransactionManagerImpl.MMTransactionManager_unable_to_communicate_with_JNDI_server") + utsUniqueName + ": " + t.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
            }

            // A lookup that returns nothing is reported separately from a lookup that throws.
            if (txnServer == null) {
                throw new SystemException(CommonXAPlugin.Util.getString("MMTransactionManagerImpl.MMTransactionManager_no_RMI_server_found") + utsUniqueName); //$NON-NLS-1$
            }
        }

        // Each call returns a new wrapper around the same cached server, carrying the default
        // timeout in seconds.
        return new UserTransactionServerWrapper(txnServer, this.defaultTxnTimeout);
    }
    
    private synchronized JdbcTransactionalResource getTransactionalResource(XAResource resource) throws XATransactionException {  
        JdbcTransactionalResource theResource = null;
        
        //find the registered resource with the same rm as the supplied resource. 
        Iterator iter = xaresourceToTranresource.keySet().iterator();
        
        while(iter.hasNext()) {
            XAResource xaResource = (XAResource)iter.next();
            
            try {
                if (xaResource.isSameRM(resource)) {
                    theResource = (JdbcTransactionalResource)xaresourceToTranresource.get(xaResource);
                    break;
                }
            } catch (XAException e) {                
                // An XAException from any isSameRM call ends the whole search. Resources later in
                // the map are not tried.
                throw new XATransactionException(e);
            }
        }
        
        // null when no registered resource shares a resource manager with the argument.
        return theResource;
    }
    
    private boolean xaResourceRegistered(XAResource xaResource) throws XATransactionException {
        JdbcTransactionalResource theResource = getTransactionalResource(xaResource);
        
        if (theResource != null) {
            return true;
        }
        
        return false;
    }
        
    /**
     * Cached Class for the PortableRemoteObject.narrow call, loaded on first use through
     * classForName.
     */
    static Class userTransactionServerClass;


    
    /**
     * Turns a missing class into NoClassDefFoundError. getUserTransactionService catches it as a
     * Throwable and reports it as a SystemException.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }     
}
