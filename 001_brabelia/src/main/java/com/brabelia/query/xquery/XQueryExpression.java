package com.brabelia.query.xquery;

import com.brabelia.api.exception.BrabeLiaComponentException;
import com.brabelia.api.exception.BrabeLiaProcessingException;
import com.brabelia.core.jdbc.SQLXML;

import java.util.Map;

/**
 * XQuery Expression
 */
public interface XQueryExpression {

    /**
     * Compile the XQuery into an Object
     * @param xquery
     * @throws BrabeLiaProcessingException
     */
    public void compileXQuery(String xquery) throws BrabeLiaProcessingException;
    
    /**
     * Sets the desired XML format
     */
    public void setXMLFormat(String xmlFormat);

    /**
     * Evaluate the XQuery.
     * @param xqueryEvaluator
     * @throws BrabeLiaProcessingException
     * @throws BrabeLiaComponentException
     */
    public SQLXML evaluateXQuery(XQuerySQLEvaluator xqueryEvaluator) throws BrabeLiaProcessingException, BrabeLiaComponentException;

    /**
     * Set the parameters on the XQueryExpression
     * @param parameters
     */
    public void setParameters(Map parameters);
}
