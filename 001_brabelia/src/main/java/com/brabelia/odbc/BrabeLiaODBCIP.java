package com.brabelia.odbc;

import com.brabelia.common.log.LogManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TimeZone;

import oajava.sql.sqlip;
import oajava.sql.xo_int;

/**
 * Connection-level entry point called through sqlip. Each call returns 0 on success and -1 on
 * failure. A failure is stored in lastError for the next sqlipError call instead of being thrown.
 */
public class BrabeLiaODBCIP implements sqlip {

    /**
     * Properties whose lookup falls back to a case-insensitive scan, so connection-string keys
     * typed in any case still match the upper-case key constants.
     */
    public static class CaseInsensitiveProperties extends Properties {

        /**
         * Override {@link Properties#getProperty(String)} to look through the key set entries
         * for a case insensitive match.
         */
        public String getProperty(final String key) {
            // An exact match is tried first, so the linear scan runs only on a miss. If several
            // keys differ only in case, the first one the entry set yields wins.
            String result = super.getProperty(key);
            if(result != null) {
                return result;
            }
            final Set entries = entrySet();
            for (final Iterator i = entries.iterator(); i.hasNext();) {
                final Map.Entry entry = (Map.Entry)i.next();
                if(key.equalsIgnoreCase((String)entry.getKey())) {
                    return (String)entry.getValue();
                }
            }
            return null;
        }
       
    }

    /**
     * Delimiter in the ODBC connection string.
     */
    public static final String USER_CONNECTION_STRING_DELIMITER = ";";  //$NON-NLS-1$

    /**
     * Delimiter used between the additional properties and between the
     * entries of the BrabeLia address in the ODBC connection string.
     */
    public static final char ADDNL_PROPERTIES_DELIMITER = '|';

    /**
     * Class name of the Brabelia JDBC driver.
     */
    public static final String BRABELIA_JDBC_DRIVER_CLASS_NAME = "com.brabelia.jdbc.MMDriver"; //$NON-NLS-1$

    /**
     * Property key in the ODBC connection string for the BrabeLia protocol
     * which is used to build the JDBC database url.  This key must be in upper
     * case.
     */
    public static final String BRABELIA_PROTOCOL_PROPERTY_KEY = "PROTOCOL"; //$NON-NLS-1$

    /**
     * Property key in the ODBC connection string for the host used to connect
     * to BrabeLia.  This host name is both part of the user connection string
     * entered in the Windows ODBC Connection Dialog and the JDBC database URL.
     * This key must be in upper case.
     */
    public static final String HOST_NAME_PROPERTY_KEY = "ADDRESS"; //$NON-NLS-1$

    /**
     * Property key in the ODBC connection string for the host and port used to connect
     * to MMDB.  This key should be in the highLevelHost1,localHost1,lowLevelHost1|highLevelHost2,
     * localHost2,lowLevelHost2 format.  This key must be in upper case.
     */
    public static final String BRABELIA_ADDRESS_PROPERTY_KEY = "MMADDRESS"; //$NON-NLS-1$

    /**
     * Property key in the ODBC connection string for the port used to connect
     * to BrabeLia.  This port value is part of the user connection string
     * entered in the Windows ODBC Connection Dialog which is used to build the
     * JDBC database URL.  This key must be in upper case.
     */
    public static final String BRABELIA_PORT_PROPERTY_KEY = "MMPRT"; //$NON-NLS-1$

    /**
     * Property key in the ODBC connection string for the VDB name used to
     * build the JDBC database URL.  This key must be in upper case.
     */
    public static final String BRABELIA_VDB_NAME_PROPERTY_KEY = "VDB"; //$NON-NLS-1$

    /**
     * Property key in the ODBC connection string for the VDB version used in
     * building the JDBC connection info properties.  This key must be in upper
     * case.
     */
    public static final String BRABELIA_VDB_VERSION_PROPERTY_KEY = "VDBVERSION"; //$NON-NLS-1$

