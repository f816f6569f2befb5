package com.brabelia.qbweb.connection;

import com.brabelia.common.util.SqlUtil;
import com.brabelia.core.util.BrabeLiaExceptionUtil;
import com.brabelia.core.util.StringUtil;
import com.brabelia.jdbc.api.DisplayHelper;
import com.brabelia.jdbc.api.PlanNode;
import com.brabelia.qbweb.api.SOAPResultSetAdapter;
import com.brabelia.qbweb.api.SOAPResultSetMetadataAdapter;
import com.brabelia.qbweb.axis.client.ExecuteFaultException;
import com.brabelia.qbweb.axis.client.GetConnectionFaultException;
import com.brabelia.qbweb.axis.client.GetResultsFaultException;
import com.brabelia.qbweb.axis.client.SqlQueryWebServiceFault;
import com.brabelia.qbweb.axis.client.SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub;
import com.brabelia.qbweb.axis.client.SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub.CloseConnection;
import com.brabelia.qbweb.axis.client.SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub.Connection;
import com.brabelia.qbweb.axis.client.SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub.ConnectionContextualRequest;
import com.brabelia.qbweb.axis.client.SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub.CursorType;
import com.brabelia.qbweb.axis.client.SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub.Execute;
import com.brabelia.qbweb.axis.client.SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub.ExecuteResponse;
import com.brabelia.qbweb.axis.client.SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub.GetConnection;
import com.brabelia.qbweb.axis.client.SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub.GetConnectionResponse;
import com.brabelia.qbweb.axis.client.SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub.GetResults;
import com.brabelia.qbweb.axis.client.SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub.GetResultsResponse;
import com.brabelia.qbweb.axis.client.SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub.LogInParameters;
import com.brabelia.qbweb.axis.client.SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub.Property;
import com.brabelia.qbweb.axis.client.SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub.RequestId;
import com.brabelia.qbweb.axis.client.SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub.RequestInfo;
import com.brabelia.qbweb.axis.client.SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub.RequestType;
import com.brabelia.qbweb.axis.client.SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub.Results;
import com.brabelia.qbweb.axis.client.SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub.ResultsRequest;
import com.brabelia.qbweb.axis.client.SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub.SqlWarning;
import com.brabelia.qbweb.axis.client.SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub.TerminateRequest;
import com.brabelia.qbweb.axis.client.SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub.TransactionAutoWrapType;
import com.brabelia.qbweb.axis.handler.PWCBHandler;
import com.brabelia.qbweb.log.QBWebPlatformLog;
import com.brabelia.qbweb.log.QBWebPlugin;
import com.brabelia.qbweb.module.MMConnectionModel;
import com.brabelia.qbweb.util.QueryUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.axis2.client.Options;
import org.apache.axis2.context.ConfigurationContext;
import org.apache.axis2.context.ConfigurationContextFactory;
import org.eclipse.core.runtime.IStatus;

/**
 * This is a Connection to a QBSOAP server.
 */
public class QBSOAPConnection implements ConnectionBase {

    //This is the connection established by the qbSOAP server
    private Connection soapConnection;

    //This is the requestId for any sql queries executed via this soap connection
    private RequestId soapRequestID;

    //This is the results of a sql, sproc, mmMetadata query.
    private SOAPResultSetAdapter resultSet = null;

    //This is the number of changed rows when executing an update
    private int updateCount = -1;

    private MMConnectionModel connectionProperties;

    // Information required for EXPLAIN
    private PlanNode queryPlan = null;
    private String queryPlanText = ""; //$NON-NLS-1$
    private String requestID = ""; //$NON-NLS-1$

    private SQLWarning warning;

    private int serverPort;

    private String serverScheme;

    private SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub client = null;

    /**
     * Default batch size; createSOAPResult requests rows 0 through 499 with it.
     */
    private static final int DEFAULT_BATCHSIZE = 500;
    private static final int DEFAULT_STARTROW = 0;
    /**
     * Wait time in milliseconds sent with each results request.
     */
    private static final int DEFAULT_TIMETOWAIT = 30000; //milliseconds here

    //The request/response messages of the last results call
    private String requestMessage = null;
    private String responseMessage = null;

    //A LogInParameters that is reused throughout the soap connection.
    private SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub.LogInParameters params = null;

    public static final String PROP_XML_FORMAT = "XMLFormat"; //$NON-NLS-1$
    public static final String XML_TREE_FORMAT = "Tree"; //$NON-NLS-1$
    public static final String PARTIAL_RESULTS_MODE = "partialResultsMode"; //$NON-NLS-1$

