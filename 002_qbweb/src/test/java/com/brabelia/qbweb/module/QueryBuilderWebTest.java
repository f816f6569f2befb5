package com.brabelia.qbweb.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brabelia.qbweb.resources.SystemInfoHelper;

import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jetty.annotations.AnnotationConfiguration;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.JettyWebXmlConfiguration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.eclipse.jetty.webapp.WebInfConfiguration;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Serves the web application from src/main/webapp in an embedded Jetty on a loopback port, with the
 * query server stand-in's sample VDB, and walks its pages over HTTP as a new user each time: login
 * over JDBC and logoff (J20), the metadata tree (J21), About (J28), the frame page with the logoff
 * applet (J30), and the login page's messages.
 */
public class QueryBuilderWebTest {

    private static Server server;
    private static String base;

    private final CookieManager cookies = new CookieManager();
    private final HttpClient client = HttpClient.newBuilder().cookieHandler(cookies).build();

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("mm.qb.logfile", "target/qbweb-test.log"); //$NON-NLS-1$ //$NON-NLS-2$
        server = new Server(new InetSocketAddress("127.0.0.1", 0)); //$NON-NLS-1$
        Configuration.ClassList.setServerDefault(server).addBefore(JettyWebXmlConfiguration.class.getName(),
                                                                   AnnotationConfiguration.class.getName());
        WebAppContext webApp = new WebAppContext("src/main/webapp", "/qbweb"); //$NON-NLS-1$ //$NON-NLS-2$
        // classes come from the test class path, where the jato stand-in's tag library is looked up
        webApp.setAttribute(WebInfConfiguration.CONTAINER_JAR_PATTERN, ".*/jato[^/]*\\.jar$|.*/jato/target/classes/?$"); //$NON-NLS-1$
        server.setHandler(webApp);
        server.start();
        base = "http://127.0.0.1:" + ((ServerConnector)server.getConnectors()[0]).getLocalPort() + "/qbweb/module/"; //$NON-NLS-1$ //$NON-NLS-2$
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    private String get(String page) throws Exception {
        return client.send(HttpRequest.newBuilder(URI.create(base + page)).build(), HttpResponse.BodyHandlers.ofString()).body();
    }

    private String login(String user, String password, String system) throws Exception {
        get("Login"); //$NON-NLS-1$
        String form = "Login.connectname=New&Login.dbname=Parts&Login.dbversion=&Login.addproperties=&Login.soapconnection=false&Login.Login=Login" //$NON-NLS-1$
                      + "&Login.userid=" + user + "&Login.password=" + password + "&Login.system=" + URLEncoder.encode(system, StandardCharsets.UTF_8); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        HttpRequest post = HttpRequest.newBuilder(URI.create(base + "Login")).header("Content-Type", "application/x-www-form-urlencoded") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            .POST(HttpRequest.BodyPublishers.ofString(form)).build();
        return client.send(post, HttpResponse.BodyHandlers.ofString()).body();
    }

