/*
 * Tests the stand-in for the product's query engine (stubs/query-engine).
 */
package com.brabelia.query.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brabelia.api.exception.query.QueryParserException;
import com.brabelia.query.sql.lang.Query;

import org.junit.Test;

/**
 * The parser accepts valid SQL and rejects invalid SQL, which is what the query builder's
 * validation rests on.
 */
public class QueryParserTest {

    @Test
    public void acceptsValidSelect() throws Exception {
        Object command = new QueryParser().parseCommand("select Name from System.Models where VDBName = ?"); //$NON-NLS-1$
        assertTrue(command instanceof Query);
        assertEquals("SELECT Name FROM System.Models WHERE VDBName = ?", command.toString()); //$NON-NLS-1$
    }

    @Test(expected = QueryParserException.class)
    public void rejectsInvalidSql() throws Exception {
        new QueryParser().parseCommand("SELEC Name FROM System.Models"); //$NON-NLS-1$
    }
}