    /**
     * Property key in the ODBC connection string for additional properties
     * used in building the JDBC connection info properties.   This key must
     * be in upper case.
     */
    public static final String BRABELIA_ADDNL_PROPERTIES_PROPERTY_KEY = "PROPERTIES"; //$NON-NLS-1$

    /**
     * A property in the ODBC connection string that represents the user's
     * timezone and is used to set the calendar used in the ODBC scalar
     * functions that calculate the user's dates and times.
     */
    public static final String BRABELIA_ODBC_TIMEZONE_PROPERTY_KEY = "ODBCTIMEZONE"; //$NON-NLS-1$

    /**
     * A property in the ODBC connection string used to determine if the
     * ODBC fetch size is used to create each ODBCStatement object's
     * reusable ResultSet.
     */
    public static final String BRABELIA_USE_ODBC_FETCH = "USEODBCFETCH"; //$NON-NLS-1$
    
    /**
     * The default ODBC Application Name.
     */
    public static final String DEFAULT_APPLICATION_NAME = "ODBC API"; //$NON-NLS-1$

    /**
     * Allow double quoted props.
     */
    public static final String ALLOW_DBL_QUOTED_VARIABLE = "allowDoubleQuotedVariable"; //$NON-NLS-1$

    /**
     * Maximum length of error message returned to ODBC caller.
     */
    public static final int MAX_ERROR_MESSAGE_RETURN_LENGTH = 300;

    /**
     * The JDBC BrabeLia connection to the database.
     */
    private Connection connection = null;

    /**
     * The last error received by the connection
     */
    private Throwable lastError = null;

    /**
     * The JDBC database URL.
     */
    private String dburl = null;

    /**
     * The ODBC user name.
     */
    private String userName = null;

    /**
     * The timezone of the ODBC client.  This is used in the ODBC scalar
     * functions that return user time and dates.
     */
    private TimeZone timeZone = TimeZone.getDefault();

    /**
     * Indicates if the ODBC fetch size should be used to reuse the ResultSet of
     * each ODBCStatement object.
     */
    private boolean useODBCFetchSize = true;

    /**
     * Holds the URL and the user name as message parameters. It stays null until sqlipConnect
     * builds the URL, so errors before that step use messages without parameters.
     */
    private Object[] logParams = null;

    /**
     * Log information about the local environment.
     */
    static {
            // The class path and java home messages are built only when level 6 is recorded for
            // the connection context, the same level the constructor checks.
            if (LogManager.isMessageToBeRecorded(LogConstants.ODBC_CONNECTION, 6)) {
                String msg = ODBCPlugin.Util.getString("BrabeLiaODBCIP.classpath", System.getProperty("java.class.path")); //$NON-NLS-1$ //$NON-NLS-2$
                LogManager.logTrace(LogConstants.ODBC_CONNECTION, msg);
                msg = ODBCPlugin.Util.getString("BrabeLiaODBCIP.home", System.getProperty("java.home")); //$NON-NLS-1$ //$NON-NLS-2$
                LogManager.logTrace(LogConstants.ODBC_CONNECTION, msg);
            }
    }

    /**
     * Only logs; the handle arguments are not kept.
     */
    public BrabeLiaODBCIP(final int callback, final int traceLoggingHandle,
                            final int memoryTree) {
       if (LogManager.isMessageToBeRecorded(LogConstants.ODBC_CONNECTION, 6)) {
            final String msg = ODBCPlugin.Util.getString("BrabeLiaODBCIP.connection"); //$NON-NLS-1$
            LogManager.logTrace(LogConstants.ODBC_CONNECTION, msg);
        }
    }

