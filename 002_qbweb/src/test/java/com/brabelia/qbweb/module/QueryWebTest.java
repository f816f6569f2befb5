package com.brabelia.qbweb.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brabelia.qbweb.util.TimezoneDateFormatter;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Test;

/**
 * Walks the SQL query page over HTTP as a new user each time: validate, submit and page the
 * results, wrap, new query, cancel, update count and the value viewers, exports and debug
 * information, the query plan and its annotations, and the messages.
 */
public class QueryWebTest extends WebAppTestBase {

    /** 375 rows: more than the 100 that a page of results shows. */
    private static final String CROSS_JOIN = "SELECT a.PartId, b.PartName, c.Color, d.City FROM PartsModel.Parts a, PartsModel.Parts b, " //$NON-NLS-1$
                                             + "PartsModel.Parts c, PartsModel.Suppliers d"; //$NON-NLS-1$
    private static final String PLAN_QUERY = "SELECT p.PartName, s.Quantity FROM PartsModel.SupplyParts s JOIN PartsModel.Parts p " //$NON-NLS-1$
                                             + "ON p.PartId = s.PartId WHERE s.Quantity > 100"; //$NON-NLS-1$

    private HttpResponse<byte[]> download(String page, String button) throws Exception {
        // This posts page.button=x the way a form button does. The body stays bytes because the
        // downloads include zip and jar files.
        return client.send(HttpRequest.newBuilder(URI.create(base + page)).header("Content-Type", "application/x-www-form-urlencoded") //$NON-NLS-1$ //$NON-NLS-2$
            .POST(HttpRequest.BodyPublishers.ofString(page + '.' + button + "=x")).build(), HttpResponse.BodyHandlers.ofByteArray()); //$NON-NLS-1$
    }

    private static String disposition(HttpResponse response) {
        // This returns null when the response has no such header.
        return (String)response.headers().firstValue("Content-Disposition").orElse(null); //$NON-NLS-1$
    }

    private static List links(String page, String field) {
        List links = new ArrayList();
        // The links are relative to ../module/. The captured part, ending in field=, can be passed
        // to get() as is.
        Matcher m = Pattern.compile("href=\"\\.\\./module/([^\"]*" + Pattern.quote(field) + "=)\"").matcher(page); //$NON-NLS-1$ //$NON-NLS-2$
        while (m.find()) {
            links.add(m.group(1));
        }
        return links;
    }

