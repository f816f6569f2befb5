package com.brabelia.qbweb.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brabelia.qbweb.resources.SystemInfoHelper;

import java.net.HttpCookie;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * Walks the web application's pages over HTTP as a new user each time: login over JDBC and logoff,
 * the metadata tree, About, the frame page with the logoff applet, and the login page's messages.
 */
public class QueryBuilderWebTest extends WebAppTestBase {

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

        // Logoff answers with the login page itself.
        assertTrue(get("Title?Title.logoff=").contains("<title>Query Builder - Login</title>")); //$NON-NLS-1$ //$NON-NLS-2$
        // a page of the ended session goes to the time-out page
        assertTrue(get("Main").contains("top.location.replace('SessionTimeOut')")); //$NON-NLS-1$ //$NON-NLS-2$
        assertTrue(get("SessionTimeOut").contains("<h1>Session ended</h1>")); //$NON-NLS-1$ //$NON-NLS-2$
    }

    @Test
    public void testTreeExpandsModelToGroupsElementsAndProcedures() throws Exception {
        login();
        String tree = get("MetaDataTree"); //$NON-NLS-1$
        // Before a model is expanded, only models show, so no group such as Parts appears.
        assertTrue(tree.contains(">PartsModel</a>") && tree.contains(">System</a>") && !tree.contains(">Parts</a>")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

        // %7E is ~. The value is the path from the root, and a group's path adds its own
        // Models.Model.Group part.
        String toggle = "MetaDataTree?MetaDataTree.TreeView1.%7Etoggle=Models.Models.PartsModel"; //$NON-NLS-1$
        tree = get(toggle);
        for (String group : new String[] {"Parts", "Suppliers", "SupplyParts", "PartsOfSupplier"}) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            assertTrue(group, tree.contains(">" + group + "</a>")); //$NON-NLS-1$ //$NON-NLS-2$
        }
        tree = get(toggle + ".Models.PartsModel.Parts"); //$NON-NLS-1$
        assertTrue(tree.contains(">PartId</a>") && tree.contains(">Weight</a>")); //$NON-NLS-1$ //$NON-NLS-2$
        tree = get(toggle + ".Models.PartsModel.PartsOfSupplier"); //$NON-NLS-1$
        // Procedure parameters show with their type in parentheses.
        assertTrue(tree.contains(">P1 (integer)</a>")); //$NON-NLS-1$
    }

    @Test
    public void testAboutShowsTheRelease() throws Exception {
        login();
        // About opens in a modeless window of 350 by 225.
        assertTrue(get("Title?Title.about=").contains("onload=\"javascript:modelesswin(&#39;About&#39;,350,225)\"")); //$NON-NLS-1$ //$NON-NLS-2$
        String about = get("About"); //$NON-NLS-1$
        assertTrue(about.contains("<h1>About Query Builder</h1>")); //$NON-NLS-1$
        // The release is read from the helper, so the test holds for any release.
        assertTrue(about.contains("<td>Release</td><td>" + new SystemInfoHelper().getRelease() + "</td>")); //$NON-NLS-1$ //$NON-NLS-2$
    }

    @Test
    public void testFramePageCarriesTheLogoffAppletThatEndsTheSession() throws Exception {
        String frame = login();
        assertTrue(frame.contains("<applet code=\"com.brabelia.qbweb.LogoffApplet\" archive=\"../qbweb-logoff.jar\"")); //$NON-NLS-1$
        assertTrue(frame.contains("<param name=\"url\" value=\"Title?Title.logoff\">")); //$NON-NLS-1$
        Matcher session = Pattern.compile("<param name=\"session\" value=\"([^\"]+)\">").matcher(frame); //$NON-NLS-1$
        assertTrue(session.find());
        // The session cookie is the only cookie this client holds. Its value must start with the
        // session id given to the applet.
        HttpCookie cookie = cookies.getCookieStore().getCookies().get(0);
        assertTrue(cookie.getValue().startsWith(session.group(1)));
    }

    @Test
    public void testWrongPasswordShowsTheServerMessage() throws Exception {
        assertEquals("The user name or password is not valid", message(login("qbuser", "wrong", "mm://localhost:31000"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        // the SOAP login shows the exception, not only its message
        assertEquals("java.sql.SQLException: The user name or password is not valid", message(login("qbuser", "wrong", "mm://localhost:31000", true))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    }

    @Test
    public void testEmptyFieldsShowTheirMessages() throws Exception {
        assertEquals("Please enter a password.", message(login("qbuser", "", "mm://localhost:31000"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        // startsWith is used because the message continues after this sentence.
        assertTrue(message(login("qbuser", "qbpass", "")).startsWith("The server URL is not valid.")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    }
}