    /** Connects a connection to the specified source.
     *  @param logicalDatabaseName - not used by BrabeLia integration
     *  @param dbConnectionURL - not used by BrabeLia integration
     *  @param userName - the user name to connect as
     *  @param password - the password to use
     *  @param readWriteCode - not used by BrabeLia integration
     *  @param userConnectionString - the ODBC connection string holding the connection properties
     *  @param securityToken - not used by BrabeLia integration
     *  @return 0 on success, -1 on error
     */
    public int sqlipConnect(final String logicalDatabaseName, final String dbConnectionURL,
                            final String userName, final String password, final int readWriteCode,
                            final String userConnectionString, final String securityToken) {
        try {

            // Makes this class's loader the thread's context loader before the driver is loaded
            // and a connection is requested, so context-loader lookups on this thread see the
            // classes visible to this class.
            Thread.currentThread().setContextClassLoader(this.getClass().getClassLoader());
            /*
            ** Try loading the BrabeLia Driver.  If we can't load it, return the
            ** error code but also log the error.
            */
            try {
                // Loading the driver class registers it with DriverManager, which getConnection
                // below relies on.
                Class.forName(BRABELIA_JDBC_DRIVER_CLASS_NAME);
            } catch (Exception e) {
                final String m = ODBCPlugin.Util.getString("BrabeLiaODBCIP.error_driver_class");  //$NON-NLS-1$
                return handleException(
                    "BrabeLiaODBCIP.error_driver_class", null, //$NON-NLS-1$
                    new BrabeLiaODBCIPException(e, m));
            }
            /*
            ** Get the various properies of the ODBC connection string.  Check
            ** to make sure we have the required properties like PROTOCOL,
            ** ADDRESS, VDB and the port if no BrabeLia address is given.
            */
            final Properties connectionProps = parseConnectionString(userConnectionString, false);
            // The key constants are upper case, but CaseInsensitiveProperties lets "protocol" or
            // "Protocol" match as well.
            final String brabeLiaProtocol = connectionProps.getProperty(BRABELIA_PROTOCOL_PROPERTY_KEY);
            if(brabeLiaProtocol == null || brabeLiaProtocol.length() == 0) {
                return handleException("BrabeLiaODBCIP.error_protocol", null, null); //$NON-NLS-1$
            }
            //obtain address
            final String host = connectionProps.getProperty(HOST_NAME_PROPERTY_KEY);
            // ADDRESS is checked first, so it is required even when MMADDRESS is given.
            if(host == null || host.length() == 0) {
                return handleException("BrabeLiaODBCIP.error_host", null, null); //$NON-NLS-1$
            }
            boolean usePort = true;
            String brabeLiaAddress = connectionProps.getProperty(BRABELIA_ADDRESS_PROPERTY_KEY);
            // When MMADDRESS is present it replaces ADDRESS and carries its own ports, so MMPRT is
            // then neither required nor appended.
            if(brabeLiaAddress == null || brabeLiaAddress.length() == 0) {
                brabeLiaAddress = host;
            }  else {
                //the address already holds the hosts and ports
                usePort = false;
                // Turns '|' into ','; for example "a:1|b:2" becomes "a:1,b:2".
                brabeLiaAddress = brabeLiaAddress.replace(ADDNL_PROPERTIES_DELIMITER, ',');
            }
            final String brabeLiaPort = connectionProps.getProperty(BRABELIA_PORT_PROPERTY_KEY);
            if(usePort && (brabeLiaPort == null || brabeLiaPort.length() == 0)) {
                return handleException("BrabeLiaODBCIP.error_port", null, null); //$NON-NLS-1$
            }

            //obtain VDB
            final String brabeLiaVDB = connectionProps.getProperty(BRABELIA_VDB_NAME_PROPERTY_KEY);
            if(brabeLiaVDB == null || brabeLiaVDB.length() == 0) {
                return handleException("BrabeLiaODBCIP.error_vdb", null, null); //$NON-NLS-1$
            }

            //build url
            final StringBuffer url = new StringBuffer("jdbc:brabelia:").append(brabeLiaVDB) //$NON-NLS-1$
                .append("@").append(brabeLiaProtocol) //$NON-NLS-1$
                .append("://").append(brabeLiaAddress); //$NON-NLS-1$
            if (usePort) {
                url.append(":").append(brabeLiaPort); //$NON-NLS-1$
            }
            

            //now create properties
            final Properties jdbcProperties = createJdbcProperties(connectionProps);
            // Set after createJdbcProperties, so the user and password passed to this call replace
            // any given inside PROPERTIES.
            jdbcProperties.setProperty("user", userName); //$NON-NLS-1$
            jdbcProperties.setProperty("password", password);             //$NON-NLS-1$
            final String actualURL = url.toString();

            //now set the values on the ip and also log
            dburl = url.toString();
            this.userName = userName;
            // Filled before getConnection, so a failed connect still reports the attempted URL and
            // user.
            logParams = new Object[] {dburl, userName};
            final String msg = ODBCPlugin.Util.getString("BrabeLiaODBCIP.connect", logParams); //$NON-NLS-1$
            LogManager.logInfo(LogConstants.ODBC_CONNECTION, msg);


            //now try to get connection
            connection = DriverManager.getConnection(actualURL, jdbcProperties);
            return 0;

        } catch (SQLException se) {
            return handleException("BrabeLiaODBCIP.error_connect", logParams, se); //$NON-NLS-1$
        } catch (Throwable e) {
            // Any other failure, including runtime errors such as a malformed percent escape in
            // PROPERTIES, is logged and stored, and the caller gets -1 instead of an exception.
            return handleException(e);
        }
    }

