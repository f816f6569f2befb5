/*
 * Stands in for the OpenAccess ODBC server SDK (stubs/openaccess): its Java package oajava.sql.
 */
package oajava.sql;

/**
 * The connection of an IP (the SDK's interface to a data source), as the server calls it. Calls
 * return 0 on success and -1 on failure, whose details sqlipError then gives.
 */
public interface sqlip {

    int sqlipConnect(String logicalDatabaseName, String dbConnectionURL, String userName, String password,
                     int readWriteCode, String userConnectionString, String securityToken);

    int sqlipDisconnect();

    /**
     * @return 0 when an error was reported, 1 when there was none, -1 on failure
     */
    int sqlipError(StringBuffer sSqlState, xo_int piNativeError, StringBuffer sErrorText);
}
