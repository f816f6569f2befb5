package com.brabelia.common.util;

/**
 * Helpers on SQL text.
 */
public final class SqlUtil {

    private static final String[] UPDATE_WORDS = {"INSERT", "UPDATE", "DELETE"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

    private SqlUtil() {
    }

    /**
     * @return true when the statement, after leading white space, starts with INSERT, UPDATE or
     * DELETE (any case) followed by white space or the end; false for null and anything else
     */
    public static boolean isUpdateSql(String sql) {
        if (sql == null) {
            return false;
        }
        String s = sql.trim();
        for (int i = 0; i < UPDATE_WORDS.length; i++) {
            int n = UPDATE_WORDS[i].length();
            if (s.regionMatches(true, 0, UPDATE_WORDS[i], 0, n)
                && (s.length() == n || Character.isWhitespace(s.charAt(n)))) {
                return true;
            }
        }
        return false;
    }
}