    /**
     * Create the properties used to open each JDBC connection. This routine is
     * separated for testability.
     * @param connectionProps The parsed ODBC connection string.
     * @return The JDBC connection properties.
     */
    Properties createJdbcProperties(final Properties connectionProps) {
        //obtain properties if any, if we have a version, it must be specified
        final Properties jdbcProperties = new CaseInsensitiveProperties();
        // An empty VDBVERSION is treated as absent, and no "version" entry is set.
        final String brabeLiaVDBVersion = connectionProps.getProperty(BRABELIA_VDB_VERSION_PROPERTY_KEY);
        if(brabeLiaVDBVersion != null && brabeLiaVDBVersion.length() != 0) {
            jdbcProperties.setProperty("version", brabeLiaVDBVersion); //$NON-NLS-1$
        }

        // These defaults apply when PROPERTIES is missing or omits the keys: double-quoted
        // variables are allowed and the application name is "ODBC API".
        Boolean allowDoubleQuotedVariables = Boolean.TRUE;
        String applicationName = DEFAULT_APPLICATION_NAME;
        String addnlPropertiesString = connectionProps.getProperty(BRABELIA_ADDNL_PROPERTIES_PROPERTY_KEY);
        if (addnlPropertiesString != null && addnlPropertiesString.length() > 0) {
            // Entries inside PROPERTIES are '|'-separated and URL-decoded. For example
            // "ApplicationName=My%20App|ODBCTIMEZONE=GMT" gives "My App" and "GMT". Delimiters are
            // converted before decoding, so a value can hold '|' only as %7C.
            addnlPropertiesString = convertAdditionalProperties(addnlPropertiesString);
            Properties additionalProps = parseConnectionString(addnlPropertiesString, true);

            String applicationNameProp = additionalProps.getProperty("ApplicationName"); //$NON-NLS-1$
            // A blank or whitespace-only name keeps the default.
            if (applicationNameProp != null && applicationNameProp.trim().length() > 0) {
                applicationName = applicationNameProp;
                LogManager.logInfo(LogConstants.ODBC_CONNECTION, "Use ODBC Application Name: " + applicationName); //$NON-NLS-1$
            }

            String timezoneProp =
                additionalProps.getProperty(BRABELIA_ODBC_TIMEZONE_PROPERTY_KEY);
            if (timezoneProp != null) {
                // TimeZone.getTimeZone returns GMT for an unrecognised ID, so an unknown zone name
                // becomes GMT rather than failing.
                TimeZone odbcTimeZone = TimeZone.getTimeZone(timezoneProp);
                LogManager.logInfo(LogConstants.ODBC_CONNECTION, "Using ODBC time zone: " + timezoneProp); //$NON-NLS-1$
                // Besides building the returned properties, this method also sets timeZone and
                // useODBCFetchSize on this instance.
                timeZone = odbcTimeZone;
            }

            String fetchSizeProp =
                additionalProps.getProperty(BRABELIA_USE_ODBC_FETCH);
            if (fetchSizeProp != null) {
                // Boolean.valueOf is true only for "true" in any case; any other value turns
                // fetch-size reuse off.
                useODBCFetchSize = Boolean.valueOf(fetchSizeProp).booleanValue();
                LogManager.logInfo(LogConstants.ODBC_CONNECTION, "Use ODBC fetch size: " + useODBCFetchSize); //$NON-NLS-1$
            }

            String doubleQuotedProp =
                    additionalProps.getProperty(ALLOW_DBL_QUOTED_VARIABLE);
                if (doubleQuotedProp != null) {
                    // Same rule as USEODBCFETCH: anything but "true" in some case disallows
                    // double-quoted variables.
                    allowDoubleQuotedVariables = Boolean.valueOf(doubleQuotedProp);
                    LogManager.logInfo(LogConstants.ODBC_CONNECTION, "Allow Double Quoted Variables:" + doubleQuotedProp ); //$NON-NLS-1$
                }
            // Every additional entry, including the ones read above, is passed to the driver. A
            // "version" entry here replaces the VDBVERSION value.
            jdbcProperties.putAll(additionalProps);
        }

        // Set last so these two keys hold the resolved values. setProperty matches case exactly,
        // so a differently cased copy from PROPERTIES, such as "applicationname", remains
        // alongside.
        jdbcProperties.setProperty(ALLOW_DBL_QUOTED_VARIABLE, allowDoubleQuotedVariables.toString());
        jdbcProperties.setProperty("ApplicationName", applicationName); //$NON-NLS-1$
       
        return jdbcProperties;
    }

