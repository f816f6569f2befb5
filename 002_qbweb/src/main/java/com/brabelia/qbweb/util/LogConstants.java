/*
 * Defines six log subcontext names as string constants and collects them in LOG_CONSTANTS, which
 * the static block fills once, in declaration order, when the class loads.
 */
package com.brabelia.qbweb.util;

import java.util.ArrayList;
import java.util.List;

/* 
 * Log subcontext names.
 */
public class LogConstants {

    public static final String IO_LOG = "IMPORT_EXPORT";
    public static final String CACHE_LOG = "CACHE";
    public static final String SERVICE_LOG = "SERVICE";
    public static final String GENERIC_LOG = "QUERYBUILDER";
    public static final String QUERY_LOG = "QUERY";
    public static final String PROXY_LOG = "PROXY";
    
    /**
     * Raw list of String entries; a new name must be added in the static block as well as declared
     * above to appear here.
     */
    public static final List LOG_CONSTANTS = new ArrayList();

    static {
        LOG_CONSTANTS.add(IO_LOG);
        LOG_CONSTANTS.add(CACHE_LOG);
        LOG_CONSTANTS.add(SERVICE_LOG);
        LOG_CONSTANTS.add(GENERIC_LOG);
        LOG_CONSTANTS.add(QUERY_LOG);
        LOG_CONSTANTS.add(PROXY_LOG);
    }
}
