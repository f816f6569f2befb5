package com.brabelia.qbweb.axis.client;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

import org.apache.axiom.om.OMDataSource;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMFactory;
import org.apache.axis2.AxisFault;
import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.client.Options;
import org.apache.axis2.client.ServiceClient;
import org.apache.axis2.client.Stub;
import org.apache.axis2.context.ConfigurationContext;
import org.apache.axis2.context.MessageContext;
import org.apache.axis2.context.OperationContext;
import org.apache.axis2.databinding.ADBBean;
import org.apache.axis2.databinding.ADBDataSource;
import org.apache.axis2.databinding.ADBException;
import org.apache.axis2.databinding.utils.ConverterUtil;
import org.apache.axis2.description.AxisService;
import org.apache.axis2.description.OutInAxisOperation;
import org.apache.axis2.description.RobustOutOnlyAxisOperation;

/**
 * SOAP 1.1 client of the SqlQueryWebService (document/literal) with the beans of its messages.
 * <p>
 * Each call posts to the address given to the constructor with the SOAP action "urn:" + operation
 * name. Every element is qualified in the namespace {@link #NS}; empty (null) values are left out.
 * <pre>
 * getConnection(params: LogInParameters)        answer getConnectionResponse(return: Connection)
 * execute(request: ConnectionContextualRequest) answer executeResponse(return: RequestId)
 * getResults(resultsRequest: ResultsRequest)    answer getResultsResponse(return: Results)
 * closeConnection(connection: Connection)       robust in-only: no body (HTTP 202) or a fault
 * terminateRequest(requestId: RequestId)        robust in-only: no body (HTTP 202) or a fault
 *
 * LogInParameters: mmServerUrl, vdbName, vdbVersion, optionalProperties* (Property: propertyName, propertyValue)
 * Connection: connectionId
 * ConnectionContextualRequest: connection (Connection), requestInfo (RequestInfo)
 * RequestInfo: sqlString, partialResults, fetchSize, requestType, cursorType, transactionAutoWrapMode
 * RequestId: connectionId, id
 * ResultsRequest: requestId (RequestId), includeMetadata, startRow, endRow, timeToWait (milliseconds)
 * Results: beginRow, endRow, updateCount, sqlWarnings* (SqlWarning: message), data (Data)
 * Data: metadataArray* (ColumnMetadata), rows* (Row: cells* (Cell: value)), last
 * ColumnMetadata: columnName, columnType (java.sql.Types code), columnTypeName, columnDisplaySize
 * </pre>
 * requestType, cursorType and transactionAutoWrapMode hold their code as text (0 statement, 1004
 * scroll insensitive, 1 on). Numbers and booleans are in xsd form. Rows count from 0 and end rows
 * are inclusive: an answer to rows 0 to 499 may hold fewer rows, its endRow naming the last one sent
 * (beginRow - 1 when none), and last is true once the query's last row has been sent. A cell
 * without value is SQL NULL; values are in their JDBC escape form (yyyy-mm-dd, hh:mm:ss,
 * yyyy-mm-dd hh:mm:ss.f) or as Java prints them. A failure of the service is a SOAP fault whose
 * reason is the message and whose detail holds a getConnectionFault, executeFault or getResultsFault
 * element; it is thrown as the operation's *FaultException, any other fault as the AxisFault.
 * <p>
 * The beans named after a type with a number (Cell0, ...) are the elements of that type's name;
 * executeBlocking and its answer have the content of execute and of getResultsResponse, a fault
 * element holds the fault's text. The SOAP 1.2 and HTTP port stubs extend this one.
 */
public class SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub extends Stub {

    /** Namespace of every element of the messages. */
    public static final String NS = "http://client.axis.qbweb.brabelia.com"; //$NON-NLS-1$

    /**
     * Text of the envelopes of the last call on this stub. Every call replaces both, even when it
     * ends in a fault.
     */
    private String request;
    private String response;

