package com.brabelia.core.util;

import static org.junit.Assert.assertEquals;

import java.util.ListResourceBundle;

import org.junit.Test;

/**
 * Messages of a plugin bundle: formatted with parameters, and the text for a missing key.
 */
public class PluginUtilImplTest {

    private final PluginUtilImpl util = new PluginUtilImpl("test.plugin", "test.plugin.i18n", new ListResourceBundle() { //$NON-NLS-1$ //$NON-NLS-2$
        protected Object[][] getContents() {
            return new Object[][] {{"Key.one", "Found {0} in {1}"}}; //$NON-NLS-1$ //$NON-NLS-2$
        }
    });

    @Test
    public void messages() {
        // Without parameters the text comes back as stored, placeholders included.
        assertEquals("Found {0} in {1}", util.getString("Key.one")); //$NON-NLS-1$ //$NON-NLS-2$
        assertEquals("Found a in b", util.getString("Key.one", new Object[] {"a", "b"})); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        // The varargs form must give the same result as the array form.
        assertEquals("Found a in b", util.getString("Key.one", "a", "b")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    }

    @Test
    public void missingKey() {
        assertEquals("<Missing message for key \"Key.two\">", util.getString("Key.two")); //$NON-NLS-1$ //$NON-NLS-2$
        // A missing key gives the same marker text whether or not parameters are passed.
        assertEquals("<Missing message for key \"Key.two\">", util.getString("Key.two", "a")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }
}
