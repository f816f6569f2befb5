package com.brabelia.installer.jdbc.metadata;

import com.brabelia.api.core.message.DefaultMessage;
import com.brabelia.api.core.message.MessageList;
import com.brabelia.common.jdbc.metadata.Column;
import com.brabelia.common.jdbc.metadata.ColumnSet;
import com.brabelia.common.jdbc.metadata.ColumnType;
import com.brabelia.common.jdbc.metadata.ForeignKey;
import com.brabelia.common.jdbc.metadata.Index;
import com.brabelia.common.jdbc.metadata.IndexColumn;
import com.brabelia.common.jdbc.metadata.IndexType;
import com.brabelia.common.jdbc.metadata.Nullability;
import com.brabelia.common.jdbc.metadata.Procedure;
import com.brabelia.common.jdbc.metadata.ProcedureColumn;
import com.brabelia.common.jdbc.metadata.ProcedureColumnType;
import com.brabelia.common.jdbc.metadata.ProcedureType;
import com.brabelia.common.jdbc.metadata.Table;
import com.brabelia.common.jdbc.metadata.UniqueKey;
import com.brabelia.common.log.LogManager;
import com.brabelia.common.properties.TextManager;
import com.brabelia.core.util.ArgCheck;
import com.brabelia.core.util.Assertion;
import com.brabelia.core.util.HashCodeUtil;
import com.brabelia.core.util.StringUtil;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p/>
 * This class manages metadata for a JDBC-accessible database. This class uses the JDBC {@link DatabaseMetaData}
 * functions to retrieve the metadata. The class allows for configuration of the metadata results:
 * <ul>
 * <li>configure which catalogs and/or schemas are to be included; the default implementation uses the catalogs
 * and schemas whose name is the same as the username.</li>
 * <li>configure which table types are included.</li>
 * <li>configure whether various types of metadata elements are to be included in the results: tables, primary keys, foreign keys, indexes, and procedures.</li>
 * </ul>
 * Once you've set the connection and configuration properties, call the method {@link #loadMetadata(MessageList)}.
 * At this point the metadata should be loaded into this class, and there are a variety of methods to retrieve the
 * tables, primary keys, foreign keys, procedures and other metadata.
 * <p/>
 * The usual approach is to do the following:
 * <ol>
 * <li>Create an instance of this class (using the default constructor);</li>
 * <li>Set the {@link #setConnection(Connection) connection} and optionally any of the configuration parameters.</li>
 * <li>Extract the metadata by calling the method {@link #loadMetadata(MessageList)}, passing in a {@link MessageList} to capture any errors
 * or warnings that were encountered attempting to load the metadata.</li>
 * <li>Access the results using the various "get" methods.</li>
 * </ol>
 * </p>
 */
public class JDBCMetadata {

    /**
     * The name of the <i>catalog</i> entity, used in place of "catalog"
     * when the JDBC driver doesn't support this type of metadata.
     */
    private static final String DEFAULT_CATALOG_TERM = "catalog";

    /**
     * The name of the <i>schema</i> entity, used in place of "schema"
     * when the JDBC driver doesn't support this type of metadata.
     */
    private static final String DEFAULT_SCHEMA_TERM = "schema";

    public static final class Default {
        public static final boolean INCLUDE_TABLES = true;
        public static final boolean INCLUDE_PRIMARY_KEYS = true;
        public static final boolean INCLUDE_FOREIGN_KEYS = true;
        public static final boolean INCLUDE_PROCEDURES = false;
        public static final boolean INCLUDE_INDEXES = true;
        public static final boolean INCLUDE_TABLE_CARDINALITY = false;

        public static final boolean INCLUDE_VIEW_CARDINALITY = false;
        public static final boolean INCLUDE_VERSION_COLUMNS = true;
        public static final boolean APPROXIMATE_INDEXES = false;
        public static final boolean UNIQUE_INDEXES = false;
        public static final String CATALOG_SEPARATOR = ".";
        public static final boolean SORT_CATALOGS = false;
        public static final boolean SORT_SCHEMAS = false;
    }

    /**
     * The value for "match" patterns to use in database metadata functions.
     */
    private static final String DEFAULT_MATCH_PATTERN = null;

    private static final String CTX_JDBC = "JDBC";

    /**
     * The Connection to a database.
     */
    private Connection connection;

    /**
     * The DatabaseMetaData for the Connection.
     */
    private DatabaseMetaData metadata;

    /**
     * The list of catalog names, as a String ordered list of the names.
     */
    private List catalogNames;

    /**
     * The list of schema names, as a String ordered list of the names.
     */
    private List schemaNames;

    /**
     * The list of selected catalog names, as a String ordered list of the names.
     * This list contains various values of type <code>String</code>.
     */
    private List selectedCatalogNames;

    /**
     * The list of selected schema names, as a String ordered list of the names.
     * This list contains various values of type <code>String</code>.
     */
    private List selectedSchemaNames;

    /**
     * The term used by the JDBC driver to describe the catalog delimiter/separator, @see
     * java.sql.DatabaseMetaData#getCatalogSeparator.
     */
    private String catalogSeparator;

    /**
     * The term used by the JDBC driver to describe a catalog, @see java.sql.DatabaseMetaData#getCatalogTerm.
     */
    private String catalogTerm;

    /**
     * The term used by the JDBC driver to describe a schema, @see java.sql.DatabaseMetaData#getSchemaTerm.
     */
    private String schemaTerm;

    /**
     * Record whether catalogs appear at the front of table names, @see java.sql.DatabaseMetaData#isCatalogAtStart.
     */
    private Boolean catalogAtStart;

    /**
     * The list of table types support by this database.
     */
    private List supportedTableTypes;

    /**
     * The list of selected table types to be included in the table metadata results, as a String ordered list of the names.
     * This list contains various values of type <code>String</code>.
     */
    private List selectedTableTypes;

    /**
     * The list of selected table types to be included in the table metadata results, as an array of the names.
     * This is used with the JDBC API.
     */
    private String[] selectedTableTypesArray;

    /**
     * Flag indicating whether tables should be included in the results.
     */
    private boolean includeTables;

    /**
     * Flag indicating whether primary keys should be included in the results.
     */
    private boolean includePrimaryKeys;

    /**
     * Flag indicating whether foreign keys should be included in the results.
     */
    private boolean includeForeignKeys;

    /**
     * Flag indicating whether procedures should be included in the results.
     */
    private boolean includeProcedures;

    /**
     * Flag indicating whether indexes should be included in the results.
     */
    private boolean includeIndexes;

    /**
     * Flag indicating whether the number of rows in a table should be included in the results.
     * Note this can significantly affect performance!
     */
    private boolean includeTableCardinality;

    /**
     * Flag indicating whether the number of rows in a view should be included in the results.
     * Note this can significantly affect performance!
     */
    private boolean includeViewCardinality;

    /**
     * Flag indicating whether the set of version columns (an optional feature provided by the
     * {@link DatabaseMetaData JDBC DatabaseMetaData interface}) should be included.
     * The default value is true.
     */
    private boolean includeVersionColumns;

    /**
     * Flag indicating whether the contents (columns) of a table should be skipped.
     * True causes the scan to not load the columns of a table.
     */
    private boolean skipTableContents;

    /**
     * Flag indicating whether approximate indexes may be reported.
     * There are times, such as with an instance of NUMEROUS rows in a table,
     * when it would take too long to get exact index statistics and still be beneficial.
     * Default is false, meaning the approximate index stats are NOT to be used.
     */
    private boolean approximateIndexes;

    /**
     * Flag indicating whether to return only unique indexes. Default is false.
     */
    private boolean uniqueIndexes;

    /**
     * Flag indicating whether the metadata has been loaded since the flags were
     * last changed.
     */
    private boolean loaded;

    /**
     * Whether the catalog names are to be sorted.
     */
    private boolean sortCatalogs;

    /**
     * Whether the schema names are to be sorted.
     */
    private boolean sortSchemas;

    /**
     * Whether foreign key tables referenced from exported keys but otherwise unavailable should be
     * included. Default is false.
     */
    private boolean inclUnresolvableForeignKeyRefs;

    /**
     * Whether primary key tables referenced from imported keys but otherwise unavailable should be
     * included. Default is false.
     */
    private boolean inclUnresolvablePrimaryKeyRefs;

    /**
     * The list of <code>Table</code> instances that have been imported, as an
     * ordered list of the instances.
     */
    private List tables;

    /**
     * The list of output <code>Table</code> selected via the {@link #setSelectedTables} method.
     */
    private List selectedTables;
    
    /**
     * The list of tables that are to be imported.
     */
    private List importingTables;

    /**
     * The list of tables whose columns have been loaded.
     */
    private List fullyLoadedTables;

    /**
     * The ordered list of <code>Procedure</code> made available by the JDBC driver.
     */
    private List procedures;

    /**
     * The ordered list of <code>UniqueKey</code> that are primary keys.
     */
    private List primaryKeys;

    /**
     * The ordered list of <code>ForeignKey</code> made available by the JDBC driver.
     */
    private List foreignKeys;

    /**
     * The ordered list of <code>UniqueKey</code> that are not primary keys.
     */
    private List uniqueKeys;

    /**
     * The ordered list of <code>Index</code> made available by the JDBC driver.
     */
    private List indexes;

    /**
     * The map of <code>Table</code> instances keyed by the {@link MatchPattern} of
     * their catalog, schema, and table names.
     */
    private Map tablesByFullName;

    /*
     * Some drivers need special handling
     */
    private int driverType = 0;

    private static final int ANY_DRIVER = 0;
    private static final int RED_BRICK = 100;

    /**
     * Construct an instance of <code>JDBCMetadata</code>.
     */
    public JDBCMetadata() {
        // The result lists are created before resetDefaults runs, since the reset may reach
        // methods that use them.
        this.tables = new LinkedList();
        this.procedures = new LinkedList();
        this.primaryKeys = new LinkedList();
        this.foreignKeys = new LinkedList();
        this.uniqueKeys = new LinkedList();
        this.indexes = new LinkedList();
        this.tablesByFullName = new HashMap();
        this.selectedTables = new LinkedList();
        this.importingTables = new LinkedList();
        this.fullyLoadedTables = new LinkedList();

        resetDefaults();
    }

    /**
     * Set the connection. The defaults are used.
     *
     * @param connection The connection to the JDBC data source
     */
    public void setConnection( Connection connection ) {
        setConnection(connection, null);
    }

    /**
     * Set the connection and configuration overrides.
     * The overrides are currently not used.
     *
     * @param connection   The connection to the JDBC data source
     * @param overrides    The connection configuration overrides
     */
    public void setConnection( Connection connection, Map overrides ) {
        ArgCheck.isNotNull(connection, "The Connection reference may not be null");

        this.connection = connection;
        // A new connection marks the results as stale until loadMetadata runs again.
        this.loaded = false;
        this.metadata = null;
        this.driverType = ANY_DRIVER;

        /**
        *  Determine the driver type from the connection's class.
        */
        if ( connection.getClass().getName().startsWith("redbrick.jdbc") ) {
            this.driverType = RED_BRICK;
        }

    }

    /**
     * Reset the <code>JDBCMetadata</code>'s state to the default value, as if
     * it were just constructed.
     */
    public void resetDefaults() {
        // This call has no side effect on the schema selection, because the catalog default is
        // empty until catalog names can be read.
        setSelectedCatalogNames(getDefaultCatalogNames());
        setSelectedSchemaNames(getDefaultSchemaNames());
        setSelectedTableTypes(null);

        // skipTableContents and the two unresolvable-reference flags keep their current values on
        // reset.
        this.includeTables = Default.INCLUDE_TABLES;
        this.includePrimaryKeys = Default.INCLUDE_PRIMARY_KEYS;
        this.includeForeignKeys = Default.INCLUDE_FOREIGN_KEYS;
        this.includeProcedures = Default.INCLUDE_PROCEDURES;
        this.includeIndexes = Default.INCLUDE_INDEXES;
        this.includeTableCardinality = Default.INCLUDE_TABLE_CARDINALITY;
        this.includeViewCardinality = Default.INCLUDE_VIEW_CARDINALITY;
        this.includeVersionColumns = Default.INCLUDE_VERSION_COLUMNS;
        this.approximateIndexes = Default.APPROXIMATE_INDEXES;
        this.uniqueIndexes = Default.UNIQUE_INDEXES;
        this.sortCatalogs = Default.SORT_CATALOGS;
        this.sortSchemas = Default.SORT_SCHEMAS;
    }

    /**
     * Reset the results.
     */
    public void clearResults() {
        this.tables.clear();
        this.procedures.clear();
        this.primaryKeys.clear();
        this.foreignKeys.clear();
        this.uniqueKeys.clear();
        this.indexes.clear();
        this.tablesByFullName.clear();
        this.selectedTables.clear();
        this.importingTables.clear();
        this.fullyLoadedTables.clear();

        this.loaded = false;
    }

    /**
     * Since the catalog names are not sorted in a predictable manner, this
     * method determines whether those names should be sorted before being returned.
     * This property can be set before or after the metadata is loaded, but the
     * catalog names will not be fully obtained.
     * @return True if the catalog names will be sorted, or false otherwise.
     * @see #setSortCatalogs
     */
    public boolean isSortCatalogs() {
        return this.sortCatalogs;
    }

    /**
     * Since the schema names are not sorted in a predictable manner, this
     * method determines whether those names should be sorted before being returned.
     * This property can be set before or after the metadata is loaded, but the
     * schema names will not be fully obtained.
     * @return True if the schema names will be sorted, or false otherwise.
     * @see #setSortSchemas
     */
    public boolean isSortSchemas() {
        return this.sortSchemas;
    }

    /**
     * Since the catalog names are not sorted in a predictable manner, this
     * method determines whether those names should be sorted before being returned.
     * Sorting is case-insensitive.
     * This property can be set before or after the metadata is loaded, but the
     * catalog names will not be fully obtained.
     * @param sortCatalogs True if the catalog names are to be sorted, or false otherwise.
     * @see #isSortCatalogs
     */
    public void setSortCatalogs( boolean sortCatalogs ) {
        // Dropping the cached names forces the next getCatalogNames call to query again and apply
        // the new sort setting.
        this.sortCatalogs = sortCatalogs;

        // Remove the catalog names ...
        this.catalogNames = null;
    }

    /**
     * Since the schema names are not sorted in a predictable manner, this
     * method determines whether those names should be sorted before being returned.
     * Sorting is case-insensitive.
     * This property can be set before or after the metadata is loaded, but the
     * schema names will not be fully obtained.
     * @param sortSchemas True if the schema names are to be sorted, or false otherwise.
     */
    public void setSortSchemas( boolean sortSchemas ) {
        // Dropping the cached names forces the next getSchemaNames call to query again and apply
        // the new sort setting.
        this.sortSchemas = sortSchemas;

        // Reset the list of schema names ...
        this.schemaNames = null;
    }

    /**
     * Obtain the term that the underlying database uses to describe the "catalog".
     * Some databases manage their resources differently than others, and this method
     * accesses the {@link DatabaseMetaData#getCatalogTerm()} method in order to
     * provide the proper term for a "catalog" within this database. If this cannot
     * be determined, the default value {@link #DEFAULT_CATALOG_TERM} of "catalog"
     * is returned.
     * @return The term used by the database to describe a "catalog", or
     * {@link #DEFAULT_CATALOG_TERM} if this cannot be determined.
     */
    public String getCatalogTerm() {
        checkConnection();
        if (this.catalogTerm == null) {
            try {
                logMethod("getCatalogTerm", new Object[] {} );
                // The value is cached after the first call. A null or blank value, or a failed
                // call, falls back to "catalog".
                this.catalogTerm = getMetadata().getCatalogTerm();
            } catch (SQLException e) {
                this.catalogTerm = DEFAULT_CATALOG_TERM;
            }
            if (this.catalogTerm == null || this.catalogTerm.trim().length() == 0) {
                this.catalogTerm = DEFAULT_CATALOG_TERM;
            }
        }
        return this.catalogTerm;
    }

    /**
     * Obtain the term that the underlying database uses to describe the "schema".
     * Some databases manage their resources differently than others, and this method
     * accesses the {@link DatabaseMetaData#getSchemaTerm()} method in order to
     * provide the proper term for a "schema" within this database. If this cannot
     * be determined, the default value {@link #DEFAULT_SCHEMA_TERM} of "schema"
     * is returned.
     * @return The term used by the database to describe a "schema", or
     * {@link #DEFAULT_SCHEMA_TERM} if this cannot be determined.
     */
    public String getSchemaTerm() {
        checkConnection();
        if (this.schemaTerm == null) {
            try {
                logMethod("getSchemaTerm", new Object[] {} );
                // The value is cached after the first call. A null or blank value, or a failed
                // call, falls back to "schema".
                this.schemaTerm = getMetadata().getSchemaTerm();
            } catch (SQLException e) {
                this.schemaTerm = DEFAULT_SCHEMA_TERM;
            }
            if (this.schemaTerm == null || this.schemaTerm.trim().length() == 0) {
                this.schemaTerm = DEFAULT_SCHEMA_TERM;
            }
        }
        return this.schemaTerm;
    }

    /**
     * Obtain the list of catalog names, which will be considered during extraction of tables, keys, and indexes.
     * @return The ordered list of catalog names; never null but
     * potentially empty List.
     * @throws SQLException If there is an error obtaining this metadata from the source.
     */
    public List getCatalogNames() throws SQLException {
        checkConnection();
        checkConnectionState();
        if (this.catalogNames == null) {
            // The list is cached before it is filled, so the nested call through
            // getDefaultCatalogNames below reuses it instead of querying again.
            this.catalogNames = new LinkedList();
            logMethod("supportsCatalogsInTableDefinitions", new Object[] {} );
            boolean catalogsInTableDefns = getMetadata().supportsCatalogsInTableDefinitions();
            logMethod("supportsCatalogsInIndexDefinitions", new Object[] {} );
            boolean catalogsInIndexDefns = getMetadata().supportsCatalogsInIndexDefinitions();
            logMethod("supportsCatalogsInProcedureCalls", new Object[] {} );
            boolean catalogsInProcCalls = getMetadata().supportsCatalogsInProcedureCalls();
            // Catalogs are queried only if the driver allows them in table, index or procedure
            // definitions. Otherwise the empty list stays cached and no catalog is ever selected.
            if (catalogsInTableDefns || catalogsInIndexDefns || catalogsInProcCalls) {
                ResultSet rs = null;
                logMethod("getCatalogs", new Object[] {} );
                rs = getMetadata().getCatalogs();
                while (rs.next()) {
                    String name = rs.getString(1);
                    if (name.trim().length() != 0 && !catalogNames.contains(name)) {
                        this.catalogNames.add(name);
                    }
                }
                rs.close();

                // Force the catalog separator to be computed now ...
                getCatalogSeparator();

                if ( this.sortCatalogs ) {
                    Collections.sort(this.catalogNames,String.CASE_INSENSITIVE_ORDER);
                }

                // Each fresh load of the catalog names replaces any catalog selection with the
                // username-matching defaults. A non-empty result also clears the schema selection.
                setSelectedCatalogNames(getDefaultCatalogNames());
            } else {
                // There are no catalogs supported by this database ...
                LogManager.logDetail(CTX_JDBC,"Catalogs not supported in Table definitions, Index definitions, or Procedure calls");
            }
        }
        return this.catalogNames;
    }

    /**
     * Obtain the "catalog separator" for the database connection. This is an overrideable
     * method and the default implementation obtains the separator from
     * {@link DatabaseMetaData#getCatalogSeparator()}, falling back to "." if that value
     * cannot be obtained or is empty.
     * @return The catalog separator
     */
    protected String getCatalogSeparator() {
        if (this.catalogSeparator == null) {
            try {
                logMethod("getCatalogSeparator", new Object[] {} );
                this.catalogSeparator = getMetadata().getCatalogSeparator();
            } catch (SQLException e) {
                if (this.catalogSeparator == null || this.catalogSeparator.trim().length() == 0) {
                    this.catalogSeparator = Default.CATALOG_SEPARATOR;
                }
            } finally {
                // A null or blank separator from the driver is replaced with ".".
                if (this.catalogSeparator == null || this.catalogSeparator.trim().length() == 0) {
                    this.catalogSeparator = Default.CATALOG_SEPARATOR;
                }
            }
        }
        return this.catalogSeparator;
    }

    /**
     * Obtain the list of schema names, which will be considered during extraction of tables, keys, and indexes.
     * @return The ordered list of schema names; never null but
     * potentially empty List.
     * @throws SQLException If there is an error obtaining this metadata from the source.
     */
    public List getSchemaNames() throws SQLException {
        checkConnection();
        checkConnectionState();
        if (this.schemaNames == null) {
            this.schemaNames = new LinkedList();
            logMethod("supportsSchemasInTableDefinitions", new Object[] {} );
            boolean schemasInTableDefns = getMetadata().supportsSchemasInTableDefinitions();
            logMethod("supportsSchemasInIndexDefinitions", new Object[] {} );
            boolean schemasInIndexDefns = getMetadata().supportsSchemasInIndexDefinitions();
            logMethod("supportsSchemasInProcedureCalls", new Object[] {} );
            boolean schemasInProcCalls = getMetadata().supportsSchemasInProcedureCalls();
            if (schemasInTableDefns || schemasInIndexDefns || schemasInProcCalls) {
                ResultSet rs = null;
                logMethod("getSchemas", new Object[] {} );
                rs = getMetadata().getSchemas();
                while (rs.next()) {
                    String name = rs.getString(1);
                    if (name.trim().length() != 0 && !schemaNames.contains(name)) {
                        this.schemaNames.add(name);
                    }
                }
                rs.close();

                if ( this.sortSchemas ) {
                    Collections.sort(this.schemaNames,String.CASE_INSENSITIVE_ORDER);
                }

                // Each fresh load of the schema names replaces the schema selection with the
                // username-matching defaults.
                setSelectedSchemaNames(getDefaultSchemaNames());
            } else {
                // There are no schemas supported by this database ...
                LogManager.logDetail(CTX_JDBC,"Schemas not supported in Table definitions, Index definitions, or Procedure calls");
            }
        }
        return this.schemaNames;
    }

    /**
     * Set the list of catalogs whose tables, keys, and indexes will be imported.
     * Setting this list to null or an empty list means 'all' catalogs.
     * @param selectedNames The ordered list of catalog names.
     */
    public void setSelectedCatalogNames( List selectedNames ) {
        // A non-empty catalog selection clears the schema selection, because catalog patterns take
        // precedence over schemas when the scan patterns are built. The caller's list is stored as
        // is, so later changes to it affect the selection.
        if ( selectedNames != null && !selectedNames.isEmpty() ) {
            this.selectedCatalogNames = selectedNames;
            setSelectedSchemaNames(null);
        } else {
            // Null and empty both store the shared immutable empty list, which means no catalog
            // restriction.
            this.selectedCatalogNames = Collections.EMPTY_LIST;
        }
    }

    /**
     * Obtain the list of catalogs whose tables, keys, and indexes will be imported.
     * If a single <code>null</code> instance exists, then the metadata from
     * all catalogs in the JDBC data source will be imported.
     * @return The list of catalogs names.
     */
    public List getSelectedCatalogNames() {
        return this.selectedCatalogNames;
    }

    /**
     * Get the default list of catalog names, which is the list of catalogs with names
     * identical to the current username.
     * @return The default list of catalog names; never null but potentially empty.
     */
    public List getDefaultCatalogNames() {
        List result = new ArrayList();
        try {
            String username = getUsername();
            // Without a connection the username is null, so no catalog query is made. This lets
            // the constructor call resetDefaults before any connection is set.
            if ( username != null ) {
                Iterator iter = getCatalogNames().iterator();
                while (iter.hasNext()) {
                    String name = (String) iter.next();
                    // Names are compared with the username ignoring case, but each catalog is
                    // added under its exact name. For example, user "scott" selects catalog
                    // "SCOTT".
                    if ( username.equalsIgnoreCase(name) ) {
                        result.add(name);
                    }
                }
            }
        } catch (SQLException e) {
            // do nothing
        }
        return result;
    }

    /**
     * Get the default list of schema names, which is the list of schemas with names
     * identical to the current username.
     * @return The default list of schema names; never null but potentially empty.
     */
    public List getDefaultSchemaNames() {
        List result = new ArrayList();
        try {
            String username = getUsername();
            if ( username != null ) {
                Iterator iter = getSchemaNames().iterator();
                while (iter.hasNext()) {
                    String name = (String) iter.next();
                    if ( username.equalsIgnoreCase(name) ) {
                        result.add(name);
                    }
                }
            }
        } catch (SQLException e) {
            // do nothing
        }
        return result;
    }

    protected String getUsername() {
        String result = null;
        if (this.connection != null) {
            try {
                result = this.connection.getMetaData().getUserName();
            } catch (SQLException e) {
                // do nothing
            }
        }
        return result;
    }

    /**
     * Set the list of schemas whose tables, keys, and indexes will be imported.
     * The schemas are only used when no catalogs are selected.
     * @param selectedNames The ordered list of schema names.
     */
    public void setSelectedSchemaNames( List selectedNames ) {
        // Null and empty both mean no schema restriction. A non-empty list is stored as is,
        // without a copy.
        if ( selectedNames != null && !selectedNames.isEmpty() ) {
            this.selectedSchemaNames = selectedNames;
        } else {
            this.selectedSchemaNames = Collections.EMPTY_LIST;
        }
    }

    /**
     * Obtain the list of schemas whose tables, keys, and indexes will be imported.
     * The schemas are only used when no catalogs are selected.
     * @return The list of schema names.
     */
    public List getSelectedSchemaNames() {
        return this.selectedSchemaNames;
    }

    /**
     * Obtain whether the catalog appears at the start of table names.
     * The return value of this method is meaningless if catalogs are not supported.
     * @return True if the catalog appears at the start of table names,
     * or false otherwise.
     */
    public boolean isCatalogAtStart() throws SQLException {
        checkConnection();
        checkConnectionState();
        // A null value means the driver has not been asked yet. The answer is cached after the
        // first call.
        if (this.catalogAtStart == null) {
            logMethod("isCatalogAtStart", new Object[] {} );
            boolean atStart = getMetadata().isCatalogAtStart();
            this.catalogAtStart = new Boolean(atStart);
        }
        return this.catalogAtStart.booleanValue();
    }

    /**
     * Obtain the list of table types supported by this database. This is a read-only property
     * that is initialized upon first access.
     * @return The list of table type names supported by the database; never null but potentially
     * empty list.
     * @throws SQLException if there was an error obtaining these types.
     */
    public List getSupportedTableTypes() throws SQLException {
        checkConnection();
        checkConnectionState();
        // The supported types are read once and cached. Blank types are skipped, and each type is
        // stored trimmed.
        if (this.supportedTableTypes == null) {
            this.supportedTableTypes = new LinkedList();
            logMethod("getTableTypes", new Object[] {} );
            ResultSet rs = getMetadata().getTableTypes();
            while (rs.next()) {
                String type = rs.getString(1);
                if (type.trim().length() != 0 && !supportedTableTypes.contains(type)) {
                    this.supportedTableTypes.add(type.trim());
                }
            }
            rs.close();
        }
        return this.supportedTableTypes;
    }

    /**
     * Set the list of table types against which table metadata will be extracted.
     * Any values set should appear in the list of values available via {@link #getSupportedTableTypes()}.
     * @param selectedTypes The list of selected table type names.
     */
    public void setSelectedTableTypes( List selectedTypes ) {
        this.selectedTableTypes = selectedTypes;
        // The array is the form passed to getTables. It holds the same names in the same order as
        // the list.
        if ( this.selectedTableTypes != null ) {
            this.selectedTableTypesArray = new String[this.selectedTableTypes.size()];
            for ( int i=0; i!=this.selectedTableTypes.size(); i++) {
                this.selectedTableTypesArray[i] = (String) this.selectedTableTypes.get(i);
            }
        }
    }

    /**
     * Obtain the list of table types that should be imported.
     * @return The list of selected table type names, or null if no types are currently selected.
     */
    public List getSelectedTableTypes() {
        return this.selectedTableTypes;
    }

    /**
     * Determine whether foreign keys should be imported.
     * @return True if foreign keys should be loaded.
     */
    public boolean includeForeignKeys() {
        return this.includeForeignKeys;
    }

    /**
     * Set whether foreign keys should be loaded.
     * @param includeForeignKeys True if foreign keys should be loaded.
     */
    public void setIncludeForeignKeys( boolean includeForeignKeys ) {
        this.includeForeignKeys = includeForeignKeys;
    }

    /**
     * Determine whether primary keys should be imported.
     * @return True if primary keys should be loaded.
     */
    public boolean includePrimaryKeys() {
        return this.includePrimaryKeys;
    }

    /**
     * Set whether primary keys should be loaded.
     * @param includePrimaryKeys True if primary keys should be loaded.
     */
    public void setIncludePrimaryKeys( boolean includePrimaryKeys ) {
        this.includePrimaryKeys = includePrimaryKeys;
    }

    /**
     * Determine whether procedures should be imported.
     * @return True if procedures should be loaded.
     */
    public boolean includeProcedures() {
        return this.includeProcedures;
    }

    /**
     * Set whether procedures should be loaded.
     * @param includeProcedures True if procedures should be loaded.
     */
    public void setIncludeProcedures( boolean includeProcedures ) {
        this.includeProcedures = includeProcedures;
    }

    /**
     * Determine whether tables and views should be imported.
     * @return True if tables and views should be loaded.
     */
    public boolean includeTables() {
        return this.includeTables;
    }

    /**
     * Set whether tables and views should be loaded.
     * If false, the {@link #setSelectedTableTypes(List) list of table types} is cleared.
     * @param includeTables True if tables and views should be loaded.
     */
    public void setIncludeTables( boolean includeTables ) {
        this.includeTables = includeTables;
        // Turning tables off also clears the selected table types.
        if (!includeTables) {
            setSelectedTableTypes(null);
        }
    }

    /**
     * Determine whether indexes should be imported.
     * @return True if indexes should be loaded.
     */
    public boolean includeIndexes() {
        return this.includeIndexes;
    }

    /**
     * Set whether indexes should be loaded.
     * @param includeIndexes True if indexes should be loaded.
     */
    public void setIncludeIndexes( boolean includeIndexes ) {
        this.includeIndexes = includeIndexes;
    }

    /**
     * Determine whether the approximate index statistics should be used.
     * Default is false, meaning the approximate index stats are NOT to be used.
     *
     * @return The 'approximate indexes' flag
     */
    public boolean getApproximateIndexes() {
        return this.approximateIndexes;
    }

    /**
     * Set whether the approximate index statistics should be used.
     * Default is false, meaning the approximate index stats are NOT used.
     *
     * @param approximateIndexes The 'approximate indexes' flag
     */
    public void setApproximateIndexes( boolean approximateIndexes ) {
        this.approximateIndexes = approximateIndexes;
    }

    /**
     * Determine whether only unique indexes should be used.
     * Default is false, meaning that the returned indexes may be unique or non-unique.
     *
     * @return The 'unique indexes' flag
     */
    public boolean getUniqueIndexes() {
        return this.uniqueIndexes;
    }

    /**
     * Set whether indexes must be unique to be included in the results.
     * Default is false, meaning the unique AND non-unique indexes are used.
     *
     * @param uniqueIndexes The 'unique indexes' flag
     */
    public void setUniqueIndexes( boolean uniqueIndexes ) {
        this.uniqueIndexes = uniqueIndexes;
    }

    /**
     * Determine whether the number of rows in a table should be included in the results.
     * Note this can significantly affect performance!
     * @return true if the number of rows in a table should be included in the results
     */
    public boolean includeTableCardinality() {
        return this.includeTableCardinality;
    }

    /**
     * Set whether the number of rows in a table should be included in the results.
     * Note this can significantly affect performance!
     * @param includeCardinality True if the number of rows in a table should be included in the results
     */
    public void setIncludeTableCardinality( boolean includeCardinality ) {
        this.includeTableCardinality = includeCardinality;
    }

    /**
     * Determine whether the number of rows in a view should be included in the results.
     * Note this can significantly affect performance!
     * @return true if the number of rows in a view should be included in the results
     */
    public boolean includeViewCardinality() {
        return this.includeViewCardinality;
    }

    /**
     * Set whether the number of rows in a view should be included in the results.
     * Note this can significantly affect performance!
     * @param includeCardinality True if the number of rows in a view should be included in the results
     */
    public void setIncludeViewCardinality( boolean includeCardinality ) {
        this.includeViewCardinality = includeCardinality;
    }

    /**
     * Determine whether the set of version columns (an optional feature provided by the
     * {@link java.sql.DatabaseMetaData DatabaseMetaData interface}) should be included in the
     * results.  Default is <code>true</code>.
     * @return true if the version columns should be collected
     */
    public boolean includeVersionColumns() {
        return this.includeVersionColumns;
    }

    /**
     * Set whether the version columns should be included in the results.  The <code>VersionColumn</code>
     * column type information will be collected from the {@link java.sql.DatabaseMetaData DatabaseMetaData}
     * if this option is set to <code>true</code>.  Default is <code>true</code>.
     * @param includeVersionColumns True if the version columns should be collected
     */
    public void setIncludeVersionColumns( boolean includeVersionColumns ) {
        this.includeVersionColumns = includeVersionColumns;
    }

    /**
     * Determine if any foreign key tables referred to by exported foreign keys which otherwise are
     * not available should be included in the results.
     * @return Whether to include unresolvable foreign key references as part
     * of the results.
     */
    public boolean includeUnresolvableForeignKeyReferences() {
    	return this.inclUnresolvableForeignKeyRefs;
    }

    /**
     * Set whether any foreign key tables referred to by exported foreign keys which otherwise are
     * not available should be included in the results.
     *
     * @param include Whether to include unresolvable foreign key references as part
     * of the results.
     */
    public void setIncludeUnresolvableForeignKeyReferences( boolean include ) {
    	this.inclUnresolvableForeignKeyRefs = include;
    }

    /**
     * Determine if any primary key tables referred to by imported foreign keys which otherwise are
     * not available should be included in the results.
     * @return Whether to include unresolvable primary key references as part
     * of the results.
     */
    public boolean includeUnresolvablePrimaryKeyReferences() {
    	return this.inclUnresolvablePrimaryKeyRefs;
    }

    /**
     * Set whether any primary key tables referred to by imported foreign keys which otherwise are
     * not available should be included in the results.
     *
     * @param include Whether to include unresolvable primary key references as part
     * of the results.
     */
    public void setIncludeUnresolvablePrimaryKeyReferences( boolean include ) {
    	this.inclUnresolvablePrimaryKeyRefs = include;
    }

    /**
     * Get the run-time flag whether contents of the tables should be skipped.
     * Skipping the contents of the tables will greatly speed up the loading process.
     * @return True if the contents (columns) of the tables are not to be loaded,
     * or false otherwise. Default is false.
     */
    public boolean skipTableContents() {
        return this.skipTableContents;
    }

    /**
     * Set the run-time flag indicating whether the contents of the tables
     * should be skipped.  Skipping the contents of the tables will greatly speed up the loading process.
     * @param skip The indicator of whether to skip the contents (columns) of the tables. Default is false.
     */
    public void setSkipTableContents( boolean skip ) {
        this.skipTableContents = skip;
    }

    /**
     * Flag that indicates whether the metadata has been loaded since the connection
     * was set and/or the configuration properties were set.
     * @return True if the metadata has been loaded since the connection and properties
     * were last set.
     */
    public boolean isMetadataLoaded() {
        return this.loaded;
    }

    /**
     * Extract the database metadata from the database and populate
     * this <code>JDBCMetadata</code> instance with the metadata.
     * This method may be called repeatedly, whenever the caller has changed
     * the configuration properties in order to change the amount of metadata captured.
     * @param messages The container into which messages should be written;
     * may not be null.
     */
    public void loadMetadata(MessageList messages) {
        checkConnection();

        // Clear the results ...
        clearResults();

        LogManager.logDetail(CTX_JDBC,"Loading metadata from connection");

        // Determine the patterns used to load table and procedure info.
        List tableAndProcedurePatterns = generateTableAndProcedureMatchPatterns();

       	MatchPattern pattern;
        String scanDesc;

        // Process the patterns used for tables ...
        // ----------------------------------------------------------------------------------------
        Iterator iter = tableAndProcedurePatterns.iterator();
        // Each pattern loads its tables and then its procedures before the next pattern is
        // handled.
        while (iter.hasNext()) {
        	pattern = (MatchPattern) iter.next();
        	
        	scanDesc = createScanDescription(pattern);

        	if ( includeTables() ) {
        		loadTables(messages,pattern,scanDesc);
        	}

        	if ( includeProcedures() ) {
        		loadProcedures(messages,pattern,scanDesc);
        	}
        }

        // Set the flag to indicate the metadata is loaded ...
        this.loaded = true;
    }

    private String createScanDescription( MatchPattern pattern ) {
        String scanDesc = "Scanning database - loading ";
        String pluralTerm;

    	if ( pattern == null ) {
    		return scanDesc;
    	}

    	// DEFAULT_MATCH_PATTERN is null, so these tests ask whether a catalog, and failing that a
    	// schema, was set on the pattern. The catalog wins when both are set. A blank name such as
    	// "  " produces the plural "all" wording.
    	if (pattern.catalogPattern != DEFAULT_MATCH_PATTERN ) {
    		if ( pattern.catalogPattern == null || pattern.catalogPattern.trim().length() == 0 ) {
    			// Loading for all catalogs ...
    			pluralTerm = StringUtil.computePluralForm(getCatalogTerm());
    			scanDesc = "Scanning " + pluralTerm + " - loading ";
    		} else {
    			// Loading for a single catalog ...
    			scanDesc = "Scanning " + getCatalogTerm() + " \"" + pattern.catalogPattern + "\" - loading ";
    		}
    	} else if ( pattern.schemaPattern != DEFAULT_MATCH_PATTERN ) {
    		scanDesc = "Scanning " + getSchemaTerm() + " \"" + pattern.schemaPattern + "\" - loading ";
    		if ( pattern.schemaPattern == null || pattern.schemaPattern.trim().length() == 0 ) {
    			// Loading for all schemas ...
    			pluralTerm = StringUtil.computePluralForm(getSchemaTerm());
    			scanDesc = "Scanning " + pluralTerm + " - loading ";
    		} else {
    			// Loading for a single schema ...
    			scanDesc = "Scanning " + getSchemaTerm() + " \"" + pattern.schemaPattern + "\" - loading ";
    		}
    	}
    	return scanDesc;
    }

    /**
     * Determine the names of the schemas that are used by the tables, indexes, and procedures.
     * @return The set of schema names; never null but potentially empty set.
     */
    protected Set findSchemaNames() {
        // The set removes duplicate names. A null schema name is kept as a single null entry.
        Set result = new HashSet();

        // Check the tables ...
        Iterator iter = getTables().iterator();
        while (iter.hasNext()) {
            Table table = (Table) iter.next();
            result.add(table.getSchemaName());
        }
        
        // Check the indexes ...
        iter = getIndexes().iterator();
        while (iter.hasNext()) {
            Index index = (Index) iter.next();
            result.add(index.getSchemaName());
        }

        // Check the procedures ...
        iter = getProcedures().iterator();
        while (iter.hasNext()) {
            Procedure procedure = (Procedure) iter.next();
            result.add(procedure.getSchemaName());
        }

        return result;
    }

    /**
     * Determine the names of the catalogs that are used by tables, indexes, and procedures.
     * @return The set of catalog names; never null but potentially empty set.
     */
    protected Set findCatalogNames() {
        Set result = new HashSet();

        // Check the tables ...
        Iterator iter = getTables().iterator();
        while (iter.hasNext()) {
            Table table = (Table) iter.next();
            result.add(table.getCatalogName());
        }

        // Check the indexes ...
        iter = getIndexes().iterator();
        while (iter.hasNext()) {
            Index index = (Index) iter.next();
            result.add(index.getCatalogName());
        }

        // Check the procedures ...
        iter = getProcedures().iterator();
        while (iter.hasNext()) {
            Procedure procedure = (Procedure) iter.next();
            result.add(procedure.getCatalogName());
        }
        return result;
    }

    /**
     * Obtain the list of <code>Table</code> instances that were extracted.
     * @return A copy of the list of tables that were extracted;
     * never null but potential empty List.
     */
    public List getTables() {
    	// Copy the list so that external classes can't change by mistake ...
        return new ArrayList(this.tables);
    }
    
    /**
     * Obtain the list of <code>Table</code> instances that are selected.
     * @return A copy of the list of selected tables;
     * never null but potential empty List.
     */
    public List getSelectedTables() {
    	// Copy the list so that external classes can't change by mistake ...
        return new ArrayList(this.selectedTables);
    }

    /**
     * Obtain the list of <code>Table</code> instances that need to be imported.
     * @return A copy of the list of tables that need to be imported; never null but potential empty List.
     */
    public List getTablesToBeImported() {
    	// Copy the list so that external classes can't change by mistake ...
        return new ArrayList(this.importingTables);
    }

    /**
     * Set the list of selected <code>Table</code> instances, which are also the tables to be imported.
     * Any record of fully loaded tables is cleared.
     * @param tables The list of selected tables; may be null
     */
    public void setSelectedTables( List tables ) {
        // The selected and importing lists start with the same tables. Clearing fullyLoadedTables
        // makes every table eligible for a content reload.
        this.selectedTables.clear();
        this.importingTables.clear();
        this.fullyLoadedTables.clear();
    	if (tables != null) {
            this.selectedTables.addAll(tables);
            this.importingTables.addAll(tables);
    	}
    }
    
    /**
     * Obtain the number of rows in a table. The logic will try up to three different forms
     * of the table name that the JDBC driver might understand, until one yields a positive count.
     * @param messages The messages container to record any problems encountered
     * @param table The table for which the cardinality is to be computed; may not be null
     * @return The number of rows in the table
     */
    public int getTableRowCount(MessageList messages, Table table) {
        int bestCardinality = -1;
        // This stays true until a positive count is found, and then the remaining attempts are
        // skipped.
        boolean submitQuery = true;
        ResultSet results = null;
        String sql = null;
        List problems = new ArrayList();
        List tableNameForProblem = new ArrayList();

        // Up to three forms of the table name are tried. Once one returns a positive count, the
        // remaining attempts are skipped. A zero is kept only until a positive count replaces it.
        for ( int i=0; i!= 3; i++ ) {
        	if ( submitQuery ) {
        		// Precompute the tableName, which might be changed below in the different cases ...
        		String tableName = table.getName();
        		Statement statement = null;
	        	try {
		        	if ( i==0 ) {
		        		// First see if the name of just the table works ...
		        		sql = "SELECT COUNT(*) FROM " + table.getName();
		        	} else if ( i==1 ) {
		        		// Then try using the fully-qualified name ...
		        		StringBuffer sb = new StringBuffer();
		        		boolean requiresDelim = false;
		        		// This builds the fully qualified name from the non-blank parts. With
		        		// catalog "C", schema "S", table "T" and separator ".", it gives "C.S.T".
		        		// With only schema "S" it gives "S.T". With neither part it gives just
		        		// "T".
		        		if ( table.getCatalogName() != null && table.getCatalogName().trim().length() != 0 ) {
			        		sb.append(table.getCatalogName());
			        		requiresDelim = true;
		        		}
		        		if ( table.getSchemaName() != null && table.getSchemaName().trim().length() != 0 ) {
		        			if ( requiresDelim ) {
			        			sb.append(getCatalogSeparator());
			        			requiresDelim = false;
		        			}
			        		sb.append(table.getSchemaName());
			        		requiresDelim = true;
		        		}
		        		if ( requiresDelim ) {
		        			sb.append(getCatalogSeparator());
		        		}
		        		sb.append(table.getName());
		        		tableName = sb.toString();
		        		sql = "SELECT COUNT(*) FROM " + tableName;
		        	} else {
		        		// Then try using the username ...
		        		StringBuffer sb = new StringBuffer(getUsername());
		        		sb.append(table.getCatalogName()); 
		        		sb.append(table.getName());
		        		tableName = sb.toString();
		        		sql = "SELECT COUNT(*) FROM " + tableName;
		        	}
		        	
			        // Create and execute the statement, and process the results ...
		        	statement = this.connection.createStatement();
		        	results = statement.executeQuery(sql);
		            int cardinality = -1;
		        	while(results.next()) {
		        		cardinality = results.getInt(1);
		        	}
		        	// A return of -1 means no attempt produced a count. For example, attempts
		        	// returning 0 and then 42 give 42, while attempts that all fail give -1.
		        	if ( cardinality > 0 ) {
		        		bestCardinality = cardinality;
		        		submitQuery = false;
		        	} else if ( cardinality == 0 && bestCardinality == -1 ) {
		        		bestCardinality = cardinality;
		        	}
	        	} catch (SQLException e ) {
	        		// A failed form is recorded, and the loop goes on to try the next form.
	        		problems.add(e);
	        		tableNameForProblem.add(tableName);
	        	} finally {
					if ( results != null ) {
				    	try {
				    		results.close();
				    	} catch (SQLException e) {
				    		logException(messages, e, TextManager.INSTANCE.getText("ERR.003.015.0026",table.getFullName()));
				    	}
					}
					if ( statement != null ) {
				    	try {
				    		statement.close();
				    	} catch (SQLException e) {
				    		logException(messages, e, TextManager.INSTANCE.getText("ERR.003.015.0026",table.getFullName()));
				    	}
					}
	        	}
        	}
        }

        // Query failures are reported only when no attempt produced a count. A count of 0 is
        // returned with a warning instead.
        if ( bestCardinality > -1 ) {
        	// We have some known cardinality ...
        	if ( bestCardinality == 0 ) {
        		// Record this as a potential problem ...
        		logWarning(messages,TextManager.INSTANCE.getText("ERR.003.015.0065",table.getFullName()));
        	}
        	return bestCardinality;
        }

        // There was a problem getting any cardinality, so record problems ...
        if ( problems.size() != 0 ) {
        	Exception exception;
        	for ( int i=0; i != problems.size(); i++ ) {
        		exception = (Exception) problems.get(i);
        		String tableName = table.getFullName();
        		// problems and tableNameForProblem are filled together, so the same index pairs
        		// each failure with the name that was queried.
        		if ( tableNameForProblem.size() > i ) {
        			tableName = (String) tableNameForProblem.get(i);
        		}
	    		logException(messages, exception, TextManager.INSTANCE.getText("ERR.003.015.0025",tableName));
        	}
        }

        // Return the best cardinality, which may be -1 because of serious problem or 0 because table is empty ...
        return bestCardinality;
    }
    

    /**
     * Obtain the list of <code>Procedure</code> contained in the "result set".
     * @return The list of procedures contained in the database; never null but
     * possibly empty.
     */
    public List getProcedures() {
        return this.procedures;
    }

    /**
     * Obtain the list of <code>UniqueKey</code> instances that represent the primary keys.
     * @return The list of primary keys taken from the tables; never null but potentially
     * empty list.
     */
    public List getPrimaryKeys() {
        return this.primaryKeys;
    }

    /**
     * Obtain the list of <code>ForeignKey</code> instances that include information about both the FK and PK sides
     * of the relationship.
     * @return The list of foreign keys taken from the tables; never null but potentially
     * empty list.
     */
    public List getForeignKeys() {
        return this.foreignKeys;
    }

    /**
     * Obtain the list of (non-primary key) <code>UniqueKey</code> instances that represent the unique keys.
     * @return The list of unique keys taken from the tables; never null but potentially
     * empty list.
     */
    public List getUniqueKeys() {
        return this.uniqueKeys;
    }

    /**
     * Obtain the list of <code>Index</code> instances that represent the indexes.
     * @return The list of indexes taken from the tables;
     * never null but potentially empty list.
     */
    public List getIndexes() {
        return this.indexes;
    }

    /**
     * Obtain a view of the statistics recorded by this class.
     * @return The statistics
     */
    public Statistics getStatistics() {
        return new Statistics();
    }

    /**
     * Class that provides the ability to convey many statistics about the results.
     */
    public class Statistics {
        private Set catalogNames;
        private Set schemaNames;
        private int schemaCount;
        private int catalogCount;
        private int tableCount;
        private int columnCount;
        private int primaryKeyCount;
        private int uniqueKeyCount;
        private int foreignKeyCount;
        private int indexCount;
        private int procedureCount;

        /**
         * The counts are a snapshot taken at construction. A category counts as zero while its
         * include flag is off, whatever the lists hold.
         */
        protected Statistics() {
            this.catalogNames = new HashSet();
            this.schemaNames = new HashSet();

            // Set the counts ...
            if (includeTables()) {
                this.tableCount = getTables().size();
                Iterator iter = getTables().iterator();
                while (iter.hasNext()) {
                    Table table = (Table) iter.next();
                    // The column count is the sum over all tables, and includes placeholder
                    // columns.
                    this.columnCount += table.getColumns().size();
                    add(table.getCatalogName(), table.getSchemaName());
                }
            }
            if (includePrimaryKeys()) {
                this.primaryKeyCount = getPrimaryKeys().size();
                this.uniqueKeyCount = getUniqueKeys().size();
            }
            if (includeForeignKeys()) {
                this.foreignKeyCount = getForeignKeys().size();
            }
            if (includeIndexes()) {
                this.indexCount = getIndexes().size();
            }
            if (includeProcedures()) {
                this.procedureCount = getProcedures().size();
                Iterator iter = getProcedures().iterator();
                while (iter.hasNext()) {
                    Procedure proc = (Procedure) iter.next();
                    add(proc.getCatalogName(), proc.getSchemaName());
                }
            }
        }

        private void add(String catalogName, String schemaName) {
            // Catalogs and schemas are counted once each, and nulls are not counted. Both tables
            // and procedures contribute names.
            if(catalogName != null && !catalogNames.contains(catalogName)) {
                this.catalogNames.add(catalogName);
                this.catalogCount++;
            }
            if(schemaName != null && !schemaNames.contains(schemaName)) {
                this.schemaNames.add(schemaName);
                this.schemaCount++;
            }
        }

        public int getCatalogCount() {
            return this.catalogCount;
        }

        public int getColumnCount() {
            return this.columnCount;
        }

        public int getForeignKeyCount() {
            return this.foreignKeyCount;
        }

        public int getIndexCount() {
            return this.indexCount;
        }

        public int getPrimaryKeyCount() {
            return this.primaryKeyCount;
        }

        public int getProcedureCount() {
            return this.procedureCount;
        }

        public int getSchemaCount() {
            return this.schemaCount;
        }

        public int getTableCount() {
            return this.tableCount;
        }

        public int getUniqueKeyCount() {
            return this.uniqueKeyCount;
        }
    }

    // --------------------------------------------------------------------------------
    //                      M E T H O D   H E L P E R S
    // --------------------------------------------------------------------------------

    protected void checkConnection() {
        if ( this.connection == null ) {
            throw new IllegalStateException(TextManager.INSTANCE.getText("ERR.003.015.0027"));
        }
    }

    protected void checkConnectionState() throws SQLException {
        // A closed connection is reported as an IllegalStateException rather than a SQLException.
        if ( this.connection.isClosed() ) {
            throw new IllegalStateException(TextManager.INSTANCE.getText("ERR.003.015.0028"));
        }
    }

    protected DatabaseMetaData getMetadata() throws SQLException {
        // The DatabaseMetaData is fetched once and reused until a new connection is set.
        if ( this.metadata == null ) {
            this.metadata = this.connection.getMetaData();
        }
        return this.metadata;
    }
    
    /**
     * Generate the list of match patterns that will be used for the metadata query.
     * There is one pattern for each non-empty selected catalog name; if no catalogs are selected,
     * one pattern for each non-empty selected schema name; otherwise (or if no such names exist)
     * a single pattern that matches everything.
     * @return The list of {@link MatchPattern} instances that will be used for actually
     * executing the metadata queries
     */
    protected List generateTableAndProcedureMatchPatterns() {
        List patterns = new ArrayList();

        // The selected catalogs, if any, decide the patterns, and the schema selection is then
        // ignored. Blank names are skipped, so ["A", " "] yields one pattern for catalog "A". If
        // every name is blank, a single pattern matching everything is used.
        if (!this.selectedCatalogNames.isEmpty()) {
            Iterator iter = this.selectedCatalogNames.iterator();
            while (iter.hasNext()) {
                String catalogName = (String) iter.next();
                if (catalogName != null && catalogName.trim().length() != 0) {
                    MatchPattern pattern = new MatchPattern();
                    pattern.catalogPattern = catalogName;
                    patterns.add(pattern);
                }
            }
            if (patterns.size() == 0) {
                patterns.add(new MatchPattern());
            }
            return patterns;
        }
        if (!this.selectedSchemaNames.isEmpty()) {
            Iterator iter = this.selectedSchemaNames.iterator();
            while (iter.hasNext()) {
                String schemaName = (String) iter.next();
                if (schemaName != null && schemaName.trim().length() != 0) {
                    MatchPattern pattern = new MatchPattern();
                    pattern.schemaPattern = schemaName;
                    patterns.add(pattern);
                }
            }
            if (patterns.size() == 0) {
                patterns.add(new MatchPattern());
            }
            return patterns;
        }
        
        // Now add the remaining patterns as need ...
        patterns.add(new MatchPattern());
        return patterns;
    }
    
    /**
     * Try to load the columns for any tables that haven't been entirely loaded. This is a way to resolve
     * unavailable tables that were discovered as part of keys and indexes, but which have not had their
     * columns defined. This may require repeated calls to this method, as new key and index definitions are likely
     * to be discovered.
     * @param messages The list of messages that are to be recorded
     */
    public void loadTablesOnlyPartiallyLoaded(MessageList messages) {
        final int MAX_REACHABILITY_DEPTH = 50;
        int numTablesLastTime = 0;
        // Loading one table's keys and indexes can create placeholder tables through findTable,
        // which grows the import list. The passes repeat until the list size stops changing, with
        // at most 50 passes. If the list is empty on the first pass, its size equals the starting
        // 0 and the loop ends at once.
        for ( int i=0; i<MAX_REACHABILITY_DEPTH; i++ ) {
        	// This is a copy, so tables added to importingTables while the loop runs are picked up
        	// on the next pass rather than disturbing this iteration.
        	List tablesToBeImported = getTablesToBeImported();
        	int numTablesThisTime = tablesToBeImported.size();
        	if ( numTablesLastTime == numTablesThisTime ) {
        		// We did nothing to add columns in our last cycle, so we're done ...
        		break;
        	}
        	numTablesLastTime = numTablesThisTime;
        	Iterator iter = tablesToBeImported.iterator();
        	while ( iter.hasNext() ) {
                Table table = (Table) iter.next();
                // Only tables that loadTableContents has not yet handled are reloaded. That method
                // marks each table it processes, including tables whose column query failed.
                if ( !fullyLoadedTables.contains(table) ) {
                	// The table has not been loaded, so include it ...
                    MatchPattern pattern = new MatchPattern(table.getCatalogName(),table.getSchemaName(),table.getName());
                	String scanDesc = createScanDescription(pattern);
                	
                	loadTables(messages,pattern,scanDesc);
                	
                	List tableList = new ArrayList(1);
                	tableList.add(table);
                	loadTableContents(tableList,messages);
                }
        	}
        }
    }

    /**
     * Load the table and/or view information for the specified pattern details.
     * @param messages The messages container
     * @param pattern The pattern for the table names, may not be null
     * @param scanDesc The scan description, computed from this pattern
     */
    protected void loadTables( MessageList messages, MatchPattern pattern, String scanDesc ){
    	Map tablesByName = new HashMap();
        ResultSet results = null;
        String errorMsg = null;
        String methodMsg = "[DatabaseMetaData.getTables(" + pattern.catalogPattern
                               + "," + pattern.schemaPattern
                               + "," + pattern.objectPattern
                               + "," + StringUtil.join(this.selectedTableTypes,",") + ")]";
        try {
        	errorMsg = TextManager.INSTANCE.getText("ERR.003.015.0031",methodMsg);
            logMethod("getTables", new Object[] { pattern.catalogPattern, pattern.schemaPattern, pattern.objectPattern, StringUtil.join(this.selectedTableTypes,",") } );
            results = getMetadata().getTables(pattern.catalogPattern,
                                              pattern.schemaPattern,
                                              pattern.objectPattern,
                                              this.selectedTableTypesArray);
            errorMsg = TextManager.INSTANCE.getText("ERR.003.015.0031",methodMsg);
            while(results.next()) {
    		    // Get the metadata for the table object ...
    		    String catalog     = results.getString(1);
    		    String schema      = results.getString(2);
    		    String tableName   = results.getString(3);
    		    String tableType   = results.getString(4);
    		    String remarks     = results.getString(5);

    		    // Find the table ...
                Table table = findTable(messages,catalog,schema,tableName,true);

    		    // Set the remaining pieces of metadata ...
    		    table.setType(tableType);
                table.setRemarks(remarks);

            	// Record mapping for partial tables ...
                tablesByName.put(tableName,table);
    		}
        } catch (SQLException e) {
        	logException(messages, e, errorMsg);
        } finally {
		    if ( results != null ) {
		    	try {
		    		results.close();
		    	} catch (SQLException e) {
                    logException(messages, e, TextManager.INSTANCE.getText("ERR.003.015.0029",pattern));
		    	}
		    }
        }

    	// After every getTables scan, the contents of all known tables are loaded, not just the
    	// tables this scan returned. Tables that are already loaded are loaded again.
    	if ( !skipTableContents() ) {
    		// Load the contents of all the tables ...
    		loadTableContents(getTables(),messages);
    	}
    }

    /**
     * Load the contents of the supplied tables. Some tables will be only partially loaded as just the
     * definition of the {@link #importingTables tables to be imported}.
     * @param tables The collection of tables;
     * may not be null
     * @param messages The messages container
     */
    public void loadTableContents( Collection tables, MessageList messages ){
        ResultSet results = null;
        String errorMsg = null;
        String methodMsg = "[DatabaseMetaData.getColumns(" + tables
                               + ")]";
        
        // Columns for every table are loaded before any keys or indexes. Keys and indexes resolve
        // their columns through findColumn, which would otherwise add placeholder columns for
        // columns the same call has not yet read.
        Iterator iter = tables.iterator();
    	while ( iter.hasNext() ) {
            Table table = (Table) iter.next();

            try {
            	LogManager.logDetail(CTX_JDBC,"Loading columns for table " + table.getCatalogName() + "." + table.getSchemaName() + "." + table.getName());

                errorMsg = TextManager.INSTANCE.getText("ERR.003.015.0032",methodMsg);
            	logMethod("getColumns", new Object[] { table.getCatalogName(), table.getSchemaName(), table.getName(), DEFAULT_MATCH_PATTERN } );
        		results = getMetadata().getColumns(table.getCatalogName(),
                                                   table.getSchemaName(),
        		                                   table.getName(),
        		                                   DEFAULT_MATCH_PATTERN);
                errorMsg = TextManager.INSTANCE.getText("ERR.003.015.0033",methodMsg);
        	    while(results.next()) {
        	        String columnName     = results.getString(4);
        	        short dataType        = results.getShort(5);
        	        String dataTypeName   = results.getString(6);
        	        int size              = results.getInt(7);
        	        int decimalDigits     = results.getInt(9);
        	        int radix             = results.getInt(10);
        	        int nullability       = results.getInt(11);
        	        String remarks        = results.getString(12);
        	        String defaultValue   = results.getString(13);
        	        int charOctetLen      = results.getInt(16);
        	        int position          = results.getInt(17);

                    // The driver type is set from the connection class name in setConnection. With
                    // that driver, names are trimmed so that lookups match names read elsewhere.
                    if ( this.driverType==RED_BRICK ) {
                    	columnName = ((columnName!=null)?(columnName.trim()):columnName);
                    }
                    
		            // Find the column and set the remaining pieces of metadata ...
                    Column column = table.lookupColumn(columnName);
		            if (column == null) {
                        column = new Column(columnName);
                        table.add(column);
                    }
		            column.setDataType(dataType);
		            column.setDataTypeName(dataTypeName);
		            column.setSize(size);
		            column.setDecimalDigits(decimalDigits);
		            column.setRadix(radix);
		            column.setNullability(Nullability.getInstance(nullability));
		            column.setRemarks(remarks);
		            column.setDefaultValue(defaultValue);
		            column.setCharOctetLength(charOctetLen);
		            column.setPosition(position);
        	    }
            } catch (SQLException e) {
            	logException(messages, e, errorMsg);
            } finally {
    		    if ( results != null ) {
    		    	try {
    		    		results.close();
    		    	} catch (SQLException e) {
                        logException(messages, e, TextManager.INSTANCE.getText("ERR.003.015.0030",table));
    		    	}
    		    }
            }
            
            if ( !this.fullyLoadedTables.contains(table) ) {
            	this.fullyLoadedTables.add(table);
            }
	    }
    	
        // Now that all the tables have their columns, go back through and load other stuff ..
        Iterator tableIter = tables.iterator();
    	while ( tableIter.hasNext() ) {
            Table table = (Table) tableIter.next();
    	    MatchPattern tablePattern = new MatchPattern(table.getCatalogName(),table.getSchemaName(),table.getName());

	        if (this.includeVersionColumns) {
	            loadVersionColumns(messages,tablePattern,table);
	        }

            loadTablePermissions(messages,tablePattern,table);

            if (this.includePrimaryKeys) {
                loadPrimaryKeys(messages,tablePattern,table);
            }

            if (this.includeIndexes) {
                loadIndexes(messages,tablePattern,table);
            }

            if (this.includeForeignKeys) {
                loadForeignKeys(messages,tablePattern,table);
            }
    	}
    }

    private static void logMethod( String method, Object[] args ) {
        // Only build the message if trace logging is enabled ...
        if (LogManager.isMessageToBeRecorded(CTX_JDBC, 6)) {
            StringBuffer sb = new StringBuffer();
            sb.append("Calling java.sql.DatabaseMetaData.");
            sb.append(method);
            sb.append("(");
            for ( int i=0; i!=args.length; i++ ) {
                if ( i!= 0 ) {
                    sb.append(",");
                }
                sb.append(args[i]);
            }
            sb.append(")");
            LogManager.logTrace(CTX_JDBC,sb.toString());
        }
    }

    protected void loadTablePermissions( MessageList messages, MatchPattern pattern, Table table ) {
        // Obtain the table privileges ...
        ResultSet results = null;
        String errorMsg = null;
        try {
        	LogManager.logDetail(CTX_JDBC,"Loading permissions for table " + pattern);
            errorMsg = TextManager.INSTANCE.getText("ERR.003.015.0034",new Object[] {pattern.catalogPattern, pattern.schemaPattern, pattern.objectPattern});
            logMethod("getTablePrivileges", new Object[] {pattern.catalogPattern, pattern.schemaPattern, pattern.objectPattern});
            results = getMetadata().getTablePrivileges(pattern.catalogPattern,
                                                       pattern.schemaPattern,
                                                       pattern.objectPattern);
	        errorMsg = TextManager.INSTANCE.getText("ERR.003.015.0035",new Object[] {pattern.catalogPattern, pattern.schemaPattern, pattern.objectPattern});
	        while(results.next()) {
	            // Each row adds one privilege, and the privilege is read by its column label.
	            String privilege = results.getString("PRIVILEGE");
	            table.addPrivilege(privilege);
	        }
        } catch (SQLException e) {
            logException(messages, e, errorMsg, table.getFullName());
        } finally {
	        if ( results != null ){
	        	try {
	        		results.close();
	        	} catch (SQLException e) {
                    logException(messages, e, TextManager.INSTANCE.getText("ERR.003.015.0036"), table.getFullName());
	        	}
	        }
	    }
    }

    protected void loadVersionColumns( MessageList messages, MatchPattern pattern, Table table ) {
        // Obtain the version columns ...
        ResultSet results = null;
        String errorMsg = null;
        try {
        	LogManager.logDetail(CTX_JDBC,"Loading version columns for table " + pattern);
            errorMsg = TextManager.INSTANCE.getText("ERR.003.015.0038",new Object[] {pattern.catalogPattern, pattern.schemaPattern, pattern.objectPattern});
            logMethod("getVersionColumns", new Object[] {pattern.catalogPattern, pattern.schemaPattern, pattern.objectPattern});
            results = getMetadata().getVersionColumns(pattern.catalogPattern,
                                                      pattern.schemaPattern,
                                                      pattern.objectPattern);
	        errorMsg = TextManager.INSTANCE.getText("ERR.003.015.0037",new Object[] {pattern.catalogPattern, pattern.schemaPattern, pattern.objectPattern});
	        while(results.next()) {
	            String columnName = results.getString(2);
	            short pseudoColumn = results.getShort(8);
	            ColumnType columnType = ColumnType.getInstance(pseudoColumn);
	            Column column = table.lookupColumn(columnName);
	            // Only columns already present on the table are marked. Version columns are not
	            // created as placeholders.
	            if ( column != null ) {
	            	// Every version column is flagged as auto-incremented, and its column type
	            	// comes from the PSEUDO_COLUMN value.
	            	column.setAutoIncremented(true);
	            	column.setColumnType(columnType);
	            }
			}
        } catch (SQLException e) {
            logException(messages, e, errorMsg, table.getFullName());
        } finally {
	        if ( results != null ){
	        	try {
	        		results.close();
	        	} catch (SQLException e) {
                    logException(messages, e, TextManager.INSTANCE.getText("ERR.003.015.0039"), table.getFullName());
	        	}
	        }
	    }
    }

    protected void loadPrimaryKeys( MessageList messages, MatchPattern pattern, Table table ) {
        ResultSet results = null;
        String errorMsg = null;
        try {
        	LogManager.logDetail(CTX_JDBC,"Loading primary keys for table " + pattern);
            errorMsg = TextManager.INSTANCE.getText("ERR.003.015.0040",new Object[] {pattern.catalogPattern, pattern.schemaPattern, pattern.objectPattern});
            logMethod("getPrimaryKeys", new Object[] {pattern.catalogPattern, pattern.schemaPattern, pattern.objectPattern});
            results = getMetadata().getPrimaryKeys(pattern.catalogPattern,
                                                   pattern.schemaPattern,
                                                   pattern.objectPattern);
	        ColumnList columnList = null;
	        errorMsg = TextManager.INSTANCE.getText("ERR.003.015.0041",new Object[] {pattern.catalogPattern, pattern.schemaPattern, pattern.objectPattern});
	        while(results.next()) {
	            String columnName = results.getString(4);
	            short position = results.getShort(5);
	            String pkName = results.getString(6);

                if ( this.driverType==RED_BRICK ) {
					columnName = ( (columnName!=null)?(columnName.trim()):columnName );
					pkName = ( (pkName!=null) ? (pkName.trim()) : pkName );
				}
				
	            // If this is an insert into a new primary key ...
	            if ( columnList == null ) {
	                columnList = new ColumnList(pkName);
	            }
	            
	            // Put all of the column names in this primary key into the list ...
	            columnList.add(columnName,position);
	        }
	        
	        // Add this column list as a primary key ...
	        errorMsg = TextManager.INSTANCE.getText("ERR.003.015.0042",new Object[] {pattern.catalogPattern, pattern.schemaPattern, pattern.objectPattern});
	        // With no rows, no key is created.
	        if ( columnList != null ) {
	            String pkName = columnList.getName();
	            findUniqueKey(messages, table, pkName, columnList, true);
	        }
	    } catch (SQLException e) {
	        logException(messages, e, errorMsg, table.getFullName());
	    } finally {
	        if ( results != null ){
	        	try {
	        		results.close();
	        	} catch (SQLException e) {
                    logException(messages, e, TextManager.INSTANCE.getText("ERR.003.015.0043"), table.getFullName());
	        	}
	        }
	    }
    }

    protected void loadIndexes( MessageList messages, MatchPattern pattern, Table table ) {
        String errorMsg = null;

        // Check to see if the table is actually a view ... if it is, then move on ...
    	if ( "View".equalsIgnoreCase(table.getType()) ) {
    		return;
    	}

        ResultSet results = null;
        boolean uniqueOnly = getUniqueIndexes();
        boolean approximate = getApproximateIndexes();
        try {
        	LogManager.logDetail(CTX_JDBC,"Loading indexes for table " + pattern);
            errorMsg = TextManager.INSTANCE.getText("ERR.003.015.0044",new Object[] {pattern.catalogPattern, pattern.schemaPattern, pattern.objectPattern,
	                                                                                      new Boolean(uniqueOnly),new Boolean(approximate)});
            logMethod("getIndexInfo", new Object[] {pattern.catalogPattern, pattern.schemaPattern, pattern.objectPattern,
                                                    new Boolean(uniqueOnly),new Boolean(approximate)});
            results = getMetadata().getIndexInfo(pattern.catalogPattern,
                                                 pattern.schemaPattern,
                                                 pattern.objectPattern,
                                                 uniqueOnly,
                                                 approximate);
	        errorMsg = TextManager.INSTANCE.getText("ERR.003.015.0045",new Object[] {pattern.catalogPattern, pattern.schemaPattern, pattern.objectPattern,
	                                                                                      new Boolean(uniqueOnly),new Boolean(approximate)});
	        Index index = null;
	        while(results.next()) {
	            String tableCatalogName    = results.getString(1);
	            String tableSchemaName     = results.getString(2);
	            String tableName           = results.getString(3);
	            boolean nonUnique          = results.getBoolean(4);
	            String indexQualifier      = results.getString(5);
	            String indexName           = results.getString(6);
	            short indexType            = results.getShort(7);
	            short position             = results.getShort(8);
	            String columnName          = results.getString(9);
	            String ascOrDesc           = results.getString(10);
	            int cardinality            = results.getInt(11);
	            int pages                  = results.getInt(12);
	            String filterCondition     = results.getString(13);
	            
				if ( this.driverType==RED_BRICK ) {
					indexName = ( (indexName!=null)?(indexName.trim()):indexName );
					columnName = ( (columnName!=null)?(columnName.trim()):columnName );
					tableName = ( (tableName!=null)?(tableName.trim()):tableName );
					tableSchemaName = ( (tableSchemaName!=null)?(tableSchemaName.trim()):tableSchemaName );
					tableCatalogName = ( (tableCatalogName!=null)?(tableCatalogName.trim()):tableCatalogName );
				}
				
	            IndexType type = IndexType.getInstance(indexType);

	            // Per the JDBC specs, if the index type is Statistic then we're not interested ...
	            if(type.equals(IndexType.STATISTIC)) {
	                continue;
	            }
	            
	            // If this is the first column in the index, then lookup or create an Index instance
	            if ( position <= 1 ) {
                    index = findIndex(table,indexName);
	            }
	            
	            // Set the remaining properties on the index ...
	            index.setApproximation(approximate);
	            index.setCardinality(cardinality);
	            index.setFilterCondition(filterCondition);
	            index.setPages(pages);
	            index.setQualifier(indexQualifier);
	            index.setUnique(!nonUnique);
	            index.setType(type);

	            // Add this index column to the list of those in the index ...
	    		if ( columnName != null ) {
		            IndexColumn column = findIndexColumn(index,columnName);
                    // Resolving the referenced column goes through findTable with creation
                    // enabled. An index row naming a table that has not been loaded yet therefore
                    // creates a placeholder table and column.
                    Column tableColumn = findColumn(messages,tableCatalogName,tableSchemaName,tableName,columnName);
	                column.setReferencedColumn(tableColumn);

		            // Determine the sort order of the column ...
					if ( ascOrDesc == null ) {
						column.setAscending(false);
					} else if ( ascOrDesc.trim().equalsIgnoreCase("a") ) {
						column.setAscending(true);
					} else {
		                column.setAscending(false);
					}
	    		}

	            // If the index does not have a name, then generate one ...
	            if ( !index.hasName() ){
                    index.generateName();
	            }
	        }
		} catch (SQLException e) {
        	logException(messages, e, errorMsg, table.getFullName());
        } finally {
        	if ( results != null ){
        		try {
        			results.close();
        		} catch (SQLException e) {
                    logException(messages, e, TextManager.INSTANCE.getText("ERR.003.015.0046"), table.getFullName());
        		}
        	}
        }
    }

    protected void loadForeignKeys( MessageList messages, MatchPattern pattern, Table table ) {
    	LogManager.logDetail(CTX_JDBC,"Loading foreign keys for table " + pattern);

        String errorMsg = null;

        ResultSet results = null;

        // Each pass sets its own flags and result set. The shared results variable is closed in
        // the finally block of each pass before the next one reuses it.
        for ( int i=0; i != 2; i++ ) { // for the imported keys and then the exported keys ...
        	try {
        		boolean createFKTableIfMissing = true;
        		boolean createPKTableIfMissing = true;
        		// The table being loaded is the FK side of imported keys and the PK side of
        		// exported keys. That side is always created if missing. The other side is created
        		// only when the matching "unresolvable reference" flag is set. Otherwise findTable
        		// may return null, and findForeignKey then skips the key, or leaves its unique key
        		// unset.
        		if ( i==0 ) {
        			// First load the imported keys (as seen by foreign keys);
        			// note that we may want to create the PK table if it doesn't exist ...
        			createFKTableIfMissing = true;
        			createPKTableIfMissing = this.inclUnresolvablePrimaryKeyRefs;
                    LogManager.logDetail(CTX_JDBC,"Loading (imported) foreign keys for table " + pattern);
                    errorMsg = TextManager.INSTANCE.getText("ERR.003.015.0047",new Object[] {pattern.catalogPattern, pattern.schemaPattern, pattern.objectPattern});
		            logMethod("getImportedKeys", new Object[] {pattern.catalogPattern, pattern.schemaPattern, pattern.objectPattern});
		            results = getMetadata().getImportedKeys(pattern.catalogPattern,
		                                                    pattern.schemaPattern,
		                                                    pattern.objectPattern);
        		} else {
        			// Then load the exported keys (as seen by primary keys);
        			// note that we may want to create the FK table if it doesn't exist ...
        			createFKTableIfMissing = this.inclUnresolvableForeignKeyRefs;
        			createPKTableIfMissing = true;
                    LogManager.logDetail(CTX_JDBC,"Loading (exported) foreign keys for table " + pattern);
                    errorMsg = TextManager.INSTANCE.getText("ERR.003.015.0048",new Object[] {pattern.catalogPattern, pattern.schemaPattern, pattern.objectPattern});
		            logMethod("getExportedKeys", new Object[] {pattern.catalogPattern, pattern.schemaPattern, pattern.objectPattern});
		            results = getMetadata().getExportedKeys(pattern.catalogPattern,
		                                                    pattern.schemaPattern,
		                                                    pattern.objectPattern);
        		}

		        // Rows of one foreign key are handled together; a sequence number ("KEY_SEQ")
		        // of 1 starts a new foreign key.
		        errorMsg = TextManager.INSTANCE.getText("ERR.003.015.0049",new Object[] {pattern.catalogPattern, pattern.schemaPattern, pattern.objectPattern});
		        Table fkTable = null;
		        Table pkTable = null;
		        ColumnList fkColumnList = null;
		        ColumnList pkColumnList = null;
		        String fkName = null;
		        String pkName = null;
		        while(results.next()) {
		            String pkCatalogName = results.getString(1);
		            String pkSchemaName  = results.getString(2);
		            String pkTableName   = results.getString(3);
		            String pkColumnName  = results.getString(4);
		            String fkCatalogName = results.getString(5);
		            String fkSchemaName  = results.getString(6);
		            String fkTableName   = results.getString(7);
		            String fkColumnName  = results.getString(8);
		            short position       = results.getShort(9);
		            fkName               = results.getString(12);
		            pkName               = results.getString(13);

	                if ( this.driverType==RED_BRICK ) {
						pkCatalogName = ( (pkCatalogName!=null)?(pkCatalogName.trim()):pkCatalogName );
						pkSchemaName = ( (pkSchemaName!=null)?(pkSchemaName.trim()):pkSchemaName );
						pkTableName = ( (pkTableName!=null)?(pkTableName.trim()):pkTableName );
						pkColumnName = ( (pkColumnName!=null)?(pkColumnName.trim()):pkColumnName );
						fkCatalogName = ( (fkCatalogName!=null)?(fkCatalogName.trim()):fkCatalogName );
						fkSchemaName = ( (fkSchemaName!=null)?(fkSchemaName.trim()):fkSchemaName );
						fkTableName = ( (fkTableName!=null)?(fkTableName.trim()):fkTableName);
						fkColumnName = ( (fkColumnName!=null)?(fkColumnName.trim()):fkColumnName);
						fkName = ( (fkName!=null)?(fkName.trim()):fkName);
						pkName = ( (pkName!=null)?(pkName.trim()):pkName);
					}

		            // Process this metadata info and create the foreign key ...
		            if ( position == 1 ) {
		                // This flush must run before fkTable and pkTable are reassigned below. On
		                // a row with KEY_SEQ 1 they still hold the tables of the previous key's
		                // last row, which is the key being closed. For example, rows with KEY_SEQ
		                // 1, 2, 1 give a two-column key, flushed here when the third row arrives,
		                // and then a second key.
		                if ( fkColumnList != null && pkColumnList != null ) {
		                    findForeignKey(messages,fkTable,pkTable,fkColumnList,pkColumnList);
		                }
		            	fkColumnList = new ColumnList(fkName);
		            	pkColumnList = new ColumnList(pkName);
		            }
		            fkTable = findTable(messages,fkCatalogName,fkSchemaName,fkTableName,createFKTableIfMissing);
		            pkTable = findTable(messages,pkCatalogName,pkSchemaName,pkTableName,createPKTableIfMissing);
	            	// This relies on each key's first row carrying KEY_SEQ 1, because only that
	            	// row creates the two column lists.
	            	fkColumnList.add(fkColumnName,position);
	            	pkColumnList.add(pkColumnName,position);
		        }

		        // Add this column list as a foreign key ...
		        if ( fkColumnList != null && pkColumnList != null ) {
		            findForeignKey(messages,fkTable,pkTable,fkColumnList,pkColumnList);
		        }
	        } catch (SQLException e) {
	            logException(messages, e, errorMsg, table.getFullName());
	        } finally {
	            if ( results != null ){
	            	try {
	            		results.close();
	            	} catch (SQLException e) {
                        logException(messages, e, TextManager.INSTANCE.getText("ERR.003.015.0050"), table.getFullName());
	            	}
	            }
	        }
        }
    }

    protected void loadProcedures( MessageList messages, MatchPattern pattern, String scanDesc ) {
    	Map procListByName = new HashMap();
        ResultSet results = null;
        String errorMsg = null;
        String methodMsg = "[DatabaseMetaData.getProcedures(" + pattern.catalogPattern
                               + "," + pattern.schemaPattern
                               + "," + pattern.objectPattern
                               + ")]";
        try {
            LogManager.logDetail(CTX_JDBC,"Loading procedures for table " + pattern);
            errorMsg = TextManager.INSTANCE.getText("ERR.003.015.0051",methodMsg);
            logMethod("getProcedures", new Object[] { pattern.catalogPattern, pattern.schemaPattern, pattern.objectPattern } );
            results = getMetadata().getProcedures(pattern.catalogPattern,
                                                  pattern.schemaPattern,
                                                  pattern.objectPattern);
            // A null result set ends the method here, so the procedure-column pass below is also
            // skipped.
            if ( results == null ) {
            	return;
            }

            errorMsg = TextManager.INSTANCE.getText("ERR.003.015.0052",methodMsg);
		    while(results.next()) {
		        // Get the metadata for the procedure object ...
		        String catalog     = results.getString(1);
		        String schema      = results.getString(2);
		        String procName    = results.getString(3);
		        String remarks     = results.getString(7);
		        short procType     = results.getShort(8);

                if ( this.driverType==RED_BRICK ) {
					catalog = ( (catalog!=null)?(catalog.trim()):catalog );
					schema = ( (schema!=null)?(schema.trim()):schema );
					procName = ( (procName!=null)?(procName.trim()):procName);
				}
				
		        Procedure proc = new Procedure(catalog,schema,procName);
		        // Every row becomes a new Procedure, so overloads with the same name are kept as
		        // separate entries.
		        procedures.add(proc);
		        
		        ProcedureType procTypeObj = ProcedureType.getInstance(procType);

	            proc.setRemarks(remarks);
	            proc.setType(procTypeObj);
	            // Every procedure loaded here is marked callable.
	            proc.setCallable(true);

		        // Record the procedure by name, allowing for overloaded procedures ...
		        List procList = (List) procListByName.get(procName);
		        if ( procList == null ) {
		        	procList = new ArrayList(3); // assumes there aren't ever too many overloaded procs ...
		        	procListByName.put(procName, procList);
		        }
		        procList.add(proc);
		    }
        } catch (SQLException e) {
        	logException(messages, e, errorMsg);
        } finally {
		    if ( results != null ){
		    	try {
		    		results.close();
		    	} catch (SQLException e) {
                    logException(messages, e, TextManager.INSTANCE.getText("ERR.003.015.0053",pattern));
		    	}
		    }
        }

        // Now read the procedure columns  ...
		methodMsg = "[DatabaseMetaData.getProcedureColumns(" + pattern.catalogPattern
                           + "," + pattern.schemaPattern
                           + "," + pattern.objectPattern
                           + "," + DEFAULT_MATCH_PATTERN
                           + ")]";
		List procList = null;
		String lastProcName = null;
		String lastOverload = null;
		int procIndex = 0;
        Procedure proc = null;
        try {
            LogManager.logDetail(CTX_JDBC,"Loading procedure columns for procedure " + pattern);
            errorMsg = TextManager.INSTANCE.getText("ERR.003.015.0054",methodMsg);
            logMethod("getProcedureColumns", new Object[] { pattern.catalogPattern, pattern.schemaPattern, pattern.objectPattern } );
            results = getMetadata().getProcedureColumns(pattern.catalogPattern,
                                                        pattern.schemaPattern,
                                                        pattern.objectPattern,
                                                        DEFAULT_MATCH_PATTERN);
            // See whether OVERLOAD is a valid column, which is not in the JDBC 2 API ...
            boolean useSequenceAndOverload = false;
            ResultSetMetaData rsmd = results.getMetaData();
            // The extra SEQUENCE and OVERLOAD columns are used only when both names and both SQL
            // types match at positions 14 and 15. With any other layout every row maps to the
            // first procedure of its name.
            if ( rsmd.getColumnCount() >= 15 &&
                 "SEQUENCE".equals(rsmd.getColumnName(14))  &&
                 "OVERLOAD".equals(rsmd.getColumnName(15)) &&
                 rsmd.getColumnType(14) == Types.NUMERIC &&
                 rsmd.getColumnType(15) == Types.VARCHAR ) {
                useSequenceAndOverload = true;
            }
            errorMsg = TextManager.INSTANCE.getText("ERR.003.015.0055",methodMsg);
        	while(results.next()) {
    	        // Get the metadata for the column object ...
    	        String procName       = results.getString(3);
    	        String columnName     = results.getString(4);
    	        short columnType      = results.getShort(5);
    	        short dataType        = results.getShort(6);
    	        String dataTypeName   = results.getString(7);
    	        int precision         = results.getInt(8);
    	        int length            = results.getInt(9);
    	        int scale             = results.getInt(10);
    	        int radix             = results.getInt(11);
    	        int nullability       = results.getInt(12);
    	        String remarks        = results.getString(13);

                if ( this.driverType==RED_BRICK ) {
					procName = ( (procName!=null)?(procName.trim()):procName);
					columnName = ( (columnName!=null)?(columnName.trim()):columnName);
					dataTypeName = ( (dataTypeName!=null)?(dataTypeName.trim()):dataTypeName);
				}

    	        // If this is a new procedure or overloaded procedure ....
    	        if ( procName == null ) {
    	        	continue; // impossible to correlate probably
    	        }
    	        
	        	// Consecutive rows for the same procedure name stay on the current overload until
	        	// the OVERLOAD value changes. Each change moves to the next procedure registered
	        	// under that name, in the order the procedures were returned. For example,
	        	// overload values "1", "1", "2" map to list entries 0, 0 and 1.
	        	if ( procName.equals(lastProcName) ) {
	        		if ( useSequenceAndOverload ) {
	        			// If there is an overload value and it's different than the last one, then increment the proc index ...
		        		String overload = results.getString(15);
		        		if ( overload != null ) {
		        			if ( !overload.equals(lastOverload) ) {
		        				++procIndex;
		        			}
		        			lastOverload = overload;
		        		}
	        		}
	        	} else {
	        		procList = (List) procListByName.get(procName);
	        		if ( procList == null ) {
	        			// Check for the overloaded procedure ...
	        			int index = procName.indexOf(';');
	        			if ( index != -1 && index < procName.length() ) {
	        				String modProcName = procName.substring(0,index);
	        				procList = (List) procListByName.get(modProcName);
	        			}
	        		}
	        		// A new procedure name restarts at its first overload and takes the OVERLOAD
	        		// value from this row as the baseline for later comparisons.
	        		procIndex = 0;
	        		lastProcName = procName;
	        		lastOverload = useSequenceAndOverload ? results.getString(15) : null;
	        	}
	        	
    	        // Rows whose procedure name was never registered, or whose overload count passes
    	        // the procedures found for that name, are skipped rather than attached to the
    	        // wrong procedure.
    	        if ( procList == null || procIndex >= procList.size() ) {
    	        	continue; // ignore this row
    	        }
    	        
    	        // Now get the procedure ...
    	        proc = (Procedure) procList.get(procIndex);
    	        if ( proc != null ) {
    	        	ProcedureColumnType columnTypeObj = ProcedureColumnType.getInstance(columnType);
    	            Nullability nullabilityObj = Nullability.getInstance(nullability);
    	            ProcedureColumn column = new ProcedureColumn(columnName);
    	            column.setColumnType(columnTypeObj);
    	            column.setDataType(dataType);
    	            column.setDataTypeName(dataTypeName);
    	            column.setPrecision(precision);
    	            column.setSize(length);
    	            column.setDecimalDigits(scale);
    	            column.setRadix(radix);
    	            column.setNullability(nullabilityObj);
    	            column.setRemarks(remarks);
    	            proc.add(column);
    	        }
        	}
        } catch (SQLException e) {
			logException(messages, e, errorMsg);
		} finally {
		    if ( results != null ){
		    	try {
		    		results.close();
		    	} catch (SQLException e) {
                    logException(messages, e, TextManager.INSTANCE.getText("ERR.003.015.0056",pattern));
		    	}
		    }
		}
    }

    /**
     * Find the table with the given name.
     * @param messages The messages owner
     * @param catalogName The name of the catalog; may not be null
     * @param schemaName The name of the schema; may not be null
     * @param tableName The name of the table; may not be null
     * @param createIfMissing If a table is not found, should it be created?
     * @return The table, or null if the table was not found and the 'createIfMissing'
     * variable is false
     */
    protected Table findTable( MessageList messages, String catalogName, String schemaName, String tableName, boolean createIfMissing ) {
        // MatchPattern compares all three names by value, with null equal only to null, so this
        // lookup finds a table already seen under the same catalog, schema and table names.
        MatchPattern pattern = new MatchPattern(catalogName,schemaName,tableName);
        Table table = (Table) this.tablesByFullName.get(pattern);
        // An existing table is returned when it is already being imported, or when the caller
        // asked for creation, in which case it joins the import list. If neither holds, null is
        // returned even though the table is known.
        if ( table != null ) {
            // Check if we're importing the table, and add it if one was found but we needed the table ...
            if ( this.importingTables.contains(table) ) {
                // nothing to do for now, but we might do something here later
                
            } else if ( createIfMissing ) {
                // we need to add this table ...
                this.importingTables.add(table);
            } else {
                // We don't need to add it, so we'll just return null (we will assume that the user knows what
                // it is doing and has already imported the table definition) ...
                table = null;
            }
            return table;
        }
        
        if ( table == null && createIfMissing ) {
            // Create a new table ...
            table = new Table(catalogName,schemaName,tableName);
            table.setRemarks("Placeholder table created to represent table unavailable during import");
            this.tables.add(table);

            // Add the new table to the selected table, and
            // we must add this table to the importing tables since we are using it ...
            this.selectedTables.add(table);
            this.importingTables.add(table);

            this.tablesByFullName.put(pattern,table);
        }
        
        return table;
    }

    /**
     * Find the column with the given name, in the given table.
     * @param messages The messages owner
     * @param catalogName The name of the catalog; may not be null
     * @param schemaName The name of the schema; may not be null
     * @param tableName The name of the table; may not be null
     * @param columnName The name of the column; may not be null
     * @return The column, or null if the column was not available and a placeholder
     * column could not be created
     */
    protected Column findColumn( MessageList messages, String catalogName, String schemaName, String tableName, String columnName ) {
        // The table is created if missing, so this returns null only when findColumn is given a
        // null table.
        Table table = findTable(messages,catalogName,schemaName,tableName,true);
        return findColumn(table,columnName);
    }

    /**
     * Find the column with the given name, in the given table.
     * @param table The table; may be null
     * @param columnName The name of the column; may not be null
     * @return The column, or null if the table is null
     */
    protected Column findColumn( Table table, String columnName ) {
		// Look up the column ...
        Column column = null;
        // A null table yields a null column. Any other table always returns a column, adding a
        // placeholder when the name is unknown.
        if ( table != null ) {
        	column = table.lookupColumn(columnName);
	        if (column == null) {
	            // Create a placeholder column ...
	            column = new Column(columnName);
	            column.setRemarks("Placeholder column created to represent column unavailable during import");
	            table.add(column);
	        }
        }
		return column;
    }

    /**
     * Find the foreign key corresponding to the given column lists.
     * @param messages The messages owner
     * @param fkTable The foreign key table; may be null
     * @param pkTable The primary key table; may be null
     * @param fkColumnList The list of foreign key columns; may not be null but may be empty
     * @param pkColumnList The list of primary key columns; may not be null but may be empty
     * @return The foreign key, or null if the foreign key table is null
     */
    protected ForeignKey findForeignKey( MessageList messages, Table fkTable, Table pkTable, ColumnList fkColumnList, ColumnList pkColumnList ) {
        // A null FK table means the FK side was neither loaded nor allowed to be created, and the
        // key is dropped.
        if (fkTable == null) {
        	return null;
        }

        String foreignKeyName = fkColumnList.getName();

        // Check the foreign keys in this table first ...
        ForeignKey fk = null;
        // Foreign keys are matched by their ordered column names, not by name. Re-reading the same
        // key from the other table's exported keys therefore reuses the existing ForeignKey.
        Iterator iter = fkTable.getForeignKeys().iterator();
        while( iter.hasNext() ) {
            ForeignKey key = (ForeignKey) iter.next();
	        if ( fkColumnList.hasMatchingColumns(key) ) {
	            fk = key;
	            break;
	        }
        }
        // A new key gets its columns before it is registered, so hasMatchingColumns can find it on
        // a later scan.
        if (fk == null) {
            fk = new ForeignKey(fkTable.getCatalogName(),fkTable.getSchemaName(),fkTable.getName(),foreignKeyName);
            fkColumnList.applyColumns(fkTable,fk);

            fkTable.add(fk);
            this.foreignKeys.add(fk);

            fk.generateName();
        }

        // Now set the primary key ...
        if (pkTable != null) {
        	UniqueKey pk = findUniqueKey(messages,pkTable,null,pkColumnList,true);
            fk.setUniqueKey(pk);
        }
        
        return fk;
    }

    /**
     * Find the unique key corresponding to the given column lists.
     * @param messages The messages owner
     * @param table The primary or other unique key table; may be null
     * @param uniqueKeyName The name of the unique key; may be null
     * @param columnList The list of key columns; may not be null but may be empty
     * @param isPrimary True if this is a primary key, or false if it is a unique key
     * @return The unique key, or null if the table is null
     */
    protected UniqueKey findUniqueKey( MessageList messages, Table table, String uniqueKeyName, ColumnList columnList, boolean isPrimary ) {
        // A null table yields no key and leaves the key lists unchanged.
        if (table == null) {
        	return null;
        }

        // Check the unique keys in this table ...
        UniqueKey uk = null;
        // Unique keys are matched by their ordered column names, so a repeated scan of the same
        // key returns the existing UniqueKey and does not add it to the result lists again.
        Iterator iter = table.getUniqueKeys().iterator();
        while ( iter.hasNext() ) {
            UniqueKey key = (UniqueKey) iter.next();
            if ( columnList.hasMatchingColumns(key) ) {
                uk = key;
                break;
            }
        }

        if (uk == null) {
            uk = new UniqueKey(table.getCatalogName(),table.getSchemaName(),table.getName(),uniqueKeyName);
            uk.setPrimary(isPrimary);
            columnList.applyColumns(table,uk);
            table.add(uk);
            // Each new key goes into exactly one of the primary-key and unique-key lists, based on
            // isPrimary.
            if ( isPrimary ) {
                this.primaryKeys.add(uk);
            } else {
                this.uniqueKeys.add(uk);
            }

            uk.generateName();
        }
        return uk;
    }

    /**
     * Find the index with the given name.
     * @param table The table to which this index is associated; may be null
     * @param indexName The name of the index
     * @return The index, or null if the table is null
     */
    protected Index findIndex( Table table, String indexName ) {
        if ( table == null ) {
            return null;
        }

        Index index = null;
        Iterator iter = table.getIndexes().iterator();
        while ( iter.hasNext() ) {
            Index anIndex = (Index) iter.next();
            // Indexes are matched by exact, case-sensitive name within the table.
            if ( anIndex.getName().equals(indexName) ) {
                index = anIndex;
                break;
            }
        }

        // See if we need to create a placeholder index ...
        if ( index == null ) {
            index = new Index(table.getCatalogName(),table.getSchemaName(),table.getName(),indexName);
            table.add(index);
            this.indexes.add(index);

            // If the index does not have a name, then generate one ...
            if ( !index.hasName() ){
                index.generateName();
            }
        }

        return index;
    }

    /**
     * Find the index column with the given name.
     * @param index The index; may not be null
     * @param columnName The name of the column; may not be null
     * @return The existing or newly created index column
     */
    protected IndexColumn findIndexColumn( Index index, String columnName ) {
        IndexColumn column = null;

    	// Look up the column ...
        Iterator iter = index.getColumns().iterator();
        while ( iter.hasNext() ) {
            IndexColumn aColumn = (IndexColumn) iter.next();
            // Index columns are matched by exact name, so a repeated row for the same column
            // reuses its IndexColumn.
            if ( aColumn.getName().equals(columnName) ) {
                column = aColumn;
                break;
            }
        }

        if (column == null) {
            // Create a placeholder column ...
            column = new IndexColumn(columnName);
            index.add(column);
        }

		return column;
    }


    /**
     * Generate a warning message and record it.
     * @param messages The messages container
     * @param message The message to be recorded; may not be null
     */
    protected void logWarning(MessageList messages, String message) {
        // Level 2 marks a warning; logException uses level 3 for errors.
        messages.add(new DefaultMessage(message,2));
    }

    /**
     * Generate a warning message and record it.
     * @param messages The messages container
     * @param message The message to be recorded; may not be null
     * @param target What object generated this message
     */
    protected void logWarning(MessageList messages, String message, Object target) {
        if (target != null) {
            messages.add(new DefaultMessage(message,2,target));
        } else {
            messages.add(new DefaultMessage(message,2));
        }
    }

    /**
     * Format the error message suitably for including in the Status
     * @param messages The messages container
     * @param t The throwable that generated the exception
     * @param message The message to be recorded; may not be null
     */
    protected void logException(MessageList messages, Throwable t, String message) {
        // The driver's message is appended after a colon, so the recorded text keeps the cause.
        String msg = message + ":" + t.getMessage();
        messages.add(new DefaultMessage(msg,3));
    }

    /**
     * Format the error message suitably for including in the Status
     * @param messages The messages container
     * @param t The throwable that generated the exception
     * @param message The message to be recorded; may not be null
     * @param target What object generated this message
     */
    protected void logException(MessageList messages, Throwable t, String message, Object target) {
        String msg = message + ":" + t.getMessage();
        if (target != null) {
            messages.add(new DefaultMessage(msg,3,target.toString()));
        } else {
            messages.add(new DefaultMessage(msg,3));
        }
    }

    protected class MatchPattern {
        public String catalogPattern = DEFAULT_MATCH_PATTERN;
        public String schemaPattern  = DEFAULT_MATCH_PATTERN;
        public String objectPattern  = DEFAULT_MATCH_PATTERN;

        public MatchPattern(){
        }

        public MatchPattern(MatchPattern orig){
            this.catalogPattern = orig.catalogPattern;
            this.schemaPattern = orig.schemaPattern;
            this.objectPattern = orig.objectPattern;
        }

        public MatchPattern(String catalogPattern, String schemaPattern, String objectPattern){
            this.catalogPattern = catalogPattern;
            this.schemaPattern  = schemaPattern;
            this.objectPattern  = objectPattern;
        }

		/* (non-Javadoc)
		 * @see java.lang.Object#toString()
		 */
		public String toString() {
			return catalogPattern+"."+schemaPattern+"."+objectPattern;
		}

		/* (non-Javadoc)
		 * @see java.lang.Object#hashCode()
		 */
		public int hashCode() {
            // Every field that equals compares also feeds the hash, so equal patterns hash alike.
            int result = 0;
            result = HashCodeUtil.hashCode( result, this.catalogPattern );
            result = HashCodeUtil.hashCode( result, this.schemaPattern);
            result = HashCodeUtil.hashCode( result, this.objectPattern);
			return result;
		}

		/* (non-Javadoc)
		 * @see java.lang.Object#equals(java.lang.Object)
		 */
		public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            // Null fields are equal only to null, which keeps equality consistent with hashCode.
            // The pattern fields are public, so a pattern used as a key in tablesByFullName must
            // not be changed afterwards.
            if (obj instanceof MatchPattern) {
                MatchPattern that = (MatchPattern) obj;
                if (that.catalogPattern != null) {
                    if (!that.catalogPattern.equals(this.catalogPattern)) {
                        return false;
                    }
                } else {
                	if (this.catalogPattern != null) {
                		return false;
                	}
                }
                
                if (that.schemaPattern != null) {
                    if (!that.schemaPattern.equals(this.schemaPattern)) {
                        return false;
                    }
                } else {
                	if (this.schemaPattern != null) {
                		return false;
                	}
                }
                
                if (that.objectPattern != null) {
                    if (!that.objectPattern.equals(this.objectPattern)) {
                        return false;
                    }
                } else {
                	if (this.objectPattern != null) {
                		return false;
                	}
                }
                return true;
            }
			return false;
		}

    }
    
    protected class ColumnList {
    	private String name;
    	private LinkedList columnPositions;
    	
    	/**
		 * @param name The name of the key that these columns constitute; may be null
		 */
		public ColumnList(String name) {
			this.name = name;
			this.columnPositions = new LinkedList();
		}

    	/**
         * Get the name of the index that these columns constitute.
    	 * @return the name, which may be null
    	 */
    	public String getName() {
    		return this.name;
    	}

    	public int size() {
    		return this.columnPositions.size();
    	}
    	
    	public void clear() {
    		this.columnPositions.clear();
    	}
    	
    	public void add(String name, short position) {
    		this.columnPositions.add(new ColumnPosition(name,position));
    	}

        /**
         * Apply the column positions to the given column set, finding or creating
         * the columns along the way from the given table.
         * @param columnContainer The container of {@link Column} references; may not
         * be null
         * @param columnReferencer The container of ordered references to Columns; may not be null
         */
        public void applyColumns(Table columnContainer, ColumnSet columnReferencer) {
            // This sorts the shared list in place, so after any apply or match the list stays in
            // ascending position order.
            Collections.sort(columnPositions);

            Iterator iter = columnPositions.iterator();
            while(iter.hasNext()) {
                ColumnPosition info = (ColumnPosition) iter.next();
                Column column = findColumn(columnContainer,info.getName());
                // findColumn adds a placeholder column when the name is unknown. It returns null
                // only when the table is null, and then that column is left out of the key.
                if (column != null) {
                    columnReferencer.add(column);
                }
            }
        }

        public boolean hasMatchingColumns(ColumnSet columnSet) {
            Collections.sort(columnPositions);

            // Sizes are compared first, so positionIter.next() below can never run past the end of
            // the list.
            if(columnSet.getColumns().size() == columnPositions.size()) {
                Iterator columnIter = columnSet.getColumns().iterator();
                Iterator positionIter = columnPositions.iterator();
                while(columnIter.hasNext()) {
                    Column column = (Column) columnIter.next();
                    ColumnPosition colPosition = (ColumnPosition) positionIter.next();
                    if(! column.getName().equals(colPosition.getName())) {
                        return false;
                    }
                }
            } else {
                return false;
            }

            return true;
        }
    	
    	public String toString() {
    		StringBuffer sb = new StringBuffer();
    		Iterator iter = this.columnPositions.iterator();
    		if ( iter.hasNext() ) {
	    		ColumnPosition info = (ColumnPosition) iter.next();
		    	sb.append(info.name);
    		}
    		while ( iter.hasNext() ) {
	    		ColumnPosition info = (ColumnPosition) iter.next();
	    		sb.append(",");
		    	sb.append(info.name);
    		}
	    	return sb.toString();
    	}

	    class ColumnPosition implements Comparable {
	    	private String name;
	    	private short position;

	    	public ColumnPosition(String name, short position ) {
	    		this.name = name;
	    		this.position = position;
	    	}

            /**
    		 * @return Returns the name.
    		 */
    		public String getName() {
    			return this.name;
    		}

            /**
    		 * @return Returns the position.
    		 */
    		public short getPosition() {
    			return this.position;
    		}

            /**
             * Compares this object to the specified object.  The result is <code>true</code>
             * if and only if the argument is a <code>ColumnPosition</code> with the same
             * name and position.
             * @param obj the object to compare this instance with
             * @return <code>true</code> if the given object is the same as this object; <code>false</code> otherwise
             * @see java.lang.Object#equals(java.lang.Object)
             */
            public boolean equals( Object obj ) {
                if ( this == obj ) return true;
                if ( obj instanceof ColumnPosition ) {
                    ColumnPosition that = (ColumnPosition) obj;
                    return this.name.equals(that.name) && this.position == that.position;
                }
                return false;
            }

            /**
             * {@inheritDoc}
             * Orders by ascending position, then by name.
             * @param obj the other Object to compare towards this object; may not be null
             * @return an int less than, equal to, or greater than zero if this instance should be considered less than,
             * equal to, or greater than the supplied object
             * @see java.lang.Comparable#compareTo(Object)
             */
            public int compareTo( Object obj ) {
                final ColumnPosition that = (ColumnPosition) obj;
                // The cast above does not dereference a null argument, so this assertion reports a
                // null before the field access on the next lines would fail.
                Assertion.isNotNull(obj,"Attempt to compare null");
                if ( obj == this ) {
                    return 0;
                }
                // Subtracting the two short positions cannot overflow an int, so the sign of the
                // result is always right. The order is by ascending position: positions 3, 2, 1
                // sort as 1, 2, 3. Ties fall back to the column name. applyColumns and
                // hasMatchingColumns both sort with this order, so a key built by one is compared
                // by the other in the same sequence.
                int diff = this.position - that.position;
                if ( diff == 0 ) {
                    diff = this.name.compareTo(that.name);
                }

                return diff;
            }
		}
    }
}
