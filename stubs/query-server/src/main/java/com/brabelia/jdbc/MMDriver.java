/*
 * Stands in for the product's query server (stubs/query-server).
 */
package com.brabelia.jdbc;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Logger;

import org.h2.tools.RunScript;

/**
 * The JDBC driver of the query server. A URL <code>jdbc:brabelia:&lt;vdb&gt;@&lt;system&gt;;name=value;...</code>
 * with <code>user</code>, <code>password</code> and an optional <code>version</code> opens a session
 * on the one H2 database that the system property {@value #DATABASE_PROPERTY} names (an H2 location
 * such as <code>mem:brabelia</code>, the default, or <code>file:/path/qs</code>); H2 checks the user
 * and password against its own users, and the VDB must be listed in System.VirtualDatabases. A
 * database that does not exist yet is created from system.sql (the System catalog) and sample.sql
 * (the sample VDB, its tables and its user).
 */
public class MMDriver implements Driver {

    public static final String PROTOCOL = "jdbc:brabelia:"; //$NON-NLS-1$
    public static final String DATABASE_PROPERTY = "brabelia.queryserver.database"; //$NON-NLS-1$

    /**
     * Keeps the names of the catalog as written, and finds tables and columns in any case.
     */
    private static final String SETTINGS = ";DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE"; //$NON-NLS-1$
    private static final int DATABASE_NOT_FOUND = 90146;
    private static final String INVALID_LOGIN = "28000"; //$NON-NLS-1$
    private static final Driver H2 = new org.h2.Driver();
    /**
     * Locations of the databases that this JVM created.
     */
    private static final Set CREATED = new HashSet();

    static {
        try {
            DriverManager.registerDriver(new MMDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        Properties properties = new Properties();
        if (info != null) {
            properties.putAll(info);
        }
        String[] parts = url.substring(PROTOCOL.length()).split(";"); //$NON-NLS-1$
        String vdb = parts[0].split("@")[0]; //$NON-NLS-1$
        for (int i = 1; i < parts.length; i++) {
            int eq = parts[i].indexOf('=');
            if (eq > 0) {
                properties.setProperty(parts[i].substring(0, eq).trim(), parts[i].substring(eq + 1));
            }
        }
        Properties login = new Properties();
        login.setProperty("user", properties.getProperty("user", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        login.setProperty("password", properties.getProperty("password", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        String location = System.getProperty(DATABASE_PROPERTY, "mem:brabelia"); //$NON-NLS-1$
        String h2Url = "jdbc:h2:" + location + SETTINGS + ";IFEXISTS=TRUE"; //$NON-NLS-1$ //$NON-NLS-2$
        Connection h2;
        try {
            h2 = H2.connect(h2Url, login);
        } catch (SQLException e) {
            if (e.getErrorCode() != DATABASE_NOT_FOUND) {
                throw failedLogin(e);
            }
            create(location);
            try {
                h2 = H2.connect(h2Url, login);
            } catch (SQLException e2) {
                throw failedLogin(e2);
            }
        }
        try {
            checkVdb(h2, vdb, properties.getProperty("version")); //$NON-NLS-1$
        } catch (SQLException e) {
            h2.close();
            throw e;
        }
        final Connection connection = h2;
        InvocationHandler handler = (proxy, method, args) -> {
            Object result = call(connection, method, args);
            if (method.getName().equals("prepareStatement")) { //$NON-NLS-1$
                return PreparedStatementHandler.wrap((PreparedStatement)result);
            }
            return method.getName().equals("createStatement") ? StatementHandler.wrap(connection, (Statement)result) : result; //$NON-NLS-1$
        };
        return (Connection)Proxy.newProxyInstance(MMDriver.class.getClassLoader(), new Class[] {Connection.class}, handler);
    }

    /**
     * A refused user or password as the server reports it, without H2's error code; other errors as
     * they are.
     */
    private static SQLException failedLogin(SQLException e) {
        return INVALID_LOGIN.equals(e.getSQLState()) ? MMSQLException.create(e, "The user name or password is not valid") : e; //$NON-NLS-1$
    }

    /**
     * Fails unless System.VirtualDatabases lists the VDB (in any case), in the given version if one
     * is given.
     */
    private static void checkVdb(Connection h2, String vdb, String version) throws SQLException {
        String sql = "SELECT COUNT(*) FROM System.VirtualDatabases WHERE UPPER(Name) = UPPER(?)" //$NON-NLS-1$
                     + (version == null ? "" : " AND Version = ?"); //$NON-NLS-1$ //$NON-NLS-2$
        try (PreparedStatement statement = h2.prepareStatement(sql)) {
            statement.setString(1, vdb);
            if (version != null) {
                statement.setString(2, version);
            }
            ResultSet rs = statement.executeQuery();
            rs.next();
            if (rs.getInt(1) == 0) {
                throw MMSQLException.create(null, "VDB " + vdb + (version == null ? "" : " version " + version) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                                                  + " does not exist on this server"); //$NON-NLS-1$
            }
        }
    }

    /**
     * Creates the database through a session of an administrator whose password only that session
     * knows, so that afterwards only the users of the scripts can log in.
     */
    private static synchronized void create(String location) throws SQLException {
        if (CREATED.contains(location)) {
            return;
        }
        Properties admin = new Properties();
        admin.setProperty("user", "QS_ADMIN"); //$NON-NLS-1$ //$NON-NLS-2$
        admin.setProperty("password", UUID.randomUUID().toString()); //$NON-NLS-1$
        try (Connection c = H2.connect("jdbc:h2:" + location + SETTINGS, admin)) { //$NON-NLS-1$
            runScript(c, "system.sql"); //$NON-NLS-1$
            runScript(c, "sample.sql"); //$NON-NLS-1$
        }
        CREATED.add(location);
    }

    private static void runScript(Connection c, String name) throws SQLException {
        try (Reader script = new InputStreamReader(MMDriver.class.getResourceAsStream(name), StandardCharsets.UTF_8)) {
            RunScript.execute(c, script);
        } catch (IOException e) {
            throw MMSQLException.create(e, null);
        }
    }

    /**
     * Calls the method on the H2 object and passes on what it throws.
     */
    static Object call(Object target, Method method, Object[] args) throws Throwable {
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(PROTOCOL);
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion() {
        return 1;
    }

    public int getMinorVersion() {
        return 0;
    }

    public boolean jdbcCompliant() {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
