package com.brabelia.metadata.runtime;

import com.brabelia.common.config.CurrentConfiguration;
import com.brabelia.common.config.JDBCConnectionPoolHelper;
import com.brabelia.common.vdb.api.VDBDefn;
import com.brabelia.metadata.runtime.api.VirtualDatabaseID;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

/**
 * The catalog of the virtual databases loaded into the server, kept in the RT_VIRTUAL_DBS table
 * (schema in <code>setup/transform/sql/runtime_metadata.sql</code>) of the database of the
 * RuntimeMetadata resource, else of the configuration database. The latest version of each VDB is
 * cached until {@link #clearCache()}.
 */
public final class RuntimeMetadataCatalog {

    /** Status of a VDB that can be queried. */
    public static final short ACTIVE = 3;

    /**
     * Principal under which connections are taken from the pool.
     */
    private static final String PRINCIPAL = "RuntimeMetadataCatalog"; //$NON-NLS-1$
    /**
     * VDB name to its latest VirtualDatabaseID, or to null when the name has no rows. Read and
     * written only inside synchronized static methods.
     */
    private static final Map latest = new HashMap();

    private RuntimeMetadataCatalog() {
    }

    private static Connection connect() throws Exception {
        // Auto-commit makes each statement its own transaction, because nothing here commits.
        Connection conn = JDBCConnectionPoolHelper.getConnection(CurrentConfiguration.getResourceProperties("RuntimeMetadata"), PRINCIPAL); //$NON-NLS-1$
        conn.setAutoCommit(true);
        return conn;
    }

    /**
     * The given version of the VDB, its latest when <code>version</code> is null; null when there
     * is none.
     */
    public static synchronized VirtualDatabaseID getVirtualDatabaseID(String name, String version) throws Exception {
        // An explicit version skips the cache and always queries. A version that is not an integer
        // throws NumberFormatException before any query.
        if (version != null) {
            VirtualDatabaseID id = new VirtualDatabaseID(name, Integer.parseInt(version));
            return queryInt("SELECT VDB_VERSION FROM RT_VIRTUAL_DBS WHERE VDB_NAME = ? AND VDB_VERSION = ?", //$NON-NLS-1$
                            new Object[] {name, Integer.valueOf(id.getVersion())}) != null ? id : null;
        }
        // containsKey rather than get, so a cached null (no versions yet) counts as a hit and is
        // not queried again until clearCache or createVirtualDatabase.
        if (!latest.containsKey(name)) {
            // MAX over no rows yields one row holding NULL, which queryInt turns into null.
            Integer v = queryInt("SELECT MAX(VDB_VERSION) FROM RT_VIRTUAL_DBS WHERE VDB_NAME = ?", new Object[] {name}); //$NON-NLS-1$
            latest.put(name, v == null ? null : new VirtualDatabaseID(name, v.intValue()));
        }
        return (VirtualDatabaseID)latest.get(name);
    }

    /**
     * The cache holds only names and versions, so a status change leaves it valid and needs no
     * lock.
     */
    public static void setVDBStatus(VirtualDatabaseID id, short status, String principal) throws Exception {
        update("UPDATE RT_VIRTUAL_DBS SET STATUS = ?, UPDATED_BY = ?, UPDATE_DATE = ? WHERE VDB_NAME = ? AND VDB_VERSION = ?", //$NON-NLS-1$
               new Object[] {Short.valueOf(status), principal, new Timestamp(System.currentTimeMillis()), id.getName(), Integer.valueOf(id.getVersion())});
    }

    public static synchronized void deleteVirtualDatabase(VirtualDatabaseID id) throws Exception {
        update("DELETE FROM RT_VIRTUAL_DBS WHERE VDB_NAME = ? AND VDB_VERSION = ?", new Object[] {id.getName(), Integer.valueOf(id.getVersion())}); //$NON-NLS-1$
        // The deleted version may be the latest, so the entry is dropped and the next lookup
        // queries again.
        latest.remove(id.getName());
    }

    /**
     * Add the VDB as the version after its latest, active.
     */
    public static synchronized VirtualDatabaseID createVirtualDatabase(VDBDefn defn, String principal) throws Exception {
        // The lock covers both the lookup and the insert, so two calls here never take the same
        // number. Latest 4 gives 5; no versions gives 1.
        VirtualDatabaseID last = getVirtualDatabaseID(defn.getName(), null);
        VirtualDatabaseID id = new VirtualDatabaseID(defn.getName(), last == null ? 1 : last.getVersion() + 1);
        update("INSERT INTO RT_VIRTUAL_DBS (VDB_NAME, VDB_VERSION, STATUS, DESCRIPTION, FILE_NAME, UPDATED_BY, UPDATE_DATE) VALUES (?, ?, ?, ?, ?, ?, ?)", //$NON-NLS-1$
               new Object[] {id.getName(), Integer.valueOf(id.getVersion()), Short.valueOf(ACTIVE), defn.getDescription(), defn.getFileName(), principal,
                   new Timestamp(System.currentTimeMillis())});
        // Reached only after the insert succeeds; a failed insert leaves the cache as it was.
        latest.put(id.getName(), id);
        return id;
    }

    public static synchronized void clearCache() {
        latest.clear();
    }

    /**
     * The first column of the first row, null when there is no row or the value is null.
     */
    private static Integer queryInt(String sql, Object[] values) throws Exception {
        // Opens and closes its own connection per call.
        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            conn = connect();
            ps = conn.prepareStatement(sql);
            for (int i = 0; i < values.length; i++) {
                // Values are bound in array order to parameters 1, 2, ...
                ps.setObject(i + 1, values[i]);
            }
            rs = ps.executeQuery();
            if (!rs.next()) {
                return null;
            }
            // getInt returns 0 for SQL NULL, so wasNull tells an empty MAX apart from a real
            // version 0.
            int v = rs.getInt(1);
            return rs.wasNull() ? null : Integer.valueOf(v);
        } finally {
            if (rs != null) {
                rs.close();
            }
            if (ps != null) {
                ps.close();
            }
            if (conn != null) {
                conn.close();
            }
        }
    }

    /**
     * Same connection handling as queryInt; the updated row count is ignored.
     */
    private static void update(String sql, Object[] values) throws Exception {
        Connection conn = null;
        PreparedStatement ps = null;
        try {
            conn = connect();
            ps = conn.prepareStatement(sql);
            for (int i = 0; i < values.length; i++) {
                ps.setObject(i + 1, values[i]);
            }
            ps.executeUpdate();
        } finally {
            if (ps != null) {
                ps.close();
            }
            if (conn != null) {
                conn.close();
            }
        }
    }
}
