package com.brabelia.installer.transformation.etl.jdbc.apiimpl;

import com.brabelia.api.exception.BrabeLiaException;
import com.brabelia.common.jdbc.metadata.Column;
import com.brabelia.common.jdbc.metadata.Table;
import com.brabelia.common.jdbc.metadata.UniqueKey;

import java.io.IOException;
import java.io.Writer;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Handles writing to columns that have been classified as LOBs by their java.sql data types.
 */
public class JDBCBaseBlobWriter extends JDBCBasicIO {

    /**
     * -1 means not counted yet. The first insert counts from its own columns and later rows reuse
     * the counts, so every row must have the same column layout.
     */
    private int numOfBlobs = -1;
    private int numOfClobs = -1;
    private PreparedStatement statement = null;
    private Collection keyNames = null;

    public JDBCBaseBlobWriter() {
        keyNames = new ArrayList(5); 
    }

    /**
     * Identify the key columns (by name) that will be used to read and write LOB data
     * 
     * @param names Collection of key names (exact match for column names)
     */
    public void setKeyNames( Collection names ) {
        keyNames = names;
        keyNames = new ArrayList(names.size());
        Iterator it = names.iterator();
        while (it.hasNext()) {
            String n = (String)it.next();
            // Names are trimmed so " ID " matches column "ID"; the column names passed to
            // isKeyColumn are not trimmed.
            keyNames.add(n.trim());
        }
    }

    /**
     * Counts the BLOB columns and the CLOB/OTHER columns.
     * 
     * @param columns
     */
    protected void setNumberOfBlobs( Column[] columns ) throws BrabeLiaException {
        numOfBlobs = 0;
        numOfClobs = 0;
        for (int i = 0; i < columns.length; i++) {
            Column col = columns[i];
            if (col.getDataType() == Types.BLOB) {
                ++numOfBlobs;
            } else if (col.getDataType() == Types.CLOB || col.getDataType() == Types.OTHER) {            	
                ++numOfClobs;
            }
        }
    }

    /*
     * 1. It makes calls to the super class to insert the parts of the record that do NOT have blobs.
     * 2. it creates a prepared statements to updates the blob data.
     * 3. if no blobs are found, then the super class is called
     */
    
