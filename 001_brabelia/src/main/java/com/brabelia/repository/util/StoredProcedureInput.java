package com.brabelia.repository.util;

import com.brabelia.repository.core.util.StringUtil;

import java.util.List;

/** 
 * A pojo that holds the SQL string for a stored procedure and the parameter
 * values of the stored procedure.
 */
public final class StoredProcedureInput {
    
    /**
     * Holds the SQL text and its parameter values exactly as given; neither is copied or checked.
     */
    private String sql;
    private List paramValues;
    
    public StoredProcedureInput(String sql, List paramValues) {
        this.sql = sql;
        this.paramValues = paramValues;
    }

    public String getSql() {
        return this.sql;
    }
    
    public List getParameterValues() {
        return this.paramValues;
    }
    
    public String toString() {
        return new StringBuffer().append(getSql()).append(' ')
        .append(StringUtil.toDisplayableString(getParameterValues())).toString();
    }
    
}
