package com.brabelia.installer.transformation.etl.jdbc.apiimpl;

import com.brabelia.api.exception.BrabeLiaException;
import com.brabelia.common.jdbc.JDBCPlatform;
import com.brabelia.common.jdbc.JDBCPlatformFactory;
import com.brabelia.common.jdbc.JDBCUtil;
import com.brabelia.common.jdbc.metadata.Column;
import com.brabelia.common.jdbc.metadata.Table;
import com.brabelia.common.util.crypto.CryptoUtil;
import com.brabelia.installer.transformation.api.TargetObject;
import com.brabelia.installer.transformation.apiimpl.BaseObject;
import com.brabelia.installer.transformation.etl.jdbc.api.Connector;
import com.brabelia.installer.util.PropertyMapperUtil;

import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * The plain JDBC Connector: connects with the <code>brabelia.common.pooling.jdbc.*</code>
 * properties (Driver, Protocol, Database, User, Password, autocommit - off by default), reads the
 * target table or a query row by row (LOBs as byte[] or String), and inserts and deletes rows
 * with prepared statements.
 */
public class JDBCBasicIO extends BaseObject implements Connector {

    /**
     * Prefix of the connection property names, e.g. "brabelia.common.pooling.jdbc.User".
     */
    private static final String POOLING = "brabelia.common.pooling.jdbc."; //$NON-NLS-1$

    private TargetObject target;
    private Properties connProps;
    private Connection connection;
    private JDBCPlatform platform;
    private int majorVersion;
    private boolean logCalls;
    private Table tableMetadata;
    private ResultSet results;
    /**
     * Null while the next row is unfetched; otherwise the result of results.next(), so repeated
     * hasNext calls skip no row.
     */
    private Boolean pending;
    /**
     * Every statement opened, closed together on reset.
     */
    private List statements = new ArrayList();
    /**
     * The last prepared insert and its SQL, reused while the SQL stays the same.
     */
    private String insertSql;
    private PreparedStatement insertStmt;

    public void setLogInfo(boolean log) {
        this.logCalls = log;
    }

    public void setTargetObject(TargetObject target) {
        this.target = target;
        // Metadata of the previous target's table must not describe the new one.
        this.tableMetadata = null;
    }

    public TargetObject getTargetObject() {
        return target;
    }

    /**
     * The table name that statements use: the target's name.
     */
    public String getTargetSQLName() {
        // May be qualified, e.g. "schema.table", and goes into SQL unquoted.
        return target.getName();
    }

    /**
     * The given properties over those of init.
     */
    public void setup(Properties props) throws BrabeLiaException {
        // The init properties become defaults, so keys given here win and missing ones fall back;
        // earlier setup properties are dropped.
        connProps = new Properties(getProperties());
        if (props != null) {
            connProps.putAll(props);
        }
        // An open connection is kept even when the new properties describe another database.
        if (!isConnectionAvailable()) {
            setup();
        }
    }

    /**
     * Opens the connection that the connection properties describe.
     */
    public void setup() throws BrabeLiaException {
        Properties p = getConnectionProperties();
        // Built before the try so that a connection error can name the URL.
        String url = JDBCUtil.getDatabaseURL(PropertyMapperUtil.mapJDBCConnectionResourceToJDBCUtil(p));
        try {
            String driver = p.getProperty(POOLING + "Driver"); //$NON-NLS-1$
            // A driver class is loaded only when one is named.
            if (driver != null && driver.length() > 0) {
                Class.forName(driver);
            }
            String user = getPrincipal();
            // Without a user, the URL alone connects; otherwise the password property is decrypted
            // first.
            setConnection(user == null ? DriverManager.getConnection(url)
                                       : DriverManager.getConnection(url, user, CryptoUtil.propertyDecryptEndsWith("PASSWORD", p).getProperty(POOLING + "Password"))); //$NON-NLS-1$ //$NON-NLS-2$
        } catch (BrabeLiaException e) {
            // Rethrown as is, so it is not wrapped a second time with the URL message.
            throw e;
        } catch (Exception e) {
            throw new BrabeLiaException(e, "Unable to connect to " + url); //$NON-NLS-1$
        }
    }

