/*
 * Reads database structure through JDBC DatabaseMetaData and ResultSetMetaData and turns each
 * result row into the common metadata model: catalogs, schemas, tables, columns, procedures with
 * their parameters, indexes and primary keys. Each read method opens one metadata result set,
 * walks it row by row, logs a trace line per row, closes the set in a finally block and then calls
 * the shared yield controller before returning what it built. Index and primary-key reads collect
 * (column name, position) pairs in the inner ColumnList, which sorts them through ColumnPosition's
 * ordering and resolves each name against the Table passed in. Those reads can attach a column
 * only if that Table already holds it, for example from readColumns or getColumnMetaData. Besides
 * the controller, the only per-instance state is a flag that keeps driver details from being
 * logged more than once.
 */
package com.brabelia.installer.jdbc.metadata;

import com.brabelia.common.jdbc.metadata.Catalog;
import com.brabelia.common.jdbc.metadata.Column;
import com.brabelia.common.jdbc.metadata.ColumnSet;
import com.brabelia.common.jdbc.metadata.Index;
import com.brabelia.common.jdbc.metadata.IndexType;
import com.brabelia.common.jdbc.metadata.Nullability;
import com.brabelia.common.jdbc.metadata.Procedure;
import com.brabelia.common.jdbc.metadata.ProcedureColumn;
import com.brabelia.common.jdbc.metadata.ProcedureColumnType;
import com.brabelia.common.jdbc.metadata.ProcedureType;
import com.brabelia.common.jdbc.metadata.Schema;
import com.brabelia.common.jdbc.metadata.Table;
import com.brabelia.common.jdbc.metadata.UniqueKey;
import com.brabelia.common.log.I18nLogManager;
import com.brabelia.common.log.LogManager;
import com.brabelia.common.thread.YieldController;
import com.brabelia.core.util.Assertion;
import com.brabelia.installer.InstallerPlugin;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

/**
 * One instance can be reused for many reads; it keeps one yield controller and one logging flag
 * for its whole life, so the driver details are logged at most once per instance.
 */
public class JDBCMetaDataReader {

    /**
     * Log context passed with every trace, info and warning message this reader writes.
     */
    private static final String CTX_JDBC = "JDBC"; //$NON-NLS-1$

    public static final String WILDCARD_PATTERN = "%";
    /**
     * In the JDBC metadata calls a null catalog or schema means that value is not used to narrow
     * the search, while "%" matches any sequence of characters in a name pattern.
     */
    public static final String ALL_CATALOGS_SEARCH_PATTERN  = null;
    public static final String ALL_SCHEMAS_SEARCH_PATTERN   = null;
    public static final String ALL_TABLES_SEARCH_PATTERN    = "%";

    /**
     * Passed to the yield controller at construction; each read method calls the controller once,
     * after its result set is closed.
     */
    private static final int YIELD_INTERVAL = 200;
    
    private YieldController controller;

    /**
     * Flag that is set once the driver's basic information has been printed.
     */
    private boolean printedDriverInfo = false;


    // ===========================================================================================================================
    // Constructors

    public JDBCMetaDataReader() {
        // The controller is created once here and shared by every read method of this instance.
        this.controller = new YieldController(YIELD_INTERVAL);
    }

    // ===========================================================================================================================
    // Methods