    /**
     * These request settings are built once and shared by every request; their values are fixed in
     * the static block below.
     */
    private static final RequestType STATEMENT = new RequestType();
    private static final CursorType SCROLL_INSENSITIVE = new CursorType();
    private static final TransactionAutoWrapType ON = new TransactionAutoWrapType();


    static{
        STATEMENT.setValue("0"); //$NON-NLS-1$
        SCROLL_INSENSITIVE.setValue("1004"); //$NON-NLS-1$
        ON.setValue("1"); //$NON-NLS-1$
    }

    /**
     * This method will create the soap stub and log into the server, keeping the
     * returned soap connection. An existing connection is reused if it still works.
     * @param connProperties The connection properties to log in with
     */
    public void getConnection(MMConnectionModel connProperties) throws SQLException, RemoteException, MalformedURLException {

        // Only used to build the address once the login path is taken.
        String soapURL = ""; //$NON-NLS-1$

        //connect only if a viable connection has not been made
        setConnectionProperties(connProperties);
        // A fresh login happens only when there is no connection yet or the probe query in
        // connectionIsBad fails; otherwise the existing connection and stub are kept and only the
        // properties are replaced.
        if (soapConnection == null || connectionIsBad()) {
            try {
                // Loading the driver class here means a missing class ends up in the
                // ClassNotFoundException handler below, which logs it and leaves soapConnection
                // unchanged.
                Class.forName("com.brabelia.jdbc.MMDriver"); //$NON-NLS-1$

                //Check to see if we have a dbVersion
                String version = (getConnectionProperties().getDbVersion() != null && !getConnectionProperties().getDbVersion().trim().equals("")) ? //$NON-NLS-1$
                    getConnectionProperties().getDbVersion() : ""; //$NON-NLS-1$

                //check to see that additionalProperties aren't null
                String addProps = getConnectionProperties().getAddProperties();
                if (addProps == null) {
                    addProps = ""; //$NON-NLS-1$
                }
                //If the value of addProps begins semicolon, strip it off. This usually occurs if the
                //user leaves a partial property key in the textbox. e.g. secondKey=someValue;thirdKey=otherValue;
                if (addProps.indexOf(";") == 0) { //$NON-NLS-1$
                    addProps = addProps.substring(1, addProps.length());
                }
                // A non-empty property string always leaves here starting with exactly one
                // semicolon, for example "a=1" becomes ";a=1", while an empty string stays empty.
                addProps = (!addProps.equals("") && addProps != null) ? ";" + addProps : ""; //$NON-NLS-1$ //$NON-NLS-2$

                //Makes sure we are sending the application name property
                addProps = QueryUtil.addApplicationNameProperty(addProps, true);

                //Build the server url
                String urlPrefix = new StringBuffer().append(
                     getServerScheme()).append("://") //$NON-NLS-1$
                     .append(parseHost(getConnectionProperties().getSystem()))
                     .append(":") //$NON-NLS-1$
                     .append(getServerPort()).toString();

                soapURL = new StringBuffer().append(urlPrefix)
                .append("/brabelia-soap/services/SqlQueryWebService?wsdl") //$NON-NLS-1$
                .toString();

                //Define the Web Service Configuration file
                URL webServiceConfig = this.getClass().getResource("axis2.xml"); //$NON-NLS-1$

                //Define where to find the web services repository
                URL webServiceRepository = this.getClass().getResource("/");   //$NON-NLS-1$

                //Create configuration using our custom configuration file
                ConfigurationContext ctx = ConfigurationContextFactory.createConfigurationContextFromFileSystem(webServiceRepository.getPath(), webServiceConfig.getFile());

                //Create the client connection stub
                client = new SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub(ctx, soapURL);
                Options options = client._getServiceClient().getOptions();

                //Create LoginParameters that will be used for every call
                params = new LogInParameters();
                params.setMmServerUrl(getConnectionProperties().getSystem());
                params.setVdbName(getConnectionProperties().getDbName());
                params.setVdbVersion(version);

                // Add UsernameToken
                PWCBHandler callback = new PWCBHandler(getConnectionProperties().getPassword().getBytes());

                // These options ask for a WS-Security UsernameToken with the user id, and the
                // password is handed over only through the callback object, never as a plain
                // option.
                options.setProperty("http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd", "UsernameToken");  //$NON-NLS-1$//$NON-NLS-2$
                options.setProperty("user", getConnectionProperties().getUserid());  //$NON-NLS-1$
                options.setProperty("passwordCallbackRef",callback);  //$NON-NLS-1$

                //Type of username token - this can be either text or digest
                options.setProperty("Type", "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-username-token-profile-1.0#PasswordText"); //$NON-NLS-1$ //$NON-NLS-2$
                options.setAction("urn:getConnection"); //$NON-NLS-1$
                // A timeout of zero is set on the shared stub options, so it applies to every
                // later call made through this stub, not just the login.
                options.setTimeOutInMilliSeconds(0);

                // The property string still carries its leading semicolon here; buildPropertyArray
                // splits on semicolons and so gets one token per key=value pair.
                params.setOptionalProperties(buildPropertyArray(addProps ));

                //Create the request
                GetConnection getConnection = new GetConnection();
                getConnection.setParams(params);

                //Call the getConnection method
                GetConnectionResponse connectionResponse = client.getConnection(getConnection);
                // soapConnection is assigned only after a successful response, so a failed login
                // leaves the previous value in place.
                soapConnection = connectionResponse.get_return();

                //Look up the db version when none was given
                if (version.equals("")){ //$NON-NLS-1$
                    connProperties.setDbVersion(getVDBVersion(soapConnection, connProperties) );
                }
            } catch (RemoteException e) {
                Object[] params = new Object[] {getClass().getName(), e};
                String msg = QBWebPlugin.Util.getString("RemoteException_in_SOAP_getConnection___{0}", params); //$NON-NLS-1$
                QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, msg);
                Iterator exceptions = BrabeLiaExceptionUtil.getChildrenIterator(e);
                Throwable exc;
                while (exceptions.hasNext()) {
                    exc = (Throwable)exceptions.next();
                    QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, exc, msg);
                }
                // Remote failures are logged with every chained cause and then rethrown to the
                // caller.
                throw e;
            } catch (GetConnectionFaultException e) {
                Object[] params = new Object[] {getClass().getName(), e};
                String msg = QBWebPlugin.Util.getString("RemoteException_in_SOAP_getConnection___{0}", params); //$NON-NLS-1$
                QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, msg);
			Iterator exceptions = BrabeLiaExceptionUtil.getChildrenIterator(e);
			Throwable exc;
			while(exceptions.hasNext()) {
				exc = (Throwable) exceptions.next();
				QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR,	exc, msg);
			}
                throw new SQLException(e.getMessage());
            } catch (ClassNotFoundException e) {
                Object[] params = new Object[] {getClass().getName(), e};
                String msg = QBWebPlugin.Util.getString("JDBCConnection.Unable_to_find_driver_class_--_com.brabelia.jdbc.MMDriver", params); //$NON-NLS-1$
                QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, msg);
                Iterator exceptions = BrabeLiaExceptionUtil.getChildrenIterator(e);
                Throwable exc;
                while (exceptions.hasNext()) {
                    exc = (Throwable)exceptions.next();
                    QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, exc, msg);
                }
            }
        }
    }

    /**
     * Get the host part of a url (example mm://server.example:44444 would return server.example
     * @param system
     * @return The parsed host name
     */
    public String parseHost(String system){
        String parsedString = ""; //$NON-NLS-1$
        parsedString= system.substring(system.lastIndexOf("/")+1, system.lastIndexOf(":")); //$NON-NLS-1$ //$NON-NLS-2$

        return parsedString;
    }

    /**
     * This method calls the system.virtualdatabases table on the server to get
     * the version for the virtualdatabase.
     * @param conn
     * @param props
     * @return the version number
     */
    public String getVDBVersion(Connection conn, MMConnectionModel props) throws SQLException  {

        //This could be a string or integer
        Object version = null;
        SOAPResultSetAdapter resultSet = null;
        try {

            //Execute the query
            Execute execute = new Execute();
            execute.setRequest(getConnectionContextualRequest("SELECT  MAX(Version) Version FROM System.VirtualDatabases ", false)); //$NON-NLS-1$
            ExecuteResponse executeResponse = null;
            executeResponse = client.execute(execute);

            RequestId requestId = executeResponse.get_return();
            requestId.setConnectionId(soapConnection.getConnectionId());

            //Retrieve the results
            Results results = null;
            // Start row 0 and end row 1 ask for only the first rows, since a single MAX value is
            // expected.
            ResultsRequest resultsRequest = getResultsRequest(requestId, DEFAULT_STARTROW, 1);

            GetResults getResults = new GetResults();
            getResults.setResultsRequest(resultsRequest);

            GetResultsResponse getResultsResponse = null;
            while (getResultsResponse == null) {
                getResultsResponse = client.getResults(getResults);
            }

            //Get the results
            results = getResultsResponse.get_return();

			//This method goes through and adds the resultset interface to the Results object
			resultSet = new SOAPResultSetAdapter();
			// The adapter's current row is set to the end row of the batch before its rows are
			// read.
			resultSet.setCurrentRow(results.getEndRow());
			resultSet.setSoapResultSet(results);
            SOAPResultSetMetadataAdapter metadata = new SOAPResultSetMetadataAdapter();
			metadata.setColumnMetadata(results.getData().getMetadataArray());
			resultSet.setMetadata(metadata);

			//Take the version from the last row
            while (resultSet.next()) {
                version = resultSet.getObject("Version"); //$NON-NLS-1$
            }
        } catch (SQLException se) {
            Object[] params = new Object[] {getClass().getName(), se};
            String msg = QBWebPlugin.Util.getString("JDBCConnection.SQLException_in_getVDBVersion()", params); //$NON-NLS-1$
            QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, se, msg);
            Iterator exceptions = BrabeLiaExceptionUtil.getChildrenIterator(se);
            Throwable exc;
            while (exceptions.hasNext()) {
                exc = (Throwable)exceptions.next();
                QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, exc, msg);
            }
        } catch (Exception e) {
            Object[] params = new Object[] {getClass().getName(), e};
            String msg = QBWebPlugin.Util.getString("JDBCConnection.SQLException_in_getVDBVersion()", params); //$NON-NLS-1$
            QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, e, msg);
            Iterator exceptions = BrabeLiaExceptionUtil.getChildrenIterator(e);
            Throwable exc;
            while (exceptions.hasNext()) {
                exc = (Throwable)exceptions.next();
                QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, exc, msg);
            }
        }
        // The cast assumes the column came back as a String; any other type would throw
        // ClassCastException at this point.
        return (String)version;
    }

    /**
     * This method will execute the queryString, using the below parameters.  If successful
     * it will set the soapResultSet to the returned soapResult.
     * @param queryString
     * @param timeOutSeconds
     * @param batchSize
     * @param partialResults
     * @throws SQLException
     */
    public void execute(String queryString, int timeOutSeconds, int batchSize, boolean partialResults, DisplayHelper qpHelper) throws SQLException, SqlQueryWebServiceFault, RemoteException{

        //Close any executed statements
        if(getSoapRequestID() != null){
           closeStatement();
        }
        // Both results are reset first, so after a failure the caller sees no result set and an
        // update count of -1 rather than values from the previous statement.
        updateCount = -1;
        resultSet = null;

        QBWebPlatformLog.getInstance().getLogFile().log(IStatus.INFO, "SQL Submitted: "+ queryString); //$NON-NLS-1$
        ExecuteResponse executeResponse = executeSoap(queryString, partialResults);
        RequestId requestId = executeResponse.get_return();

        try{

            createSOAPResult(requestId, batchSize, DEFAULT_STARTROW, queryString);

        }catch(GetResultsFaultException e){
            // A results fault is rethrown as the web service fault type this method declares.
            throw new SqlQueryWebServiceFault(e.getMessage());
        }

    }

    /**This method does the actual execute call to the stub
     * @param queryString
     * @param partialResults
     * @return the ExecuteResponse
     * @throws RemoteException
     * @throws SqlQueryWebServiceFault
     */
    private ExecuteResponse executeSoap(String queryString, boolean partialResults) throws RemoteException, SqlQueryWebServiceFault {
        //Execute the query
        Execute execute = new Execute();
        execute.setRequest(getConnectionContextualRequest(queryString, partialResults));
        ExecuteResponse executeResponse = null;

        try {
            executeResponse = client.execute(execute);
        } catch(ExecuteFaultException e) {
            Object[] params = new Object[] {e};
            String msg = QBWebPlugin.Util.getString("QBSOAPConnection.SOAPException_in_SOAP_executeSoap()___{0}", params); //$NON-NLS-1$
            QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, e, msg);
            throw new SqlQueryWebServiceFault(e.getMessage());
        }
        return executeResponse;
    }


    /**
     * Not used in soap.
     */
    public void setRequestID(Statement statement) throws SQLException  {
        //Not used in SOAP connection
    }

    /**
     * Not used in soap.
     */
    public void setQueryPlan(Statement statement) throws SQLException {
        //Not used in SOAP connection
    }

  /**
     * @return Returns the requestID.
     */
    public String getRequestID() {
        return requestID;
    }

    /**
     * Catalog lookups log any failure and return the current result set, which execute has already
     * set to null before the call.
     */
    public ResultSet getGroups() {
        try {
            // The second argument is the timeout parameter of execute, which is not used; the
            // batch size is always DEFAULT_BATCHSIZE in that overload.
            execute("SELECT ModelName, Name, FullName, Type FROM System.Groups WHERE Type <> 'XmlMappingClass' ORDER BY Name", 30000); //$NON-NLS-1$
        } catch (SQLException e) {

            Object[] params = new Object[] {getClass().getName(), e};
            String msg = QBWebPlugin.Util.getString("QBSOAPConnection.SOAPException_in_SOAP_getGroups()___{0}_{1}_8", params); //$NON-NLS-1$
            QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, e, msg);
        } catch (Exception e) {
            Object[] params = new Object[] {getClass().getName(), e};
            String msg = QBWebPlugin.Util.getString("QBSOAPConnection.SOAPException_in_SOAP_getGroups()___{0}_{1}_8", params); //$NON-NLS-1$
            QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, e, msg);
        }

        return resultSet;
    }

    public ResultSet getModels() {
        try {
            execute("SELECT Name, IsPhysical, SupportsDistinct, SupportsJoin, SupportsWhereAll, SupportsOrderBy, SupportsOuterJoin FROM System.Models ORDER BY Name", 30000); //$NON-NLS-1$
        } catch (SQLException e) {

            Object[] params = new Object[] {e};
            String msg = QBWebPlugin.Util.getString("QBSOAPConnection.SQLException_in_SOAP_getModels()___{0}", params); //$NON-NLS-1$
            QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, e, msg);
        } catch (Exception e) {
            Object[] params = new Object[] {e};
            String msg = QBWebPlugin.Util.getString("QBSOAPConnection.Exception_in_SOAP_getModels()___{0}", params); //$NON-NLS-1$
            QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, e, msg);
        }
        return resultSet;
    }

    public ResultSet getElements() {
        try {
            execute("SELECT ModelName, GroupFullName, Name, Position, SupportsSelect, NullType, IsAutoIncremented, SearchType, DataType FROM System.Elements ORDER BY GroupFullName, Position", 30000); //$NON-NLS-1$
        } catch (SQLException e) {

            Object[] params = new Object[] {e};
            String msg = QBWebPlugin.Util.getString("QBSOAPConnection.SQLException_in_SOAP_getElements()___{0}", params); //$NON-NLS-1$
            QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, e, msg);
        } catch (Exception e) {
           Object[] params = new Object[] {e};
            String msg = QBWebPlugin.Util.getString("QBSOAPConnection.Exception_in_SOAP_getElements()___{0}", params); //$NON-NLS-1$
            QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, e, msg);
        }
        return resultSet;
    }

    public ResultSet getProcedures() {
        try {
            // DEFAULT_BATCHSIZE is passed in the timeout position here; it has no effect on the
            // batch size either.
            execute("SELECT ModelName, FullName FROM System.Procedures ORDER BY FullName", DEFAULT_BATCHSIZE); //$NON-NLS-1$
        } catch (SQLException e) {

            Object[] params = new Object[] {e};
            String msg = QBWebPlugin.Util.getString("QBSOAPConnection.SQLException_in_SOAP_getProcedures()___{0}", params); //$NON-NLS-1$
            QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, e, msg);
        } catch (Exception e) {
            Object[] params = new Object[] {e};
            String msg = QBWebPlugin.Util.getString("QBSOAPConnection.Exception_in_SOAP_getProcedures()___{0}", params); //$NON-NLS-1$
            QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, e, msg);
        }
        return resultSet;
    }

    public ResultSet getProcedureParams() {
        try {
            execute("SELECT ModelName, Name, ProcedureName, Position, DataType, Type FROM System.ProcedureParams WHERE Type <> 'ResultSet' ORDER BY ProcedureName, Position", DEFAULT_BATCHSIZE); //$NON-NLS-1$
        } catch (SQLException e) {

            Object[] params = new Object[] {e};
            String msg = QBWebPlugin.Util.getString("QBSOAPConnection.SQLException_in_SOAP_getProcedureParams()___{0}", params); //$NON-NLS-1$
            QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, e, msg);
        } catch (Exception e) {
            Object[] params = new Object[] {e};
            String msg = QBWebPlugin.Util.getString("QBSOAPConnection.Exception_in_SOAP_getProcedureParams()___{0}", params); //$NON-NLS-1$
            QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, e, msg);
        }
        return resultSet;
    }


    /**
     * This overload always asks for partial results and the default batch size, and turns every
     * fault into an SQLException after logging it.
     */
    public void execute(String queryString, int TimeOutSeconds) throws SQLException {

        //Close any executed statements
        if(getSoapRequestID() != null){
           closeStatement();
        }

        resultSet = null;
        updateCount = -1;

        try {

            // This placeholder adapter is replaced by createSOAPResult on success; on failure the
            // result set is cleared again.
            resultSet = new SOAPResultSetAdapter();

            ExecuteResponse executeResponse = executeSoap(queryString, true);
            RequestId requestId = executeResponse.get_return();

            createSOAPResult(requestId, DEFAULT_BATCHSIZE, DEFAULT_STARTROW, queryString);

        } catch (GetResultsFaultException e) {
            Object[] params = new Object[] {e};
            String msg = QBWebPlugin.Util.getString("QBSOAPConnection.Exception_in_SOAP_createSOAPResult___{0}", params); //$NON-NLS-1$
            QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, e, msg);
            resultSet = null;
            throw new SQLException(e.getMessage());
        } catch (SqlQueryWebServiceFault e) {
            Object[] params = new Object[] {e};
            String msg = QBWebPlugin.Util.getString("QBSOAPConnection.SqlQueryWebServiceFault_executing_sql_in_SOAP_Connection___{0}", params); //$NON-NLS-1$
            QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, e, msg);
            resultSet = null;
            throw new SQLException(e.getMessage());
        } catch (RemoteException e) {
            Object[] params = new Object[] {e};
            String msg = QBWebPlugin.Util.getString("QBSOAPConnection.Remote_Exception_executing_sql_in_SOAP_Connection___{0}", params); //$NON-NLS-1$
            QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, e, msg);
            resultSet = null;
            throw new SQLException(e.getMessage());
        }

    }

    /**
     * @return the queryPlan
     */
    public PlanNode getQueryPlan() {
        return queryPlan;
    }

    /**
     * Not used in soap.
     */
    public void setQueryPlan(PlanNode queryPlan) {
    }

    /**
     * Not used in soap.
     */
    public void setQueryPlanText(String queryPlanText) {
    }    

    /**
     * @return the queryPlanText
     */
    public String getQueryPlanText() {
        
        return queryPlanText;
    }

    public MMConnectionModel getConnectionProperties() {
        return connectionProperties;
    }

    /**
     * @param model
     */
    public void setConnectionProperties(MMConnectionModel model) {
        connectionProperties = model;
    }

    /**
     * Returns the serverPort.
     * @return int
     */
    public int getServerPort() {
        return serverPort;
    }

    /**
     * Sets the serverPort.
     * @param serverPort The serverPort to set
     */
    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }

    /**
     * Returns the serverScheme.
     * @return String
     */
    public String getServerScheme() {
        return serverScheme;
    }

    /**
     * Sets the serverScheme.
     * @param serverScheme The serverScheme to set
     */
    public void setServerScheme(String serverScheme) {
        this.serverScheme = serverScheme;
    }

    public void closeConnection() {
        try{
            // Closing uses the stored connection; remote failures are only logged, so callers
            // cannot tell whether the close reached the server.
            CloseConnection closeConnection = new CloseConnection();
            closeConnection.setConnection(soapConnection);
            client.closeConnection(closeConnection);


        }catch(RemoteException e){
            Object[] params = new Object[] {e};
            String msg = QBWebPlugin.Util.getString("QBSOAPConnection.RemoteException_in_SOAP_closeConnection()___{0}", params); //$NON-NLS-1$
            QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, e, msg);
           }
    }

    public void closeStatement() {
        try{
		// Termination uses the stored request id; remote failures are logged and not rethrown.
		terminateRequest();
        }catch(RemoteException re){
            Object[] params = new Object[] {re};
            String msg = QBWebPlugin.Util.getString("QBSOAPConnection.3"); //$NON-NLS-1$
            QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, re, msg);
           }
    }

    private void terminateRequest() throws RemoteException{
            TerminateRequest terminateRequest = new TerminateRequest();
            terminateRequest.setRequestId(getSoapRequestID());
            client.terminateRequest(terminateRequest);
    }

    /*
     * No Debug info.
     */
    public Map getDebugInfo() {
        return null;
    }

    /**
     * @return Returns the updateCount.
     */
    public int getUpdateCount() {
        return updateCount;
    }

    /**
     * @return Returns the warning.
     */
    public SQLWarning getWarning() {
        return warning;
    }

    /**
     * @return Returns the resultSet.
     */
    public ResultSet getResultSet() {
        return resultSet;
    }

    /**
     * @return Returns the requestMessage.
     */
    public String getRequestMessage() {
        return requestMessage;
    }

    /**
     * @return Returns the responseMessage.
     */
    public String getResponseMessage() {
        return responseMessage;
    }
    /**
     * Returns the soapRequestID.
     * @return RequestId
     */
    public RequestId getSoapRequestID() {
        return soapRequestID;
    }

    /**
     * Sets the soapRequestID.
     * @param soapRequestID The soapRequestID to set
     */
    public void setSoapRequestID(RequestId soapRequestID) {
        this.soapRequestID = soapRequestID;
    }

    /**
     * Cancelling terminates the stored request; despite the declared SQLException, remote failures
     * are only logged.
     */
    public void cancelCurrentQuery() throws SQLException{
        try{
        	terminateRequest();
        }catch(RemoteException err){
            Object[] params = new Object[] {err};
            String msg = QBWebPlugin.Util.getString("QBSOAPConnection.0", params); //$NON-NLS-1$
            QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, err, msg);
           }
    }

    /**
     * Stores the last request and response messages of the stub.
     * @param client the stub to read the messages from
     */
    private void setRequestAndResponseMessage(SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub client) {
        requestMessage = client.getRequest();
        responseMessage = client.getResponse();
    }



    /**
     * Builds the oPropertyArray from the properties string that follows this format:
     *  key1=value1;key2=value2;key3=value3;
     * @param props the props to parse.
     * @return The returned Property array.
     */
    private Property[] buildPropertyArray(String props){

        // Each token must be in key=value form; the name is everything before the first equals
        // sign and the value everything after it, so "a=b=c" gives name "a" and value "b=c".
        List tokenList = StringUtil.getTokens(props, ";"); //$NON-NLS-1$
        Iterator listIter = tokenList.listIterator();
        // The array is sized to the token count, so an empty string gives an empty array.
        Property[] propertyArray = new Property[tokenList.size()];

        Property prop = null;
        String property = null;
        String name = null;
        String value = null;

        int i=0;
        while(listIter.hasNext()){
            property = (String) listIter.next();
            // A token without an equals sign is a partial key and is skipped.
            if (property.indexOf("=") < 0) { //$NON-NLS-1$
                continue;
            }
            name = property.substring(0, property.indexOf("=") ); //$NON-NLS-1$
            value = property.substring(name.length()+1, property.length());

            prop = new Property();
            prop.setPropertyName(name);
            prop.setPropertyValue(value);
            propertyArray[i++] = prop;
        }//end While

        if (i < propertyArray.length) {
            Property[] trimmed = new Property[i];
            System.arraycopy(propertyArray, 0, trimmed, 0, i);
            propertyArray = trimmed;
        }

        return propertyArray;
    }

    /**
     * Executes a small query to determine if the connection is good.
     * If the call succeeds then false is returned.
     */
    private boolean connectionIsBad(){
        // The connection counts as bad until the probe query succeeds.
        boolean isBad = true; //connection is bad until proven otherwise
		//close any requestIds 
		if (getSoapRequestID() != null) {
			closeStatement();
		}        
        try{
            ExecuteResponse er = executeSoap("SELECT 'X'", false); //$NON-NLS-1$
            // The probe's request id is kept so that the next execute or probe terminates it.
            setSoapRequestID(er.get_return());
            isBad = false;
        }catch (SqlQueryWebServiceFault err){
            // Either kind of failure clears the stored request id, so no later call tries to
            // terminate a request on a dead connection.
            QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, err, "Test connection failed. Server may have been bounced. Creating new connnection."); //$NON-NLS-1$
            setSoapRequestID(null);
        }catch (RemoteException err){
            QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, err, "Test connection failed. Server may have been bounced. Creating new connnection."); //$NON-NLS-1$
            setSoapRequestID(null);
        }

        return isBad;
    }

    /**getConnectionContextualRequest
     * Returns the ConnectionContextualRequest.
     * @param sqlQuery The SQL Query
     * @param partialResults If partialResults should be returned or not.
     * @return ConnectionContextualRequest The Request to hand to the SOAP Client
     */
    private ConnectionContextualRequest getConnectionContextualRequest(String sqlQuery, boolean partialResults){
        // Every request carries the current soapConnection, so calls made before a successful
        // login send whatever value it holds then.
        ConnectionContextualRequest request = new ConnectionContextualRequest();
        request.setConnection(soapConnection);
        request.setRequestInfo(getRequestInfo(sqlQuery, partialResults));
        return request;
    }

    /**getRequestInfo
     * Returns the RequestInfo Object
     * @param queryString The query that will be run
     * @param partialResults whether to view partial results
     * @return RequestInfo
     */
    private RequestInfo getRequestInfo(String queryString, boolean partialResults){
        RequestInfo info = new RequestInfo();
        info.setSqlString(queryString);
        info.setPartialResults(partialResults);
        // The fetch size sent to the server is always DEFAULT_BATCHSIZE, whatever batch size the
        // caller later uses to page results.
        info.setFetchSize(DEFAULT_BATCHSIZE);
        info.setRequestType(STATEMENT);
        info.setCursorType(SCROLL_INSENSITIVE);
        info.setTransactionAutoWrapMode(ON);

        return info;
    }

    /**getResultsRequest
     * This method creates a resultsRequest object to get a batch of results
     * from startRow to endRow
     * @param requestId The RequestId for the query
     * @param startRow The start row for the batch
     * @param endRow The end row for the batch
     * @return the ResultsRequest
     */
    private ResultsRequest getResultsRequest(RequestId requestId, int startRow, int endRow){
        ResultsRequest resultsRequest = new ResultsRequest();
        // Metadata is requested with every batch so the adapter can be built from the first
        // response.
        resultsRequest.setIncludeMetadata(true);
        resultsRequest.setRequestId(requestId);
        resultsRequest.setStartRow(startRow);
        resultsRequest.setEndRow(endRow);
        // The server is asked to wait up to DEFAULT_TIMETOWAIT milliseconds, thirty seconds, for
        // the rows.
        resultsRequest.setTimeToWait(DEFAULT_TIMETOWAIT);

        return resultsRequest;
    }

    /**
     * This goes through the SqlWarning array and adds any warnings into the SQLWarning class
     * and sets the global warning.
     * @param results
     */
    private void setWarning(Results results){
        // A null or empty array leaves the previous warning field unchanged.
        if (results.getSqlWarnings() == null || results.getSqlWarnings().length == 0){

            return;
        }
        else{
            int length = results.getSqlWarnings().length;
            SqlWarning[] warnings = results.getSqlWarnings();
            // The warnings are chained in server order, the first one being the head returned by
            // getWarning.
            warning = new SQLWarning(warnings[0].getMessage());
            for(int i=1; i < length; i++){
                warning.setNextWarning(new SQLWarning(warnings[i].getMessage()));
            }
        }
    }

    /**
     * This method will create a SOAPResult that looks like a JDBCResultSet
     * @param requestId The requestId to return the results from
     * @param batchSize The batchSize to bring back
     * @param startRow The row to start the resultSet on
     * @param queryString The queryString that is executed
     * @throws SQLException
     * @throws GetResultsFaultException
     * @throws RemoteException
     */
    private void createSOAPResult(RequestId requestId, int batchSize, int startRow, String queryString)
       throws SQLException, GetResultsFaultException, RemoteException {

        //set the requestId
        requestId.setConnectionId(soapConnection.getConnectionId());
     	// The connection id is copied onto the request id before it is stored, so later
     	// getResults, terminate and adapter calls refer to this connection; the stored id is also
     	// what execute and connectionIsBad use to terminate the previous statement.
     	setSoapRequestID(requestId);

        Results results = null;
        // The end row is inclusive and zero-based, so a batch of 500 starting at row 0 asks for
        // rows 0 through 499; passing batchSize itself would fetch one extra row.
        ResultsRequest resultsRequest = getResultsRequest(requestId, startRow, (batchSize - 1));

        GetResults getResults = new GetResults();
        getResults.setResultsRequest(resultsRequest);

        GetResultsResponse getResultsResponse = null;
        // The call is repeated for as long as the stub hands back null; a fault or remote
        // exception ends the loop by propagating.
        while (getResultsResponse == null) {
            getResultsResponse = client.getResults(getResults);
        }

        //Get the results
        results = getResultsResponse.get_return();

		//This method goes through and adds the resultset interface to the Results object
		SOAPResultSetMetadataAdapter metadata = new SOAPResultSetMetadataAdapter();

        //When executing procedures that don't return a result set, this becomes null
		if(results.getData().getMetadataArray() != null){
		    metadata.setColumnMetadata(results.getData().getMetadataArray());
		}

		//Initalize the resultset, we will get additional rows below; right now we only want the metadata
		resultSet = new SOAPResultSetAdapter();
		resultSet.setCurrentRow(0);
	    resultSet.setBatchSize(batchSize);
	    resultSet.setLastBatch(results.getData().getLast());
	    resultSet.setBeginRow(results.getBeginRow());
	    resultSet.setEndRow(results.getEndRow());
	    // The end row reported by the server is passed on as the row count for the first sub-batch
	    // fetch.
	    int rowCount = results.getEndRow();

	    //When executing procedures that don't return a result set, the metadata is empty
	    resultSet.setMetadata(metadata);
	    resultSet.setSoapRequestId(requestId);
	    resultSet.setClient(client);

        //These will be populated if the sql statement given was an update instead of a query
		setWarning(results);

		//We only care about the updatecount if the query is an update or insert sql statement
		if(SqlUtil.isUpdateSql(queryString)){
		    updateCount = results.getUpdateCount();
		}
		resultSet.setSoapResultSet(results);
	    // Rows are pulled into the adapter only after metadata, batch bounds, request id and stub
	    // are set on it, because the sub-batch fetch reads them; the same inclusive end row of
	    // batchSize - 1 is used here.
	    resultSet.getSubBatch(startRow, (batchSize - 1), rowCount, resultsRequest);

	    //Capture the request/response messages of the stub
        setRequestAndResponseMessage(client);
    }
}
