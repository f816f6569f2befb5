/*
 * Stands in for the product's query server (stubs/query-server).
 */
package com.brabelia.jdbc;

import com.brabelia.api.exception.query.QueryParserException;
import com.brabelia.jdbc.api.PlanNode;
import com.brabelia.query.parser.QueryParser;
import com.brabelia.query.sql.lang.Command;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Makes an H2 statement an {@link MMStatement}: each execution gets a request id, a plan from H2's
 * EXPLAIN (taken before the statement runs, so a failed statement has one too), the annotations
 * of that plan and a debug log; all other calls go to the H2 statement.
 */
class StatementHandler implements InvocationHandler {

    private static final AtomicLong REQUESTS = new AtomicLong();

    private final Connection connection;
    private final Statement statement;
    private PlanNode plan;
    private Collection annotations = new ArrayList();
    private final StringBuffer log = new StringBuffer();
    private String requestId;

    private StatementHandler(Connection connection, Statement statement) {
        this.connection = connection;
        this.statement = statement;
    }

    static MMStatement wrap(Connection connection, Statement statement) {
        return (MMStatement)Proxy.newProxyInstance(MMStatement.class.getClassLoader(), new Class[] {MMStatement.class},
                                                   new StatementHandler(connection, statement));
    }

    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        switch (method.getName()) {
            case "getPlanDescription": //$NON-NLS-1$
                return plan;
            case "getDebugLog": //$NON-NLS-1$
                return log.toString();
            case "getAnnotations": //$NON-NLS-1$
                return annotations;
            case "getRequestIdentifier": //$NON-NLS-1$
                return requestId;
            case "setPartialResults": //$NON-NLS-1$
                // H2 is a single source: a query either fails or returns all of its results.
                log("partial results mode " + (((Boolean)args[0]).booleanValue() ? "on" : "off")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                return null;
            case "cancel": //$NON-NLS-1$
                log("cancel requested"); //$NON-NLS-1$
                break;
            default:
                if (method.getName().startsWith("execute") && args != null && args[0] instanceof String) { //$NON-NLS-1$
                    return execute(method, args);
                }
        }
        return MMDriver.call(statement, method, args);
    }

    private Object execute(Method method, Object[] args) throws Throwable {
        String sql = withoutOption((String)args[0]);
        args[0] = sql;
        requestId = String.valueOf(REQUESTS.incrementAndGet());
        plan = null;
        annotations = new ArrayList();
        log("request " + requestId + ": " + sql); //$NON-NLS-1$ //$NON-NLS-2$
        try (Statement explain = connection.createStatement(); ResultSet rs = explain.executeQuery("EXPLAIN " + sql)) { //$NON-NLS-1$
            rs.next();
            log("plan:\n" + rs.getString(1)); //$NON-NLS-1$
            plan = ExplainPlan.parse(rs.getString(1), annotations);
        } catch (SQLException e) {
            log("no plan: " + e.getMessage()); //$NON-NLS-1$
        }
        long start = System.currentTimeMillis();
        try {
            Object result = MMDriver.call(statement, method, args);
            if (result instanceof ResultSet) {
                result = ResultSetHandler.wrap(connection, (ResultSet)result);
            }
            log("done in " + (System.currentTimeMillis() - start) + " ms" //$NON-NLS-1$ //$NON-NLS-2$
                + (result instanceof Integer ? ", update count " + result : "")); //$NON-NLS-1$ //$NON-NLS-2$
            return result;
        } catch (SQLException e) {
            log("failed after " + (System.currentTimeMillis() - start) + " ms: " + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
            throw e;
        }
    }

    /** The OPTION clause (e.g. SHOWPLAN) is for the query engine; H2 gets the command without it. */
    private static String withoutOption(String sql) {
        try {
            Command command = QueryParser.getQueryParser().parseCommand(sql);
            if (command.getOption() != null) {
                command.setOption(null);
                return command.toString();
            }
        } catch (QueryParserException e) {
            // H2 reports the error when it runs the text as given
        }
        return sql;
    }

    private void log(String message) {
        log.append(new Timestamp(System.currentTimeMillis())).append(' ').append(message).append('\n');
    }
}