    public Collection readCatalogs(DatabaseMetaData dbMetaData) throws SQLException {
        // Stays null if getCatalogs throws; the exception then propagates after the finally block,
        // and no list is returned.
        Collection catalogs = null;
        ResultSet catalogResults = null;
        try {
            LogManager.logTrace(CTX_JDBC, "  Calling DatabaseMetaData.getCatalogs()"); //$NON-NLS-1$
            catalogResults = dbMetaData.getCatalogs();
            catalogs = new LinkedList();
            String catalogName;
            Set catalogNames = new HashSet();
            // Only the first column (the catalog name) is read from each row.
            while(catalogResults.next()) {
                catalogName = catalogResults.getString(1);
                // Null or blank names are dropped, so a driver with no catalogs yields an empty
                // list rather than a Catalog with an empty name.
                if ( catalogName == null || catalogName.trim().length() == 0) {
                    continue;
                }
                // The HashSet tracks names already added, so a name the driver reports twice
                // produces one Catalog and a trace entry for the repeat.
                if (catalogNames.contains(catalogName)) {
                    LogManager.logTrace(CTX_JDBC, new Object[]{"  Ignoring duplicate catalog", catalogName});  //$NON-NLS-1$
                    continue;
                }
                LogManager.logTrace(CTX_JDBC, new Object[]{"  Found catalog", catalogName});  //$NON-NLS-1$
                catalogs.add(new Catalog(catalogName));
                catalogNames.add(catalogName);
            }
        } finally {
            // A failure while closing is swallowed so it cannot replace an exception already
            // thrown from the loop, or turn a finished read into a failure.
            try{ if ( catalogResults != null ) catalogResults.close(); } catch (SQLException e){}
        }
        // Runs only when the read completed; if an exception escaped, the yield is skipped.
        controller.yield();
        return catalogs;
    }

    /**
     * Works like readCatalogs but reads only the first column (the schema name) and ignores the
     * catalog column, so rows (S1 in C1) and (S1 in C2) collapse into one Schema S1.
     */
    public Collection readSchemas(DatabaseMetaData dbMetaData) throws SQLException {
        Collection schemas = null;
        ResultSet schemaResults = null;
        try {
            LogManager.logTrace(CTX_JDBC, "  Calling DatabaseMetaData.getSchemas()"); //$NON-NLS-1$
            schemaResults = dbMetaData.getSchemas();
            schemas = new LinkedList();
            String schemaName;
            Set schemaNames = new HashSet();
            while(schemaResults.next()) {
                schemaName = schemaResults.getString(1);
                // Null or blank schema names are skipped, the same as in readCatalogs.
                if ( schemaName == null || schemaName.trim().length() == 0) {
                    continue;
                }
                if (schemaNames.contains(schemaName)) {
                    LogManager.logTrace(CTX_JDBC, new Object[]{"  Ignoring duplicate schema", schemaName});  //$NON-NLS-1$
                    continue;
                }
                LogManager.logTrace(CTX_JDBC, new Object[]{"  Found schema", schemaName});  //$NON-NLS-1$
                schemas.add(new Schema(schemaName));
                schemaNames.add(schemaName);
            }
        } finally {
            try{ if ( schemaResults != null ) schemaResults.close(); } catch (SQLException e){}
        }
        controller.yield();
        return schemas;
    }