    public void insert( String sql,
                        Column[] columns,
                        Object[] data ) throws BrabeLiaException {

        // Either count at -1 forces a recount, so resetting only numOfBlobs is enough.
        if (numOfBlobs == -1 || numOfClobs == -1) {
            setNumberOfBlobs(columns);
            if (numOfBlobs == 0 && numOfClobs == 0) {
                logWarning("BLOB WRITER does not find any blob or clob columns on target " + getTargetObject().getName() + //$NON-NLS-1$
                           ", therefore blob processing will not be used"); //$NON-NLS-1$
            } else {
                logInfo("Target " + getTargetObject().getName() + " has " + numOfBlobs + " # of blob columns"); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }

        if (numOfBlobs == 0 && numOfClobs == 0) {
            super.insert(sql, columns, data);
            return;
        }
        
        Map blobColumnMap = new HashMap(1); //Map key --> blob/clob column, value --> blob/clob data 
        Map keyValues = new HashMap(5); //Map key --> key column, value --> value of that column

        /*
         * This loop sets up the parts of the insert that will be given to the super class.
         */
        Column[] targetCols = new Column[columns.length - numOfBlobs - numOfClobs];
        // Sized to the non-LOB columns: 5 columns with 1 BLOB and 1 CLOB leave 3 slots.
        Object[] targetObjs = new Object[columns.length - numOfBlobs - numOfClobs];
        int i = 0;
        for (int k = 0; k < columns.length; k++) {
            Column col = columns[k];
            if (col.getDataType() == Types.BLOB || col.getDataType() == Types.CLOB || col.getDataType() == Types.OTHER) {
                // Null LOB values are left out of the map, so the LOB step below never touches
                // that column.
                if (data[k] != null) {
                    blobColumnMap.put(col, data[k]);
                }
            } else {
                targetObjs[i] = data[k];
                targetCols[i] = col;
                i++;
            }
            // The key check is separate from the LOB check, so a LOB column named as a key lands
            // in both maps.
            if (isKeyColumn(col.getName())) {
                keyValues.put(col, data[k]);
            }
        }
        
        // The row has to exist before the LOB step, because both updateBlob and writeBlob find it
        // by its key values.
        super.insert(sql, targetCols, targetObjs);
        if (blobColumnMap.isEmpty()) {
            return;
        }
        if (getPlatform().usesStreamsForBlobBinding()){
        	writeBlob(keyValues,blobColumnMap);
        }
        else{
        	updateBlob(keyValues,blobColumnMap);        	
        }        
    }

    public void updateBlob( Map keyValues, Map columnBlobMap ) throws BrabeLiaException {
        try {
            String sql = buildBlobUpdatetSQL(keyValues, columnBlobMap);
            // In this path a new statement is prepared for every row.
            if (statement != null) {
                statement.close();
            }
            statement = createPreparedStatement(sql);            

            int j = 0;

            // Bind order must match buildBlobUpdatetSQL, which walks the same unchanged maps: LOB
            // columns first, then keys.
            Iterator it = columnBlobMap.keySet().iterator();
            while (it.hasNext()) {
                Column keyName = (Column)it.next();                
                Object data = columnBlobMap.get(keyName);
                // byte[] values are bound with setBytes; anything else, such as text for a CLOB,
                // goes through setObject.
                if (data instanceof byte[]){
                	byte[] bdata = (byte[])data;
                	statement.setBytes(j+1, bdata);
                }
                else
                	statement.setObject(j + 1, data);                
                j++;
            }          

            //Add the key values
            Iterator it1 = keyValues.keySet().iterator();
            while (it1.hasNext()) {
                Column keyName = (Column)it1.next();
                statement.setObject(j + 1, keyValues.get(keyName));
                j++;
            }

            statement.executeUpdate();
        } catch (SQLException se) {
            String errorMsg = "Failed updating blob data to the target"; //$NON-NLS-1$
            throw new BrabeLiaException(se, errorMsg);
        }
    }

    protected String buildBlobUpdatetSQL( Map keyValues, Map columnBlobMap ) {
    	
    	/*
    	 * The parameters are bound in the order the columns are added to the Table.
    	 */
        Table t = new Table(getTargetSQLName());
        
        Iterator it = columnBlobMap.keySet().iterator();        
        while (it.hasNext()) {
            Column columnName = (Column)it.next();
            t.add(columnName);
        }
                        
        // Keys are added after the LOB columns so their parameters follow the LOB values, as
        // updateBlob binds them.
        Iterator it1 = keyValues.keySet().iterator();
        int i=0;
        while (it1.hasNext()) {
            Column col = (Column)it1.next();
            UniqueKey uk = new UniqueKey(col.getName()); 
            t.add(uk);        
            i++;
        }        

        // build update statement
        String sql = getPlatform().createUpdateStatement(t);
        logInfo("SQL to update Blob " + sql);
        return sql;
    }    

    /*
     * This is called for every record.  If the statement has already been prepared, this
     * just clears the parameters from the previous call.
     * This gets the result set for the given key values, and places the byte[] into the
     * blob object.
     * 
     * This action is only done if this is the driver has already been validated as using streams 
     * for blob binding.
     */
    public void writeBlob( Map keyValues,
                            Map columnBlobMap ) throws BrabeLiaException {
    	String selectSql = buildBlobSelectSQL(keyValues, columnBlobMap);
        try {
            // The statement is prepared only on the first row and reused after that. The select
            // built from later rows is ignored, so every row must have the same non-null LOB
            // columns and keys.
            if (statement == null) {
            	// FOR UPDATE locks the selected row while its LOB columns are written through the
            	// result set.
            	statement = createPreparedStatement(selectSql + " FOR UPDATE"); //$NON-NLS-1$
            }
            else{
                try {							
					statement.clearParameters();
				} catch (SQLException sqle) {					
					throw new BrabeLiaException(sqle);
				}
            }
            int j = 0;

            //Add the key values
            Iterator it1 = keyValues.keySet().iterator();
            while (it1.hasNext()) {
                Column keyName = (Column)it1.next();                
                statement.setObject(j + 1, keyValues.get(keyName));
                j++;
            }

            // execute the select statement.
            if(!statement.execute()){
                logError("Error executing read on "+getTargetObject().getName()); //$NON-NLS-1$
                throw new BrabeLiaException("Error executing read on "+getTargetObject().getName()); //$NON-NLS-1$
            }

            // retrieve the selected blob, replace the byte[],then persist
            ResultSet results = statement.getResultSet();
            
            // should only be 1! bind the byte[] the blob Column
            if (results.next()) {            	
                // Only the first matching row is written. If no row matches the keys, nothing is
                // written and no error is raised.
                Iterator it = columnBlobMap.keySet().iterator();
                while (it.hasNext()) {                	
                    Column c = (Column)it.next();                    
                    logInfo("BLOB COLUMN TO WRITE TO: " + c.getName());
                    if (columnBlobMap.get(c) != null) {                    	
                        // BLOB values are byte[]; CLOB values are read as String and written
                        // through the CLOB's character stream.
                        Object value = columnBlobMap.get(c);
                        if (value instanceof String) {
                            Writer w = results.getClob(c.getName()).setCharacterStream(1);
                            try {
                                w.write((String)value);
                            } finally {
                                w.close();
                            }
                        } else {
                            getPlatform().setBlob(results, (byte[])value, c.getName());
                        }
                    }else 
                    	logInfo("Blob is null for column "+c.getName());
                }
            }
        } catch (SQLException se) {
            String errorMsg = "Failed writing blob data to the target"; //$NON-NLS-1$
            throw new BrabeLiaException(se, errorMsg);
        } catch (IOException ie){
        	String errorMsg = "Failed inserting blob as stream."; //$NON-NLS-1$
            throw new BrabeLiaException(ie, errorMsg);
        }
    }

    protected String buildBlobSelectSQL( Map keyValues, Map columnBlobMap ) {     
        
    	/*
    	 * The parameters are bound in the order the columns are added to the Table.
    	 */
        Table t = new Table(getTargetSQLName());
        
        /*
         * Since we are only replacing blob columns, we only care about the ones passed in
         */
        Iterator it = columnBlobMap.keySet().iterator();        
        while (it.hasNext()) {
            Column columnName = (Column)it.next();
            t.add(columnName);
        }
                        
        //Add the key values
        Column[] columns = new Column[keyValues.size()]; 
        // Key columns are passed separately from the Table, in map order, matching the bind order
        // above.
        Iterator it1 = keyValues.keySet().iterator();
        int i=0;
        while (it1.hasNext()) {
            Column col = (Column)it1.next();
            columns[i]=col;
            i++;
        }        

        // build select statement
        String sql = getPlatform().createSelectStatement(t,null, columns);
        logInfo("SQL to read Blob prior to insert " + sql);
        return sql;
    }    
    /**
     * Checks to see if the current column is used as a key.
     * 
     * @param columnName
     */
    protected boolean isKeyColumn( String columnName ) {
        // The match is exact and case-sensitive against the trimmed names.
        if (keyNames.contains(columnName)) return true;
        return false;
    }
    
    public void reset() throws BrabeLiaException {
        // The counts and statement are cleared so the next insert recounts and prepares again.
        // keyNames becomes null, so setKeyNames must be called before the next insert.
        numOfBlobs = -1;
        statement = null;
        keyNames = null;
        super.reset();
    }
}
