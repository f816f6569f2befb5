package com.brabelia.qbweb.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.URI;
import java.net.http.HttpRequest;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * Walks the SQL history over HTTP as a new user each time: the list, selecting, renaming,
 * deleting and resubmitting queries, editing one, stepping through the history on the SQL query
 * page, and saving the history as History.xml and opening such a file.
 */
public class HistoryWebTest extends WebAppTestBase {

    /**
     * The first two queries get the default names SQL1 and SQL2, and the query page names the
     * third Counting. The test waits for its results so the list shows its record count.
     */
    private void runThreeQueries() throws Exception {
        login();
        submit("SELECT PartName FROM PartsModel.Parts WHERE PartId = 1"); //$NON-NLS-1$
        submit("SELECT SupplierName FROM PartsModel.Suppliers"); //$NON-NLS-1$
        get("QueryEdit"); //$NON-NLS-1$
        queryEdit("submit", "SELECT COUNT(*) FROM PartsModel.SupplyParts", "Counting"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        waitForResults();
    }

    /** The names, record counts and error marks of the history list. */
    private String history() throws Exception {
        // The groups capture the name, the record count and the attributes of the error checkbox.
        // A checked box marks a query that failed.
        Matcher m = Pattern.compile("hrefName=\">([^<]*)</a></td>\\s*<td>(\\d+)</td><td><input type=\"checkbox\" name=\"[^\"]*\" value=\"true\"([^>]*)>") //$NON-NLS-1$
            .matcher(get("QueryList")); //$NON-NLS-1$
        String result = ""; //$NON-NLS-1$
        while (m.find()) {
            // For example, this gives "SQL1 1;SQL2 3;Counting 1;".
            result += m.group(1) + ' ' + m.group(2) + (m.group(3).contains("checked") ? " error" : "") + ';'; //$NON-NLS-1$ //$NON-NLS-2$
        }
        return result;
    }

    /** The submit times of the history list. */
    private List submitted() throws Exception {
        List times = new ArrayList();
        // Times have whole seconds only, in the order of the list. This is why the resubmit test
        // sleeps over a second.
        Matcher m = Pattern.compile("<td>(\\d\\d:\\d\\d:\\d\\d)</td>").matcher(get("QueryList")); //$NON-NLS-1$ //$NON-NLS-2$
        while (m.find()) {
            times.add(m.group(1));
        }
        return times;
    }

    private static String field(String page, String name) {
        // An input's value attribute is returned if present; otherwise the text up to the next tag
        // is returned, as for a textarea. The lazy [^>]*? lets the optional value group match.
        Matcher m = Pattern.compile("name=\"" + Pattern.quote(name) + "\"[^>]*?(?: value=\"([^\"]*)\"[^>]*)?>([^<]*)").matcher(page); //$NON-NLS-1$ //$NON-NLS-2$
        assertTrue(name, m.find());
        return m.group(1) != null ? m.group(1) : m.group(2);
    }

    @Test
    public void testListSelectRenameDeleteAndResubmitSelected() throws Exception {
        runThreeQueries();
        // The sqlhistory link turns the main frame to the query list.
        assertTrue(get("Title?Title.sqlhistory=").contains("src=\"QueryList\"")); //$NON-NLS-1$ //$NON-NLS-2$
        assertTrue(get("Title").contains(">Open</a>")); //$NON-NLS-1$ //$NON-NLS-2$
        // Counts are rows returned: one part, three suppliers, and one COUNT(*) row.
        assertEquals("SQL1 1;SQL2 3;Counting 1;", history()); //$NON-NLS-1$

        get("QueryList?QueryList.queries%5B2%5D.hrefName="); //$NON-NLS-1$
        assertTrue(Pattern.compile("<tr class=\"selected\">(?:(?!</tr>).)*hrefName=\">SQL2</a>", Pattern.DOTALL).matcher(get("QueryList")).find()); //$NON-NLS-1$ //$NON-NLS-2$
        String display = get("QueryDisplay"); //$NON-NLS-1$
        assertTrue(display.contains("<b>SQL2</b>") && display.contains(">SELECT SupplierName FROM PartsModel.Suppliers</textarea>")); //$NON-NLS-1$ //$NON-NLS-2$
        assertTrue(post("QueryDisplay", "QueryDisplay.rename", "Rename").body().contains("name=\"QueryDisplay.action\" value=\"RENAME\"")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        assertTrue(get("Rename").contains("Query SQL2")); //$NON-NLS-1$ //$NON-NLS-2$
        // A name of only a space counts as blank and is refused.
        assertTrue(post("Rename", "Rename.newName", " ", "Rename.OK", "OK").body().contains("value=\"SQL Name cannot be blank.\"")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
        assertTrue(post("Rename", "Rename.newName", "Suppliers", "Rename.OK", "OK").body().contains("value=\"success\"")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
        assertEquals("SQL1 1;Suppliers 3;Counting 1;", history()); //$NON-NLS-1$

        // This deletes queries[1], which is SQL1. The remaining entries are renumbered from 1.
        post("QueryList", "QueryList.queries[1].selectRow", "true", "QueryList.deleteSelected", "Delete selected"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
        assertEquals("Suppliers 3;Counting 1;", history()); //$NON-NLS-1$
        submit("SELECT NoSuchColumn FROM PartsModel.Parts"); //$NON-NLS-1$
        // With SQL1 gone, the next default name is SQL1 again. The failed query has 0 records and
        // the error mark.
        assertEquals("Suppliers 3;Counting 1;SQL1 0 error;", history()); //$NON-NLS-1$
        List before = submitted();
        // The sleep is longer than one second, so a resubmitted entry shows a different HH:mm:ss
        // time.
        Thread.sleep(1100);
        // Rows 1 and 3 are selected. Resubmitting keeps the names and order and renews only the
        // selected entries' times, so row 2 keeps its time.
        post("QueryList", "QueryList.queries[1].selectRow", "true", "QueryList.queries[3].selectRow", "true", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
             "QueryList.resubmitSelected", "Resubmit selected"); //$NON-NLS-1$ //$NON-NLS-2$
        assertEquals("Suppliers 3;Counting 1;SQL1 0 error;", history()); //$NON-NLS-1$
        List after = submitted();
        assertTrue(before + " " + after, !after.get(0).equals(before.get(0)) && after.get(1).equals(before.get(1)) && !after.get(2).equals(before.get(2)));
    }

    @Test
    public void testEditAndResubmitFromTheHistory() throws Exception {
        runThreeQueries();
        get("QueryList?QueryList.queries%5B1%5D.hrefName="); //$NON-NLS-1$
        // Edit loads the selected entry into the query page.
        assertTrue(post("QueryDisplay", "QueryDisplay.edit", "Edit").body().contains("src=\"QueryEdit\"")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        String edit = get("QueryEdit"); //$NON-NLS-1$
        assertEquals("SQL1", field(edit, "QueryEdit.queryname")); //$NON-NLS-1$ //$NON-NLS-2$
        assertEquals("SELECT PartName FROM PartsModel.Parts WHERE PartId = 1", field(edit, "QueryEdit.sqledit")); //$NON-NLS-1$ //$NON-NLS-2$

        // the query page of a resubmit from the history runs the query again, in its history entry
        post("QueryDisplay", "QueryDisplay.resubmit", "Resubmit"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        edit = get("QueryEdit"); //$NON-NLS-1$
        assertEquals("RESUBMIT", field(edit, "QueryEdit.action")); //$NON-NLS-1$ //$NON-NLS-2$
        // Submitting under the entry's own name reuses that entry, so the history still has three
        // entries.
        queryEdit("submit", field(edit, "QueryEdit.sqledit"), field(edit, "QueryEdit.queryname")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        assertTrue(waitForResults().contains("<pre>Bolt</pre>")); //$NON-NLS-1$
        assertEquals("SQL1 1;SQL2 3;Counting 1;", history()); //$NON-NLS-1$
    }

    @Test
    public void testStepsThroughTheHistoryOnTheQueryPage() throws Exception {
        runThreeQueries();
        String edit = get("QueryEdit"); //$NON-NLS-1$
        // After three runs the page is on the last entry, so Next is disabled.
        assertTrue(edit.contains("3 of 3") && edit.contains("value=\"Next\" disabled")); //$NON-NLS-1$ //$NON-NLS-2$
        edit = queryEdit("first", "", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        assertEquals("SQL1", field(edit, "QueryEdit.queryname")); //$NON-NLS-1$ //$NON-NLS-2$
        // The tooltip names the entry that Next goes to.
        assertTrue(edit.contains("1 of 3") && edit.contains("value=\"Previous\" disabled") && edit.contains("title='Go to SQL2'")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        assertEquals("SQL2", field(queryEdit("next", "", ""), "QueryEdit.queryname")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        edit = queryEdit("last", "", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        assertEquals("SELECT COUNT(*) FROM PartsModel.SupplyParts", field(edit, "QueryEdit.sqledit")); //$NON-NLS-1$ //$NON-NLS-2$
        edit = queryEdit("previous", "", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        // An older entry offers Resubmit in place of Submit.
        assertTrue(edit.contains("2 of 3") && edit.contains("name=\"QueryEdit.resubmit\"")); //$NON-NLS-1$ //$NON-NLS-2$
        assertFalse(edit.contains("name=\"QueryEdit.submit\"")); //$NON-NLS-1$
    }

    @Test
    public void testSavesHistoryXmlAndOpensAFileToAppendOrReplace() throws Exception {
        runThreeQueries();
        // Saving returns the history as XML, one query element per entry.
        String saved = get("Title?Title.saveQueries="); //$NON-NLS-1$
        assertTrue(saved, saved.contains("<query name=\"SQL2\">SELECT SupplierName FROM PartsModel.Suppliers</query>")); //$NON-NLS-1$

        // In the HTML attribute, &#39; is the escaped quote.
        assertTrue(get("Title?Title.openQueries=").contains("window.open(&#39;FileOpen&#39;")); //$NON-NLS-1$ //$NON-NLS-2$
        String file = "<queries><query name=\"Cities\">SELECT City FROM PartsModel.Suppliers</query></queries>"; //$NON-NLS-1$
        // Appended queries have not run, so their count is 0.
        assertTrue(upload("FileOpen.append", file).contains("The query file was read.")); //$NON-NLS-1$ //$NON-NLS-2$
        assertEquals("SQL1 1;SQL2 3;Counting 1;Cities 0;", history()); //$NON-NLS-1$
        upload("FileOpen.replace", saved); //$NON-NLS-1$
        // Replace drops the current entries. The file's queries come back with count 0 because
        // loading does not run them.
        assertEquals("SQL1 0;SQL2 0;Counting 0;", history()); //$NON-NLS-1$
        // A root other than queries is refused, and the message shows on the query list.
        upload("FileOpen.append", "<notqueries/>"); //$NON-NLS-1$ //$NON-NLS-2$
        assertTrue(get("QueryList").contains("Unable to load queries from file. Not a valid Query History XML document.")); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /** Sends the file as the file open page's form does, with the button pressed. */
    private String upload(String button, String xml) throws Exception {
        // The file part comes first, then a part named after the button. Only that part's name
        // picks append or replace; its value x is not used.
        String boundary = "----qbweb"; //$NON-NLS-1$
        String body = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"History.xml\"\r\nContent-Type: text/xml\r\n\r\n" //$NON-NLS-1$ //$NON-NLS-2$
                      + xml + "\r\n--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + button + "\"\r\n\r\nx\r\n--" + boundary + "--\r\n"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        return send(HttpRequest.newBuilder(URI.create(base + "../io/UploadServlet")).header("Content-Type", "multipart/form-data; boundary=" + boundary) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            .POST(HttpRequest.BodyPublishers.ofString(body, StandardCharsets.UTF_8))).body();
    }
}
