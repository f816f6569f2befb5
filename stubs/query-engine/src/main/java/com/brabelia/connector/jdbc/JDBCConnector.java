/*
 * Stands in for the product's query engine (stubs/query-engine).
 */
package com.brabelia.connector.jdbc;

import com.brabelia.data.api.Connection;
import com.brabelia.data.api.Connector;
import com.brabelia.data.api.ConnectorEnvironment;
import com.brabelia.data.api.SecurityContext;
import com.brabelia.data.exception.ConnectorException;

import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

/**
 * The JDBC connector: connects with the binding's <code>Driver</code>, <code>URL</code>,
 * <code>User</code> and <code>Password</code> properties and runs commands through JDBC.
 */
public class JDBCConnector implements Connector {

    private ConnectorEnvironment environment;

    public void initialize(ConnectorEnvironment environment) {
        this.environment = environment;
    }

    /** Loads the driver class, when one is named. */
    public void start() throws ConnectorException {
        String driver = environment.getProperties().getProperty("Driver"); //$NON-NLS-1$
        try {
            if (driver != null && driver.length() > 0) {
                Class.forName(driver, true, Thread.currentThread().getContextClassLoader());
            }
        } catch (ClassNotFoundException e) {
            throw new ConnectorException("JDBC driver not found: " + driver, e); //$NON-NLS-1$
        }
    }

    public Connection getConnection(SecurityContext context) throws ConnectorException {
        Properties props = environment.getProperties();
        try {
            return new JDBCConnection(DriverManager.getConnection(props.getProperty("URL"), //$NON-NLS-1$
                                                                  props.getProperty("User"), //$NON-NLS-1$
                                                                  props.getProperty("Password")), //$NON-NLS-1$
                                      environment.getLogger());
        } catch (SQLException e) {
            throw new ConnectorException(e.getMessage(), e);
        }
    }
}