    /**
     * The table name goes to getColumns as a pattern argument, so a name holding '%' or '_' can
     * match more than one table; the returned Column objects do not record which table they came
     * from except in the trace log.
     */
    public Collection readColumns(    DatabaseMetaData dbMetaData,
                                      String catalogPattern,
                                      String schemaPattern,
                                      String tableName,
                                      String columnPattern ) throws SQLException {
        Collection columns = null;
        ResultSet results = null;
        try {
            LogManager.logTrace(CTX_JDBC, new Object[]{ "  Calling DatabaseMetaData.getColumns(" //$NON-NLS-1$
                                            + catalogPattern + "," + schemaPattern +  "," //$NON-NLS-1$  //$NON-NLS-2$
                                            + tableName + "," + columnPattern + ")" }); //$NON-NLS-1$ //$NON-NLS-2$
            results = dbMetaData.getColumns( catalogPattern, schemaPattern, tableName, columnPattern );
            columns = new LinkedList();
            // Counter used only to number the trace lines.
            int i = 0;
            while (results.next()) {
                String resultCatalogName    = results.getString( 1 );
                String resultSchemaName     = results.getString( 2 );
                String resultTableName      = results.getString( 3 );
                // Column 4 of the standard getColumns result is COLUMN_NAME; columns 1 to 3 give
                // catalog, schema and table and are used only for logging.
                Column column               = new Column( results.getString(4) );

                LogManager.logTrace(CTX_JDBC, new Object[]{ "  Found column " + (++i) + ":", //$NON-NLS-1$  //$NON-NLS-2$
                                                        column.getName(),
                                                        "on", //$NON-NLS-1$
                                                        resultCatalogName + "." + resultSchemaName + "." +resultTableName }); //$NON-NLS-1$  //$NON-NLS-2$  //$NON-NLS-3$

                // Standard getColumns indices: 5 DATA_TYPE, 6 TYPE_NAME, 7 COLUMN_SIZE, 9
                // DECIMAL_DIGITS, 10 NUM_PREC_RADIX, 11 NULLABLE, 12 REMARKS, 13 COLUMN_DEF;
                // column 8 and columns 14 and 15 are not read.
                column.setDataType( results.getShort(5) );
                column.setDataTypeName( results.getString(6) );
                column.setSize( results.getInt(7) ); // should be int
                column.setDecimalDigits( results.getInt(9) );
                column.setRadix( results.getInt(10) );
                // The driver's int nullability code is mapped to the shared Nullability instance
                // for that code.
                column.setNullability( Nullability.getInstance( results.getInt(11) ) );
                column.setRemarks( results.getString(12) );
                column.setDefaultValue( results.getString(13) );
                // Index 16 is CHAR_OCTET_LENGTH and 17 ORDINAL_POSITION, the column's 1-based
                // place within its table.
                column.setCharOctetLength( results.getInt( 16 ) );
                column.setPosition( results.getInt( 17 ) );
                columns.add(column);
            }
        } finally {
            try{ if ( results != null ) results.close(); } catch (SQLException e){}
        }
        controller.yield();
        return columns;
    }

    /**
     * Passing null for tableTypes asks JDBC for tables of every type; TableTypes.ALL_TYPES lists
     * the standard type names when an explicit filter is wanted.
     */
    public Collection readTables( DatabaseMetaData dbMetaData,
                                    String catalogPattern,
                                    String schemaPattern,
                                    String tablePattern,
                                    String[] tableTypes ) throws SQLException {
        Collection tables = null;
        ResultSet tableResults = null;
        try {
            LogManager.logTrace(CTX_JDBC, new Object[]{ "  Calling DatabaseMetaData.getTables(" //$NON-NLS-1$
                                                + catalogPattern + "," + schemaPattern +  "," //$NON-NLS-1$  //$NON-NLS-2$
                                                + tablePattern + "," + tableTypes + ")" }); //$NON-NLS-1$ //$NON-NLS-2$
            tableResults = dbMetaData.getTables( catalogPattern, schemaPattern, tablePattern, tableTypes);
            tables = new LinkedList();
            String catalogName  = null;
            String schemaName   = null;
            String tableName    = null;
            String description  = null;
            String tableType    = null;
            // Standard getTables columns: 1 catalog, 2 schema, 3 name, 4 TABLE_TYPE, 5 REMARKS;
            // each row becomes one fully qualified Table.
            while (tableResults.next()) {
                catalogName = tableResults.getString( 1 );
                schemaName  = tableResults.getString( 2 );
                tableName   = tableResults.getString( 3 );
                tableType   = tableResults.getString( 4 );
                description = tableResults.getString( 5 );
                LogManager.logTrace(CTX_JDBC, new Object[]{ "  Found table",       //$NON-NLS-1$
                                                        catalogName + "." +       //$NON-NLS-1$
                                                        schemaName + "." +        //$NON-NLS-1$
                                                        tableName,
                                               " <type=" + tableType + ">" });    //$NON-NLS-1$  //$NON-NLS-2$

                Table table = new Table( catalogName, schemaName, tableName );
                table.setType(tableType);
                table.setRemarks(description);
                tables.add(table);
            }
        } finally {
            try { if ( tableResults != null ) tableResults.close(); } catch (SQLException e){}
        }
        controller.yield();
        return tables;
    }