    /** Disconnects the connection.
     *  @return 0 on success, -1 on error
     */
    public int sqlipDisconnect() {
        try {
            final String msg = ODBCPlugin.Util.getString("BrabeLiaODBCIP.disconnect", logParams); //$NON-NLS-1$
            LogManager.logInfo(LogConstants.ODBC_CONNECTION, msg);
            // If no connection was made, connection is null; the resulting NullPointerException is
            // turned into -1 by the Throwable handler.
            connection.close();
            return 0;
        } catch (SQLException se) {
            return handleException("BrabeLiaODBCIP.error_disconnect", logParams, se); //$NON-NLS-1$
        } catch (Throwable e) {
            return handleException(e);
        }
    }

    /** Retrieves the SQL state, native error code, and the last error
     *  message for this connection, then clears the last error.
     *  @param sSqlState - buffer to hold the retrieved SQL state
     *  @param piNativeError - the caller's integer to hold the retrieved native error code
     *  @param sErrorText - the buffer to hold the retrieved error message
     *  @return 0 if an error was reported, 1 if there was none, -1 on failure
     */
    public int sqlipError(final StringBuffer sSqlState, final xo_int piNativeError,
                            final StringBuffer sErrorText) {
        //log error if we have one
         try {
            // Clearing lastError after it is read means each error is reported once; a second call
            // returns 1.
            int returnCode = getError(sSqlState, piNativeError, sErrorText, lastError, LogConstants.ODBC_CONNECTION);
             lastError = null;
             return returnCode;
        } catch (Throwable e) {
            // If reading the error fails, lastError is left set and -1 is returned.
            LogManager.logError(LogConstants.ODBC_CONNECTION, e, e.getMessage());
            return -1;
        }
    }

