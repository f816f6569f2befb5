/*
 * Stands in for the product's query engine (stubs/query-engine).
 */
package com.brabelia.api.exception.query;

import com.brabelia.api.exception.BrabeLiaProcessingException;

/**
 * Thrown when a SQL command cannot be parsed or is not accepted where it is given.
 */
public class QueryParserException extends BrabeLiaProcessingException {

    public QueryParserException(String message) {
        super(message);
    }
}