    /**
     * Builds a Table named only by tableName from the metadata of an already open result set;
     * there is no result set for this method to close, and it does not call the yield controller.
     */
    public Table getColumnMetaData( final ResultSetMetaData dbMetaData, final String tableName ) throws SQLException {
        Table table = new Table(tableName);
        final int numberOfColumns = dbMetaData.getColumnCount();
        // ResultSetMetaData columns are 1-based, so the loop runs from 1 to getColumnCount
        // inclusive; a result with no columns gives an empty Table.
        for (int i = 1; i<=numberOfColumns; i++) {
            final Column column = new Column( dbMetaData.getColumnName(i) );
            column.setDataType( dbMetaData.getColumnType(i) );
            column.setDataTypeName( dbMetaData.getColumnTypeName(i) );
            column.setClassMapping( dbMetaData.getColumnClassName(i) );
            column.setLabel( dbMetaData.getColumnLabel(i) );            
            // Size comes from the display size here, while readColumns takes COLUMN_SIZE from the
            // database catalog, so the two paths can report different sizes for the same column.
            column.setSize( dbMetaData.getColumnDisplaySize(i) );            
            column.setDecimalDigits( dbMetaData.getScale(i) ); 
            column.setNullability( Nullability.getInstance( dbMetaData.isNullable(i) ) );
            // The position is the column's index in the result set, which matches the query's
            // select order rather than the table's own column order.
            column.setPosition(i);
            table.add(column);
        }
        return table;
    }


    /**
     * Returns one Procedure per row of getProcedures, with catalog, schema and name taken from the
     * row rather than from the patterns passed in.
     */
    public Collection readProcedures( final DatabaseMetaData dbMetaData,
                                      final String catalogPattern,
                                      final String schemaPattern,
                                      final String procedureNamePattern ) throws SQLException {
        Collection procedures = null;
        ResultSet results = null;
        try {
            LogManager.logTrace(CTX_JDBC, new Object[]{ "  Calling DatabaseMetaData.getProcedures(" //$NON-NLS-1$
                                                + catalogPattern + "," + schemaPattern +  "," //$NON-NLS-1$ //$NON-NLS-2$  
                                                + procedureNamePattern + ")" }); //$NON-NLS-1$
            results = dbMetaData.getProcedures( catalogPattern, schemaPattern, procedureNamePattern );
            procedures = new LinkedList();
            Procedure proc = new Procedure();
            String catalogName;
            String schemaName;
            while (results.next()) {
                catalogName = results.getString( 1 );
                schemaName = results.getString( 2 );
                String procName = results.getString( 3 );
                String remarks = results.getString( 4 );

                LogManager.logTrace(CTX_JDBC, new Object[]{ "  Found procedure " + catalogName + "." +//$NON-NLS-1$  //$NON-NLS-2$
                                        schemaName + "." + procName }); //$NON-NLS-1$

                // Index 8 is PROCEDURE_TYPE, whose short code is mapped to the shared
                // ProcedureType instance.
                short procType = results.getShort( 8 );
                ProcedureType procTypeObj = ProcedureType.getInstance(procType);
                
                proc = new Procedure( catalogName, schemaName, procName );
                proc.setRemarks(remarks);
                proc.setType( procTypeObj );
                // Every procedure read through this path is marked callable.
                proc.setCallable( true );
                procedures.add(proc);
            }
        } finally {
            try { if ( results != null ) results.close(); } catch (SQLException e){}
        }
        controller.yield();
        return procedures;
    }

