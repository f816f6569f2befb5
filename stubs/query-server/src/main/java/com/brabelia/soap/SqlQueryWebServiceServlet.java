/*
 * Stands in for the product's query server (stubs/query-server): its SqlQueryWebService SOAP service.
 */
package com.brabelia.soap;

import com.brabelia.jdbc.MMDriver;
import com.brabelia.jdbc.MMStatement;

import java.io.IOException;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The SqlQueryWebService SOAP 1.1 endpoint (document/literal, every element in {@link #NS}), served at
 * <code>/brabelia-soap/services/SqlQueryWebService</code>: getConnection logs in through {@link MMDriver} with the
 * user and password of the message's WS-Security UsernameToken, execute runs a statement on a connection,
 * getResults answers a range of its rows (zero-based, end inclusive), terminateRequest and closeConnection close
 * them. A failure is a SOAP fault whose detail names the operation (e.g. executeFault).
 */
public class SqlQueryWebServiceServlet extends HttpServlet {

    private static final String NS = "http://client.axis.qbweb.brabelia.com"; //$NON-NLS-1$
    private static final String SOAP = "http://schemas.xmlsoap.org/soap/envelope/"; //$NON-NLS-1$
    private static final String WSSE = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd"; //$NON-NLS-1$

    /** Open connections by id. */
    private final Map<String, Connection> connections = new ConcurrentHashMap<String, Connection>();
    /** Executed statements by connection id and request id. */
    private final Map<String, Statement> requests = new ConcurrentHashMap<String, Statement>();

    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        String operation = "request"; //$NON-NLS-1$
        StringWriter answer = new StringWriter();
        try {
            XMLStreamWriter out = XMLOutputFactory.newInstance().createXMLStreamWriter(answer);
            out.writeStartElement("soapenv", "Envelope", SOAP); //$NON-NLS-1$ //$NON-NLS-2$
            out.writeNamespace("soapenv", SOAP); //$NON-NLS-1$
            out.writeStartElement(SOAP, "Body"); //$NON-NLS-1$
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setNamespaceAware(true);
                Element envelope = factory.newDocumentBuilder().parse(request.getInputStream()).getDocumentElement();
                Element message = first(child(envelope, SOAP, "Body")); //$NON-NLS-1$
                operation = message == null ? operation : message.getLocalName();
                switch (operation) {
                    case "getConnection": getConnection(child(envelope, SOAP, "Header"), child(message, NS, "params"), out); break; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    case "execute": execute(child(message, NS, "request"), out); break; //$NON-NLS-1$ //$NON-NLS-2$
                    case "getResults": getResults(child(message, NS, "resultsRequest"), out); break; //$NON-NLS-1$ //$NON-NLS-2$
                    case "terminateRequest": close(requests.remove(requestKey(child(message, NS, "requestId")))); break; //$NON-NLS-1$ //$NON-NLS-2$
                    case "closeConnection": closeConnection(text(child(message, NS, "connection"), "connectionId")); break; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    default: throw new SQLException("Unknown operation " + operation); //$NON-NLS-1$
                }
                if (operation.equals("terminateRequest") || operation.equals("closeConnection")) { //$NON-NLS-1$ //$NON-NLS-2$
                    response.setStatus(HttpServletResponse.SC_ACCEPTED);
                    return;
                }
            } catch (Exception e) {
                response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                out.writeStartElement(SOAP, "Fault"); //$NON-NLS-1$
                out.writeStartElement("faultcode"); //$NON-NLS-1$
                out.writeCharacters("soapenv:Server"); //$NON-NLS-1$
                out.writeEndElement();
                out.writeStartElement("faultstring"); //$NON-NLS-1$
                out.writeCharacters(String.valueOf(e.getMessage()));
                out.writeEndElement();
                out.writeStartElement("detail"); //$NON-NLS-1$
                out.writeStartElement("ns1", operation + "Fault", NS); //$NON-NLS-1$ //$NON-NLS-2$
                out.writeNamespace("ns1", NS); //$NON-NLS-1$
                out.writeEndElement();
                out.writeEndElement();
                out.writeEndElement();
            }
            out.writeEndDocument();
        } catch (XMLStreamException e) {
            throw new ServletException(e);
        }
        response.setContentType("text/xml; charset=UTF-8"); //$NON-NLS-1$
        response.getWriter().write(answer.toString());
    }

    /** Opens a connection to the VDB with the UsernameToken's user and password and the given properties. */
    private void getConnection(Element header, Element params, XMLStreamWriter out) throws SQLException, XMLStreamException {
        Element token = child(child(header, WSSE, "Security"), WSSE, "UsernameToken"); //$NON-NLS-1$ //$NON-NLS-2$
        Properties info = new Properties();
        info.setProperty("user", text(token, "Username")); //$NON-NLS-1$ //$NON-NLS-2$
        info.setProperty("password", text(token, "Password")); //$NON-NLS-1$ //$NON-NLS-2$
        String version = text(params, "vdbVersion"); //$NON-NLS-1$
        if (version.length() > 0) {
            info.setProperty("version", version); //$NON-NLS-1$
        }
        NodeList properties = params.getElementsByTagNameNS(NS, "optionalProperties"); //$NON-NLS-1$
        for (int i = 0; i < properties.getLength(); i++) {
            info.setProperty(text((Element)properties.item(i), "propertyName"), text((Element)properties.item(i), "propertyValue")); //$NON-NLS-1$ //$NON-NLS-2$
        }
        Connection connection = new MMDriver().connect(MMDriver.PROTOCOL + text(params, "vdbName") + '@' + text(params, "mmServerUrl"), info); //$NON-NLS-1$ //$NON-NLS-2$
        String id = UUID.randomUUID().toString();
        connections.put(id, connection);
        begin(out, "getConnectionResponse"); //$NON-NLS-1$
        text(out, "connectionId", id); //$NON-NLS-1$
        end(out);
    }

    /** Runs the statement with the request's cursor type, fetch size and partial results mode, and keeps it. */
    private void execute(Element request, XMLStreamWriter out) throws SQLException, XMLStreamException {
        String connectionId = text(child(request, NS, "connection"), "connectionId"); //$NON-NLS-1$ //$NON-NLS-2$
        Connection connection = connections.get(connectionId);
        if (connection == null) {
            throw new SQLException("No connection " + connectionId); //$NON-NLS-1$
        }
        Element info = child(request, NS, "requestInfo"); //$NON-NLS-1$
        String cursorType = text(info, "cursorType"); //$NON-NLS-1$
        MMStatement statement = (MMStatement)connection.createStatement(
            cursorType.length() == 0 ? ResultSet.TYPE_FORWARD_ONLY : Integer.parseInt(cursorType), ResultSet.CONCUR_READ_ONLY);
        String fetchSize = text(info, "fetchSize"); //$NON-NLS-1$
        statement.setFetchSize(fetchSize.length() == 0 ? 0 : Integer.parseInt(fetchSize));
        statement.setPartialResults(Boolean.parseBoolean(text(info, "partialResults"))); //$NON-NLS-1$
        try {
            statement.execute(text(info, "sqlString")); //$NON-NLS-1$
        } catch (SQLException e) {
            statement.close();
            throw e;
        }
        requests.put(connectionId + '/' + statement.getRequestIdentifier(), statement);
        begin(out, "executeResponse"); //$NON-NLS-1$
        text(out, "connectionId", connectionId); //$NON-NLS-1$
        text(out, "id", statement.getRequestIdentifier()); //$NON-NLS-1$
        end(out);
    }

    /** Answers the rows startRow to endRow of the request's results (fewer at the end), or its update count. */
    private void getResults(Element resultsRequest, XMLStreamWriter out) throws SQLException, XMLStreamException {
        String key = requestKey(child(resultsRequest, NS, "requestId")); //$NON-NLS-1$
        Statement statement = requests.get(key);
        if (statement == null) {
            throw new SQLException("No request " + key); //$NON-NLS-1$
        }
        int startRow = Integer.parseInt(text(resultsRequest, "startRow")); //$NON-NLS-1$
        int endRow = Integer.parseInt(text(resultsRequest, "endRow")); //$NON-NLS-1$
        ResultSet rs = statement.getResultSet();
        List<String[]> rows = new ArrayList<String[]>();
        boolean last = true;
        if (rs != null) {
            rs.absolute(startRow);
            while (startRow + rows.size() <= endRow && !(last = !rs.next())) {
                String[] row = new String[rs.getMetaData().getColumnCount()];
                for (int i = 0; i < row.length; i++) {
                    row[i] = rs.getString(i + 1);
                }
                rows.add(row);
            }
            last = last || rs.isLast();
        }
        begin(out, "getResultsResponse"); //$NON-NLS-1$
        text(out, "beginRow", String.valueOf(startRow)); //$NON-NLS-1$
        text(out, "endRow", String.valueOf(startRow + rows.size() - 1)); //$NON-NLS-1$
        text(out, "updateCount", String.valueOf(rs == null ? statement.getUpdateCount() : -1)); //$NON-NLS-1$
        for (SQLWarning warning = statement.getWarnings(); warning != null; warning = warning.getNextWarning()) {
            out.writeStartElement(NS, "sqlWarnings"); //$NON-NLS-1$
            text(out, "message", warning.getMessage()); //$NON-NLS-1$
            out.writeEndElement();
        }
        out.writeStartElement(NS, "data"); //$NON-NLS-1$
        ResultSetMetaData metadata = rs == null ? null : rs.getMetaData();
        for (int i = 1; metadata != null && Boolean.parseBoolean(text(resultsRequest, "includeMetadata")) && i <= metadata.getColumnCount(); i++) { //$NON-NLS-1$
            out.writeStartElement(NS, "metadataArray"); //$NON-NLS-1$
            text(out, "columnName", metadata.getColumnLabel(i)); //$NON-NLS-1$
            text(out, "columnType", String.valueOf(metadata.getColumnType(i))); //$NON-NLS-1$
            text(out, "columnTypeName", metadata.getColumnTypeName(i)); //$NON-NLS-1$
            text(out, "columnDisplaySize", String.valueOf(metadata.getColumnDisplaySize(i))); //$NON-NLS-1$
            out.writeEndElement();
        }
        for (String[] row : rows) {
            out.writeStartElement(NS, "rows"); //$NON-NLS-1$
            for (int i = 0; i < row.length; i++) {
                out.writeStartElement(NS, "cells"); //$NON-NLS-1$
                text(out, "value", row[i]); //$NON-NLS-1$
                out.writeEndElement();
            }
            out.writeEndElement();
        }
        text(out, "last", String.valueOf(last)); //$NON-NLS-1$
        end(out);
    }

    private void closeConnection(String connectionId) throws SQLException {
        for (Iterator i = requests.keySet().iterator(); i.hasNext();) {
            String key = (String)i.next();
            if (key.startsWith(connectionId + '/')) {
                close(requests.remove(key));
            }
        }
        Connection connection = connections.remove(connectionId);
        if (connection != null) {
            connection.close();
        }
    }

    private static void close(Statement statement) throws SQLException {
        if (statement != null) {
            statement.cancel();
            statement.close();
        }
    }

    private static String requestKey(Element requestId) {
        return text(requestId, "connectionId") + '/' + text(requestId, "id"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /** Starts the answer element of the operation and its return element. */
    private static void begin(XMLStreamWriter out, String name) throws XMLStreamException {
        out.writeStartElement("ns1", name, NS); //$NON-NLS-1$
        out.writeNamespace("ns1", NS); //$NON-NLS-1$
        out.writeStartElement(NS, "return"); //$NON-NLS-1$
    }

    private static void end(XMLStreamWriter out) throws XMLStreamException {
        out.writeEndElement();
        out.writeEndElement();
    }

    /** Writes the element with the text, nothing for a null value. */
    private static void text(XMLStreamWriter out, String name, String value) throws XMLStreamException {
        if (value != null) {
            out.writeStartElement(NS, name);
            out.writeCharacters(value);
            out.writeEndElement();
        }
    }

    /** @return the trimmed text of the parent's child element of that name, "" when there is none */
    private static String text(Element parent, String name) {
        for (Element child = first(parent); child != null; child = next(child)) {
            if (name.equals(child.getLocalName())) {
                return child.getTextContent().trim();
            }
        }
        return ""; //$NON-NLS-1$
    }

    /** @return the child element in the namespace with the name; fails when there is none */
    private static Element child(Element parent, String ns, String name) throws SQLException {
        for (Element child = first(parent); child != null; child = next(child)) {
            if (ns.equals(child.getNamespaceURI()) && name.equals(child.getLocalName())) {
                return child;
            }
        }
        throw new SQLException("Missing element " + name); //$NON-NLS-1$
    }

    private static Element first(Element parent) {
        Node node = parent == null ? null : parent.getFirstChild();
        while (node != null && !(node instanceof Element)) {
            node = node.getNextSibling();
        }
        return (Element)node;
    }

    private static Element next(Element element) {
        Node node = element.getNextSibling();
        while (node != null && !(node instanceof Element)) {
            node = node.getNextSibling();
        }
        return (Element)node;
    }
}