    /** Retrieve specified information about the current connection.
     *  Nothing is returned; this always succeeds.
     *  @param optionCode - the requested option value
     *  @param optionValue - the buffer to retrieve the informatin in
     *  @return 0
     */
    public int sqlipGetInfo(final int optionCode, final StringBuffer optionValue){
        return 0;
    }

    /** Sets the requested information about the current connection.
     *  The options are ignored; this always succeeds.
     *  @param optionString - string that defines what action the driver should take
     *  @return 0
     */
    public int sqlipSetInfo(final String optionString){
        return 0;
    }

    /**
     * Commits the current transaction, if any, and returns to auto commit.
     * @return 0 on success, -1 on error
     */
    public int sqlipCommit() {
        try {
            String logMsg = ODBCPlugin.Util.getString("BrabeLiaODBCIP.commit", logParams); //$NON-NLS-1$
            LogManager.logTrace(LogConstants.ODBC_CONNECTION, logMsg);


            // Commits only while an explicit transaction is open (auto commit off). Restoring auto
            // commit closes the transaction, so sqlipStartTransaction can begin another.
            if (!connection.getAutoCommit()) {
                connection.commit();
                connection.setAutoCommit(true);
            }

            return 0;

        } catch (SQLException se) {
            return handleException("BrabeLiaODBCIP.error_commit", logParams, se); //$NON-NLS-1$
        } catch (Throwable e) {
           return handleException(e);
        }
    }

    /**
     * Rolls back the current transaction, if any, and returns to auto commit.
     *
     * @return 0 on success, -1 on error
     */
    public int sqlipRollback() {
        try {
            LogManager.logTrace(LogConstants.ODBC_CONNECTION, ODBCPlugin.Util.getString(
                    "BrabeLiaODBCIP.rollback", logParams)); //$NON-NLS-1$

            // Same pattern as sqlipCommit: roll back only when auto commit is off, then return to
            // auto commit.
            if (!connection.getAutoCommit()) {
                connection.rollback();
                connection.setAutoCommit(true);
            }

            return 0;

        } catch (SQLException se) {
            return handleException("BrabeLiaODBCIP.error_rollback", logParams, se); //$NON-NLS-1$
        } catch (Throwable e) {
            return handleException(e);
        }
    }

    /**
     * Signals the startting of a transaction on this connection.
     *
     * @param explicitFlag 0 for an implicit transaction, greater than 0 for
     *          an explicit one
     * @return 0 on success, -1 on error
     */
    public int sqlipStartTransaction(final int explicitFlag, final String args) {
        try {
            LogManager.logTrace(LogConstants.ODBC_CONNECTION, ODBCPlugin.Util.getString(
                    "BrabeLiaODBCIP.transaction", logParams)); //$NON-NLS-1$

            /**
             * ODBC doc on explicitFlag:
             * "If the argument explicitFlag is 0, the transaction is implicit; that is,
             *  Execute automatically starts the transaction. Otherwise, the transaction
             *  is explicit (the same as BEGIN TRANSACTION or START TRANSACTION in
             *  LanguageAccess SQL)."
             *
             * So if explicitFlag is > 0, auto commit is turned off.
             */

            if (explicitFlag <= 0) {
                // Implicit transactions leave the connection's auto commit mode as it is.
                return 0;
            }

            // Auto commit off marks an open explicit transaction. A second explicit start before a
            // commit or rollback is reported as nested and returns -1.
            if (connection.getAutoCommit()) {
                connection.setAutoCommit(false);
            } else {
                return handleException("BrabeLiaODBCIP.error_nested_transaction", //$NON-NLS-1$
                                logParams, null);
            }

            return 0;

        } catch (SQLException se) {
            return handleException("BrabeLiaODBCIP.error_transaction", logParams, se); //$NON-NLS-1$
        } catch (Throwable e) {
            return handleException(e);
        }
    }

