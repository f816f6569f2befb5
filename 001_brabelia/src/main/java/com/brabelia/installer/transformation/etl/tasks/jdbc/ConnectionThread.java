/*
 * Runs one connection test on its own thread. It opens a connection through DriverManager with the
 * given URL and asks for the schema list as a probe. It then closes what it opened and reports
 * back to the owning JDBCConnectionTestTask.
 */
package com.brabelia.installer.transformation.etl.tasks.jdbc;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

/**
 * This class attempts to establish a connection to a database using the given JDBC URL
 * and reports the outcome to the <code>JDBCConnectionTestTask</code>.
 */
class ConnectionThread extends Thread {

    private JDBCConnectionTestTask taskmgr;
    private String jdbcUrl;

    public ConnectionThread(JDBCConnectionTestTask theMgr, String url, String serverURL, Properties props) {
        this.taskmgr = theMgr;
        this.jdbcUrl = url;
    }

    public void run() {
        Connection connection = null;
        Statement statement = null;

        try {
            System.out.println("DriverMgr connecting to " + jdbcUrl);      //$NON-NLS-1$
            connection = DriverManager.getConnection(jdbcUrl);
            
            DatabaseMetaData meta = connection.getMetaData();
            meta.getSchemas();
            
            System.out.println("Succuessfully obtained schema metadata"); //  $NON-NLS-1$
            
        } catch (SQLException e) {
            // Only SQLException is reported as a failure; any other exception still reaches the
            // finally block, so testCompleted runs without testFailed.
            taskmgr.testFailed(e);
        } finally {
            if (statement != null) {
                try {
                    statement.close();
                } catch (SQLException e) {
                    // Ignore
                }
            }

            if (connection != null) {
                try {
                    connection.close();
                } catch (SQLException e) {
                    // Ignore
                }
            }

            // Because this call sits in finally, every run ends with exactly one completion call,
            // which comes after testFailed when the test failed.
            taskmgr.testCompleted();
        }
    }
}
