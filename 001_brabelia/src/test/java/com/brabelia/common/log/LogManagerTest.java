/*
 * Sets the level property to 3, then checks that a warning counts as recorded and info does not.
 * With System.out captured, only the warning and error calls print, each as a line ending in
 * level, bracketed context and message.
 */
package com.brabelia.common.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Test;

/**
 * Only messages at or above the configured level are recorded.
 */
public class LogManagerTest {

    /**
     * Kept so that restore can put back the console stream the test replaces.
     */
    private final PrintStream out = System.out;

    @After
    public void restore() {
        System.setOut(out);
        // Clearing the property keeps level 3 from reaching other tests in the same JVM.
        System.clearProperty(LogManager.LEVEL_PROPERTY);
    }

    @Test
    public void levelFiltering() {
        System.setProperty(LogManager.LEVEL_PROPERTY, "3"); //$NON-NLS-1$
        assertTrue(LogManager.isMessageToBeRecorded("CTX", LogManager.WARNING)); //$NON-NLS-1$
        assertFalse(LogManager.isMessageToBeRecorded("CTX", LogManager.INFO)); //$NON-NLS-1$

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true));
        LogManager.logInfo("CTX", "not recorded"); //$NON-NLS-1$ //$NON-NLS-2$
        LogManager.logTrace("CTX", new Object[] {"not", "recorded"}); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        LogManager.logWarning("CTX", "recorded"); //$NON-NLS-1$ //$NON-NLS-2$
        LogManager.logError("CTX", new Object[] {"also", "recorded"}); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        // \R matches any line break, so the count holds for both \n and \r\n endings.
        String[] lines = bytes.toString().split("\\R"); //$NON-NLS-1$
        assertEquals(2, lines.length);
        assertTrue(lines[0], lines[0].endsWith(" WARNING [CTX] recorded")); //$NON-NLS-1$
        assertTrue(lines[1], lines[1].endsWith(" ERROR [CTX] also recorded")); //$NON-NLS-1$
    }
}
