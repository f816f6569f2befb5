/*
 * Common checked base for the web service fault exceptions, with a message and an optional cause.
 */
package com.brabelia.qbweb.axis.client;

public class SqlQueryWebServiceFault extends Exception {

    public SqlQueryWebServiceFault(String message){
        super(message);
    }

    public SqlQueryWebServiceFault(java.lang.String s, java.lang.Throwable ex) {
        super(s, ex);
    }
}