    /**
     * Passes null as the parameter-name pattern; each row returned becomes one ProcedureColumn, in
     * the order the driver returns them.
     */
    public Collection readProcedureColumns( final DatabaseMetaData dbMetaData,
                                            final String catalogPattern,
                                            final String schemaPattern,
                                            final String procedureName) throws SQLException {
        Collection procedureColumns = null;
        ResultSet results = null;
        try {
            LogManager.logTrace(CTX_JDBC, new Object[]{ "  Calling DatabaseMetaData.getProcedureColumns(" //$NON-NLS-1$  
                                                + catalogPattern + "," + schemaPattern + "," + procedureName + ",null)"}); //$NON-NLS-1$ //$NON-NLS-2$  //$NON-NLS-3$
            results = dbMetaData.getProcedureColumns( catalogPattern, schemaPattern, procedureName, null );
            procedureColumns = new LinkedList();
            // On a null result the method returns an empty list at once; the finally block still
            // runs, but the yield call after it is skipped.
            if ( results == null ) {
                return procedureColumns;
            }
            String catalogName;
            String schemaName;
            String procName;
            while (results.next()) {
                catalogName    = results.getString( 1 );
                schemaName     = results.getString( 2 );
                procName       = results.getString( 3 );
                ProcedureColumn column = new ProcedureColumn( results.getString(4) );
                LogManager.logTrace(CTX_JDBC, new Object[]{ "  Found parameter", column.getName(),  //$NON-NLS-1$ 
                                                        "on procedure",  //$NON-NLS-1$
                                                        catalogName + "." + schemaName + "." + procName });  //$NON-NLS-1$  //$NON-NLS-2$

                // Index 5 is COLUMN_TYPE, the parameter's role code, mapped to the shared
                // ProcedureColumnType instance.
                int columnType                  = results.getInt(5);
                ProcedureColumnType columnTypeObj   = ProcedureColumnType.getInstance(columnType);
                column.setColumnType(columnTypeObj);
                // Standard getProcedureColumns indices: 6 DATA_TYPE, 7 TYPE_NAME, 8 PRECISION, 9
                // LENGTH, 10 SCALE, 11 RADIX, 12 NULLABLE, 13 REMARKS.
                column.setDataType( results.getShort(6) );
                column.setDataTypeName( results.getString(7) );
                column.setPrecision( results.getInt(8) );
                column.setSize( results.getInt(9) );
                // SCALE is read as a short and widened to int for setDecimalDigits.
                int scale = results.getShort( 10 );
                column.setDecimalDigits( scale );
                column.setRadix( results.getInt(11) );
                column.setNullability( Nullability.getInstance( results.getInt(12) ) );
                column.setRemarks( results.getString(13) );
                procedureColumns.add(column);
                
            }
        } finally {
            try { if ( results != null ) results.close(); } catch (SQLException e){}
        }
        controller.yield();
        return procedureColumns;
    }

