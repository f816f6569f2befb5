package com.brabelia.installer.transformation.etl.apiimpl;

import com.brabelia.api.exception.BrabeLiaException;
import com.brabelia.installer.log.LogWriter;
import com.brabelia.installer.transformation.api.TargetObject;
import com.brabelia.installer.transformation.apiimpl.BasicTask;
import com.brabelia.installer.transformation.etl.api.Destination;
import com.brabelia.installer.transformation.etl.api.ETLAction;
import com.brabelia.installer.transformation.etl.api.Source;
import com.brabelia.installer.transformation.etl.jdbc.api.Connector;

import java.util.Properties;

/**
 * Task responsible for transforming data from one source to another.  The
 * activity holding this task needs to be capable of returning target objects
 * of type ETLAction.
 */
public abstract class TransformBaseTask extends BasicTask {
    /**
     * Task property for ensuring that the database is one of a certain type
     * that the task expects to run against.
     */
    public static final String IS_DBTYPE = "is.dbtype";
    
    private static final String ORACLE="oracle";
    private static final String DB2="db2";
    private static final String MSSQL="mssql";
    private static final String SYBASE="sybase";

    private Connector sourceConn;
    private Connector destConn;
    
    private Source s;
    private Destination d;
    
    public void init(String name, Properties props, LogWriter logwriter)
    throws BrabeLiaException {
        super.init(name, props, logwriter);
    }
    
    protected void validateTarget(TargetObject target) 
    throws BrabeLiaException {
        super.validateTarget(target);
        // Only ETLAction targets are accepted; any other target fails validation with an exception
        // rather than being skipped.
        if (target instanceof ETLAction) {
            ETLAction a = (ETLAction)target;
            //get source objects:
            s = a.getSource();
            d = a.getDestination();
            //set the target objects
            if (s != null && getSourceConnector() != null) {
                getSourceConnector().setTargetObject(s);
                getSourceConnector().setup(s.getConnectionProperties());
            }
            
            if (d != null && getTargetConnector() != null) {
                getTargetConnector().setTargetObject(d);
                getTargetConnector().setup(d.getConnectionProperties());
            }    
        }
        else {
            throw new BrabeLiaException("TransformBaseTask: Target " + 
                    target + " object is not instance of ETLAction");
        }
    }
    
    //check to see that the target is correct db
    protected String okToPerform() {
        String result = super.okToPerform();
        if (result != null) return result;
        
        //check db type
        Properties props = getProperties();
        String dbtype = props.getProperty(IS_DBTYPE);
        
        // An unset or empty is.dbtype means no database check. When it is set, the check needs a
        // destination connector, and an unknown type name never matches so it always yields the
        // mismatch message.
        if (dbtype != null && dbtype.length() > 0) {
            if (destConn == null) {
                return ("Database type cannot be established as " + dbtype);
            }
            else {
                //we can validate:
                if (dbtype.equalsIgnoreCase(ORACLE)) {
                    // "oracle" accepts either the 8i or 9i flavour reported by the connector.
                    if (this.destConn.isOracle8i() || this.destConn.isOracle9i()) {
                        return null;
                    }
                }
                else if (dbtype.equalsIgnoreCase(DB2)) {
                    if (destConn.isDB2()){
                        return null;
                    }
                }
                else if (dbtype.equalsIgnoreCase(MSSQL)) {
                    if (destConn.isMSSQL()){
                        return null;
                    }
                }
                else if (dbtype.equalsIgnoreCase(SYBASE)) {
                    if (destConn.getPlatform().isSybase()) {
                        return null;
                    }
                }
                
                // Reached when the type is known but the connector is a different database, or the
                // type name is not one of the four handled.
                return ("Database type " + dbtype + " is not the current target");
            }
        }
        
        // A null result means the task may run.
        return null;
    }

    public Source getSource() {
        return s;
    }
    
    public Destination getDestination() {
        return d;
    }
    
    public Connector getSourceConnector() {
        return sourceConn;
    }
    public void setSourceConnector(Connector sourceConn) {
        // Null is allowed and only logged; later calls in this class check for null, except
        // performRead.
        if (sourceConn == null) {
            logInfo("Task " + getName() + 
            " will have no source connector");
        }
        this.sourceConn = sourceConn;
    }
    
    public Connector getTargetConnector() {
        return destConn;
    }
    public void setTargetConnector(Connector destConn) {
        if (destConn == null) {
            logInfo("Task " + getName() + 
            " will have no destination connector");
        }
        this.destConn = destConn;
    }

    /**
     * Call this before the task is to be executed again.  Subtasks should
     * overwrite to return all state back to the point of initialization.
     */
    public void reset() throws BrabeLiaException {
        // Connectors are reset after the base task so a rerun starts from freshly reset
        // connectors; null connectors are skipped.
        super.reset();
        
        //reset connectors if not null
        if (this.sourceConn != null) {
            sourceConn.reset();    
        }
        
        if (this.destConn != null) {
            destConn.reset();
        }
    }

    /**
     * Call this when the task is no longer needed to de-reference any held
     * resources.  Do not attempt to use the task following a call to cleanup.
     */
    public void cleanup() throws BrabeLiaException {
        logInfo("Performing Task " + getName() + " cleanup...");
        super.cleanup();

        // Each connector is cleaned in its own try so a failure in the source does not stop
        // destination cleanup; failures are swallowed.
        try {
            if (this.sourceConn != null) {
                this.sourceConn.cleanup();
            }    
        } catch (Exception e) {
        }
        
        try {
            if (this.destConn != null) {
                this.destConn.cleanup();
            }
        }
        catch (Exception e) {}   
        
        // References are dropped even if cleanup failed, so the task cannot be reused afterwards.
        this.sourceConn = null;    
        this.destConn = null;
    }
    
    /**
     * Throws NullPointerException if no source connector was set.
     */
    protected void performRead() throws BrabeLiaException {
        //tells connector to read
        this.getSourceConnector().read();    
    }
    
}