    /**
     * Prepares for any commits to occur. Two phase commits are not supported,
     * so this does nothing.
     *
     * @param plugin not used
     * @param readOnly not used
     * @return 0
     */
    public int sqlipPrepareToCommit(final String plugin, final xo_int readOnly) {
        return 0;
    }


    Connection getConnectionObj() {
        return this.connection;
    }

    /**
     * Reflects ODBCTIMEZONE from PROPERTIES if given; otherwise it is the JVM default zone taken
     * when this object was created.
     */
    TimeZone getTimeZone() {
        return this.timeZone;
    }

    /**
     * True unless PROPERTIES set USEODBCFETCH to something other than "true".
     */
    boolean useODBCFetchSize() {
        return this.useODBCFetchSize;
    }

    /**
     * Null until sqlipConnect reaches the URL build step.
     */
    String getDatabaseURL() {
        return this.dburl;
    }

    String getUserName() {
        return this.userName;
    }



    /**
     * Parse the ODBC connection string into properties.  Entries without a
     * key are skipped.
     * @param connectionString
     * @param decode Whether the values are URL decoded.
     * @return The parsed properties.
     */
    Properties parseConnectionString(final String connectionString, boolean decode) {
        //parse out delimters
        final Properties props = new CaseInsensitiveProperties();
        // Splits on ';' only. StringTokenizer drops empty tokens, so ";;" or a trailing ';' adds
        // nothing.
        for (StringTokenizer tokenizer = new StringTokenizer(connectionString,
                USER_CONNECTION_STRING_DELIMITER); tokenizer.hasMoreTokens();) {
            final String propString = tokenizer.nextToken();
            // "> 0" skips tokens with no '=' and tokens starting with '=', which would have an
            // empty key. Only the first '=' splits, so "A=b=c" gives A -> "b=c".
            if (propString.indexOf("=") > 0) { //$NON-NLS-1$
                // Keys are trimmed but values are not, so "VDB = Parts" yields key "VDB" and value
                // " Parts".
                final String key = propString.substring(0, propString.indexOf("=")).trim(); //$NON-NLS-1$
                String value = propString.substring(propString.indexOf("=") + 1,  //$NON-NLS-1$
                                                                      propString.length());
                if (decode) {
                    try {
                        // '+' decodes to a space. A malformed percent escape throws
                        // IllegalArgumentException out of this method. UTF-8 is always supported,
                        // so the checked exception is only rethrown unchecked.
                        value = URLDecoder.decode(value, "UTF-8"); //$NON-NLS-1$
                    } catch (UnsupportedEncodingException uee) {
                        throw new RuntimeException(uee);
                    }
                }
                // A later duplicate key replaces an earlier one. Keys differing only in case are
                // stored separately, and lookup prefers the exact match.
                props.setProperty(key, value);
            }
        }

        return props;
    }

    /**
     * Converts all occurances of the ADDNL_PROPERTIES_DELIMITER to
     * USER_CONNECTION_STRING_DELIMITER in the string that contains the
     * additional JDBC property values in the ODBC connection string.
     * Additional properties can only be entered in the the ODBC connection
     * string using the ADDNL_PROPERTIES_DELIMITER for delimiters since the
     * USER_CONNECTION_STRING_DELIMITER cannot be entered using the
     * SQLDriverConnect API.  Since it is easier to parse the delimiters in
     * the ODBC connection properties using the USER_CONNECTION_STRING_DELIMITER
     * the additional properties should be converted to that delimiter.
     * @param addnlPropString
     */
    String convertAdditionalProperties(final String addnlPropString) {
        // Example: "a=1|b=2" becomes "a=1;b=2", ready for parseConnectionString.
        return addnlPropString.replace(ADDNL_PROPERTIES_DELIMITER,
            USER_CONNECTION_STRING_DELIMITER.toCharArray()[0]);
    }