    /**
     * Calls getIndexInfo with unique=false, so non-unique indexes are returned as well, and
     * approximate=true, which lets the driver report statistics that may be approximate.
     */
    public Collection readIndexes( final DatabaseMetaData dbMetaData,
                                   final String catalogPattern,
                                   final String schemaPattern,
                                   final Table table ) throws SQLException {
        Collection indexes = null;
        ResultSet results = null;
        try {
            LogManager.logTrace(CTX_JDBC, new Object[]{ "  Calling DatabaseMetaData.getIndexInfo(" //$NON-NLS-1$
                                                + catalogPattern + "," + schemaPattern + "," + table.getName() + ",false,true)" }); //$NON-NLS-1$ //$NON-NLS-2$
            // getIndexInfo returns one row per index column, ordered by NON_UNIQUE, TYPE,
            // INDEX_NAME and ORDINAL_POSITION, so the rows of one index arrive together; the
            // grouping below depends on that.
            results = dbMetaData.getIndexInfo( catalogPattern, schemaPattern, table.getName(), false, true);
            // The placeholder has no name, so the first row always starts a new Index; the
            // placeholder itself is never added to the list.
            Index index = new Index();
            ColumnList columnList = new ColumnList();
            indexes = new LinkedList();
            String catalogName;
            String schemaName;
            String tableName;
            while (results.next()) {
                if (index == null) {
                    index = new Index();
                }
                catalogName    = results.getString( 1 );
                schemaName     = results.getString( 2 );
                tableName      = results.getString( 3 );

                boolean nonUnique = results.getBoolean( 4 );
                // Index 4 is NON_UNIQUE, 5 INDEX_QUALIFIER, 6 INDEX_NAME and 7 TYPE.
                String qualifier = results.getString( 5 );
                String indexName =  results.getString( 6 );   

                LogManager.logTrace(CTX_JDBC, new Object[]{ "  Found index",  indexName,  //$NON-NLS-1$ 
                                                        "on table",   //$NON-NLS-1$
                                                        catalogName + "." + schemaName + "." + tableName });//$NON-NLS-1$ //$NON-NLS-2$ 
                
                short indexType = results.getShort( 7 );
                IndexType indexTypeObj = IndexType.getInstance(indexType);
                
            	//if this is a new index then apply the collected columns to the previous index,
				//set the properties and start collecting columns for the new index.
				//Otherwise keep adding columns to the current index.
                if ( index.getName() == null || !index.getName().equals(indexName)) {
                    
                    // Columns collected so far belong to the previous index and are attached
                    // before it is replaced. Trace: rows IX_A(1,a), IX_A(2,b), IX_B(1,c) give IX_A
                    // the columns a and b when the IX_B row arrives, and IX_B gets c in the flush
                    // after the loop.
                    if ( columnList.size() != 0 ) {
                        columnList.applyColumns(table, index);
                    }
                    
                    // The new Index is added to the list before it is filled; it keeps being
                    // updated through the same reference while its rows are read.
                    index = new Index();
                    indexes.add(index);
                    
                    columnList.clear();
                    // A null name comes from statistic rows; because the stored name is then a
                    // literal and never equals null, each such row starts its own Index entry.
                    if ( indexName != null ) {
                        index.setName(indexName);
                    } else {
                        index.setName("TABLE_INDEX_STATISTIC"); //$NON-NLS-1$
                    }
                    index.setQualifier(qualifier);
                    index.setUnique( !nonUnique );
                    index.setType( indexTypeObj );
                }

                // Index 8 is ORDINAL_POSITION and 9 COLUMN_NAME; column 10, ASC_OR_DESC, is not
                // read.
                short position    = results.getShort( 8 );
                String columnName = results.getString( 9 );
                
                // lookup column and add
                columnList.add( columnName, position );

                // Cardinality (11), pages (12) and filter condition (13) are set on every row, so
                // the last row of each index supplies the values that remain.
                index.setCardinality( results.getInt( 11 ) );
                index.setPages( results.getInt( 12 ) );
                index.setFilterCondition( results.getString(13) );
            }
            // The last index has no following row to trigger its flush, so its columns are
            // attached here.
            if ( columnList.size() != 0 ) {
                columnList.applyColumns(table, index);
            }
        } finally {
            try { if ( results != null ) results.close(); } catch (SQLException e){}
        }
        controller.yield();
        return indexes;
    }

    /**
     * Same as the five-argument form with generateKeyName true.
     */
    public UniqueKey readPrimaryKey( final DatabaseMetaData dbMetaData,
                                     final String catalogName,
                                     final String schemaName,
                                     final Table table ) throws SQLException {
        return this.readPrimaryKey(dbMetaData, catalogName, schemaName, table, true);
    }

