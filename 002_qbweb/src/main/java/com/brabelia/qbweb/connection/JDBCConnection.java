/*
 * Runs SQL against the mediation server over JDBC through a jdbc:brabelia: URL, implementing
 * ConnectionBase. getConnection builds the URL from an MMConnectionModel and keeps the existing
 * connection while a probe query still succeeds. A single Statement and its ResultSet live in
 * shared fields. Each execute closes the previous statement first, so a result set handed out
 * earlier is closed by the next call. Driver extras such as partial results, request IDs, query
 * plans, debug logs and annotations are reached by reflection on the statement, and a missing
 * method just yields null.
 */
package com.brabelia.qbweb.connection;

import com.brabelia.common.util.SqlUtil;
import com.brabelia.core.util.BrabeLiaExceptionUtil;
import com.brabelia.jdbc.api.DisplayHelper;
import com.brabelia.jdbc.api.PlanNode;
import com.brabelia.jdbc.api.XMLOutputVisitor;
import com.brabelia.qbweb.log.QBWebPlatformLog;
import com.brabelia.qbweb.log.QBWebPlugin;
import com.brabelia.qbweb.module.MMConnectionModel;
import com.brabelia.qbweb.util.QueryUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.runtime.IStatus;

/**
 * This class acts as a JDBC connection to mediation server
 */

public class JDBCConnection implements ConnectionBase {

    Connection connection;

    /**
     * The current statement and its outputs. Each execute and getVDBVersion replace them, and
     * closeStatement releases them. updateCount stays -1 when the last query was not an update.
     */
    Statement statement = null;
    PreparedStatement pStatement = null;
    ResultSet resultSet = null;
    int updateCount = -1;
    MMConnectionModel connectionProperties;

    Map props = null;

    PlanNode queryPlan = null;
    /**
     * These start as empty strings, but the five-argument execute resets them to null, so
     * getDebugInfo may return null values.
     */
    String debugLog = ""; //$NON-NLS-1$
    String queryPlanText =""; //$NON-NLS-1$
    Collection annotations = null;
    /**
     * Either empty or the driver's request identifier in the form "<id> ", as set by setRequestID.
     */
    String requestID = ""; //$NON-NLS-1$

    private int serverPort;
    private String serverScheme;

    int driverVersion;
    /**
     * DisplayHelper from the last five-argument execute. The plan text is rendered only while this
     * is set.
     */
    DisplayHelper qpHelper;
    
    Driver driver;
    Enumeration driverEnum;
    SQLWarning warning = null;

    public static final String PROP_XML_FORMAT = "XMLFormat"; //$NON-NLS-1$
    public static final String XML_TREE_FORMAT = "Tree"; //$NON-NLS-1$

    public static final String PARTIAL_RESULTS_MODE = "partialResultsMode"; //$NON-NLS-1$
    
    /**
     * Passed to the two-argument execute by getGroups, getModels, getElements, getProcedures and
     * getProcedureParams.
     */
    public static final int DEFAULT_TIMEOUT = 10000;

        /* ***************************************************************************
         *         Connection
         * ***************************************************************************/

