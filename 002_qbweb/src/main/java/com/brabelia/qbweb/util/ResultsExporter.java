/*
 * Common contract implemented by the CSV and XML exporters: export turns a ResultSet into text.
 */
package com.brabelia.qbweb.util;

import com.brabelia.qbweb.api.exception.ExportFailedException;

import java.sql.ResultSet;

public interface ResultsExporter {

    public String export(ResultSet results) throws ExportFailedException;
    
    public void setRows(int[] rows);
}
