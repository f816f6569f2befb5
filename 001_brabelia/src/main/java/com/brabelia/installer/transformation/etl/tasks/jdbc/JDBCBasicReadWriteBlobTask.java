/*
 * Copy task for tables with binary columns: before the normal read-and-insert flow runs, it hands
 * the target writer the key columns named in the action's comma-separated KeyNames property.
 */
package com.brabelia.installer.transformation.etl.tasks.jdbc;

import com.brabelia.api.exception.BrabeLiaException;
import com.brabelia.core.util.StringUtil;
import com.brabelia.installer.transformation.etl.jdbc.api.Connector;
import com.brabelia.installer.transformation.etl.jdbc.apiimpl.JDBCBaseBlobWriter;

import java.util.Collection;

public class JDBCBasicReadWriteBlobTask extends JDBCBasicReadWriteTask {

    private static final String KEY_NAMES   = "KeyNames";
    private static final String DELIM       = ",";

    protected void process() throws BrabeLiaException {

        Collection keyNames = null;
        String names = getAction().getProperties().getProperty(KEY_NAMES);
        
        if ( names == null || names.length() == 0 ) {
            String msg = "JDBCBasicReadWriteBlobTask error, no KeyNames defined";
            logError(msg);
            throw new BrabeLiaException(msg);
        } 

        // Keys are set before super.process, which performs the inserts. A missing KeyNames value,
        // or a target that is not a JDBCBaseBlobWriter, stops the task with an error before any
        // row is read.
        keyNames = StringUtil.getTokens(names,DELIM);
        Connector c = getTargetConnector();
 
        if ( c instanceof JDBCBaseBlobWriter ) {
            JDBCBaseBlobWriter bw = (JDBCBaseBlobWriter) c;
            bw.setKeyNames(keyNames);
        } else {
            String msg = "Blob Writer Connector is not instanceof JDBCBaseBlobWriter";
            logError(msg);
            throw new BrabeLiaException(msg);
        }

        super.process();
    }

}