    @Test
    public void testValidateTellsValidFromUnparsableSql() throws Exception {
        login();
        get("QueryEdit"); //$NON-NLS-1$
        assertTrue(queryEdit("validate", "SELECT PartName FROM PartsModel.Parts", "").contains("The query is valid.")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        assertFalse(queryEdit("validate", "SELEC PartName FROM", "").contains("The query is valid.")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        assertTrue(get("Results").contains(":The query could not be parsed: ")); //$NON-NLS-1$ //$NON-NLS-2$
        assertTrue(get("MessagesButtons").contains("action=\"MessageDialog\"")); //$NON-NLS-1$ //$NON-NLS-2$
    }

    @Test
    public void testSubmitPagesWrapsAndNewClearsTheResults() throws Exception {
        login();
        String results = submit(CROSS_JOIN);
        // The total shows as 100+ until the last row has been read.
        assertTrue(results.contains("value=\"Records 1 - 100 of 100+\"")); //$NON-NLS-1$
        assertTrue(results.contains("<td nowrap><pre>Springfield</pre></td>")); //$NON-NLS-1$
        assertTrue(get("ResultsButtons").contains("name=\"ResultsButtons.NextSet\" value=\"Next Set\">")); //$NON-NLS-1$ //$NON-NLS-2$
        get("Results?direction=next"); //$NON-NLS-1$
        get("Results?direction=next"); //$NON-NLS-1$
        // Three Next steps go to 101-200, 201-300 and then 301-375, and now the total of 375 is
        // known.
        assertTrue(get("Results?direction=next").contains("value=\"Records 301 - 375 of 375\"")); //$NON-NLS-1$ //$NON-NLS-2$
        assertTrue(get("ResultsButtons").contains("value=\"Next Set\" disabled")); //$NON-NLS-1$ //$NON-NLS-2$
        results = get("Results?direction=previous"); //$NON-NLS-1$
        assertTrue(results.contains("value=\"Records 201 - 300 of 375\"")); //$NON-NLS-1$
        // The results page reloads the buttons frame so that Next Set is enabled again.
        assertTrue(results.contains("parent.buttons.location.reload()")); //$NON-NLS-1$

        // Wrap drops nowrap from the cells and offers noWrap to switch back.
        results = get("Results?Results.wrap="); //$NON-NLS-1$
        assertFalse(results.contains("<td nowrap>")); //$NON-NLS-1$
        assertTrue(results.contains("Results.noWrap=")); //$NON-NLS-1$
        // the query page shows the next name once the query has run, and New clears the results
        assertTrue(get("QueryEdit").contains("name=\"QueryEdit.queryname\" value=\"SQL2\"")); //$NON-NLS-1$ //$NON-NLS-2$
        queryEdit("new", CROSS_JOIN, "SQL2"); //$NON-NLS-1$ //$NON-NLS-2$
        assertTrue(get("Results").contains("There are no results to show.")); //$NON-NLS-1$ //$NON-NLS-2$
    }

    @Test
    public void testUpdateShowsItsCountAndCancelStopsARunningQuery() throws Exception {
        login();
        // Weight = Weight changes no value, but it still counts the two rows with PartId 1 and 2.
        assertTrue(submit("UPDATE PartsModel.Parts SET Weight = Weight WHERE PartId < 3") //$NON-NLS-1$
            .contains("name=\"UpdateCountResults.updateCount\" value=\"2\"")); //$NON-NLS-1$

        get("QueryEdit"); //$NON-NLS-1$
        String joins = ""; //$NON-NLS-1$
        // This gives 12 aliases, a to l. With 5 parts that is 5^12 = 244,140,625 combinations, so
        // the count runs long enough to be cancelled.
        for (char c = 'a'; c < 'm'; c++) {
            joins += (joins.isEmpty() ? "" : ", ") + "PartsModel.Parts " + c; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }
        assertTrue(queryEdit("submit", "SELECT COUNT(*) FROM " + joins, "").contains("The query was submitted.")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        assertTrue(get("Results").contains("name=\"ResultsMessage.Cancel\"")); //$NON-NLS-1$ //$NON-NLS-2$
        Thread.sleep(1000); // a cancel stops a statement that the server runs already
        assertTrue(post("ResultsMessage", "ResultsMessage.Cancel", "Cancel").body().contains("The query was cancelled.")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        String messages = waitForResults();
        // A cancelled statement is reported as an error of the run.
        assertTrue(messages, messages.contains("Error running the query: Statement was canceled")); //$NON-NLS-1$
    }

    @Test
    public void testLongValueClobAndXmlViewersShowTheWholeValue() throws Exception {
        login();
        List links = links(submit("SELECT PartId, Summary, Notes FROM PartsModel.PartDocs WHERE PartId = 1"), "valueHref"); //$NON-NLS-1$ //$NON-NLS-2$
        // Only Summary and Notes get value links; PartId does not.
        assertEquals(2, links.size());
        String summary = get((String)links.get(0));
        assertTrue(summary.contains("Column Name: <i>Summary </i>")); //$NON-NLS-1$
        assertTrue(summary.contains(">Hexagon head bolt, zinc plated steel, metric thread M6 x 30, for general assembly work")); //$NON-NLS-1$
        assertTrue(get((String)links.get(1)).contains(">Bolt notes: tighten to 9 Nm.\nUse with nut 2 and a washer; replace when the thread is damaged.")); //$NON-NLS-1$

        String results = submit("SELECT xml FROM PartsModel.PartDocs ORDER BY PartId"); //$NON-NLS-1$
        // XML values show as numbered XMLDocument links. Link 1 is the second row, PartId 2.
        assertTrue(results.contains("<pre>XMLDocument3</pre></a>")); //$NON-NLS-1$
        HttpResponse<String> xml = send(HttpRequest.newBuilder(URI.create(base + links(results, "valueHref").get(1)))); //$NON-NLS-1$
        assertTrue(xml.headers().firstValue("Content-Type").get().startsWith("text/xml")); //$NON-NLS-1$ //$NON-NLS-2$
        assertEquals("<part id=\"2\"><name>Nut</name><thread>M6</thread></part>", xml.body()); //$NON-NLS-1$
    }

    /** A timestamp value shows its fraction of a second as a decimal fraction. */
    @Test
    public void testTimestampsShowTheirFractionOfASecond() {
        // For example, 5 ms shows as .005, not .5 or .05.
        assertTrue(TimezoneDateFormatter.getTimezoneAdjustedDisplayValue(Timestamp.valueOf("2020-01-02 03:04:05.005")).endsWith(":05.005")); //$NON-NLS-1$ //$NON-NLS-2$
    }

    @Test
    public void testExportsCsvXmlAZipOfXmlDocumentsAndTheDebugJar() throws Exception {
        login();
        submit("SELECT PartId, PartName FROM PartsModel.Parts WHERE PartId < 3"); //$NON-NLS-1$
        HttpResponse<byte[]> csv = download("ResultsButtons", "SaveAsCSV"); //$NON-NLS-1$ //$NON-NLS-2$
        assertEquals("attachment;filename=Results.csv", disposition(csv)); //$NON-NLS-1$
        assertEquals("\"PartId\",\"PartName\",\n\"1\",\"Bolt\",\n\"2\",\"Nut\",\n", new String(csv.body(), "UTF-8")); //$NON-NLS-1$ //$NON-NLS-2$
        String xml = new String(download("ResultsButtons", "SaveAsXML").body(), "UTF-8"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        assertTrue(xml, xml.contains("<column datatype=\"CHARACTER VARYING\">PartName</column>") && xml.contains("<cell>Nut</cell>")); //$NON-NLS-1$ //$NON-NLS-2$

        HttpResponse<byte[]> jar = download("ResultsButtons", "debuginfo"); //$NON-NLS-1$ //$NON-NLS-2$
        assertEquals("attachment;filename=DebugInfo.jar", disposition(jar)); //$NON-NLS-1$
        List entries = new ArrayList();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(jar.body()))) {
            for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
                entries.add(e.getName());
            }
        }
        assertTrue(entries.toString(), entries.contains("debugInfo/QueryPlan.xml") && entries.contains("debugInfo/SQLInfo.txt")); //$NON-NLS-1$ //$NON-NLS-2$

        submit("SELECT xml FROM PartsModel.PartDocs"); //$NON-NLS-1$
        // For XML documents there is no CSV button. SaveAsXML instead returns a zip with one file
        // per document, numbered from 1.
        assertFalse(get("ResultsButtons").contains("SaveAsCSV")); //$NON-NLS-1$ //$NON-NLS-2$
        HttpResponse<byte[]> documents = download("ResultsButtons", "SaveAsXML"); //$NON-NLS-1$ //$NON-NLS-2$
        assertEquals("attachment;filename=Results.zip", disposition(documents)); //$NON-NLS-1$
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(documents.body()))) {
            assertEquals("XMLDocument1.xml", zip.getNextEntry().getName()); //$NON-NLS-1$
            assertEquals("<part id=\"1\"><name>Bolt</name><thread>M6</thread><length unit=\"mm\">30</length></part>", //$NON-NLS-1$
                         new String(zip.readAllBytes(), "UTF-8")); //$NON-NLS-1$
        }
    }