    public Properties getConnectionProperties() {
        if (connProps == null) {
            connProps = new Properties(getProperties());
        }
        return connProps;
    }

    /**
     * The user that connects.
     */
    public String getPrincipal() {
        return getConnectionProperties().getProperty(POOLING + "User"); //$NON-NLS-1$
    }

    /**
     * Takes the connection, closing one held before, and sets its auto-commit from the
     * <code>autocommit</code> property.
     */
    protected void setConnection(Connection conn) throws BrabeLiaException {
        // Passing the held connection again keeps it open.
        if (connection != null && connection != conn) {
            closeConnection();
        }
        connection = conn;
        platform = JDBCPlatformFactory.getPlatform(conn);
        try {
            majorVersion = conn.getMetaData().getDatabaseMajorVersion();
            // A missing value or anything but "true" (in any case) turns auto-commit off, so work
            // needs commitTransaction.
            conn.setAutoCommit(Boolean.valueOf(getConnectionProperties().getProperty(POOLING + "autocommit")).booleanValue()); //$NON-NLS-1$
        } catch (SQLException e) {
            throw new BrabeLiaException(e, "Unable to set up the connection"); //$NON-NLS-1$
        }
    }

    /**
     * The connection, opened with the init properties when no setup has opened one.
     */
    public Connection getConnection() throws BrabeLiaException {
        if (connection == null) {
            setup();
        }
        return connection;
    }

    public boolean isConnectionAvailable() throws BrabeLiaException {
        try {
            // A failing check counts as closed, so setup reconnects.
            return connection != null && !connection.isClosed();
        } catch (SQLException e) {
            return false;
        }
    }

    public JDBCPlatform getPlatform() {
        return platform;
    }

    public boolean isOracle8i() {
        // The major version comes from the connection's metadata, e.g. 8 here and 9 below; other
        // Oracle versions match neither.
        return platform != null && platform.isOracle() && majorVersion == 8;
    }

    public boolean isOracle9i() {
        return platform != null && platform.isOracle() && majorVersion == 9;
    }

    public boolean isDB2() {
        return platform != null && platform.isDB2();
    }

    public boolean isMSSQL() {
        return platform != null && platform.isMSSQL();
    }

    /**
     * Looks the target up as [schema.]table, in the connection's schema when unqualified, and also
     * in upper case for databases that store names so.
     */
    public Table getTableMetadata() throws BrabeLiaException {
        if (tableMetadata != null) {
            return tableMetadata;
        }
        String name = getTargetSQLName();
        // The last dot splits it: "a.b.c" gives schema "a.b" and table "c"; "t" gives no schema
        // and table "t".
        int dot = name.lastIndexOf('.');
        String schema = dot < 0 ? null : name.substring(0, dot);
        String table = name.substring(dot + 1);
        try {
            if (schema == null) {
                try {
                    // Throwable also catches the AbstractMethodError that a driver without
                    // getSchema throws; the schema then stays null.
                    schema = getConnection().getSchema();
                } catch (Throwable e) {
                    // older drivers do not tell their schema
                }
            }
            DatabaseMetaData md = getConnection().getMetaData();
            Table t = JDBCHelper.readTableMetadata(md, table, null, schema);
            // Retried in upper case only when nothing was found, e.g. "orders" becomes "ORDERS".
            if (t == null && md.storesUpperCaseIdentifiers()) {
                t = JDBCHelper.readTableMetadata(md, table.toUpperCase(), null, schema == null ? null : schema.toUpperCase());
            }
            if (t != null) {
                // Columns are read with the names the database reported, so their case matches.
                for (Iterator it = JDBCHelper.readColumns(md, t.getCatalogName(), t.getSchemaName(), t.getName()).iterator(); it.hasNext();) {
                    t.add((Column)it.next());
                }
            }
            // Cached until setTargetObject. A null result is not cached, so a missing table is
            // looked up again each time.
            tableMetadata = t;
            return t;
        } catch (SQLException e) {
            throw new BrabeLiaException(e, "Unable to read the metadata of " + name); //$NON-NLS-1$
        }
    }

