/*
 * Stands in for the product's query server (stubs/query-server).
 */
package com.brabelia.jdbc;

import com.brabelia.jdbc.api.ResultSetMetaData;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.sql.PreparedStatement;

/**
 * Makes the result metadata of an H2 prepared statement the server's {@link ResultSetMetaData},
 * which also gives the number of parameters of the statement; all other calls go to H2.
 */
class PreparedStatementHandler {

    static PreparedStatement wrap(PreparedStatement statement) {
        InvocationHandler handler = (proxy, method, args) -> {
            Object result = MMDriver.call(statement, method, args);
            if (!method.getName().equals("getMetaData") || result == null) { //$NON-NLS-1$
                return result;
            }
            Integer parameters = Integer.valueOf(statement.getParameterMetaData().getParameterCount());
            return Proxy.newProxyInstance(MMDriver.class.getClassLoader(), new Class[] {ResultSetMetaData.class},
                (p, m, a) -> m.getName().equals("getParameterCount") ? parameters : MMDriver.call(result, m, a)); //$NON-NLS-1$
        };
        return (PreparedStatement)Proxy.newProxyInstance(MMDriver.class.getClassLoader(), new Class[] {PreparedStatement.class}, handler);
    }
}
