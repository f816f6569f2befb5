package com.brabelia.qbweb.connection;

import com.brabelia.jdbc.api.DisplayHelper;
import com.brabelia.jdbc.api.PlanNode;
import com.brabelia.qbweb.axis.client.SqlQueryWebServiceFault;
import com.brabelia.qbweb.module.MMConnectionModel;

import java.net.MalformedURLException;
import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.Map;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

/**
 * QBConnectionWrap - This class allows for automatic closing of Connections on Session timeout. The wrapped connection is
 * closed when this object is unbound from the session.
 */
public class QBConnectionWrap implements HttpSessionBindingListener {

    /**
     * Kept here as well as pushed into the wrapped connection, because getConnection passes it
     * again on every call.
     */
    private MMConnectionModel connProperties;

    private ConnectionBase connection;
    /**
     * Holds the outcome of the most recent execute only; every execute resets it to null first, so
     * a failed run never leaves the previous result visible.
     */
    ResultSet rs = null;
    /**
     * -1 means no update count, matching the JDBC convention; reset along with rs at the start of
     * each execute.
     */
    int updateCount = -1;

    public QBConnectionWrap() {
    }

    /**
     * The wrapper does not open the connection here; it is opened lazily through getConnection
     * with the properties set later.
     */
    public QBConnectionWrap(JDBCConnection conn) {
        connection = conn;
    }

    public QBConnectionWrap(QBSOAPConnection conn) {
        connection = conn;
    }

    /**
     * Called by the servlet container when this object leaves the session, including on session
     * timeout, so the connection closes without user action.
     */
    public void valueUnbound(HttpSessionBindingEvent event) {
        closeConnection();
    }

    public void valueBound(HttpSessionBindingEvent event) {
    }

    public MMConnectionModel getConnProperties() {
        return connProperties;
    }

    /**
     * The connection must already be set through a constructor; with the no-argument constructor
     * this throws NullPointerException.
     */
    public void setConnProperties(MMConnectionModel aConnProperties) {
        connProperties = aConnProperties;
        connection.setConnectionProperties(aConnProperties);
    }

    public void closeStatement() {
        connection.closeStatement();
    }

    /**
     * closeConnection - must call this method to close Connection object.
     */
    public void closeConnection() {
        connection.closeConnection();
    }

    /**
     * method that returns actual Connection object.
     */
    public ConnectionBase getConnection() throws SQLException, SqlQueryWebServiceFault, RemoteException, MalformedURLException {
        // Runs on every call, so each metadata lookup or execute goes through the connection's own
        // open-or-reuse logic with the current properties.
        connection.getConnection(connProperties);
        return connection;
    }

    public ConnectionBase getConnectionInstance() throws SQLException, SqlQueryWebServiceFault, RemoteException,
                                                 MalformedURLException {
        if (connection == null) {
            // Reached only when connection is null, so this call dereferences null; when a
            // connection exists it is returned without being opened.
            connection.getConnection(connProperties);
        }
        return connection;
    }

    public void execute(String queryName, String queryString, int TimeOutSeconds, int batchSize, boolean partialResults, DisplayHelper qpHelper) throws SQLException, SqlQueryWebServiceFault, RemoteException, MalformedURLException {
        try {
            rs = null;
            updateCount = -1;
            // This local shadows the field; both refer to the same object returned by
            // getConnection.
            ConnectionBase connection = getConnection();
            connection.execute(queryString, TimeOutSeconds, batchSize, partialResults, qpHelper);
            // Read right after execute, before anything else runs on this connection, so the
            // stored result belongs to this query.
            rs = connection.getResultSet();
                     updateCount = connection.getUpdateCount();
        } catch (SQLException e) {
            throw e;
        }
    }

    public void execute(String queryString, int TimeOutSeconds) throws SQLException, SqlQueryWebServiceFault, RemoteException, MalformedURLException{
        rs = null;
        updateCount = -1;
        ConnectionBase connection = getConnection();
        connection.execute(queryString, TimeOutSeconds);
            
        rs = connection.getResultSet();
        updateCount = connection.getUpdateCount();
    }

    /**
     * Each metadata call opens the connection through getConnection before delegating.
     */
    public ResultSet getModels() throws SQLException, SqlQueryWebServiceFault, RemoteException, MalformedURLException {
        ResultSet rs = null;
        
        rs = getConnection().getModels();

        return rs;
    }

    public ResultSet getElements() throws SQLException, SqlQueryWebServiceFault, RemoteException, MalformedURLException {
        ResultSet rs = null;
        
        rs = getConnection().getElements();

        return rs;
    }

    public ResultSet getProcedures() throws SQLException, SqlQueryWebServiceFault, RemoteException, MalformedURLException {
        ResultSet rs = null;
        
        rs = getConnection().getProcedures();

        return rs;
    }
    
    public ResultSet getProcedureParams() throws SQLException, SqlQueryWebServiceFault, RemoteException, MalformedURLException {
        ResultSet rs = null;
        
        rs = getConnection().getProcedureParams();

        return rs;
    }

    public ResultSet getGroups() throws SQLException, SqlQueryWebServiceFault, RemoteException, MalformedURLException {
        ResultSet rs = null;
        
        rs = getConnection().getGroups();

        return rs;
    }
    
    /**
     * Get the RequestID.
     *
     * @return String Request ID
     */
    public String getRequestID() {
        String requestID = ""; //$NON-NLS-1$
        requestID = connection.getRequestID();
        return requestID;
    }

    /**
     * getWarnings method returns any SQLWarning that was caught over the data transmission.
     * 
     * @return SQLWarning that was returned from the database
     */
    public SQLWarning getWarnings() {
        SQLWarning warning = null;
        warning = connection.getWarning();
        return warning;
    }
    
    /**
	 * Get Query plan information.
	 */
	public PlanNode getQueryPlan() throws SQLException, SqlQueryWebServiceFault, RemoteException, MalformedURLException {
		// Goes through getConnectionInstance, so the plan comes from the connection as it stands,
		// without passing the properties again.
		return getConnectionInstance().getQueryPlan();
	}

	/**
	 * Get Query plan information as text.
	 */
	public String getQueryPlanText() throws SQLException, SqlQueryWebServiceFault, RemoteException, MalformedURLException {
		return getConnectionInstance().getQueryPlanText();
	}
    
    /**
     * Get debugging info
     * @return map of debug information
     */
    public Map getDebugInfo() {
        return connection.getDebugInfo();
    }
    
    /**
     * Get the server port.
     * @return port number of the server
     */
    public int getServerPort() {
        return connection.getServerPort();
    }

    /**
     * Set the port number.
     * @param port the port number
     */
    public void setServerPort(int port) {
        connection.setServerPort(port);
    }
    /**
     * Set the schema.
     * @param schema the protocol in which to connect to the server
     */
    public void setServerScheme(String schema) {
        connection.setServerScheme(schema);
    }    
    /**
     * getResultset() returns the ResultSet of the last executed query
     * 
     * @return ResultSet - database results from query - could be null
     */
    public ResultSet getResultset() {
        return rs;
    }
    
    /**
     * getUpdateCount() returns the update count of the last executed query
     * 
     * @return int - update count, -1 if there is none
     */
    public int getUpdateCount() {
        return updateCount;
    }

    /**
     * Guarded for null, unlike the other delegating methods, so it can be called on a wrapper that
     * never received a connection.
     */
    public void cancelCurrentQuery() throws SQLException {
        if(connection != null) {
            connection.cancelCurrentQuery();
        }
    }    
}
