package com.brabelia.qbweb.axis.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brabelia.qbweb.api.SOAPResultSetAdapter;
import com.brabelia.qbweb.api.SOAPResultSetMetadataAdapter;
import com.brabelia.qbweb.axis.client.SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.sql.Types;

import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.soap.SOAPEnvelope;
import org.apache.axiom.soap.SOAPFactory;
import org.apache.axis2.context.ConfigurationContextFactory;
import org.apache.axis2.databinding.ADBException;
import org.junit.Test;

/**
 * Runs getConnection, execute, getResults (with a second batch fetched by the result set adapter),
 * a service fault and terminateRequest against an HTTP server answering with envelopes that the
 * beans themselves write.
 */
public class SqlQueryWebServiceClientTest {

    private static final String FAULT = "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><s:Fault>"
        + "<faultcode>s:Server</faultcode><faultstring>No table X</faultstring><detail><q:executeFault xmlns:q=\""
        + SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub.NS + "\"/></detail></s:Fault></s:Body></s:Envelope>";

    @Test
    public void testQueryOverSoap() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/brabelia-soap/services/SqlQueryWebService", this::answer);
        server.start();
        try {
            SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub client = new SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub(
                ConfigurationContextFactory.createConfigurationContextFromFileSystem(null, null),
                "http://localhost:" + server.getAddress().getPort() + "/brabelia-soap/services/SqlQueryWebService?wsdl");
            GetConnection getConnection = new GetConnection();
            getConnection.setParams(new LogInParameters());
            Connection connection = client.getConnection(getConnection).get_return();
            assertEquals("c1", connection.getConnectionId());

            Execute execute = new Execute();
            execute.setRequest(request(connection, "SELECT * FROM T"));
            RequestId requestId = client.execute(execute).get_return();
            assertTrue(client.getRequest().contains("<ns1:sqlString>SELECT * FROM T</ns1:sqlString>"));

            ResultsRequest resultsRequest = new ResultsRequest();
            resultsRequest.setRequestId(requestId);
            resultsRequest.setEndRow(2);
            GetResults getResults = new GetResults();
            getResults.setResultsRequest(resultsRequest);
            Results results = client.getResults(getResults).get_return();
            SOAPResultSetMetadataAdapter metadata = new SOAPResultSetMetadataAdapter();
            metadata.setColumnMetadata(results.getData().getMetadataArray());
            SOAPResultSetAdapter rs = new SOAPResultSetAdapter();
            rs.setBatchSize(3);
            rs.setLastBatch(results.getData().getLast());
            rs.setEndRow(results.getEndRow());
            rs.setMetadata(metadata);
            rs.setSoapRequestId(requestId);
            rs.setClient(client);
            rs.setSoapResultSet(results);
            rs.getSubBatch(0, 2, results.getEndRow(), resultsRequest);
            assertEquals("java.lang.Integer:1 a|java.lang.Integer:2 null|java.lang.Integer:3 c|", rows(rs));
            assertTrue(rs.isAfterLast());
            assertTrue(rs.previous()); // on the last row, whose index getRow() answers
            assertEquals(2, rs.getRow());
            rs.moveToCurrentRow();
            assertTrue(rs.next() && rs.isLast());
            assertTrue(client.getResponse().contains("<ns1:beginRow>2</ns1:beginRow><ns1:endRow>2</ns1:endRow>"));

            execute.setRequest(request(connection, "SELECT * FROM X"));
            try {
                client.execute(execute);
                fail();
            } catch (ExecuteFaultException e) {
                assertEquals("No table X", e.getMessage());
            }
            TerminateRequest terminate = new TerminateRequest();
            terminate.setRequestId(requestId);
            client.terminateRequest(terminate);
            assertNull(client.getResponse());
        } finally {
            server.stop(0);
        }
    }

    private static ConnectionContextualRequest request(Connection connection, String sql) {
        RequestInfo info = new RequestInfo();
        info.setSqlString(sql);
        ConnectionContextualRequest request = new ConnectionContextualRequest();
        request.setConnection(connection);
        request.setRequestInfo(info);
        return request;
    }

    private static String rows(SOAPResultSetAdapter rs) throws Exception {
        StringBuilder text = new StringBuilder();
        while (rs.next()) {
            Object id = rs.getObject("ID");
            text.append(id.getClass().getName()).append(':').append(id).append(' ').append(rs.getObject(2)).append('|');
        }
        return text.toString();
    }

    /** Answers each operation, the first getResults with rows 0 and 1 of 0 to 2, the next with row 2. */
    private void answer(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String action = exchange.getRequestHeaders().getFirst("SOAPAction").replace("\"", "");
        Bean answer = null;
        if (action.equals("urn:getConnection")) {
            GetConnectionResponse response = new GetConnectionResponse();
            response._return = new Connection();
            response._return.connectionId = "c1";
            answer = response;
        } else if (action.equals("urn:execute") && body.contains("FROM T")) {
            ExecuteResponse response = new ExecuteResponse();
            response._return = new RequestId();
            response._return.id = "r1";
            answer = response;
        } else if (action.equals("urn:getResults")) {
            boolean first = body.contains("<ns1:startRow>0</ns1:startRow>");
            GetResultsResponse response = new GetResultsResponse();
            response._return = results(first ? 0 : 2, first ? new String[] {"1", "a", "2", null} : new String[] {"3", "c"});
            response._return.data.last = !first;
            answer = response;
        }
        String text = FAULT;
        if (answer != null) {
            SOAPFactory factory = OMAbstractFactory.getSOAP11Factory();
            SOAPEnvelope envelope = factory.getDefaultEnvelope();
            try {
                envelope.getBody().addChild(answer.getOMElement(SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub.qname(action.substring(4) + "Response"), factory));
            } catch (ADBException e) {
                throw new IOException(e);
            }
            text = envelope.toString();
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        if (action.equals("urn:terminateRequest")) {
            exchange.sendResponseHeaders(202, -1);
        } else {
            exchange.sendResponseHeaders(answer == null ? 500 : 200, bytes.length);
            exchange.getResponseBody().write(bytes);
        }
        exchange.close();
    }

    private static Results results(int begin, String[] values) {
        Results results = new Results();
        results.beginRow = begin;
        results.endRow = begin + values.length / 2 - 1;
        results.data = new Data();
        results.data.metadataArray.add(column("ID", Types.INTEGER));
        results.data.metadataArray.add(column("NAME", Types.VARCHAR));
        for (int i = 0; i < values.length; i += 2) {
            Row row = new Row();
            for (int j = i; j < i + 2; j++) {
                row.cells.add(new Cell());
                row.cells.get(j - i).value = values[j];
            }
            results.data.rows.add(row);
        }
        return results;
    }

    private static ColumnMetadata column(String name, int type) {
        ColumnMetadata column = new ColumnMetadata();
        column.columnName = name;
        column.columnType = type;
        return column;
    }
}
