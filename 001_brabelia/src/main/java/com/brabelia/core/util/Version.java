package com.brabelia.core.util;

/**
 * Helpers for dotted version strings such as "1.0".
 */
public class Version {

    /** @return the version with its last number raised by one, e.g. "1.0" gives "1.1" and "3" gives "4" */
    public static String incrementVersion(String version) {
        int dot = version.lastIndexOf('.');
        // "1.9" gives "1.10"; a non-numeric last part throws NumberFormatException.
        return version.substring(0, dot + 1) + (Integer.parseInt(version.substring(dot + 1)) + 1);
    }
}
