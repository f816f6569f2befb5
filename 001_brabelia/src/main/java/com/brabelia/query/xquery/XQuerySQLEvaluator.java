package com.brabelia.query.xquery;

import com.brabelia.api.exception.BrabeLiaComponentException;
import com.brabelia.api.exception.BrabeLiaProcessingException;
import com.brabelia.api.exception.query.QueryParserException;

import javax.xml.transform.Source;

/**
 * XQuerySQLEvaluator
 * 
 */
public interface XQuerySQLEvaluator {

    /**
     * Execute the SQL passed in and return a javax.xml.transform.Source
     * @param query
     * @throws QueryParserException
     * @throws BrabeLiaProcessingException
     * @throws BrabeLiaComponentException
     */
    public Source executeSQL(String query) throws QueryParserException, BrabeLiaProcessingException, BrabeLiaComponentException;
    
    /**
     * Close the XQUery Processor
     * @throws BrabeLiaComponentException
     */
    public void close() throws BrabeLiaComponentException;
}