    @Test
    public void testPlanTreeShowsNodePropertiesUpdatesSavesAndAnnotates() throws Exception {
        login();
        submit(PLAN_QUERY);
        assertTrue(get("ResultsTabs?ResultsTabs.queryplan=").contains("<span class=\"active\">Query Plan</span>")); //$NON-NLS-1$ //$NON-NLS-2$
        assertTrue(get("Results").contains("src=\"QueryPlanButtons\"")); //$NON-NLS-1$ //$NON-NLS-2$
        String tree = get("QueryPlanTree"); //$NON-NLS-1$
        // This captures the selectNode link of the access node so it can be followed.
        Matcher node = Pattern.compile("href=\"\\.\\./module/(QueryPlanTree\\?[^\"]*selectNode=[^\"]*)\">Access PartsModel.SupplyParts<").matcher(tree); //$NON-NLS-1$
        assertTrue(tree, node.find());
        get(node.group(1));
        String properties = get("QueryPlanPropTree"); //$NON-NLS-1$
        assertTrue(properties.contains("<h2>Properties for Access PartsModel.SupplyParts</h2>")); //$NON-NLS-1$
        assertTrue(properties.contains(">Table</a>") && properties.contains(">Index</a>")); //$NON-NLS-1$ //$NON-NLS-2$

        // Update redraws the plan tree and clears the selected node.
        assertTrue(post("QueryPlanButtons", "QueryPlanButtons.Update", "Update").body().contains("src=\"QueryPlanTree\"")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        assertTrue(get("QueryPlanPropTree").contains("Select a node of the plan to see its properties.")); //$NON-NLS-1$ //$NON-NLS-2$
        HttpResponse<byte[]> plan = download("QueryPlanButtons", "SaveAsXML"); //$NON-NLS-1$ //$NON-NLS-2$
        assertEquals("attachment;filename=PlanXML.xml", disposition(plan)); //$NON-NLS-1$
        assertTrue(new String(plan.body(), "UTF-8").contains("<node name=\"Access PartsModel.SupplyParts\" type=\"Access\">")); //$NON-NLS-1$ //$NON-NLS-2$
        assertTrue(get("Annotations").contains("<td>Table PartsModel.SupplyParts is read in full although the statement has criteria.</td>")); //$NON-NLS-1$ //$NON-NLS-2$
    }

    @Test
    public void testMessagesListRefreshAndTheExceptionToViewAndSave() throws Exception {
        login();
        submit("SELECT PartName FROM PartsModel.Parts"); //$NON-NLS-1$
        assertTrue(get("ResultsTabs?ResultsTabs.messages=").contains("<span class=\"active\">Messages</span>")); //$NON-NLS-1$ //$NON-NLS-2$
        String messages = get("Results"); //$NON-NLS-1$
        assertTrue(messages.contains("SQL Submitted to Server") && messages.contains("Results Returned from Server")); //$NON-NLS-1$ //$NON-NLS-2$
        assertTrue(get("MessagesButtons").contains("name=\"MessagesButtons.viewexception\" value=\"View Exception\" disabled")); //$NON-NLS-1$ //$NON-NLS-2$

        // a failing query shows the messages tab with its error, and its stack trace
        submit("SELECT NoSuchColumn FROM PartsModel.Parts"); //$NON-NLS-1$
        assertTrue(get("ResultsTabs").contains("<span class=\"active\">Messages</span>")); //$NON-NLS-1$ //$NON-NLS-2$
        messages = post("Messages", "MessagesButtons.refresh", "Refresh").body(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        // Messages start with the query name. This is the second query of the session, so SQL2,
        // and < shows escaped.
        assertTrue(messages.contains("SQL2:&lt;")); //$NON-NLS-1$
        assertTrue(messages.contains("Error running the query: Column &quot;NoSuchColumn&quot; not found")); //$NON-NLS-1$
        String dialog = post("MessageDialog", "MessagesButtons.viewexception", "View Exception").body(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        assertTrue(dialog.contains("value=\"Exception Stack Trace\"")); //$NON-NLS-1$
        assertTrue(dialog.contains("<textarea name=\"MessageDialog.dialog\"")); //$NON-NLS-1$
        // The trace is the textarea's text, between the end of its opening tag and the closing
        // tag.
        String trace = dialog.substring(dialog.indexOf('>', dialog.indexOf("<textarea")) + 1, dialog.indexOf("</textarea>")); //$NON-NLS-1$ //$NON-NLS-2$
        // &quot; is turned back into a quote as a browser would post it.
        HttpResponse<String> saved = post("MessageDialog", "MessageDialog.dialog", trace.replace("&quot;", "\""), "MessageDialog.SaveException", "Save"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
        assertEquals("attachment;filename=Exception.txt", disposition(saved)); //$NON-NLS-1$
        // The saved trace starts with the H2 driver's exception, so it is the server's own error.
        assertTrue(saved.body().startsWith("org.h2.jdbc.JdbcSQLSyntaxErrorException: Column \"NoSuchColumn\" not found")); //$NON-NLS-1$
    }
}
