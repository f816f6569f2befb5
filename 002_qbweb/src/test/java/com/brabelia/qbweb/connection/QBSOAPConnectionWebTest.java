package com.brabelia.qbweb.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.CookieManager;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.eclipse.jetty.annotations.AnnotationConfiguration;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.JettyWebXmlConfiguration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.eclipse.jetty.webapp.WebInfConfiguration;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Serves the web application at /qbweb and the query server stand-in's SOAP service at /brabelia-soap on one
 * port, logs in with the SOAP connection box (J20) and downloads the last SOAP request and response (J29).
 */
public class QBSOAPConnectionWebTest {

    private static Server server;
    private static String base;

    private final HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("mm.qb.logfile", "target/qbweb-test.log"); //$NON-NLS-1$ //$NON-NLS-2$
        server = new Server(new InetSocketAddress("127.0.0.1", 0)); //$NON-NLS-1$
        Configuration.ClassList.setServerDefault(server).addBefore(JettyWebXmlConfiguration.class.getName(),
                                                                   AnnotationConfiguration.class.getName());
        WebAppContext webApp = new WebAppContext("src/main/webapp", "/qbweb"); //$NON-NLS-1$ //$NON-NLS-2$
        webApp.setAttribute(WebInfConfiguration.CONTAINER_JAR_PATTERN, ".*/jato[^/]*\\.jar$|.*/jato/target/classes/?$"); //$NON-NLS-1$
        server.setHandler(new ContextHandlerCollection(webApp, new WebAppContext("../stubs/query-server/src/main/webapp", "/brabelia-soap"))); //$NON-NLS-1$ //$NON-NLS-2$
        server.start();
        base = "http://127.0.0.1:" + ((ServerConnector)server.getConnectors()[0]).getLocalPort() + "/qbweb/"; //$NON-NLS-1$ //$NON-NLS-2$
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    private String get(String page) throws Exception {
        return client.send(HttpRequest.newBuilder(URI.create(base + page)).build(), HttpResponse.BodyHandlers.ofString()).body();
    }

    private String post(String page, String form) throws Exception {
        HttpRequest post = HttpRequest.newBuilder(URI.create(base + page)).header("Content-Type", "application/x-www-form-urlencoded") //$NON-NLS-1$ //$NON-NLS-2$
            .POST(HttpRequest.BodyPublishers.ofString(form)).build();
        return client.send(post, HttpResponse.BodyHandlers.ofString()).body();
    }

    private String loginOverSoap() throws Exception {
        get("module/Login"); //$NON-NLS-1$
        return post("module/Login", "Login.connectname=New&Login.userid=qbuser&Login.password=qbpass&Login.system=mm%3A%2F%2Flocalhost%3A31000" //$NON-NLS-1$ //$NON-NLS-2$
                                    + "&Login.dbname=Parts&Login.dbversion=&Login.addproperties=&Login.soapconnection=true&Login.Login=Login"); //$NON-NLS-1$
    }

    @Test
    public void testLoginOverSoapShowsTheTreeFromTheService() throws Exception {
        assertTrue(loginOverSoap().contains("<iframe name=\"app\" class=\"app\" src=\"Main\">")); //$NON-NLS-1$
        assertTrue(get("module/Title").contains("Welcome qbuser")); //$NON-NLS-1$ //$NON-NLS-2$
        assertTrue(get("module/MetaDataTree").contains(">PartsModel</a>")); //$NON-NLS-1$ //$NON-NLS-2$
    }

    @Test
    public void testDownloadsTheLastSoapRequestAndResponse() throws Exception {
        loginOverSoap(); // its last call reads the procedure parameters of the tree
        HttpResponse<String> request = client.send(HttpRequest.newBuilder(URI.create(base + "io/SOAPMessageServlet?messagetype=request")).build(), //$NON-NLS-1$
                                                   HttpResponse.BodyHandlers.ofString());
        assertEquals("attachment;filename=SoapRequestMessage.xml", request.headers().firstValue("Content-Disposition").get()); //$NON-NLS-1$ //$NON-NLS-2$
        assertTrue(request.body(), request.body().contains("<wsse:Username>qbuser</wsse:Username>") && request.body().contains(":getResults ")); //$NON-NLS-1$ //$NON-NLS-2$
        String response = get("io/SOAPMessageServlet?messagetype=response"); //$NON-NLS-1$
        assertTrue(response, response.contains("<ns1:value>PartsModel.PartsOfSupplier</ns1:value>")); //$NON-NLS-1$
    }
}
