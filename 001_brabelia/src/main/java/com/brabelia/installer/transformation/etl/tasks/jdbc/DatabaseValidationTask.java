/*
 * Checks a target database through the target connector. process only confirms that the table
 * named by TABLE_NAME has metadata, throwing a localized schema-incomplete error if it does not.
 * isTargetEmpty instead counts the rows of that same table and reports whether there are none.
 * Both entry points save the connection's auto-commit mode, turn it on for the check and restore
 * the saved mode afterwards.
 */
package com.brabelia.installer.transformation.etl.tasks.jdbc;

import com.brabelia.api.exception.BrabeLiaException;
import com.brabelia.common.jdbc.metadata.Table;
import com.brabelia.installer.InstallerPlugin;
import com.brabelia.installer.transformation.api.TargetObject;
import com.brabelia.installer.transformation.apiimpl.BasicTargetObject;
import com.brabelia.installer.transformation.etl.apiimpl.TransformBaseTask;
import com.brabelia.installer.transformation.etl.jdbc.api.Connector;

import java.sql.Connection;
import java.sql.SQLException;

public class DatabaseValidationTask extends TransformBaseTask{
    /**
     * Both constants hold the same name, so the emptiness check and the schema check look at the
     * same table.
     */
    private static final String EMPTY_TABLE = "IDTABLE"; //$NON-NLS-1$
    private static final String TABLE_NAME = "IDTABLE"; //$NON-NLS-1$

    public void process() throws BrabeLiaException {
        isTargetValid();
    }    
    
    protected boolean isTargetEmpty() throws BrabeLiaException {
        Connector targetConnector  = getTargetConnector();
        
        Connection tconn = targetConnector.getConnection();        
        boolean tautocommit;
        
        try {
            tautocommit = tconn.getAutoCommit();
            tconn.setAutoCommit(true);
        } catch (SQLException sqle) {
            throw new BrabeLiaException(sqle, "Error setting autocommit on the target connection.");      //$NON-NLS-1$
        }
        
        boolean result = validateExist(targetConnector);

        try {
            tconn.setAutoCommit(tautocommit);

        } catch (SQLException sqle) {
            throw new BrabeLiaException(sqle, "Error setting autocommit to true after processing rows."); //$NON-NLS-1$
        }
        
        return result;
    }
    
    
    
    protected boolean validateExist(Connector targetConnector) throws BrabeLiaException {
        TargetObject targetObject = new BasicTargetObject(EMPTY_TABLE, true);
        targetConnector.setTargetObject(targetObject);
        int targetRowCnt = targetConnector.getRowCount();

        targetConnector.commitTransaction();      
        
        // Only a positive count means rows exist; a count of zero or below returns true, meaning
        // empty.
        if (targetRowCnt > 0) {
            return false;
        }
                           
        return true;
    }


    protected boolean isTargetValid() throws BrabeLiaException {
        Connector targetConnector  = getTargetConnector();
        
        Connection tconn = targetConnector.getConnection();        
        boolean tautocommit;
        
        try {
            tautocommit = tconn.getAutoCommit();
            tconn.setAutoCommit(true);
        } catch (SQLException sqle) {
            throw new BrabeLiaException(sqle, "Error setting autocommit on the target connection.");      //$NON-NLS-1$
        }
        validateTable(targetConnector);

        try {
            tconn.setAutoCommit(tautocommit);

        } catch (SQLException sqle) {
            throw new BrabeLiaException(sqle, "Error setting autocommit to true after processing rows."); //$NON-NLS-1$
        }

           // The result is always true; a failed check surfaces only as the exception thrown by
           // validateTable.
           return true;
    }
    
    
    protected boolean validateTable(Connector targetConnector) throws BrabeLiaException {
        TargetObject targetObject = new BasicTargetObject(TABLE_NAME, true);
        targetConnector.setTargetObject(targetObject);
        try {
            Table t = targetConnector.getTableMetadata();
            // A null table means no metadata was found for it, and that is treated as an
            // incomplete schema.
            if ( t == null ) {
                String msg = InstallerPlugin.Util.getString("DatabaseValidationTask.Database_Schema_is_not_complete", TABLE_NAME); //$NON-NLS-1$
                logError(msg); 
                throw new BrabeLiaException(msg);
            }

            return true;   
            
        } catch (BrabeLiaException mme) {
            // This catch also receives the exception thrown just above, so a missing table logs
            // the message twice. Any lookup error from the connector is replaced by the same
            // message, and its cause is not kept.
            String msg = InstallerPlugin.Util.getString("DatabaseValidationTask.Database_Schema_is_not_complete", TABLE_NAME); //$NON-NLS-1$
            logError(msg);                   
            throw new BrabeLiaException(msg);
        }
    }
 

}
