/*
 * Maps the columns of a source result set onto the columns of a target table so rows can be copied
 * between them. mapTargetColumns fills per-instance arrays and tables, which
 * buildTargetInsertStatement and mapData then use to build the INSERT and to reorder each row.
 * Mapping is either by explicit source-to-target directions from the action or by matching column
 * names. reset clears all of this state.
 */
package com.brabelia.installer.transformation.etl.tasks.jdbc;

import com.brabelia.api.exception.BrabeLiaException;
import com.brabelia.common.jdbc.metadata.Column;
import com.brabelia.common.jdbc.metadata.Table;
import com.brabelia.installer.transformation.etl.apiimpl.TransformBaseTask;
import com.brabelia.installer.transformation.etl.jdbc.apiimpl.JDBCBasicIO;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class JDBCBaseTask extends TransformBaseTask  {
    //used to map inputs and column positions
    private Column[] sourceColumns;
    /**
     * Indexed by source column position; a slot is null when that source column has no target,
     * which is how mapData decides which values to keep.
     */
    private Column[] mappedColumns;
    private int sourceCount;

    //Columns transformed, this is used to assist in SQL generation
    private Table mappedTable;
    /**
     * sourceTable and mappedTable collect only the matched columns, in source order; mappedTable
     * sets both the INSERT column list and the width of each mapped row.
     */
    private Table sourceTable;
    
    private Table sourceMetadata;
    private Table targetMetadata;
        
    public void reset() throws BrabeLiaException {
        super.reset();
        mappedTable = null;
        sourceTable = null;
        sourceColumns = null;
        mappedColumns = null;
        sourceMetadata = null;
        targetMetadata = null;
        // -1 marks that no mapping has been done, so mapData loops zero times until a map method
        // sets it.
        sourceCount = -1;
    }

    @SuppressWarnings("unchecked")
    public Column[] mapTargetColumns() throws BrabeLiaException {
        // Source metadata comes from the current result set, so a read must already have been
        // performed on the source connector.
        sourceMetadata = getSourceConnector().getResultsMetadata();
        targetMetadata = getTargetConnector().getTableMetadata();
        sourceTable = new Table(sourceMetadata.getFullName());
        mappedTable = new Table(targetMetadata.getFullName());
        // Get the target column mapping from the action
        Map obj = (Map) getActionPropertyMapping();

        if (obj != null && obj.size() > 0) {
            // ok there is column directions, is the map empty?
            Map columnDirections = (Map) obj.values().iterator().next();
            if (columnDirections != null && columnDirections.size() > 0) {
                return mapByDirections(columnDirections);
            }
            return mapBySource();
        }
        return mapBySource();
    }

    @SuppressWarnings("unchecked")
    protected Column[] mapByDirections(Map directions) throws BrabeLiaException {

        // Build direction helper map
        Map targetColMap = buildHelperMap(targetMetadata);

        // The returned array is sized by the number of directions, so a direction naming a source
        // column that does not exist leaves trailing null slots.
        sourceCount = sourceMetadata.getColumns().size();
        sourceColumns = new Column[sourceCount];
        mappedColumns = new Column[sourceCount];
        Column[] directedColumns = new Column[directions.size()];
        int tc = 0;

        // for each directed source column
        // resolve the target column
        int i = 0;
        Collection columns = sourceMetadata.getColumns();
        for (Iterator it = columns.iterator(); it.hasNext();) {
            Column col = (Column) it.next();
            // Source columns without a direction keep null slots in both arrays, so mapData skips
            // their values.
            if (directions.containsKey(col.getName())) {
                String toName = (String) directions.get(col.getName());
                sourceTable.add(col);
                sourceColumns[i] = col;
                Column mc = (Column) targetColMap.get(toName);
                mappedTable.add(mc);
                mappedColumns[i] = mc;
                directedColumns[tc] = mc;
                tc++;
            }
            i++;
        }
        return directedColumns;
    }

    protected Column[] mapBySource() throws BrabeLiaException {

        // Build direction helper map
        Map targetColMap = buildHelperMap(targetMetadata);
        sourceCount = sourceMetadata.getColumns().size();
        sourceColumns = new Column[sourceCount];
        mappedColumns = new Column[targetColMap.size() + sourceMetadata.getColumns().size()];
        Column[] mappedTargetColumns = new Column[targetColMap.size()];

        int tc = 0;
        int i = 0;
        Collection columns = sourceMetadata.getColumns();
        for (Iterator it = columns.iterator(); it.hasNext();) {
            Column col = (Column) it.next();

            // A source column is kept only when the target has a column of exactly the same name.
            // For example, source A,B,C against target A,C,D gives mappedColumns A,null,C and a
            // returned array A,C,null, because that array is sized by the target's column count.
            Column tCol = (Column) targetColMap.get(col.getName());
            sourceColumns[i] = col;
            if (tCol != null) {
                sourceTable.add(col);
                // Add the target column to mapped columns holder
                mappedColumns[i] = tCol;
                mappedTargetColumns[tc] = tCol;
                tc++;
                // Add  to mapped table    
                mappedTable.add(tCol);         
            }
            i++;
        }

        return mappedTargetColumns;
    }

    @SuppressWarnings("unchecked")
    private Map buildHelperMap(Table table) {
        // Keys are column names as the metadata reports them, so lookups are case-sensitive and a
        // duplicate name keeps the last column.
        Map cols = new HashMap(table.getColumns().size());
        for (Iterator it = table.getColumns().iterator(); it.hasNext();) {
            Column c = (Column) it.next();
            cols.put(c.getName(), c);
        }
        return cols;
    }

    public String buildTargetInsertStatement() throws BrabeLiaException {
        JDBCBasicIO io = (JDBCBasicIO) getTargetConnector();
        String sqlStatement = io.getPlatform().createInsertStatement(mappedTable);
        return sqlStatement;
    }

    @SuppressWarnings("unchecked")
    protected Object[] mapData(Object[] data) throws BrabeLiaException {
        // Copies the values whose source position has a mapped column into consecutive slots,
        // matching mappedTable's order; mappedColumns A,null,C with data 1,2,3 gives 1,3.
        Object[] newData = new Object[mappedTable.getColumns().size()];
        int c = 0;
        for (int i = 0; i < sourceCount; i++) {
            Object o = mappedColumns[i];
            if ( o != null && !(o instanceof MissingColumn)) {
                newData[c] = data[i];
                c++;
            }
        }
        return newData;
    }
    
    static class MissingColumn extends Column {
        private final JDBCBaseTask owner;
        public MissingColumn(JDBCBaseTask owner, String name) {
            super(name);
            this.owner = owner;
        }
    }
}
