/*
 * Contract for a query connection: open it from MMConnectionModel properties, run metadata queries
 * and user queries, then read the result set, update count, warning, request ID and plan of the
 * last query. Only the five-argument execute takes a partial-results flag and a DisplayHelper for
 * rendering the plan.
 */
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
import java.sql.Statement;
import java.util.Map;

/**
 * Methods a query connection should implement
 */

public interface ConnectionBase {
    /**
     * In JDBCConnection this call keeps the current connection and reconnects only when that
     * connection is missing, closed or fails a probe query.
     */
    public abstract void getConnection(MMConnectionModel connProperties) throws SQLException, RemoteException, MalformedURLException;
    
    public abstract ResultSet getModels() throws SQLException;

    public abstract ResultSet getGroups() throws SQLException;

    public abstract ResultSet getElements() throws SQLException;

    public abstract ResultSet getProcedures() throws SQLException;

    public abstract Map getDebugInfo();
    
    public abstract ResultSet getProcedureParams() throws SQLException;
    
    /**
     * The outputs of this call are read afterwards through getResultSet, getUpdateCount,
     * getWarning, getRequestID and getDebugInfo.
     */
    public abstract void execute(String queryString, int TimeOutSeconds, int batchSize, boolean partialResults, DisplayHelper qpHelper) throws SQLException, SqlQueryWebServiceFault, RemoteException;
    
    public abstract void setRequestID(Statement statement) throws SQLException;

    /**
     * One form reads the plan from a statement; the PlanNode overload stores a plan it is given.
     */
    public abstract void setQueryPlan(Statement statement) throws SQLException, SqlQueryWebServiceFault, RemoteException;

    public abstract String getRequestID();
    
    /**
     * In JDBCConnection this form serves the metadata queries and captures no warning, plan or
     * debug data.
     */
    public abstract void execute(String queryString, int TimeOutSeconds) throws SQLException;
    
    public abstract ResultSet getResultSet();

    public abstract int getUpdateCount();
    
    public abstract SQLWarning getWarning();
    
    public abstract PlanNode getQueryPlan() throws SQLException;
    
    public abstract void setQueryPlan(PlanNode queryPlan);
    
    public abstract void setQueryPlanText(String queryPlanText);
 
    public abstract String getQueryPlanText() throws SQLException;

    public abstract MMConnectionModel getConnectionProperties();
    
    public abstract void setConnectionProperties(MMConnectionModel model);
    
    /**
     * The statement and connection are closed separately, so a connection can outlive many
     * statements.
     */
    public void closeStatement();
    
    public void closeConnection();
    
    public int getServerPort();

    public void setServerPort(int serverPort);

    public String getServerScheme();

    public void setServerScheme(String serverScheme);
    
    public void cancelCurrentQuery() throws SQLException;
}