    public void read() throws BrabeLiaException {
        Table t = getTableMetadata();
        if (t == null) {
            throw new BrabeLiaException("Table " + getTargetSQLName() + " does not exist"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        // getTableMetadata has opened the connection, so the platform is set here.
        read(platform.createSelectStatement(t));
    }

    public void read(String sql) throws BrabeLiaException {
        logCall("Read: " + sql); //$NON-NLS-1$
        // The previous result is only dropped; its statement stays listed until reset closes it.
        closeResults();
        try {
            Statement s = getConnection().createStatement();
            statements.add(s);
            results = s.executeQuery(sql);
        } catch (SQLException e) {
            throw new BrabeLiaException(e, "Error reading with " + sql); //$NON-NLS-1$
        }
    }

    public boolean hasNext() throws BrabeLiaException {
        try {
            if (pending == null) {
                // Before any read, results is null and this answers false.
                pending = Boolean.valueOf(results != null && results.next());
            }
            return pending.booleanValue();
        } catch (SQLException e) {
            throw new BrabeLiaException(e, "Error reading " + getTargetSQLName()); //$NON-NLS-1$
        }
    }

    /**
     * BLOBs are returned as byte[] and CLOBs as String, so the values outlive the row.
     */
    public Object[] readNext() throws BrabeLiaException {
        if (!hasNext()) {
            return null;
        }
        // Cleared so that the next hasNext advances the cursor.
        pending = null;
        try {
            Object[] row = new Object[results.getMetaData().getColumnCount()];
            for (int i = 0; i < row.length; i++) {
                Object o = results.getObject(i + 1);
                if (o instanceof Blob) {
                    // JDBC positions start at 1. The length is cast to int, so a LOB is read whole
                    // only up to Integer.MAX_VALUE bytes or chars.
                    o = ((Blob)o).getBytes(1, (int)((Blob)o).length());
                } else if (o instanceof Clob) {
                    o = ((Clob)o).getSubString(1, (int)((Clob)o).length());
                }
                row[i] = o;
            }
            return row;
        } catch (SQLException e) {
            throw new BrabeLiaException(e, "Error reading " + getTargetSQLName()); //$NON-NLS-1$
        }
    }

    public Table getResultsMetadata() throws BrabeLiaException {
        try {
            // Describes the result of the last read, under the target's name.
            return JDBCHelper.readResultsColumnMetadata(results.getMetaData(), getTargetSQLName());
        } catch (SQLException e) {
            throw new BrabeLiaException(e, "Unable to read the result metadata of " + getTargetSQLName()); //$NON-NLS-1$
        }
    }

    public int getRowCount() throws BrabeLiaException {
        String sql = "SELECT COUNT(*) FROM " + getTargetSQLName(); //$NON-NLS-1$
        try {
            Statement s = getConnection().createStatement();
            try {
                ResultSet rs = s.executeQuery(sql);
                // COUNT(*) always yields exactly one row.
                rs.next();
                return rs.getInt(1);
            } finally {
                // Not listed in statements; closing it here also closes its result set.
                s.close();
            }
        } catch (SQLException e) {
            throw new BrabeLiaException(e, "Error counting with " + sql); //$NON-NLS-1$
        }
    }

    /**
     * Work is transactional while auto-commit is off; nothing needs to be started.
     */
    public void startTransaction() throws BrabeLiaException {
    }

    public void commitTransaction() throws BrabeLiaException {
        try {
            // JDBC rejects commit while auto-commit is on, so it is skipped then; the same holds
            // for rollback below.
            if (connection != null && !connection.getAutoCommit()) {
                connection.commit();
            }
        } catch (SQLException e) {
            throw new BrabeLiaException(e, "Error committing " + getName()); //$NON-NLS-1$
        }
    }

    public void rollbackTransaction() throws BrabeLiaException {
        try {
            if (connection != null && !connection.getAutoCommit()) {
                connection.rollback();
            }
        } catch (SQLException e) {
            throw new BrabeLiaException(e, "Error rolling back " + getName()); //$NON-NLS-1$
        }
    }

    /**
     * Inserts the values into the given columns of the target table; the SQL that the caller built
     * for its whole row is only logged, as a writer may pass on part of the row (the BLOB writer
     * inserts the columns other than the LOBs). The statement is prepared once for a run of rows
     * with the same columns.
     */
    public void insert(String sql, Column[] columns, Object[] data) throws BrabeLiaException {
        logCall("Insert: " + sql); //$NON-NLS-1$
        // The target table must exist; the insert names only the given columns, in their order.
        Table t = new Table(getTableMetadata().getFullName());
        for (int i = 0; i < columns.length; i++) {
            t.add(columns[i]);
        }
        String insert = platform.createInsertStatement(t);
        try {
            // Prepared again whenever the column set changes. Rows that alternate between two sets
            // re-prepare each time, and a replaced statement stays open until reset.
            if (!insert.equals(insertSql)) {
                insertStmt = createPreparedStatement(insert);
                insertSql = insert;
            }
            execute(insertStmt, columns, data);
        } catch (SQLException e) {
            throw new BrabeLiaException(e, "Error inserting " + toString(data)); //$NON-NLS-1$
        }
    }

    /**
     * Deletes the rows of the target table whose where columns hold the given values.
     */
    public void delete(Column[] whereColumns, Object[] whereData) throws BrabeLiaException {
        Table t = getTableMetadata();
        String sql = platform.createDeleteStatement(t, whereColumns);
        logCall("Delete: " + sql); //$NON-NLS-1$
        try {
            PreparedStatement ps = createPreparedStatement(sql);
            try {
                execute(ps, whereColumns, whereData);
            } finally {
                // Removed from the list because it is closed here, so reset does not close it
                // again.
                statements.remove(ps);
                ps.close();
            }
        } catch (SQLException e) {
            throw new BrabeLiaException(e, "Error deleting " + toString(whereData)); //$NON-NLS-1$
        }
    }

    private static void execute(PreparedStatement ps, Column[] columns, Object[] data) throws SQLException {
        // Binding follows data; columns must be at least as long and in the same order.
        for (int i = 0; i < data.length; i++) {
            if (data[i] == null) {
                // setNull needs the SQL type, taken from the column.
                ps.setNull(i + 1, columns[i].getDataType());
            } else {
                ps.setObject(i + 1, data[i]);
            }
        }
        ps.executeUpdate();
    }

    /**
     * A statement on the connection, closed on reset.
     */
    protected PreparedStatement createPreparedStatement(String sql) throws SQLException, BrabeLiaException {
        PreparedStatement ps = getConnection().prepareStatement(sql);
        statements.add(ps);
        return ps;
    }

    protected String toString(Object[] values) {
        return JDBCHelper.toString(values);
    }

    private void logCall(String msg) {
        if (logCalls) {
            logInfo(getName() + " " + msg); //$NON-NLS-1$
        }
    }

    private void closeResults() {
        pending = null;
        // pending is cleared too, so hasNext never reports a row of the dropped result.
        results = null;
    }

    public void reset() throws BrabeLiaException {
        closeResults();
        for (Iterator it = statements.iterator(); it.hasNext();) {
            try {
                ((Statement)it.next()).close();
            } catch (SQLException e) {
                // closing is best effort
            }
        }
        statements.clear();
        // The cached insert is cleared because its statement was just closed.
        insertSql = null;
        insertStmt = null;
    }

    /**
     * Work not committed by then is rolled back.
     */
    private void closeConnection() {
        try {
            // Uncommitted work is rolled back explicitly, since JDBC leaves close with pending
            // work to the driver.
            if (!connection.getAutoCommit()) {
                connection.rollback();
            }
            connection.close();
        } catch (SQLException e) {
            // closing is best effort
        }
        // Set to null even when closing failed, so the next getConnection opens a new one.
        connection = null;
    }

    public void cleanup() throws BrabeLiaException {
        // Statements are closed before their connection.
        reset();
        if (connection != null) {
            closeConnection();
        }
        super.cleanup();
    }
}
