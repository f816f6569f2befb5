package com.brabelia.common.util;

import java.io.File;

/**
 * Tells which kind of operating system this VM runs on, from the <code>os.name</code> system property.
 */
public final class OSPlatformUtil {

    /**
     * Read once when the class loads and lower-cased, so "Windows 10" matches "windows". An absent
     * property makes both name checks false.
     */
    private static final String OS_NAME = System.getProperty("os.name", "").toLowerCase(); //$NON-NLS-1$ //$NON-NLS-2$

    private OSPlatformUtil() {
    }

    public static boolean isWindows() {
        return OS_NAME.startsWith("windows"); //$NON-NLS-1$
    }

    public static boolean isLinux() {
        return OS_NAME.startsWith("linux"); //$NON-NLS-1$
    }

    /** Unix-based systems, Linux included: those with '/' as file separator. */
    public static boolean isUnix() {
        // Goes by the file separator, not by os.name.
        return File.separatorChar == '/';
    }
}
