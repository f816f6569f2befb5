package com.brabelia.common.api;

import java.util.regex.Pattern;

/**
 * The server address that clients give to reach the query server: a protocol (<code>mm</code>,
 * or <code>mms</code> for SSL) and one or more host:port pairs, comma separated.
 */
public class MMURL {

    /** The accepted form, shown to users who typed an address that does not match it. */
    public static final String FORMAT_SERVER = "mm[s]://server1:port1[,server2:port2]"; //$NON-NLS-1$

    /**
     * Host names may not hold blanks, colons, commas or slashes. A port has 1 to 5 digits, so
     * 99999 passes too. Matching is case sensitive.
     */
    private static final Pattern SERVER_URL = Pattern.compile("mms?://[^\\s:,/]+:\\d{1,5}(,[^\\s:,/]+:\\d{1,5})*"); //$NON-NLS-1$

    /**
     * Returns true when the whole text is a server address in FORMAT_SERVER form; null, blanks
     * around it, a missing port or another protocol give false.
     */
    public static boolean isValidServerURL(String serverURL) {
        return serverURL != null && SERVER_URL.matcher(serverURL).matches();
    }
}
