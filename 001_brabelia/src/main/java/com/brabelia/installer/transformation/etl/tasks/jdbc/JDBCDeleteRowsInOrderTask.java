/*
 * Deletes every row of the target table one at a time, in the order set by the action's OrderBy
 * property. process selects all target rows with that ORDER BY and keeps only the values of the
 * where columns that a subclass supplies. After the read finishes, it issues one delete per row
 * inside a single transaction that is committed at the end.
 */
package com.brabelia.installer.transformation.etl.tasks.jdbc;

import com.brabelia.api.exception.BrabeLiaException;
import com.brabelia.common.jdbc.metadata.Column;
import com.brabelia.common.jdbc.metadata.Table;
import com.brabelia.core.util.ArgCheck;
import com.brabelia.installer.transformation.api.Action;
import com.brabelia.installer.transformation.etl.apiimpl.TransformBaseTask;
import com.brabelia.installer.transformation.etl.jdbc.apiimpl.JDBCBasicIO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public abstract class JDBCDeleteRowsInOrderTask extends TransformBaseTask {

    private static final String ORDER_BY = "OrderBy";

    protected void process() throws BrabeLiaException {

        Action action = getAction();
        
        // The OrderBy text is appended verbatim after ORDER BY, so it must be valid SQL for the
        // target platform.
        String orderBy = action.getProperty(ORDER_BY);

        if ( orderBy == null || orderBy.length() == 0 ) {
            throw new BrabeLiaException("OrderBy must be specified on the target " + action.getName() + " to perform task.");
        }

        JDBCBasicIO targetConn = (JDBCBasicIO)getTargetConnector();
                
        Table targetMetaTable = targetConn.getTableMetadata();

        String sql = targetConn.getPlatform().createSelectStatement(targetMetaTable);

        StringBuffer sb = new StringBuffer(sql);
        sb.append(" ");
        sb.append("ORDER BY");
        sb.append(" ");
        sb.append(orderBy);

        Column[] whereColumns = getDeleteWhereColumns(targetMetaTable);

        Object[] colPositions = mapColumnPositions(targetMetaTable,whereColumns);

        targetConn.read(sb.toString());

        // All key values are collected before any delete runs, so the result set is fully read
        // first and memory grows with the table's row count.
        Collection whereObjects = new ArrayList();
      
        while( targetConn.hasNext() ) {
            Object[] o = targetConn.readNext();

            Object[] whereData = mapWhereData(colPositions,o); 

            whereObjects.add(whereData);            
        }

        targetConn.startTransaction();

        int cnt = 0;

        for( Iterator it = whereObjects.iterator(); it.hasNext();) {

            Object[] whereData = (Object[])it.next();

            targetConn.delete(whereColumns,whereData);

            cnt++;

        }        
        
        targetConn.commitTransaction();

        logInfo("\t Deleted # " + cnt + " rows");

    }

    protected abstract Column[] getDeleteWhereColumns(final Table selectTable);

    /**
     * Returns, for each where column, its index among the select table's columns as an Integer; a
     * where column with no name match fails the argument check. Select columns ID,NAME,SEQ with
     * where column SEQ give 2.
     */
    protected Object[] mapColumnPositions(final Table selectTable, final Column [] whereColumns) {

        Object[] pos = new Object[whereColumns.length];

        int posLoc = 0;

        for( int i = 0; i < whereColumns.length; i++ ) {

            Column col = whereColumns[i];

            Column selCol = selectTable.lookupColumn(col.getName());

            ArgCheck.isNotNull(selCol,"Column " + col.getFullName() + " was not found in select table " + selectTable.getName());

            int loc = selectTable.getColumns().indexOf(selCol);

            Integer colLoc = new Integer(loc);

            pos[posLoc] = colLoc;

            posLoc++;        
        }

        return pos;

    }

    /**
     * Picks the values at those indexes from one row; positions 2,0 and row 7,"a",3 give 3,7.
     */
    protected Object[] mapWhereData(final Object[] colPositions, final Object[] data) {

        Object[] colData = new Object[colPositions.length];

        for( int i = 0; i < colPositions.length; i++ ) {

            Integer pos = (Integer)colPositions[i];

            colData[i] = data[pos.intValue()];

        } 

        return colData;

    }

}
