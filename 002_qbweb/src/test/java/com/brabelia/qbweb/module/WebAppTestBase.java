package com.brabelia.qbweb.module;

import java.net.CookieManager;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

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

/**
 * Serves the web application from src/main/webapp in an embedded Jetty on a loopback port, with the
 * query server stand-in's sample VDB and its SOAP service at /brabelia-soap, and gives each test a new user
 * (its own cookies) who reaches the module's pages over HTTP.
 */
public abstract class WebAppTestBase {

    /**
     * One server serves every test of a subclass; it is started before the first test and stopped
     * after the last.
     */
    private static Server server;
    protected static String base;

    /**
     * JUnit makes a new instance for each test method, so each test starts with no cookies and
     * therefore no session of its own.
     */
    protected final CookieManager cookies = new CookieManager();
    /**
     * Redirects are followed, so a response is the page reached after any redirect. The NORMAL
     * policy does not follow a redirect from https to http.
     */
    protected final HttpClient client = HttpClient.newBuilder().cookieHandler(cookies).followRedirects(HttpClient.Redirect.NORMAL).build();

    @BeforeClass
    public static void startServer() throws Exception {
        // This is set before the server starts, so it is already in place when the web application
        // starts.
        System.setProperty("mm.qb.logfile", "target/qbweb-test.log"); //$NON-NLS-1$ //$NON-NLS-2$
        // Port 0 lets the system pick a free port on the loopback address, so parallel builds do
        // not collide.
        server = new Server(new InetSocketAddress("127.0.0.1", 0)); //$NON-NLS-1$
        // Annotation scanning is added ahead of the jetty-web.xml step, so annotated classes are
        // handled before that file is applied.
        Configuration.ClassList.setServerDefault(server).addBefore(JettyWebXmlConfiguration.class.getName(),
                                                                   AnnotationConfiguration.class.getName());
        WebAppContext webApp = new WebAppContext("src/main/webapp", "/qbweb"); //$NON-NLS-1$ //$NON-NLS-2$
        // classes come from the test class path, where the jato stand-in's tag library is looked up
        webApp.setAttribute(WebInfConfiguration.CONTAINER_JAR_PATTERN, ".*/jato[^/]*\\.jar$|.*/jato/target/classes/?$"); //$NON-NLS-1$
        // Both contexts run on the same server and port. The paths are relative to the working
        // directory, which must be the module's folder.
        server.setHandler(new ContextHandlerCollection(webApp, new WebAppContext("../stubs/query-server/src/main/webapp", "/brabelia-soap"))); //$NON-NLS-1$ //$NON-NLS-2$
        server.start();
        // The real port is known only after start(). base ends with a slash, so a page name is
        // appended directly, as in base + "Login".
        base = "http://127.0.0.1:" + ((ServerConnector)server.getConnectors()[0]).getLocalPort() + "/qbweb/module/"; //$NON-NLS-1$ //$NON-NLS-2$
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    protected HttpResponse<String> send(HttpRequest.Builder request) throws Exception {
        // The body is always decoded as UTF-8, whatever charset the response declares.
        return client.send(request.build(), HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
    }

    /**
     * The status code is not checked; an error page comes back as an ordinary body.
     */
    protected String get(String page) throws Exception {
        return send(HttpRequest.newBuilder(URI.create(base + page))).body();
    }

    /** Posts a form of the given names and values to a page of the module. */
    protected HttpResponse<String> post(String page, String... namesAndValues) throws Exception {
        // namesAndValues alternates name, value. For example, ("a", "x y", "b", "1") gives
        // "a=x+y&b=1". An odd count throws ArrayIndexOutOfBoundsException, and a null value throws
        // from URLEncoder.
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(URLEncoder.encode(namesAndValues[i], StandardCharsets.UTF_8)).append('=') //$NON-NLS-1$ //$NON-NLS-2$
                .append(URLEncoder.encode(namesAndValues[i + 1], StandardCharsets.UTF_8));
        }
        return send(HttpRequest.newBuilder(URI.create(base + page)).header("Content-Type", "application/x-www-form-urlencoded") //$NON-NLS-1$ //$NON-NLS-2$
            .POST(HttpRequest.BodyPublishers.ofString(form.toString())));
    }

    protected String login(String user, String password, String system) throws Exception {
        return login(user, password, system, false);
    }

    /**
     * The page is fetched first, opening the session whose cookie the post then carries.
     */
    protected String login(String user, String password, String system, boolean soap) throws Exception {
        get("Login"); //$NON-NLS-1$
        return post("Login", "Login.connectname", "New", "Login.dbname", "Parts", "Login.dbversion", "", "Login.addproperties", "", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$
                    "Login.soapconnection", String.valueOf(soap), "Login.Login", "Login", "Login.userid", user, "Login.password", password, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
                    "Login.system", system).body(); //$NON-NLS-1$
    }

    /**
     * The default account and system that most tests log in with.
     */
    protected String login() throws Exception {
        return login("qbuser", "qbpass", "mm://localhost:31000"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }

    /** Presses a button of the SQL query page with the given SQL text and query name. */
    protected String queryEdit(String button, String sql, String name) throws Exception {
        // The pressed button goes as the field "QueryEdit." + button with its own name as value.
        // For example, "submit" gives QueryEdit.submit=submit.
        return post("QueryEdit", "QueryEdit.action", "", "QueryEdit.method", "submit", "QueryEdit.message", "", "QueryEdit.queryname", name, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$
                    "QueryEdit.autogenfromtext", "false", "QueryEdit.partialrs", "false", "QueryEdit.sqledit", sql, "QueryEdit." + button, button) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
            .body();
    }

    /** Submits the SQL text and waits for the query to end. @return the results tab then */
    protected String submit(String sql) throws Exception {
        get("QueryEdit"); //$NON-NLS-1$
        // An empty query name is sent.
        queryEdit("submit", sql, ""); //$NON-NLS-1$ //$NON-NLS-2$
        return waitForResults();
    }

    /**
     * This polls at most 100 times, 100 ms apart, so about 10 seconds. A query still running after
     * that is returned as the running page, not as a failure.
     */
    protected String waitForResults() throws Exception {
        String results = get("Results"); //$NON-NLS-1$
        for (int i = 0; i < 100 && results.contains("The query is running"); i++) { //$NON-NLS-1$
            Thread.sleep(100);
            results = get("Results"); //$NON-NLS-1$
        }
        return results;
    }
}