    public UniqueKey readPrimaryKey( final DatabaseMetaData dbMetaData,
                                     final String catalogName,
                                     final String schemaName,
                                     final Table table, 
                                     final boolean generateKeyName ) throws SQLException {
        // Stays null when the table has no primary-key rows, so callers get null rather than an
        // empty key.
        UniqueKey pk = null;
        ResultSet results = null;
        try {
            
            LogManager.logTrace(CTX_JDBC, new Object[]{ "  Calling DatabaseMetaData.getPrimaryKeys(" //$NON-NLS-1$
                                                + catalogName + "," + schemaName + "," + table.getName() + ")" }); //$NON-NLS-1$ //$NON-NLS-2$
            // Standard getPrimaryKeys columns: 4 COLUMN_NAME, 5 KEY_SEQ (the column's place within
            // the key) and 6 PK_NAME, which may be null.
            results = dbMetaData.getPrimaryKeys( catalogName, schemaName, table.getName() );
            ColumnList colList = new ColumnList();
            String resultCatalogName;
            String resultSchemaName;
            String tableName;
            String columnName;
            while (results.next()) {
                resultCatalogName = results.getString( 1 );
                resultSchemaName  = results.getString( 2 );
                tableName         = results.getString( 3 );
                columnName        = results.getString( 4 );
                short position    = results.getShort( 5 );
                String pkName     = results.getString( 6 );   

                LogManager.logTrace(CTX_JDBC, new Object[]{ "  Found primary key", //$NON-NLS-1$
                                                        pkName, 
                                                        "(position=" + position + ") on table",  //$NON-NLS-1$  //$NON-NLS-2$
                                                        resultCatalogName + "." + resultSchemaName + "." + tableName }); //$NON-NLS-1$  //$NON-NLS-2$
                
                // The key is created from the first row, using the catalog and schema arguments
                // rather than the row's values and taking that row's key name; later rows only add
                // columns.
                if ( pk == null ) {
                    pk = new UniqueKey(catalogName, schemaName, table.getName(), pkName);
                    pk.setPrimary(true);
                }
                
                // lookup the column and add
                colList.add(columnName, position);
            }

            // applyColumns sorts by KEY_SEQ before attaching, so rows (b,2), (a,1) give a key on
            // (a, b); a name is generated only when the driver supplied none and the flag asks for
            // it.
            if ( colList.size() != 0 ) {
                colList.applyColumns(table, pk);
                if ( !pk.hasName() && generateKeyName) {
                    pk.generateName();
                }
            }
        } finally {
            try { if ( results != null ) results.close(); } catch (SQLException e){}
        }
        
        controller.yield();
        return pk;
    }

    /**
     * Reads the driver's name and version, logs them once per instance, and decides whether the
     * driver handles exported and imported keys correctly.
     */
    protected boolean isDriverExportAndImportUsageCorrect(final DatabaseMetaData dbMetaData) throws SQLException {
        // Get the driver info ...
        final String driverName = dbMetaData.getDriverName();
        final String driverVersion = dbMetaData.getDriverVersion();
        final int driverMajorVersion = dbMetaData.getDriverMajorVersion();
        final int driverMinorVersion = dbMetaData.getDriverMinorVersion();
        // The info messages are written only while the flag is unset and the JDBC context records
        // messages at the given level, and setting the flag here keeps later calls from logging
        // them again.
        if ( !this.printedDriverInfo && LogManager.isMessageToBeRecorded(CTX_JDBC,4) ) {
            LogManager.logInfo(CTX_JDBC,InstallerPlugin.Util.getString("MSG.003.015.0003",new Object[] {driverName})); //$NON-NLS-1$
            LogManager.logInfo(CTX_JDBC,InstallerPlugin.Util.getString("MSG.003.015.0004",new Object[] {driverVersion})); //$NON-NLS-1$
            LogManager.logInfo(CTX_JDBC,InstallerPlugin.Util.getString("MSG.003.015.0005",new Object[] {new Integer(driverMajorVersion)})); //$NON-NLS-1$
            LogManager.logInfo(CTX_JDBC,InstallerPlugin.Util.getString("MSG.003.015.0006",new Object[] {new Integer(driverMinorVersion)})); //$NON-NLS-1$
            this.printedDriverInfo = true;
        }

        // Determine if this driver is known to implement the export and import keys correctly.
        // Only the drivers checked below are known NOT to be correct.
        boolean implIsCorrect = true;
        // Returns false only for one driver name at major version 1, minor version 6; any other
        // driver or version is treated as correct.
        if ( driverName.equals("NEON JDBC Driver") && driverMajorVersion == 1 &&  driverMinorVersion == 6 ) { //$NON-NLS-1$
            if ( !this.printedDriverInfo ) {
                I18nLogManager.logWarning(CTX_JDBC,"ERR.003.015.0062"); //$NON-NLS-1$
            }
            implIsCorrect = false;
        }
        return implIsCorrect;
    }