    public SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub(ConfigurationContext ctx, String endpoint) throws AxisFault {
        // The service description is built here rather than read from a WSDL. The client finds
        // each operation by its qualified name in NS, which call() passes again.
        _service = new AxisService("SqlQueryWebService"); //$NON-NLS-1$
        String[] outIn = new String[] {"getConnection", "execute", "getResults"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        for (int i = 0; i < outIn.length; i++) {
            // Out-in operations wait for an answer body, which sendReceive needs.
            _service.addOperation(new OutInAxisOperation(qname(outIn[i])));
        }
        String[] outOnly = new String[] {"closeConnection", "terminateRequest"}; //$NON-NLS-1$ //$NON-NLS-2$
        for (int i = 0; i < outOnly.length; i++) {
            // Robust out-only operations take no answer but still surface a fault sent back, as
            // sendRobust expects.
            _service.addOperation(new RobustOutOnlyAxisOperation(qname(outOnly[i])));
        }
        _serviceClient = new ServiceClient(ctx, _service);
        // Every call goes to this address; the action is set per call.
        _serviceClient.getOptions().setTo(new EndpointReference(endpoint));
    }

    public GetConnectionResponse getConnection(GetConnection getConnection) throws RemoteException, GetConnectionFaultException {
        try {
            return call("getConnection", getConnection, new GetConnectionResponse()); //$NON-NLS-1$
        } catch (AxisFault f) {
            // Only a fault whose detail element is named getConnectionFault becomes the checked
            // exception, with the fault reason as its message. Any other AxisFault, transport
            // failures included, is rethrown unchanged.
            if (isFault(f, "getConnectionFault")) { //$NON-NLS-1$
                throw new GetConnectionFaultException(f.getMessage(), f);
            }
            throw f;
        }
    }

    public ExecuteResponse execute(Execute execute) throws RemoteException, ExecuteFaultException {
        try {
            return call("execute", execute, new ExecuteResponse()); //$NON-NLS-1$
        } catch (AxisFault f) {
            if (isFault(f, "executeFault")) { //$NON-NLS-1$
                // Same split as getConnection, on the executeFault detail.
                throw new ExecuteFaultException(f.getMessage(), f);
            }
            throw f;
        }
    }

    public GetResultsResponse getResults(GetResults getResults) throws RemoteException, GetResultsFaultException {
        try {
            return call("getResults", getResults, new GetResultsResponse()); //$NON-NLS-1$
        } catch (AxisFault f) {
            if (isFault(f, "getResultsFault")) { //$NON-NLS-1$
                // Same split as getConnection, on the getResultsFault detail.
                throw new GetResultsFaultException(f.getMessage(), f);
            }
            throw f;
        }
    }

    public void closeConnection(CloseConnection closeConnection) throws RemoteException {
        // A null result makes call() send robustly and read nothing back.
        call("closeConnection", closeConnection, null); //$NON-NLS-1$
    }

    public void terminateRequest(TerminateRequest terminateRequest) throws RemoteException {
        call("terminateRequest", terminateRequest, null); //$NON-NLS-1$
    }

    /** @return the SOAP envelope sent by the last call */
    public String getRequest() { return request; }

    /** @return the SOAP envelope received by the last call, null when none came */
    public String getResponse() { return response; }

    /**
     * Sends the message as the body of the operation and reads the answer's body into result; with
     * a null result the operation is robust in-only. Both envelopes are kept as text.
     */
    private <T extends Bean> T call(String operation, Bean message, T result) throws AxisFault {
        QName name = qname(operation);
        Options options = _serviceClient.getOptions();
        // The options are shared by all calls on this stub, so the action must be reset for each
        // operation, e.g. "urn:execute".
        options.setAction("urn:" + operation); //$NON-NLS-1$
        try {
            // The payload is backed by the bean's data source, so the bean is written only when
            // the message is serialized. The factory matches the SOAP version set in the options.
            OMElement payload = message.getOMElement(name, getFactory(options.getSoapVersionURI()));
            if (result == null) {
                _serviceClient.sendRobust(name, payload);
            } else {
                // parse skips to the body's first element, the operation's answer, and reads it
                // into the fresh bean.
                result.parse(_serviceClient.sendReceive(name, payload).getXMLStreamReader());
            }
            // null for robust operations.
            return result;
        } catch (XMLStreamException e) {
            // A malformed answer becomes an AxisFault, so callers see only RemoteException.
            throw AxisFault.makeFault(e);
        } finally {
            // Runs on success and on fault alike, so getRequest and getResponse also show failed
            // exchanges. Both envelopes are turned to text before cleanupTransport releases the
            // connection the answer came on.
            OperationContext context = _serviceClient.getLastOperationContext();
            request = envelope(context, "Out"); //$NON-NLS-1$
            response = envelope(context, "In"); //$NON-NLS-1$
            _serviceClient.cleanupTransport();
        }
    }

    private static String envelope(OperationContext context, String label) throws AxisFault {
        // No context, or no message under the label, gives null. A robust call that ends without a
        // fault has no "In" message.
        MessageContext message = context == null ? null : context.getMessageContext(label);
        return message == null || message.getEnvelope() == null ? null : message.getEnvelope().toString();
    }

    /** A service fault carries an element of the fault's name as its detail. */
    private static boolean isFault(AxisFault f, String name) {
        // Only the local name of the detail element is compared, not its namespace. A fault
        // without detail never matches.
        return f.getDetail() != null && name.equals(f.getDetail().getLocalName());
    }

    /** @return the name in {@link #NS}, with the prefix that the beans write */
    static QName qname(String localPart) {
        // The ns1 prefix is declared only where NS is not yet bound; see start.
        return new QName(NS, localPart, "ns1"); //$NON-NLS-1$
    }

    /** Starts the element, declaring its namespace with the name's prefix where it is not yet bound. */
    static void start(QName name, XMLStreamWriter writer) throws XMLStreamException {
        String ns = name.getNamespaceURI();
        // Once the outermost element declares NS, its children find the prefix bound and write no
        // declaration of their own.
        if (writer.getPrefix(ns) != null) {
            writer.writeStartElement(ns, name.getLocalPart());
        } else {
            writer.writeStartElement(name.getPrefix(), name.getLocalPart(), ns);
            writer.writeNamespace(name.getPrefix(), ns);
            // setPrefix binds the prefix for the children; without it each child would declare NS
            // again.
            writer.setPrefix(name.getPrefix(), ns);
        }
    }

    static void text(XMLStreamWriter writer, String name, Object value) throws XMLStreamException {
        // A null value leaves the element out. Boxed primitives are never null, so they are always
        // written.
        if (value != null) {
            start(qname(name), writer);
            writer.writeCharacters(value.toString());
            writer.writeEndElement();
        }
    }

    static void child(XMLStreamWriter writer, String name, Bean bean) throws XMLStreamException {
        if (bean != null) {
            // The element takes the field's name, not the bean's MY_QNAME; a null bean is left
            // out.
            bean.serialize(qname(name), null, writer);
        }
    }

    static int toInt(XMLStreamReader reader) throws XMLStreamException {
        // Whitespace around the number is dropped first. Text that is not an int, an empty element
        // included, throws NumberFormatException.
        return ConverterUtil.convertToInt(reader.getElementText().trim());
    }

    static boolean toBoolean(XMLStreamReader reader) throws XMLStreamException {
        return ConverterUtil.convertToBoolean(reader.getElementText().trim());
    }

    /** @return the list as an array, null when it is empty (an absent optional element) */
    static Object[] array(List list, Object[] type) {
        // Callers get null rather than an empty array, so getSqlWarnings and getMetadataArray
        // results must be null-checked. The raw list is copied into an array of the given array's
        // class.
        return list.isEmpty() ? null : list.toArray(type);
    }

    /**
     * Base of the message beans: a bean is written as an element holding its children in order and
     * read back child by child; children it does not know are skipped.
     */
    abstract static class Bean implements ADBBean {

        /** @return the data source writing this bean under the name (the bean's Closure class) */
        abstract OMDataSource dataSource(QName name, OMFactory factory) throws XMLStreamException;

        /** Writes the children of the bean's element. */
        abstract void write(XMLStreamWriter writer) throws XMLStreamException;

        /**
         * Reads the child element the reader is on, leaving the reader on its end tag.
         * @return false when the child is not one of this bean's
         */
        boolean read(String name, XMLStreamReader reader) throws XMLStreamException {
            // Beans that are only sent keep this default, so every child of their element is
            // skipped when parsed.
            return false;
        }

        /** Reads the bean from the next element, leaving the reader on its end tag. */
        Bean parse(XMLStreamReader reader) throws XMLStreamException {
            // The reader may start before the element, e.g. on the document start or on
            // whitespace.
            while (!reader.isStartElement()) {
                reader.next();
            }
            // Each pass lands on a child's start tag. read must leave the reader on that child's
            // end tag so that nextTag moves to the next child; the loop stops on the bean's own
            // end tag. Text other than whitespace between children makes nextTag throw.
            while (reader.nextTag() == XMLStreamConstants.START_ELEMENT) {
                if (!read(reader.getLocalName(), reader)) {
                    // An unknown child is skipped whole by counting depth from its start tag: for
                    // <x><y/></x>, the start of y gives 2, its end 1, and the end of x 0.
                    for (int depth = 1; depth > 0;) {
                        int event = reader.next();
                        depth += event == XMLStreamConstants.START_ELEMENT ? 1 : event == XMLStreamConstants.END_ELEMENT ? -1 : 0;
                    }
                }
            }
            return this;
        }

        public void serialize(QName name, OMFactory factory, XMLStreamWriter writer) throws XMLStreamException {
            // The factory is not used; start declares the namespace where needed.
            start(name, writer);
            write(writer);
            writer.writeEndElement();
        }

        public void serialize(QName name, XMLStreamWriter writer) throws XMLStreamException {
            serialize(name, null, writer);
        }

        /**
         * serializeType is ignored: no xsi:type is ever written.
         */
        public void serialize(QName name, XMLStreamWriter writer, boolean serializeType) throws XMLStreamException {
            serialize(name, null, writer);
        }

        public OMElement getOMElement(QName name, OMFactory factory) throws ADBException {
            try {
                // An XMLStreamException from making the data source is rethrown as ADBException,
                // the only exception this signature allows.
                return factory.createOMElement(dataSource(name, factory), name);
            } catch (XMLStreamException e) {
                throw new ADBException(e);
            }
        }

        public XMLStreamReader getPullParser(QName name) throws XMLStreamException {
            return new ADBDataSource(this, name).getReader();
        }
    }

    /** A code written as the element's text. */
    abstract static class Value extends Bean {
        private String value;

        public void setValue(String value) { this.value = value; }

        /**
         * With no value set the element is still written, empty, because child() checks only the
         * bean.
         */
        void write(XMLStreamWriter writer) throws XMLStreamException {
            if (value != null) {
                writer.writeCharacters(value);
            }
        }
    }

    /** Request of getConnection. */
    public static class GetConnection extends Bean {
        public static final QName MY_QNAME = qname("getConnection"); //$NON-NLS-1$
        private LogInParameters params;

        public void setParams(LogInParameters params) { this.params = params; }

        OMDataSource dataSource(QName name, OMFactory factory) throws XMLStreamException {
            return new SqlQueryWebServiceSqlQueryWebServiceSOAP11PortHttpStubClosure10(this, this, name, factory);
        }

        void write(XMLStreamWriter writer) throws XMLStreamException {
            child(writer, "params", params); //$NON-NLS-1$
        }
    }

    /** Answer of getConnection. */
    public static class GetConnectionResponse extends Bean {
        public static final QName MY_QNAME = qname("getConnectionResponse"); //$NON-NLS-1$
        /**
         * Left null when the answer has no return element, as in every answer bean.
         */
        Connection _return;

        public Connection get_return() { return _return; }

        OMDataSource dataSource(QName name, OMFactory factory) throws XMLStreamException {
            return new SqlQueryWebServiceSqlQueryWebServiceSOAP11PortHttpStubClosure49(this, this, name, factory);
        }

        void write(XMLStreamWriter writer) throws XMLStreamException {
            child(writer, "return", _return); //$NON-NLS-1$
        }

        boolean read(String name, XMLStreamReader reader) throws XMLStreamException {
            if (!"return".equals(name)) { //$NON-NLS-1$
                return false;
            }
            // The nested parse leaves the reader on return's end tag, as read() must.
            _return = (Connection) new Connection().parse(reader);
            return true;
        }
    }

    /** Request of execute. */
    public static class Execute extends Bean {
        public static final QName MY_QNAME = qname("execute"); //$NON-NLS-1$
        private ConnectionContextualRequest request;

        public void setRequest(ConnectionContextualRequest request) { this.request = request; }

        OMDataSource dataSource(QName name, OMFactory factory) throws XMLStreamException {
            return new SqlQueryWebServiceSqlQueryWebServiceSOAP11PortHttpStubClosure44(this, this, name, factory);
        }

        void write(XMLStreamWriter writer) throws XMLStreamException {
            child(writer, "request", request); //$NON-NLS-1$
        }
    }

    /** Answer of execute: the id of the request whose results are then fetched. */
    public static class ExecuteResponse extends Bean {
        public static final QName MY_QNAME = qname("executeResponse"); //$NON-NLS-1$
        RequestId _return;

        public RequestId get_return() { return _return; }

        OMDataSource dataSource(QName name, OMFactory factory) throws XMLStreamException {
            return new SqlQueryWebServiceSqlQueryWebServiceSOAP11PortHttpStubClosure30(this, this, name, factory);
        }

        void write(XMLStreamWriter writer) throws XMLStreamException {
            child(writer, "return", _return); //$NON-NLS-1$
        }

        boolean read(String name, XMLStreamReader reader) throws XMLStreamException {
            if (!"return".equals(name)) { //$NON-NLS-1$
                return false;
            }
            _return = (RequestId) new RequestId().parse(reader);
            return true;
        }
    }

    /** Request of getResults. */
    public static class GetResults extends Bean {
        public static final QName MY_QNAME = qname("getResults"); //$NON-NLS-1$
        private ResultsRequest resultsRequest;

        public void setResultsRequest(ResultsRequest resultsRequest) { this.resultsRequest = resultsRequest; }

        OMDataSource dataSource(QName name, OMFactory factory) throws XMLStreamException {
            return new SqlQueryWebServiceSqlQueryWebServiceSOAP11PortHttpStubClosure12(this, this, name, factory);
        }

        void write(XMLStreamWriter writer) throws XMLStreamException {
            child(writer, "resultsRequest", resultsRequest); //$NON-NLS-1$
        }
    }

    /** Answer of getResults. */
    public static class GetResultsResponse extends Bean {
        public static final QName MY_QNAME = qname("getResultsResponse"); //$NON-NLS-1$
        Results _return;

        public Results get_return() { return _return; }

        OMDataSource dataSource(QName name, OMFactory factory) throws XMLStreamException {
            return new SqlQueryWebServiceSqlQueryWebServiceSOAP11PortHttpStubClosure47(this, this, name, factory);
        }

        void write(XMLStreamWriter writer) throws XMLStreamException {
            child(writer, "return", _return); //$NON-NLS-1$
        }

        boolean read(String name, XMLStreamReader reader) throws XMLStreamException {
            if (!"return".equals(name)) { //$NON-NLS-1$
                return false;
            }
            _return = (Results) new Results().parse(reader);
            return true;
        }
    }

    /** Request of closeConnection. */
    public static class CloseConnection extends Bean {
        public static final QName MY_QNAME = qname("closeConnection"); //$NON-NLS-1$
        private Connection connection;

        public void setConnection(Connection connection) { this.connection = connection; }

        OMDataSource dataSource(QName name, OMFactory factory) throws XMLStreamException {
            return new SqlQueryWebServiceSqlQueryWebServiceSOAP11PortHttpStubClosure40(this, this, name, factory);
        }

        void write(XMLStreamWriter writer) throws XMLStreamException {
            child(writer, "connection", connection); //$NON-NLS-1$
        }
    }

    /** Request of terminateRequest. */
    public static class TerminateRequest extends Bean {
        public static final QName MY_QNAME = qname("terminateRequest"); //$NON-NLS-1$
        private RequestId requestId;

        public void setRequestId(RequestId requestId) { this.requestId = requestId; }

        OMDataSource dataSource(QName name, OMFactory factory) throws XMLStreamException {
            return new SqlQueryWebServiceSqlQueryWebServiceSOAP11PortHttpStubClosure4(this, this, name, factory);
        }

        void write(XMLStreamWriter writer) throws XMLStreamException {
            child(writer, "requestId", requestId); //$NON-NLS-1$
        }
    }

    /** Server, virtual database, version and further connection properties of a login. */
    public static class LogInParameters extends Bean {
        private String mmServerUrl;
        private String vdbName;
        private String vdbVersion;
        private Property[] optionalProperties;

        public void setMmServerUrl(String mmServerUrl) { this.mmServerUrl = mmServerUrl; }
        public void setVdbName(String vdbName) { this.vdbName = vdbName; }
        public void setVdbVersion(String vdbVersion) { this.vdbVersion = vdbVersion; }
        public void setOptionalProperties(Property[] optionalProperties) { this.optionalProperties = optionalProperties; }

        OMDataSource dataSource(QName name, OMFactory factory) throws XMLStreamException {
            return new SqlQueryWebServiceSqlQueryWebServiceSOAP11PortHttpStubClosure15(this, this, name, factory);
        }

        void write(XMLStreamWriter writer) throws XMLStreamException {
            text(writer, "mmServerUrl", mmServerUrl); //$NON-NLS-1$
            text(writer, "vdbName", vdbName); //$NON-NLS-1$
            text(writer, "vdbVersion", vdbVersion); //$NON-NLS-1$
            // Each property is its own optionalProperties element, with no wrapper; a null or
            // empty array writes none.
            for (int i = 0; optionalProperties != null && i < optionalProperties.length; i++) {
                child(writer, "optionalProperties", optionalProperties[i]); //$NON-NLS-1$
            }
        }
    }

    /** A connection property given at login. */
    public static class Property extends Bean {
        private String propertyName;
        private String propertyValue;

        public void setPropertyName(String propertyName) { this.propertyName = propertyName; }
        public void setPropertyValue(String propertyValue) { this.propertyValue = propertyValue; }

        OMDataSource dataSource(QName name, OMFactory factory) throws XMLStreamException {
            return new SqlQueryWebServiceSqlQueryWebServiceSOAP11PortHttpStubClosure19(this, this, name, factory);
        }

        void write(XMLStreamWriter writer) throws XMLStreamException {
            text(writer, "propertyName", propertyName); //$NON-NLS-1$
            text(writer, "propertyValue", propertyValue); //$NON-NLS-1$
        }
    }

    /** A connection opened by the service. */
    public static class Connection extends Bean {
        String connectionId;

        public String getConnectionId() { return connectionId; }

        OMDataSource dataSource(QName name, OMFactory factory) throws XMLStreamException {
            return new SqlQueryWebServiceSqlQueryWebServiceSOAP11PortHttpStubClosure6(this, this, name, factory);
        }

        void write(XMLStreamWriter writer) throws XMLStreamException {
            text(writer, "connectionId", connectionId); //$NON-NLS-1$
        }

        boolean read(String name, XMLStreamReader reader) throws XMLStreamException {
            if (!"connectionId".equals(name)) { //$NON-NLS-1$
                return false;
            }
            // getElementText leaves the reader on the end tag, as read() must. The text is kept
            // untrimmed, and an empty element gives "", not null.
            connectionId = reader.getElementText();
            return true;
        }
    }

    /** A request running on a connection. */
    public static class RequestId extends Bean {
        String connectionId;
        /**
         * id has no setter. It is filled when parsed from an answer such as executeResponse, and
         * left out of the message while null.
         */
        String id;

        public void setConnectionId(String connectionId) { this.connectionId = connectionId; }

        OMDataSource dataSource(QName name, OMFactory factory) throws XMLStreamException {
            return new SqlQueryWebServiceSqlQueryWebServiceSOAP11PortHttpStubClosure29(this, this, name, factory);
        }

        void write(XMLStreamWriter writer) throws XMLStreamException {
            text(writer, "connectionId", connectionId); //$NON-NLS-1$
            text(writer, "id", id); //$NON-NLS-1$
        }

        boolean read(String name, XMLStreamReader reader) throws XMLStreamException {
            if ("connectionId".equals(name)) { //$NON-NLS-1$
                connectionId = reader.getElementText();
            } else if ("id".equals(name)) { //$NON-NLS-1$
                id = reader.getElementText();
            } else {
                return false;
            }
            return true;
        }
    }

    /** A statement to run on a connection. */
    public static class ConnectionContextualRequest extends Bean {
        private Connection connection;
        private RequestInfo requestInfo;

        public void setConnection(Connection connection) { this.connection = connection; }
        public void setRequestInfo(RequestInfo requestInfo) { this.requestInfo = requestInfo; }

        OMDataSource dataSource(QName name, OMFactory factory) throws XMLStreamException {
            return new SqlQueryWebServiceSqlQueryWebServiceSOAP11PortHttpStubClosure31(this, this, name, factory);
        }

        void write(XMLStreamWriter writer) throws XMLStreamException {
            child(writer, "connection", connection); //$NON-NLS-1$
            child(writer, "requestInfo", requestInfo); //$NON-NLS-1$
        }
    }

    /** The statement and how to run it. */
    public static class RequestInfo extends Bean {
        private String sqlString;
        /**
         * Primitive fields are always sent: left unset, partialResults goes as false and fetchSize
         * as 0.
         */
        private boolean partialResults;
        private int fetchSize;
        private RequestType requestType;
        private CursorType cursorType;
        private TransactionAutoWrapType transactionAutoWrapMode;

        public void setSqlString(String sqlString) { this.sqlString = sqlString; }
        public void setPartialResults(boolean partialResults) { this.partialResults = partialResults; }
        public void setFetchSize(int fetchSize) { this.fetchSize = fetchSize; }
        public void setRequestType(RequestType requestType) { this.requestType = requestType; }
        public void setCursorType(CursorType cursorType) { this.cursorType = cursorType; }
        public void setTransactionAutoWrapMode(TransactionAutoWrapType transactionAutoWrapMode) { this.transactionAutoWrapMode = transactionAutoWrapMode; }

        OMDataSource dataSource(QName name, OMFactory factory) throws XMLStreamException {
            return new SqlQueryWebServiceSqlQueryWebServiceSOAP11PortHttpStubClosure16(this, this, name, factory);
        }

        void write(XMLStreamWriter writer) throws XMLStreamException {
            text(writer, "sqlString", sqlString); //$NON-NLS-1$
            text(writer, "partialResults", Boolean.valueOf(partialResults)); //$NON-NLS-1$
            text(writer, "fetchSize", Integer.valueOf(fetchSize)); //$NON-NLS-1$
            // The codes go as child elements holding their text; a null type is left out.
            child(writer, "requestType", requestType); //$NON-NLS-1$
            child(writer, "cursorType", cursorType); //$NON-NLS-1$
            child(writer, "transactionAutoWrapMode", transactionAutoWrapMode); //$NON-NLS-1$
        }
    }

    /** Kind of request, as its code. */
    public static class RequestType extends Value {
        OMDataSource dataSource(QName name, OMFactory factory) throws XMLStreamException {
            return new SqlQueryWebServiceSqlQueryWebServiceSOAP11PortHttpStubClosure23(this, this, name, factory);
        }
    }

    /** Cursor type (java.sql.ResultSet TYPE_ code). */
    public static class CursorType extends Value {
        OMDataSource dataSource(QName name, OMFactory factory) throws XMLStreamException {
            return new SqlQueryWebServiceSqlQueryWebServiceSOAP11PortHttpStubClosure43(this, this, name, factory);
        }
    }

    /** Transaction wrapping mode, as its code. */
    public static class TransactionAutoWrapType extends Value {
        OMDataSource dataSource(QName name, OMFactory factory) throws XMLStreamException {
            return new SqlQueryWebServiceSqlQueryWebServiceSOAP11PortHttpStubClosure27(this, this, name, factory);
        }
    }

    /** Asks for the rows startRow to endRow of a request. */
    public static class ResultsRequest extends Bean {
        private RequestId requestId;
        private boolean includeMetadata;
        private int startRow;
        private int endRow;
        /**
         * timeToWait is in milliseconds and, like the other ints, always sent: 0 when unset.
         */
        private int timeToWait;

        public void setRequestId(RequestId requestId) { this.requestId = requestId; }
        public void setIncludeMetadata(boolean includeMetadata) { this.includeMetadata = includeMetadata; }
        public void setStartRow(int startRow) { this.startRow = startRow; }
        public void setEndRow(int endRow) { this.endRow = endRow; }
        public void setTimeToWait(int timeToWait) { this.timeToWait = timeToWait; }

        OMDataSource dataSource(QName name, OMFactory factory) throws XMLStreamException {
            return new SqlQueryWebServiceSqlQueryWebServiceSOAP11PortHttpStubClosure26(this, this, name, factory);
        }

        void write(XMLStreamWriter writer) throws XMLStreamException {
            child(writer, "requestId", requestId); //$NON-NLS-1$
            text(writer, "includeMetadata", Boolean.valueOf(includeMetadata)); //$NON-NLS-1$
            text(writer, "startRow", Integer.valueOf(startRow)); //$NON-NLS-1$
            text(writer, "endRow", Integer.valueOf(endRow)); //$NON-NLS-1$
            text(writer, "timeToWait", Integer.valueOf(timeToWait)); //$NON-NLS-1$
        }
    }

    /** A batch of results. */
    public static class Results extends Bean {
        int beginRow;
        int endRow;
        int updateCount;
        /**
         * Reading appends each sqlWarnings element in order; the getter gives null when there were
         * none.
         */
        List sqlWarnings = new ArrayList();
        Data data;

        public int getBeginRow() { return beginRow; }
        public int getEndRow() { return endRow; }
        public int getUpdateCount() { return updateCount; }
        public SqlWarning[] getSqlWarnings() { return (SqlWarning[]) array(sqlWarnings, new SqlWarning[0]); }
        public Data getData() { return data; }

        OMDataSource dataSource(QName name, OMFactory factory) throws XMLStreamException {
            return new SqlQueryWebServiceSqlQueryWebServiceSOAP11PortHttpStubClosure24(this, this, name, factory);
        }

        void write(XMLStreamWriter writer) throws XMLStreamException {
            text(writer, "beginRow", Integer.valueOf(beginRow)); //$NON-NLS-1$
            text(writer, "endRow", Integer.valueOf(endRow)); //$NON-NLS-1$
            text(writer, "updateCount", Integer.valueOf(updateCount)); //$NON-NLS-1$
            for (int i = 0; i < sqlWarnings.size(); i++) {
                child(writer, "sqlWarnings", (SqlWarning) sqlWarnings.get(i)); //$NON-NLS-1$
            }
            child(writer, "data", data); //$NON-NLS-1$
        }

        boolean read(String name, XMLStreamReader reader) throws XMLStreamException {
            // Fields whose element is absent keep their defaults: 0 for beginRow, endRow and
            // updateCount, and null data.
            switch (name) {
                case "beginRow": beginRow = toInt(reader); break; //$NON-NLS-1$
                case "endRow": endRow = toInt(reader); break; //$NON-NLS-1$
                case "updateCount": updateCount = toInt(reader); break; //$NON-NLS-1$
                case "sqlWarnings": sqlWarnings.add((SqlWarning) new SqlWarning().parse(reader)); break; //$NON-NLS-1$
                case "data": data = (Data) new Data().parse(reader); break; //$NON-NLS-1$
                default: return false;
            }
            return true;
        }
    }

    /** A warning raised by the statement. */
    public static class SqlWarning extends Bean {
        String message;

        public String getMessage() { return message; }

        OMDataSource dataSource(QName name, OMFactory factory) throws XMLStreamException {
            return new SqlQueryWebServiceSqlQueryWebServiceSOAP11PortHttpStubClosure20(this, this, name, factory);
        }

        void write(XMLStreamWriter writer) throws XMLStreamException {
            text(writer, "message", message); //$NON-NLS-1$
        }

        boolean read(String name, XMLStreamReader reader) throws XMLStreamException {
            if (!"message".equals(name)) { //$NON-NLS-1$
                return false;
            }
            message = reader.getElementText();
            return true;
        }
    }

    /** Columns and rows of a batch, and whether it holds the last row. */
    public static class Data extends Bean {
        List metadataArray = new ArrayList();
        List rows = new ArrayList();
        /**
         * false when the element is absent.
         */
        boolean last;

        /**
         * null when the batch holds no column metadata. getRows instead gives the live list, never
         * null.
         */
        public ColumnMetadata[] getMetadataArray() { return (ColumnMetadata[]) array(metadataArray, new ColumnMetadata[0]); }
        public List getRows() { return rows; }
        public boolean getLast() { return last; }

        OMDataSource dataSource(QName name, OMFactory factory) throws XMLStreamException {
            return new SqlQueryWebServiceSqlQueryWebServiceSOAP11PortHttpStubClosure22(this, this, name, factory);
        }

        void write(XMLStreamWriter writer) throws XMLStreamException {
            for (int i = 0; i < metadataArray.size(); i++) {
                child(writer, "metadataArray", (ColumnMetadata) metadataArray.get(i)); //$NON-NLS-1$
            }
            for (int i = 0; i < rows.size(); i++) {
                child(writer, "rows", (Row) rows.get(i)); //$NON-NLS-1$
            }
            text(writer, "last", Boolean.valueOf(last)); //$NON-NLS-1$
        }

        boolean read(String name, XMLStreamReader reader) throws XMLStreamException {
            switch (name) {
                case "metadataArray": metadataArray.add((ColumnMetadata) new ColumnMetadata().parse(reader)); break; //$NON-NLS-1$
                case "rows": rows.add((Row) new Row().parse(reader)); break; //$NON-NLS-1$
                case "last": last = toBoolean(reader); break; //$NON-NLS-1$
                default: return false;
            }
            return true;
        }
    }

    /** Name and type of a result column. */
    public static class ColumnMetadata extends Bean {
        String columnName;
        /**
         * An absent columnType stays 0, the code java.sql.Types names NULL.
         */
        int columnType;
        String columnTypeName;
        int columnDisplaySize;

        public String getColumnName() { return columnName; }
        public int getColumnType() { return columnType; }
        public String getColumnTypeName() { return columnTypeName; }
        public int getColumnDisplaySize() { return columnDisplaySize; }

        OMDataSource dataSource(QName name, OMFactory factory) throws XMLStreamException {
            return new SqlQueryWebServiceSqlQueryWebServiceSOAP11PortHttpStubClosure28(this, this, name, factory);
        }

        void write(XMLStreamWriter writer) throws XMLStreamException {
            text(writer, "columnName", columnName); //$NON-NLS-1$
            text(writer, "columnType", Integer.valueOf(columnType)); //$NON-NLS-1$
            text(writer, "columnTypeName", columnTypeName); //$NON-NLS-1$
            text(writer, "columnDisplaySize", Integer.valueOf(columnDisplaySize)); //$NON-NLS-1$
        }

        boolean read(String name, XMLStreamReader reader) throws XMLStreamException {
            switch (name) {
                case "columnName": columnName = reader.getElementText(); break; //$NON-NLS-1$
                case "columnType": columnType = toInt(reader); break; //$NON-NLS-1$
                case "columnTypeName": columnTypeName = reader.getElementText(); break; //$NON-NLS-1$
                case "columnDisplaySize": columnDisplaySize = toInt(reader); break; //$NON-NLS-1$
                default: return false;
            }
            return true;
        }
    }

    /** A result row. */
    public static class Row extends Bean {
        List cells = new ArrayList();

        public List getCells() { return cells; }

        OMDataSource dataSource(QName name, OMFactory factory) throws XMLStreamException {
            return new SqlQueryWebServiceSqlQueryWebServiceSOAP11PortHttpStubClosure39(this, this, name, factory);
        }

        void write(XMLStreamWriter writer) throws XMLStreamException {
            for (int i = 0; i < cells.size(); i++) {
                child(writer, "cells", (Cell) cells.get(i)); //$NON-NLS-1$
            }
        }

        boolean read(String name, XMLStreamReader reader) throws XMLStreamException {
            if (!"cells".equals(name)) { //$NON-NLS-1$
                return false;
            }
            cells.add((Cell) new Cell().parse(reader));
            return true;
        }
    }

    /** A value of a row; no value is SQL NULL. */
    public static class Cell extends Bean {
        /**
         * null only when the cell had no value element (SQL NULL); an empty value element gives
         * "".
         */
        String value;

        public String getValue() { return value; }

        OMDataSource dataSource(QName name, OMFactory factory) throws XMLStreamException {
            return new SqlQueryWebServiceSqlQueryWebServiceSOAP11PortHttpStubClosure(this, this, name, factory);
        }

        void write(XMLStreamWriter writer) throws XMLStreamException {
            text(writer, "value", value); //$NON-NLS-1$
        }

        boolean read(String name, XMLStreamReader reader) throws XMLStreamException {
            if (!"value".equals(name)) { //$NON-NLS-1$
                return false;
            }
            value = reader.getElementText();
            return true;
        }
    }

    /** A request that logs in itself instead of naming a connection. */
    public static class ConnectionlessRequest extends Bean {
        OMDataSource dataSource(QName name, OMFactory factory) throws XMLStreamException {
            return new SqlQueryWebServiceSqlQueryWebServiceSOAP11PortHttpStubClosure25(this, this, name, factory);
        }

        /**
         * No children: the element is written empty.
         */
        void write(XMLStreamWriter writer) {
        }
    }

    /** A failure of the service, as its text. */
    public static class SqlQueryWebServiceFault extends Value {
        OMDataSource dataSource(QName name, OMFactory factory) throws XMLStreamException {
            return new SqlQueryWebServiceSqlQueryWebServiceSOAP11PortHttpStubClosure45(this, this, name, factory);
        }
    }

    /** The cell element. */
    public static class Cell0 extends Cell {
        /**
         * These numbered subclasses add only a name. The element name written still comes from the
         * caller of serialize.
         */
        public static final QName MY_QNAME = qname("cell"); //$NON-NLS-1$
    }

    /** The row element. */
    public static class Row11 extends Row {
        public static final QName MY_QNAME = qname("row"); //$NON-NLS-1$
    }

    /** The data element. */
    public static class Data1 extends Data {
        public static final QName MY_QNAME = qname("data"); //$NON-NLS-1$
    }

    /** The columnMetadata element. */
    public static class ColumnMetadata7 extends ColumnMetadata {
        public static final QName MY_QNAME = qname("columnMetadata"); //$NON-NLS-1$
    }

    /** The sqlWarning element. */
    public static class SqlWarning17 extends SqlWarning {
        public static final QName MY_QNAME = qname("sqlWarning"); //$NON-NLS-1$
    }

    /** The requestId element. */
    public static class RequestId8 extends RequestId {
        public static final QName MY_QNAME = qname("requestId"); //$NON-NLS-1$
    }

    /** The connection element. */
    public static class Connection10 extends Connection {
        public static final QName MY_QNAME = qname("connection"); //$NON-NLS-1$
    }

    /** The cursorType element. */
    public static class CursorType14 extends CursorType {
        public static final QName MY_QNAME = qname("cursorType"); //$NON-NLS-1$
    }

    /** The requestType element. */
    public static class RequestType2 extends RequestType {
        public static final QName MY_QNAME = qname("requestType"); //$NON-NLS-1$
    }

    /** The transactionAutoWrapType element. */
    public static class TransactionAutoWrapType6 extends TransactionAutoWrapType {
        public static final QName MY_QNAME = qname("transactionAutoWrapType"); //$NON-NLS-1$
    }

    /** The requestInfo element. */
    public static class RequestInfo13 extends RequestInfo {
        public static final QName MY_QNAME = qname("requestInfo"); //$NON-NLS-1$
    }

    /** The property element. */
    public static class Property16 extends Property {
        public static final QName MY_QNAME = qname("property"); //$NON-NLS-1$
    }

    /** The logInParameters element. */
    public static class LogInParameters12 extends LogInParameters {
        public static final QName MY_QNAME = qname("logInParameters"); //$NON-NLS-1$
    }

    /** The connectionContextualRequest element. */
    public static class ConnectionContextualRequest9 extends ConnectionContextualRequest {
        public static final QName MY_QNAME = qname("connectionContextualRequest"); //$NON-NLS-1$
    }

    /** The resultsRequest element. */
    public static class ResultsRequest5 extends ResultsRequest {
        public static final QName MY_QNAME = qname("resultsRequest"); //$NON-NLS-1$
    }

    /** The results element. */
    public static class Results3 extends Results {
        public static final QName MY_QNAME = qname("results"); //$NON-NLS-1$
    }

    /** The connectionlessRequest element. */
    public static class ConnectionlessRequest4 extends ConnectionlessRequest {
        public static final QName MY_QNAME = qname("connectionlessRequest"); //$NON-NLS-1$
    }

    /** The sqlQueryWebServiceFault element. */
    public static class SqlQueryWebServiceFault15 extends SqlQueryWebServiceFault {
        public static final QName MY_QNAME = qname("sqlQueryWebServiceFault"); //$NON-NLS-1$
    }

    /** Fault element of getConnection. */
    public static class GetConnectionFault extends SqlQueryWebServiceFault {
        public static final QName MY_QNAME = qname("getConnectionFault"); //$NON-NLS-1$
    }

    /** Fault element of execute. */
    public static class ExecuteFault extends SqlQueryWebServiceFault {
        public static final QName MY_QNAME = qname("executeFault"); //$NON-NLS-1$
    }

    /** Fault element of executeBlocking. */
    public static class ExecuteBlockingFault extends SqlQueryWebServiceFault {
        public static final QName MY_QNAME = qname("executeBlockingFault"); //$NON-NLS-1$
    }

    /** Fault element of getResults. */
    public static class GetResultsFault extends SqlQueryWebServiceFault {
        public static final QName MY_QNAME = qname("getResultsFault"); //$NON-NLS-1$
    }

    /** Request of executeBlocking: a statement whose results come with the answer. */
    public static class ExecuteBlocking extends Execute {
        public static final QName MY_QNAME = qname("executeBlocking"); //$NON-NLS-1$

        /**
         * Same request child as execute, under its own data source.
         */
        OMDataSource dataSource(QName name, OMFactory factory) throws XMLStreamException {
            return new SqlQueryWebServiceSqlQueryWebServiceSOAP11PortHttpStubClosure35(this, this, name, factory);
        }
    }

    /** Answer of executeBlocking. */
    public static class ExecuteBlockingResponse extends GetResultsResponse {
        public static final QName MY_QNAME = qname("executeBlockingResponse"); //$NON-NLS-1$

        /**
         * Reads return as Results, like getResultsResponse.
         */
        OMDataSource dataSource(QName name, OMFactory factory) throws XMLStreamException {
            return new SqlQueryWebServiceSqlQueryWebServiceSOAP11PortHttpStubClosure42(this, this, name, factory);
        }
    }
}
