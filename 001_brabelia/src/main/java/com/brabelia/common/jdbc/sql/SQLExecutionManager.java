package com.brabelia.common.jdbc.sql;

import com.brabelia.api.exception.BrabeLiaException;
import com.brabelia.common.config.JDBCConnectionPoolHelper;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

/**
 * Runs the statements of a SQL file on a connection. Options: <code>sqlfile</code> (the file),
 * <code>delimiter</code> (ends a statement at the end of a line, or alone on a line; default
 * ";"), <code>commitEachCall</code>, <code>continueOnError</code> and
 * <code>discontineuOnErrorCnt</code> (the errors tolerated when continuing; default no limit).
 * Lines starting with "--" are comments.
 */
public class SQLExecutionManager {

    /**
     * A connection to the configuration database named by the bootstrap properties.
     */
    public static Connection getCurrentConfigurationConnection() throws Exception {
        return JDBCConnectionPoolHelper.getConnection(new Properties(), "SQLExecutionManager"); //$NON-NLS-1$
    }

    /**
     * Runs the file's statements in order, reporting each to <code>out</code>, and commits at the
     * end (or after each statement) when the connection does not commit by itself.
     */
    public void run(Properties props, Connection conn, PrintStream out) throws Exception {
        String file = props.getProperty("sqlfile"); //$NON-NLS-1$
        String delim = props.getProperty("delimiter", ";"); //$NON-NLS-1$ //$NON-NLS-2$
        // Boolean.valueOf is true only for "true" in any case. A missing or different value means
        // false.
        boolean commitEach = Boolean.valueOf(props.getProperty("commitEachCall")).booleanValue(); //$NON-NLS-1$
        boolean continueOnError = Boolean.valueOf(props.getProperty("continueOnError")).booleanValue(); //$NON-NLS-1$
        // A non-numeric value throws NumberFormatException before the file is opened. The default
        // Integer.MAX_VALUE means no limit.
        int maxErrors = Integer.parseInt(props.getProperty("discontineuOnErrorCnt", String.valueOf(Integer.MAX_VALUE))); //$NON-NLS-1$
        out.println("Executing SQL file " + file); //$NON-NLS-1$
        int errors = 0;
        int count = 0;
        // FileReader reads the file in the platform's default charset.
        BufferedReader reader = new BufferedReader(new FileReader(file));
        Statement stmt = conn.createStatement();
        try {
            StringBuffer sql = new StringBuffer();
            // After end of file, the loop runs once more while unfinished text remains. That round
            // treats the missing line as the delimiter, so a final statement without a delimiter
            // still runs.
            for (String line = reader.readLine(); line != null || sql.toString().trim().length() > 0; line = reader.readLine()) {
                String trimmed = line == null ? delim : line.trim();
                // Blank and "--" lines are skipped only between statements. Inside a statement
                // they become part of its SQL.
                if (sql.length() == 0 && (trimmed.length() == 0 || trimmed.startsWith("--"))) { //$NON-NLS-1$
                    continue;
                }
                // The delimiter counts only at the end of the trimmed line, so "a; b" on one line
                // is a single statement.
                boolean end = trimmed.endsWith(delim);
                sql.append(end ? trimmed.substring(0, trimmed.length() - delim.length()) : line).append('\n');
                // A statement that is empty after trimming is neither run nor counted.
                if (!end || sql.toString().trim().length() == 0) {
                    continue;
                }
                String statement = sql.toString().trim();
                sql.setLength(0);
                count++;
                try {
                    stmt.execute(statement);
                    // getUpdateCount is -1 when the statement produced a result set or no count.
                    out.println("  " + statement + " (" + stmt.getUpdateCount() + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    if (commitEach && !conn.getAutoCommit()) {
                        conn.commit();
                    }
                } catch (SQLException e) {
                    out.println("  ERROR in " + statement + ": " + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
                    // errors is only incremented when continueOnError is set. For example, with a
                    // limit of 2, the third failure stops the run.
                    if (!continueOnError || ++errors > maxErrors) {
                        // Statements already committed by commitEachCall stay committed. Only the
                        // rest are rolled back.
                        if (!conn.getAutoCommit()) {
                            conn.rollback();
                        }
                        throw new BrabeLiaException(e, "Error executing SQL file " + file + ": " + statement); //$NON-NLS-1$ //$NON-NLS-2$
                    }
                }
            }
            // This commit also covers statements run after the last per-statement commit.
            if (!conn.getAutoCommit()) {
                conn.commit();
            }
        } finally {
            stmt.close();
            reader.close();
        }
        out.println("Executed " + count + " statements with " + errors + " errors"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }
}
