package com.brabelia.common.id.dbid;

import com.brabelia.common.config.JDBCConnectionPoolHelper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Properties;

/**
 * Hands out ids that stay unique across runs, one sequence per context, kept in the table IDTABLE
 * (IDCONTEXT, NEXTID) of the "JDBC Shared Connection Pool" of the current configuration (without
 * that pool, of the configuration database). A context's row is created on its first id.
 */
public class DBIDGenerator {

    private static final String POOL = "JDBC Shared Connection Pool"; //$NON-NLS-1$

    /**
     * @return the next id of the context; the first is 1
     */
    public static synchronized long getID(String context) throws DBIDGeneratorException {
        Properties env = new Properties();
        env.setProperty(JDBCConnectionPoolHelper.RESOURCE_NAME, POOL);
        try {
            Connection conn = JDBCConnectionPoolHelper.getConnection(env, "DBIDGenerator"); //$NON-NLS-1$
            try {
                conn.setAutoCommit(false);
                // A context without a row gets id 1 and a new row whose NEXTID is 2.
                long id = 1;
                PreparedStatement select = null;
                try {
                    select = conn.prepareStatement("SELECT NEXTID FROM IDTABLE WHERE IDCONTEXT = ? FOR UPDATE"); //$NON-NLS-1$
                    select.setString(1, context);
                    ResultSet rs = select.executeQuery();
                    boolean found = rs.next();
                    if (found) {
                        id = rs.getLong(1);
                    }
                    rs.close();
                    String sql = found ? "UPDATE IDTABLE SET NEXTID = ? WHERE IDCONTEXT = ?" : "INSERT INTO IDTABLE (NEXTID, IDCONTEXT) VALUES (?, ?)"; //$NON-NLS-1$ //$NON-NLS-2$
                    PreparedStatement write = conn.prepareStatement(sql);
                    try {
                        // The stored value is always one past the id returned. For example, NEXTID
                        // 5 returns 5 and stores 6.
                        write.setLong(1, id + 1);
                        write.setString(2, context);
                        write.executeUpdate();
                    } finally {
                        write.close();
                    }
                    conn.commit();
                } catch (Exception e) {
                    // Rollback leaves NEXTID unchanged, so a failed call uses up no id.
                    conn.rollback();
                    throw e;
                } finally {
                    if (select != null) {
                        select.close();
                    }
                }
                return id;
            } finally {
                conn.close();
            }
        } catch (Exception e) {
            throw new DBIDGeneratorException(e, "Unable to get the next id of the context " + context + ": " + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }
}
