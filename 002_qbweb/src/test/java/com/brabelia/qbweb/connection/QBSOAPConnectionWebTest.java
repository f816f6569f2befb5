package com.brabelia.qbweb.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.Test;

import com.brabelia.qbweb.module.WebAppTestBase;

/**
 * Logs in with the SOAP connection box against the query server stand-in's SOAP service at /brabelia-soap on
 * the web application's port, saves results as CSV, and downloads the last SOAP request and response.
 */
public class QBSOAPConnectionWebTest extends WebAppTestBase {

    private String loginOverSoap() throws Exception {
        // The last argument picks the SOAP login box. The JDBC tests call login without it.
        return login("qbuser", "qbpass", "mm://localhost:31000", true); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }

    @Test
    public void testLoginOverSoapShowsTheTreeFromTheService() throws Exception {
        assertTrue(loginOverSoap().contains("<iframe name=\"app\" class=\"app\" src=\"Main\">")); //$NON-NLS-1$
        assertTrue(get("Title").contains("Welcome qbuser")); //$NON-NLS-1$ //$NON-NLS-2$
        assertTrue(get("MetaDataTree").contains(">PartsModel</a>")); //$NON-NLS-1$ //$NON-NLS-2$
    }

    @Test
    public void testSavesResultsAsCsv() throws Exception {
        loginOverSoap();
        submit("SELECT PartId, PartName FROM PartsModel.Parts WHERE PartId < 3"); //$NON-NLS-1$
        // Every value is quoted and every line ends in a comma, starting with the header line.
        assertEquals("\"PartId\",\"PartName\",\n\"1\",\"Bolt\",\n\"2\",\"Nut\",\n", post("ResultsButtons", "ResultsButtons.SaveAsCSV", "x").body()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    }

    @Test
    public void testDownloadsTheLastSoapRequestAndResponse() throws Exception {
        loginOverSoap(); // its last call reads the procedure parameters of the tree
        // The ../ climbs out of the module path to the io servlets, which keep the last SOAP
        // exchange.
        HttpResponse<String> request = send(HttpRequest.newBuilder(URI.create(base).resolve("../io/SOAPMessageServlet?messagetype=request"))); //$NON-NLS-1$
        assertEquals("attachment;filename=SoapRequestMessage.xml", request.headers().firstValue("Content-Disposition").get()); //$NON-NLS-1$ //$NON-NLS-2$
        assertTrue(request.body(), request.body().contains("<wsse:Username>qbuser</wsse:Username>") && request.body().contains(":getResults ")); //$NON-NLS-1$ //$NON-NLS-2$
        String response = send(HttpRequest.newBuilder(URI.create(base).resolve("../io/SOAPMessageServlet?messagetype=response"))).body(); //$NON-NLS-1$
        // The response names the procedure whose parameters that last call read.
        assertTrue(response, response.contains("<ns1:value>PartsModel.PartsOfSupplier</ns1:value>")); //$NON-NLS-1$
    }
}
