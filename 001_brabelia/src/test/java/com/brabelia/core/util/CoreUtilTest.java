/*
 * Pins down the core utility rules: token splitting that drops empty tokens but does not trim, the
 * date text round trip, SQL template placeholders filled even inside quotes, the last version
 * number raised, and nested exception messages joined.
 */
package com.brabelia.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.brabelia.api.exception.BrabeLiaException;

import java.io.File;
import java.io.FileWriter;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;

/**
 * The core util rules that the jobs rest on: token splitting, the date pattern, SQL template
 * parameters, version increments and full exception messages.
 */
public class CoreUtilTest {

    @Test
    public void getTokensSkipsEmptyTokensAndDoesNotTrim() {
        // The leading, doubled and trailing commas give no empty tokens, and the space before 3.2
        // stays.
        assertEquals(Arrays.asList(new String[] {"3.1", " 3.2"}), StringUtil.getTokens(",3.1,, 3.2,", ",")); //$NON-NLS-1$ //$NON-NLS-2$
        assertEquals(Arrays.asList(new String[] {"a", "b"}), StringUtil.getTokens("a  b ", " ")); //$NON-NLS-1$ //$NON-NLS-2$
        assertEquals(0, StringUtil.getTokens("", ";").size()); //$NON-NLS-1$ //$NON-NLS-2$
    }

    @Test
    public void datesRoundTripAndOtherTextFails() throws Exception {
        Date now = new Date();
        // The assertion needs the date pattern to keep milliseconds, because new Date() carries
        // them and Date.equals compares the full time.
        assertEquals(now, DateUtil.convertStringToDate(DateUtil.getDateAsString(now)));
        try {
            DateUtil.convertStringToDate("NOLASTMODDATE"); //$NON-NLS-1$
            fail();
        } catch (ParseException expected) {
        }
    }

    @Test
    public void sqlTemplateTakesParametersInsideQuotes() throws Exception {
        File dir = Files.createTempDirectory("sqlbundle").toFile(); //$NON-NLS-1$
        try (FileWriter w = new FileWriter(new File(dir, "t.properties"))) { //$NON-NLS-1$
            // java.text.MessageFormat would treat the quoted {1} as literal text and would group
            // 12345 as 12,345; the bundle is expected to do neither.
            w.write("Get=SELECT * FROM T WHERE A = {0} AND B = '{1}'\n"); //$NON-NLS-1$
        }
        // The bundle is found through a class loader over the temporary folder that holds
        // t.properties.
        SqlResourceBundle bundle = SqlResourceBundle.getBundle("t", "derby", new URLClassLoader(new URL[] {dir.toURI().toURL()})); //$NON-NLS-1$ //$NON-NLS-2$
        assertEquals("SELECT * FROM T WHERE A = 12345 AND B = 'x'", //$NON-NLS-1$
                     bundle.getString("Get", new Object[] {Long.valueOf(12345), "x"})); //$NON-NLS-1$ //$NON-NLS-2$
        FileUtils.removeDirectoryAndChildren(dir);
    }

    @Test
    public void incrementVersionRaisesLastNumber() {
        assertEquals("1.1", Version.incrementVersion("1.0")); //$NON-NLS-1$ //$NON-NLS-2$
        // The last number is raised as a number, not as text, so 9 becomes 10.
        assertEquals("2.10", Version.incrementVersion("2.9")); //$NON-NLS-1$ //$NON-NLS-2$
    }

    @Test
    public void fullMessageAddsNestedMessages() {
        Exception root = new IllegalStateException("root"); //$NON-NLS-1$
        BrabeLiaException e = new BrabeLiaException(new BrabeLiaException(root, "middle"), "top"); //$NON-NLS-1$ //$NON-NLS-2$
        // The messages of the exception and its causes are joined with single spaces, outermost
        // first.
        assertEquals("top middle root", e.getFullMessage()); //$NON-NLS-1$
    }
}