    private String login() throws Exception {
        return login("qbuser", "qbpass", "mm://localhost:31000"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }

    private static String message(String page) {
        Matcher m = Pattern.compile("<p class=\"message\">([^<]*)</p>").matcher(page); //$NON-NLS-1$
        assertTrue(page, m.find());
        return m.group(1);
    }

    @Test
    public void testLoginOverJdbcThenLogoffEndsTheSession() throws Exception {
        assertTrue(login().contains("<iframe name=\"app\" class=\"app\" src=\"Main\">")); //$NON-NLS-1$
        assertTrue(get("Main").contains("src=\"MetaDataTree\"")); //$NON-NLS-1$ //$NON-NLS-2$
        assertTrue(get("Title").contains("Welcome qbuser")); //$NON-NLS-1$ //$NON-NLS-2$

        assertTrue(get("Title?Title.logoff=").contains("<title>Query Builder - Login</title>")); //$NON-NLS-1$ //$NON-NLS-2$
        // a page of the ended session goes to the time-out page
        assertTrue(get("Main").contains("top.location.replace('SessionTimeOut')")); //$NON-NLS-1$ //$NON-NLS-2$
        assertTrue(get("SessionTimeOut").contains("<h1>Session ended</h1>")); //$NON-NLS-1$ //$NON-NLS-2$
    }

    @Test
    public void testTreeExpandsModelToGroupsElementsAndProcedures() throws Exception {
        login();
        String tree = get("MetaDataTree"); //$NON-NLS-1$
        assertTrue(tree.contains(">PartsModel</a>") && tree.contains(">System</a>") && !tree.contains(">Parts</a>")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

        String toggle = "MetaDataTree?MetaDataTree.TreeView1.%7Etoggle=Models.Models.PartsModel"; //$NON-NLS-1$
        tree = get(toggle);
        for (String group : new String[] {"Parts", "Suppliers", "SupplyParts", "PartsOfSupplier"}) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            assertTrue(group, tree.contains(">" + group + "</a>")); //$NON-NLS-1$ //$NON-NLS-2$
        }
        tree = get(toggle + ".Models.PartsModel.Parts"); //$NON-NLS-1$
        assertTrue(tree.contains(">PartId</a>") && tree.contains(">Weight</a>")); //$NON-NLS-1$ //$NON-NLS-2$
        tree = get(toggle + ".Models.PartsModel.PartsOfSupplier"); //$NON-NLS-1$
        assertTrue(tree.contains(">P1 (integer)</a>")); //$NON-NLS-1$
    }

    @Test
    public void testAboutShowsTheRelease() throws Exception {
        login();
        assertTrue(get("Title?Title.about=").contains("onload=\"javascript:modelesswin(&#39;About&#39;,350,225)\"")); //$NON-NLS-1$ //$NON-NLS-2$
        String about = get("About"); //$NON-NLS-1$
        assertTrue(about.contains("<h1>About Query Builder</h1>")); //$NON-NLS-1$
        assertTrue(about.contains("<td>Release</td><td>" + new SystemInfoHelper().getRelease() + "</td>")); //$NON-NLS-1$ //$NON-NLS-2$
    }

    @Test
    public void testFramePageCarriesTheLogoffAppletThatEndsTheSession() throws Exception {
        String frame = login();
        assertTrue(frame.contains("<applet code=\"com.brabelia.qbweb.LogoffApplet\" archive=\"../qbweb-logoff.jar\"")); //$NON-NLS-1$
        assertTrue(frame.contains("<param name=\"url\" value=\"Title?Title.logoff\">")); //$NON-NLS-1$
        Matcher session = Pattern.compile("<param name=\"session\" value=\"([^\"]+)\">").matcher(frame); //$NON-NLS-1$
        assertTrue(session.find());
        HttpCookie cookie = cookies.getCookieStore().getCookies().get(0);
        assertTrue(cookie.getValue().startsWith(session.group(1)));

        // what the applet sends when its page is left: the logoff address with the session's cookie
        HttpRequest logoff = HttpRequest.newBuilder(URI.create(base + "Title?Title.logoff")) //$NON-NLS-1$
            .header("Cookie", "JSESSIONID=" + session.group(1) + ";").build(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        HttpClient.newHttpClient().send(logoff, HttpResponse.BodyHandlers.ofString());
        assertTrue(get("Main").contains("SessionTimeOut")); //$NON-NLS-1$ //$NON-NLS-2$
    }

    @Test
    public void testWrongPasswordShowsTheServerMessage() throws Exception {
        assertEquals("The user name or password is not valid", message(login("qbuser", "wrong", "mm://localhost:31000"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        assertTrue(get("Main").contains("SessionTimeOut")); //$NON-NLS-1$ //$NON-NLS-2$
    }

    @Test
    public void testEmptyFieldsShowTheirMessages() throws Exception {
        assertEquals("Please enter a password.", message(login("qbuser", "", "mm://localhost:31000"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        assertTrue(message(login("qbuser", "qbpass", "")).startsWith("The server URL is not valid.")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    }
}
