/*
 * Writes a JDBC result as CSV text, one line per call. exportHeaders lists the column names, and
 * export lists the values of the row the cursor is on, after QueryUtil.formatForDisplay turns date
 * and time values into display strings. Both send every field through updateResults and end the
 * line with a newline. Any failure, SQL errors included, comes back as ExportFailedException
 * carrying only the cause's message.
 */
package com.brabelia.qbweb.util;

import com.brabelia.qbweb.api.exception.ExportFailedException;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;

public class CSVResultsExporter implements ResultsExporter {

    private static String QUOTE = "\"";
    private static String DELIMITER = ",";

    public CSVResultsExporter() {}

    public CSVResultsExporter(int[] rows) {
    }

    /**
     * Reads only the current row and never calls next, so the caller must move the cursor first
     * and call once per row.
     */
    public String export(ResultSet results) throws ExportFailedException {
        StringBuffer fileWrite = new StringBuffer();
        try {
            Object value;
            ResultSetMetaData rmdata = results.getMetaData();
            int columnCount = rmdata.getColumnCount();
            for (int j = 1; j <= columnCount; j++) {
                value = results.getObject(j);
                value = QueryUtil.formatForDisplay(rmdata.getColumnType(j), value);

                // update the StringBuffer for each column
                updateResults(value, fileWrite);
            }
            // The last field keeps its trailing comma, so the values a and b give "a","b",
            // followed by the newline.
            fileWrite.append("\n");
        } catch (Exception e) {
            throw new ExportFailedException("Error trying to export results in csv format :" + e.getMessage());
        }

        return fileWrite.toString();
    }

    public String exportHeaders(ResultSet results) throws ExportFailedException {
        StringBuffer fileWrite = new StringBuffer();
        try {
            ResultSetMetaData rmdata = results.getMetaData();
            int columnCount = rmdata.getColumnCount();
            for (int i = 1; i <= columnCount; i++) {
                String columnName = rmdata.getColumnName(i);

                // update the StringBuffer for each column
                updateResults(columnName, fileWrite);
            }
            fileWrite.append("\n");

        } catch (Exception e) {
            throw new ExportFailedException("Error trying to export results in csv format :" + e.getMessage());
        }

        return fileWrite.toString();
    }

    
    /**
     * Headers and values are wrapped the same way, so the value ab"c is written as "ab""c" with a
     * comma after it.
     */
    private void updateResults(Object value, StringBuffer fileWrite) throws IOException {
        // Quotes inside the value are doubled, and a null value is written as the text null
        // between quotes.
        String data = (QUOTE + String.valueOf(value).replace(QUOTE, QUOTE + QUOTE) + QUOTE + DELIMITER);
        fileWrite.append(data);
    }

    public void setRows(int[] rows) {}
    }
