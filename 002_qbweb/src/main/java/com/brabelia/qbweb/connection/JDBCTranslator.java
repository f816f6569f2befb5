/*
 * Holds SQL text fragments, one assembled query for the highest Version in
 * System.VirtualDatabases, and three wildcard characters as constants.
 */
package com.brabelia.qbweb.connection;

public class JDBCTranslator {
    private static final String BLANK = " ";
    private static final String PERIOD = "."; //$NON-NLS-1$
    private static final String SELECT = "SELECT "; //$NON-NLS-1$
    private static final String FROM = " FROM "; //$NON-NLS-1$
    private static final String MAX = " MAX("; //$NON-NLS-1$
    
    /**
     * Evaluates to "SELECT  MAX(Version) Version FROM System.VirtualDatabases ", with two spaces
     * after SELECT.
     */
    public static final String SELECT_MAX_VDBVersion = SELECT + MAX + "Version" + ") Version" + FROM + "System.VirtualDatabases "; //$NON-NLS-1$
    
    public static final class WildCard {
        public static final char LIKE_WILDCARD_CHARACTER = '%';
        public static final char ASTERICK_CHARACTER = '*';
        public static final char UNDERLINE_CHARACTER = '_';
    }
}