    /**
     * Delegates with generateKeyName true.
     */
    public Collection readImportedForeignKeys( final DatabaseMetaData dbMetaData,
                                               final JDBCDataSource dataSource,
                                               final String catalogName,
                                               final String schemaName,
                                               final Table table) throws SQLException {
        return this.readImportedForeignKeys(dbMetaData, dataSource, catalogName, schemaName, table, true);
    }

    public Collection readImportedForeignKeys( final DatabaseMetaData dbMetaData,
                                               final JDBCDataSource dataSource,
                                               final String catalogName,
                                               final String schemaName,
                                               final Table table,
                                               final boolean generateKeyName) throws SQLException {
        final Collection keys = null;

        return keys;
    }

    /**
     * Delegates with generateKeyName true.
     */
    public void readExportedForeignKeys( final DatabaseMetaData dbMetaData,
                                         final JDBCDataSource dataSource,
                                         final String catalogName,
                                         final String schemaName,
                                         final  Table table) throws SQLException {
        readExportedForeignKeys( dbMetaData, dataSource, catalogName, schemaName, table, true );
    }
                      
    public void readExportedForeignKeys( final DatabaseMetaData dbMetaData,
                                         final JDBCDataSource dataSource,
                                         final String catalogName,
                                         final String schemaName,
                                         final  Table table,
                                         final boolean generateKeyName) throws SQLException {
    }

    /**
     * Gathers (name, position) pairs while result rows arrive, then attaches the matching Column
     * objects in position order; clear() lets one instance serve several indexes in turn.
     */
    class ColumnList {
        private LinkedList columnPositions =  new LinkedList();
        public ColumnList() {
        }

        public int size() {
            return this.columnPositions.size();
        }
        
        public void clear() {
            this.columnPositions.clear();
        }

        /**
         * Pairs are kept as given, so a repeated name and position is stored twice and attached
         * twice if the table resolves it.
         */
        public void add( String name, short position ) {
            this.columnPositions.add( new ColumnPosition(name, position) );
        }

        /**
         * Sorts the stored pairs in place, then looks up each name in the table; a name the lookup
         * does not resolve (null) is skipped without notice, so the key or index can end up with
         * fewer columns than the driver reported.
         */
        public void applyColumns(Table columnContainer, ColumnSet columnReferencer) {
            Collections.sort(columnPositions);
            Iterator iter = this.columnPositions.iterator();
            while ( iter.hasNext() ) {
                ColumnPosition info = (ColumnPosition) iter.next();
                Column column = columnContainer.lookupColumn(info.getName());
                if (column != null) {
                    columnReferencer.add(column);
                }
            }
        }
    }


    /**
     * Orders key and index columns by their reported position, breaking ties by name, so
     * attachment order does not depend on driver row order.
     */
    class ColumnPosition  implements Comparable {
        private String name;
        private short position;

        public ColumnPosition( String name, short position ) {
            this.name = name;
            this.position = position;
        }

        public String getName() {
            return this.name;
        }

        public short getPosition() {
            return this.position;
        }

        /**
         * Equal only when both name and position match; name must be non-null or the comparison
         * throws.
         */
        public boolean equals(Object obj) {
            if ( this == obj ) return true;
            if ( obj instanceof ColumnPosition ) {
                ColumnPosition that = (ColumnPosition) obj;
                return this.name.equals(that.name) && this.position == that.position;
            }
            return false;
        }

        /**
         * Subtracting two shorts in int arithmetic cannot overflow, so the sign is exact: (x,3)
         * against (y,1) gives 2, and (b,1) against (a,1) falls through to the name comparison and
         * is positive.
         */
        public int compareTo(Object obj) {
            ColumnPosition that = (ColumnPosition) obj;
            // Casting null succeeds, so this assertion is what catches a null argument before its
            // position is read.
            Assertion.isNotNull(obj,"Attempt to compare null"); //$NON-NLS-1$
            if ( obj == this ) return 0;
            int diff = this.position - that.position;
            if ( diff == 0 ) {
                diff = this.name.compareTo( that.name );
            }
            return diff;
        }
    }

}