    /**
     * Handle an exception by logging the details it and getting it ready to be
     * queried by a call to sqlipError.
     * @param key The message key to look up in the bundle.
     * @param params The parameters to set on the message.
     * @param e The exception causing this to be handled.
     * @return -1
     */
    private int handleException(final String key, final Object[] params, final Exception e) {

        //create a message if none are given
        String msg = null;
        // params is null for errors raised before sqlipConnect sets logParams, so the message is
        // then looked up without parameters.
        if (params != null) {
            msg = ODBCPlugin.Util.getString(key, params);
        } else {
            msg = ODBCPlugin.Util.getString(key);
        }
        // Validation failures pass no exception, so one is built from the message to give
        // sqlipError text to return. A given exception is stored as is, so its SQL state reaches
        // sqlipError.
        final Exception jpe = (e == null ? new BrabeLiaODBCIPException(msg) : e);
        LogManager.logError(LogConstants.ODBC_CONNECTION, jpe, msg);

        // Replaces any earlier unreported error; only the latest is kept.
        lastError = jpe;
        return -1;
    }

    /**
     * Handle an unknown error. Log the exception and return -1
     * @param e the Throwable hit
     * @return -1
     */
    private int handleException(final Throwable e) {
        LogManager.logError(LogConstants.ODBC_CONNECTION, e, e.getMessage());
        lastError = e;
        return -1;
    }

    /**
     * Get error information about the given Throwable. If applicable error
     * information will be set into the StringBuffers passed in
     * @param state The SQL state - no specific format
     * @param nativeError The error code - no specific format
     * @param errorMessage The users's error message
     * @param t The Throwable to get info for (may be <code>null</code>)
     * @param loggingContext The context for log messages
     * @return 0 if error information was set, 1 if there was no Throwable
     */
    static int getError(final StringBuffer state, final xo_int nativeError,
                        final StringBuffer errorMessage, final Throwable t, final String loggingContext) {
        // The native error code is always reported as 0.
        if (nativeError != null) {
            nativeError.setVal(0);
        }

        // Takes the logging context as a parameter, so it is not tied to ODBC_CONNECTION.
        if (t != null) {
            LogManager.logTrace(loggingContext,
                        new StringBuffer().append(ODBCPlugin.Util.getString("BrabeLiaODBCIP.show_error")).append(t.getMessage()).toString()); //$NON-NLS-1$
            if (state != null) {
                // Used when the Throwable is not an SQLException or carries no SQL state.
                String stateVal = "NONE1";  //$NON-NLS-1$
                if (t instanceof SQLException) {
                    String sqlState = ((SQLException)t).getSQLState();
                    if (sqlState != null) {
                        // ODBC SQL states are five characters, so longer states are cut; for
                        // example "S1000X" becomes "S1000".
                        if (sqlState.length() > 5) {
                            sqlState = sqlState.substring(0, 5);
                        }

                        stateVal = sqlState;
                    }
                }
                // Appends to the caller's buffer without clearing it first.
                state.append(stateVal);
            }
            if (errorMessage != null) {
                String message = t.getMessage();
                if (message != null) {
                    // Messages longer than 300 characters are cut to the first 300.
                    if (message.length() > MAX_ERROR_MESSAGE_RETURN_LENGTH) {
                        message = message.substring(0, MAX_ERROR_MESSAGE_RETURN_LENGTH);
                    }
                } else {
                    message = ODBCPlugin.Util.getString("BrabeLiaODBCIP.no_message");  //$NON-NLS-1$
                }

                errorMessage.append(message);
            }

        } else {
            LogManager.logTrace(loggingContext, ODBCPlugin.Util.getString("BrabeLiaODBCIP.null_error")); //$NON-NLS-1$
            // 1 means there was no pending error, not that this call failed.
            return 1;
        }

        return 0;
    }


}
