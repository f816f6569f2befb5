/*
 * Copies authorization permission rows from a source table to a target and renames resource
 * prefixes along the way. process first reads the source table metadata to find the position of
 * the RESOURCENAME column. It then hands control to the inherited read/write loop, which calls
 * performWrite with each row. performWrite rewrites the resource name in place before passing the
 * row on.
 */
package com.brabelia.installer.migration;

import com.brabelia.api.exception.BrabeLiaException;
import com.brabelia.common.jdbc.metadata.Column;
import com.brabelia.common.jdbc.metadata.Table;
import com.brabelia.installer.transformation.etl.tasks.jdbc.JDBCBasicReadWriteTask;

import java.util.Collection;
import java.util.Iterator;

public class UpdatePermissions extends JDBCBasicReadWriteTask{
	
    private Table sourceTable;
    /**
     * Position of RESOURCENAME within each row array. The value -1 means the column has not been
     * located yet.
     */
    private int resource_name=-1;
    int copycnt = 0;

    public void process() throws BrabeLiaException {
        sourceTable = getSourceConnector().getTableMetadata();
        // The column must be located before super.process runs, because performWrite indexes each
        // row with resource_name.
        determineLocation(sourceTable);
        super.process();
        logInfo("**** Copied: " + copycnt + " authorization permissions");
    }
    
    //convert resource names to new format
    protected boolean performWrite(Object[] data) throws BrabeLiaException {
        // Assumes the value is a non-null String. A null resource name would throw
        // NullPointerException at startsWith.
        String resourcename = (String)data[resource_name];
        if (resourcename.startsWith("ATIODBCSystem.")) {
            // For example, "ATIODBCSystem.Conn" becomes "System.ODBC.Conn" and "JDBCSystem.Conn"
            // becomes "System.JDBC.Conn". Names with neither prefix pass through unchanged.
            String newvalue = resourcename.replaceFirst("ATIODBCSystem.", "System.ODBC.");
            data[resource_name] = newvalue;
        } else if (resourcename.startsWith("JDBCSystem.")){
            String newvalue = resourcename.replaceFirst("JDBCSystem.", "System.JDBC.");
            data[resource_name] = newvalue;
        } 
        
        return super.performWrite(data);
    }

    private void determineLocation(Table sourceTable) throws BrabeLiaException {
        Collection columns = sourceTable.getColumns();
        Iterator it = columns.iterator();
        int index=0;
        while (it.hasNext()){
            Column col = (Column)it.next();
            // The index counts columns in the metadata's iteration order, which has to match the
            // order of values in each row array. If the name appears more than once, the last
            // match wins.
            if (col.getName().equals("RESOURCENAME")) resource_name=index;
            index++;
        }
        
        if (resource_name==-1){
            throw new BrabeLiaException("Source Database Error: Unable to determine the location of column RESOURCENAME on source table " + sourceTable.getFullName());
        }
    }
}