    /**
     * Opens a new connection unless the current one is still usable.
     * @param connProperties
     */
    public void getConnection(MMConnectionModel connProperties) throws SQLException {
        // The properties are stored even when the existing connection is kept.
        setConnectionProperties(connProperties);
        //if connection no longer exists or connection is bad, recreate it
        if (connection == null || connection.isClosed()  || connectionIsBad()) {
            //create a new connection
            try {
                // Loads the driver class so DriverManager can resolve the jdbc:brabelia: URL.
                Class.forName("com.brabelia.jdbc.MMDriver"); //$NON-NLS-1$
                // An explicit version becomes a ";version=N" URL segment. For example, with dbName
                // Parts, system S, version 2 and no extra properties, the URL is
                // jdbc:brabelia:Parts@S;version=2, followed by whatever
                // QueryUtil.addApplicationNameProperty adds, then the user and password.
                String version = ""; //$NON-NLS-1$
                if (connProperties.getDbVersion() != null  && connProperties.getDbVersion().equals("") == false  ) { //$NON-NLS-1$
                    version = ";version=" + connProperties.getDbVersion(); //$NON-NLS-1$
                }
                String addProps = connProperties.getAddProperties();
                if(addProps == null) {
                	addProps = ""; //$NON-NLS-1$
                }

                // One leading semicolon is stripped and a single one is added back below, so "a=1"
                // and ";a=1" both become ";a=1". A null or empty value gives no segment.
                if(addProps.indexOf(";")==0){ //$NON-NLS-1$
                	addProps = addProps.substring(1, addProps.length());
                }

                //append the ; if there are existing properties
                addProps = (addProps.equals("") || addProps == null)?"":";"+addProps; //$NON-NLS-1$ //$NON-NLS-2$

                //add additionalProperties for application name
                addProps = QueryUtil.addApplicationNameProperty(addProps,false);
                //get the connection
                connection  = DriverManager.getConnection( "jdbc:brabelia:" + connProperties.getDbName() + "@" + connProperties.getSystem()  //$NON-NLS-1$ //$NON-NLS-2$
                                                            + version + addProps
                                                            + ";user=" + connProperties.getUserid() + ";password=" +connProperties.getPassword()); //$NON-NLS-1$  //$NON-NLS-2$
                // When no version was given, the result of getVDBVersion is written back into the
                // model, so later connections with the same model include it in the URL. If that
                // lookup failed, the stored value is "0".
                if(version.equals(""))connProperties.setDbVersion(getVDBVersion(connection,connProperties));               //$NON-NLS-1$
            } catch (ClassNotFoundException e) {
                // A missing driver class is logged along with each chained exception and is not
                // rethrown. The method then returns, and connection keeps its previous value,
                // which may be null.
                Object params[] = new Object[] {getClass().getName(), e};
                String msg = QBWebPlugin.Util.getString("JDBCConnection.Unable_to_find_driver_class_--_com.brabelia.jdbc.MMDriver",params); //$NON-NLS-1$
                QBWebPlatformLog.getInstance().getLogFile().log(IStatus.WARNING,msg );

                Iterator exceptions = BrabeLiaExceptionUtil.getChildrenIterator(e);
                while (exceptions.hasNext()) {
                    Throwable exc = (Throwable) exceptions.next();
                    QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, exc, msg);
                }
            }
        }
    }

    /**
     * Reads the highest Version in System.VirtualDatabases through the shared statement fields, so
     * any open statement and result set are closed first. It returns the number as a string, or
     * "0" when there are no rows or after a logged SQLException.
     */
    public String getVDBVersion(Connection conn,MMConnectionModel props) throws SQLException {

        int version = 0;
        if (statement != null){
            if (resultSet != null){
                resultSet.close();
                resultSet = null;
            }
            statement.close();
            statement = null;
        }
        try {
            statement = conn.createStatement();
            resultSet = statement.executeQuery ("SELECT  MAX(Version) Version FROM System.VirtualDatabases "); //$NON-NLS-1$  //$NON-NLS-2$
            // MAX yields a single row, so the loop normally reads one value.
            while (resultSet.next()){
                version = resultSet.getInt(JDBCColumnNames.COLUMNS.VDB_VERSION);
            }
        } catch (SQLException se) {

            Object params[] = new Object[] {getClass().getName(), se};
            String msg = QBWebPlugin.Util.getString("JDBCConnection.SQLException_in_getVDBVersion()",params);  //$NON-NLS-1$

            QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR,se,msg);

            Iterator exceptions = BrabeLiaExceptionUtil.getChildrenIterator(se);
            while (exceptions.hasNext()) {
                Throwable exc = (Throwable) exceptions.next();
                QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, exc, msg);
            }

        }finally{
            if (resultSet != null){
                resultSet.close();
                resultSet = null;
            }
            if (statement != null) statement.close();
            statement = null;
        }
        return Integer.toString(version);
    }

    /**
     * The metadata queries run through the two-argument execute, so the ResultSet they return is
     * the shared one and is closed by the next query.
     */
    public ResultSet getGroups() throws SQLException{
        String query = "SELECT ModelName, Name, FullName, Type FROM System.Groups WHERE Type <> 'XmlMappingClass' ORDER BY Name"; //$NON-NLS-1$
        execute(query, DEFAULT_TIMEOUT);
        return getResultSet();
    }

    public ResultSet getModels() throws SQLException{
        String query = "SELECT Name, IsPhysical, SupportsDistinct, SupportsJoin, SupportsWhereAll, SupportsOrderBy, SupportsOuterJoin "  //$NON-NLS-1$
                        + "FROM System.Models ORDER BY Name"; //$NON-NLS-1$
        execute(query, DEFAULT_TIMEOUT);
        return getResultSet();
    }

    public ResultSet getElements() throws SQLException{
        String query = "SELECT ModelName, GroupFullName, Name, Position, SupportsSelect, NullType, IsAutoIncremented, SearchType, DataType FROM System.Elements ORDER BY GroupFullName, Position"; //$NON-NLS-1$
        execute(query, DEFAULT_TIMEOUT);
        return getResultSet();
    }

    public ResultSet getProcedures() throws SQLException{
        String query = "SELECT ModelName, FullName FROM System.Procedures ORDER BY FullName"; //$NON-NLS-1$
        execute(query,DEFAULT_TIMEOUT);
        return getResultSet();
    }

    public ResultSet getProcedureParams() throws SQLException{
        String query = "SELECT ModelName, Name, ProcedureName, Position, DataType, Type FROM System.ProcedureParams WHERE Type <> 'ResultSet' ORDER BY ProcedureName, Position"; //$NON-NLS-1$
        execute(query,DEFAULT_TIMEOUT);
        return getResultSet();
    }

    /**
     * Calls a method by name on a driver object, where null types and params mean a no-argument
     * call. getDeclaredMethod finds only methods declared by the object's own runtime class, not
     * inherited ones. A failed lookup, including one on a null target, prints to stderr and
     * returns null. Errors inside the call are logged and also give null.
     */
    private Object invokeMethod(String mName, Object cName, Class pcls[], Object params[]){
         Method methObj = null;

         try{
            methObj = cName.getClass().getDeclaredMethod(mName, pcls);

         } catch(Exception ex){
            System.err.println("No such method: " + mName); //$NON-NLS-1$
            return null;
         }

         Object result = null;
         if (methObj != null) {
            try{
               result = methObj.invoke(cName, params);
            } catch (IllegalArgumentException e){
                Object errParams[] = new Object[] {getClass().getName(), e};
                String msg = QBWebPlugin.Util.getString("JDBCConnection.IllegalArgumentException_in_method_invoke", errParams); //$NON-NLS-1$
                QBWebPlatformLog.getInstance().getLogFile().log(IStatus.WARNING, e, msg);

                Iterator exceptions = BrabeLiaExceptionUtil.getChildrenIterator(e);
                while (exceptions.hasNext()) {
                    Throwable exc = (Throwable) exceptions.next();
                    QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, exc, msg);
                }

            } catch (IllegalAccessException e){
                Object errParams[] = new Object[] {getClass().getName(), e};
                String msg = QBWebPlugin.Util.getString("JDBCConnection.IllegalAccessException_in_method_invoke", errParams); //$NON-NLS-1$
                QBWebPlatformLog.getInstance().getLogFile().log(IStatus.WARNING, e, msg);

                Iterator exceptions = BrabeLiaExceptionUtil.getChildrenIterator(e);
                while (exceptions.hasNext()) {
                    Throwable exc = (Throwable) exceptions.next();
                    QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, exc, msg);
                }

            } catch (InvocationTargetException e) {
                Object errParams[] = new Object[] {getClass().getName(), e};
                String msg = QBWebPlugin.Util.getString("JDBCConnection.IllegalAccessException_in_method_invoke", errParams); //$NON-NLS-1$
                QBWebPlatformLog.getInstance().getLogFile().log(IStatus.WARNING, e, msg);

                Iterator exceptions = BrabeLiaExceptionUtil.getChildrenIterator(e);
                while (exceptions.hasNext()) {
                    Throwable exc = (Throwable) exceptions.next();
                    QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, exc, msg);
                }
        }
        }
        return result;
    }

    public void setConnection(Connection pconnection) {
        connection = pconnection;
    }

    public void execute(String queryString, int TimeOutSeconds, int batchSize, boolean partialResults, DisplayHelper helper) throws SQLException{

        // Kept so that setQueryPlan(PlanNode) can render the plan as text.
        qpHelper = helper; //command level qph

        // Clears the previous query's outputs so they are not reported for this one.
        resultSet = null;
        warning = null;
        updateCount = -1;

        annotations = null;
        debugLog = null;
        queryPlanText = null;

        // Closing the statement also closes its result set, including one already returned to a
        // caller.
        if (statement != null)  closeStatement();

        //always use scroll insensitive, read-only cursor
        statement = connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

        //set partial results ON
        if (partialResults) {
           // Set only when requested. If the statement class lacks the method, the call is skipped
           // with a note on stderr.
           Object parameter[] = new Object[] { new Boolean(partialResults)};
           invokeMethod("setPartialResults", statement, new Class[] {boolean.class}, parameter);    //$NON-NLS-1$
        }

        QBWebPlatformLog.getInstance().getLogFile().log(IStatus.INFO, "SQL Submitted: "+queryString); //$NON-NLS-1$
        try{
            // SqlUtil.isUpdateSql picks the call. Updates fill updateCount and leave resultSet
            // null; anything else fills resultSet and leaves updateCount at -1.
            if(SqlUtil.isUpdateSql(queryString)){
                updateCount = statement.executeUpdate(queryString);
            } else {
                resultSet = statement.executeQuery(queryString);
            }
        }catch(SQLException e){
            // The plan is captured before rethrowing so the failed query's plan can still be read.
            setQueryPlan(statement);
            throw e;
        }
        // These run only after success. On failure the request ID keeps its previous value and the
        // warning, debug log and annotations stay cleared.
        setRequestID(statement);
        setWarning(statement);
        setDebugLog(statement);
        setAnnotations(statement);
    }

    public void setRequestID(Statement statement) throws SQLException{
        // Example: an identifier 42 becomes "<42> ". A missing method or a null result gives an
        // empty string.
        this.requestID = (String)invokeMethod("getRequestIdentifier", statement, null, null); //$NON-NLS-1$
        if (requestID == null) {
        	this.requestID = ""; //$NON-NLS-1$
        } else {
        	this.requestID = "<"+this.requestID+"> "; //$NON-NLS-1$ //$NON-NLS-2$
        }
    }


    public void setWarning(Statement statement) throws SQLException{
        try{
            // A failure to read warnings is logged, not thrown, so warning keeps its value.
            warning = statement.getWarnings();
        }catch(SQLException e){
            Object params[] = new Object[] {this.getClass().getName(), e};
            String msg = QBWebPlugin.Util.getString("JDBCConnection.0", params); //$NON-NLS-1$
            QBWebPlatformLog.getInstance().getLogFile().log(IStatus.WARNING, e, msg);

            Iterator exceptions = BrabeLiaExceptionUtil.getChildrenIterator(e);
            while (exceptions.hasNext()) {
                Throwable exc = (Throwable) exceptions.next();
                QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, exc, msg);
            }
        }
    }

    /**
     * With a null statement both fields are cleared, and the reflective lookup on null also
     * returns null, so the plan and its text both end as null.
     */
    public void setQueryPlan(Statement statement) throws SQLException{
        if (statement == null) {
            queryPlan = null;
            queryPlanText = null;
        }
        queryPlan = (PlanNode)invokeMethod("getPlanDescription", statement, null, null);  //$NON-NLS-1$
        setQueryPlan(queryPlan);
    }

    public void setDebugLog(Statement statement){
        debugLog = (String)invokeMethod("getDebugLog", statement, null, null); //$NON-NLS-1$
    }

    public void setAnnotations(Statement statement){
    	    annotations = (Collection)invokeMethod("getAnnotations", statement, null, null); //$NON-NLS-1$
    }

    public String getRequestID(){
    	return requestID;
    }

    /**
     * Uses a default forward-only statement with no partial results and no capture of warnings,
     * plans, request ID or debug data.
     */
    public void execute(String queryString, int TimeOutSeconds) throws SQLException{

        resultSet = null;
        updateCount = -1;

        if (statement != null)  closeStatement();

        statement = connection.createStatement();

        if(SqlUtil.isUpdateSql(queryString)){
            updateCount = statement.executeUpdate(queryString);
        } else {
            resultSet = statement.executeQuery (queryString);
        }
    }

    /**
     * The plan is fetched again from the current statement on each call, so after closeStatement
     * it is null. getQueryPlanText works the same way.
     */
    public PlanNode getQueryPlan() throws SQLException{
        setQueryPlan(statement);
        return queryPlan;
    }


    /**
     * The text is re-rendered only when both the helper and the plan are present. Otherwise
     * queryPlanText keeps its earlier value.
     */
    public void setQueryPlan(PlanNode queryPlan) {
        this.queryPlan = queryPlan;
        if (qpHelper != null && queryPlan != null) {
            XMLOutputVisitor v = new XMLOutputVisitor(qpHelper);
            v.visit(queryPlan);
            setQueryPlanText(v.getText());
        }
    }

    public void setQueryPlanText(String queryPlanText) {
        this.queryPlanText = queryPlanText;
    }

    public String getQueryPlanText() throws SQLException{
        setQueryPlan(statement);
        return queryPlanText;
    }


    public MMConnectionModel getConnectionProperties() {
        return connectionProperties;
    }
    public void setConnectionProperties(MMConnectionModel model) {
        this.connectionProperties = model;
    }
    public int getServerPort() {
		return serverPort;
	}
	public void setServerPort(int serverPort) {
		this.serverPort = serverPort;
	}
	public String getServerScheme() {
		return serverScheme;
	}
	public void setServerScheme(String serverScheme) {
		this.serverScheme = serverScheme;
	}
    /**
     * Closes the result set before the statement and nulls each field, so a repeated call does
     * nothing. Errors are logged with their chained exceptions, not thrown.
     */
    public void closeStatement() {
        try {
            if(resultSet != null) {
                    resultSet.close();
                    resultSet = null;
            }
            if(statement != null) {
                    statement.close();
                    statement = null;
            }
        } catch(SQLException e) {

        	    Object params[] = new Object[] {getClass().getName(), e};
	        String msg = QBWebPlugin.Util.getString("JDBCConnection.SQLException_in_closeStatement()",params);  //$NON-NLS-1$

	        QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR,e,msg);

	        Iterator exceptions = BrabeLiaExceptionUtil.getChildrenIterator(e);
	        while (exceptions.hasNext()) {
	            Throwable exc = (Throwable) exceptions.next();
	            QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, exc, msg);
	        }

        }
    }

    /**
     * A SQLException is logged, not rethrown. A later getConnection sees the closed connection and
     * opens a new one.
     */
    public void closeConnection() {

        try {
        	connection.close();
        } catch(SQLException e) {

        	    Object params[] = new Object[] {getClass().getName(), e};
	        String msg = QBWebPlugin.Util.getString("JDBCConnection.SQLException_in_closeConnection()",params);  //$NON-NLS-1$

	        QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR,e,msg);

	        Iterator exceptions = BrabeLiaExceptionUtil.getChildrenIterator(e);
	        while (exceptions.hasNext()) {
	            Throwable exc = (Throwable) exceptions.next();
	            QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, exc, msg);
	        }
        }
    }

    /**
     * The keys ANNOTATIONS, DEBUG and QUERYPLAN map to the last captured values, which may be
     * null.
     */
    public Map getDebugInfo(){
       //create a map and put the debug log, query plan and the annotations inside it.
       Map debugMap = new HashMap();
       debugMap.put("ANNOTATIONS",this.annotations); //$NON-NLS-1$
       debugMap.put("DEBUG",this.debugLog); //$NON-NLS-1$
       debugMap.put("QUERYPLAN",this.queryPlanText); //$NON-NLS-1$
       return debugMap;
    }

    ///////////////////////////////////////////////////////////////////////////
    //    Warnings
    ///////////////////////////////////////////////////////////////////////////

    public SQLWarning getWarning() {
        return warning;
    }

    public boolean connectionIsBad() {
	    // The local statement shadows the field, so the probe leaves the shared statement and
	    // result set alone. Any SQLException from the probe returns true. A failure to close in
	    // finally is only logged and does not change the result.
	    Statement statement = null;
	    try{
	        statement = connection.createStatement ();
	        statement.executeQuery("SELECT 'X'"); //$NON-NLS-1$
	    }catch (SQLException e) {
	        Iterator exceptions = BrabeLiaExceptionUtil.getChildrenIterator(e);
	        QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, e, "Test connection failed. Server may have been bounced. Creating new connnection."); //$NON-NLS-1$
	        while (exceptions.hasNext()) {
	            Throwable exc = (Throwable) exceptions.next();
	            QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, exc, "Test connection failed."); //$NON-NLS-1$
	        }
	        return true;
	    }finally {
	        try{
	            if (statement != null) statement.close();
	        }catch (SQLException e) {
	            Iterator exceptions = BrabeLiaExceptionUtil.getChildrenIterator(e);
	            QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, e, "Failed to close statement."); //$NON-NLS-1$
	            while (exceptions.hasNext()) {
	                Throwable exc = (Throwable) exceptions.next();
	                QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, exc, "Test connection failed."); //$NON-NLS-1$
	            }
	        }
	    }
	    // Reached only when the probe query succeeded.
	    return false;
    }

    public int getUpdateCount(){
         return updateCount;
    }

    public ResultSet getResultSet(){
         return resultSet;
    }

    /**
     * Does nothing when no statement is open. Otherwise it asks the driver to cancel whatever the
     * shared statement is running.
     */
    public void cancelCurrentQuery() throws SQLException {
		if (statement != null) {
			statement.cancel();
		}
    }
}
