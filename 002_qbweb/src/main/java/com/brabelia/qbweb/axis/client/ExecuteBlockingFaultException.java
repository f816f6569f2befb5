/*
 * Checked exception for an ExecuteBlockingFault returned by the SQL query web service stub. It
 * extends SqlQueryWebServiceFault and can carry the stub's fault object, which stays null until
 * setFaultMessage is called.
 */
package com.brabelia.qbweb.axis.client;

public class ExecuteBlockingFaultException extends SqlQueryWebServiceFault{

    private SqlQueryWebServiceSqlQueryWebServiceHttpportStub.ExecuteBlockingFault faultMessage;

    /**
     * The no-argument form uses the class name as its message.
     */
    public ExecuteBlockingFaultException() {
        super("ExecuteBlockingFaultException");
    }

    public ExecuteBlockingFaultException(java.lang.String s) {
        super(s);
    }

    public ExecuteBlockingFaultException(java.lang.String s, java.lang.Throwable ex) {
        super(s, ex);
    }

    public void setFaultMessage(com.brabelia.qbweb.axis.client.SqlQueryWebServiceSqlQueryWebServiceHttpportStub.ExecuteBlockingFault msg){
        faultMessage = msg;
    }

    public com.brabelia.qbweb.axis.client.SqlQueryWebServiceSqlQueryWebServiceHttpportStub.ExecuteBlockingFault getFaultMessage(){
        return faultMessage;
    }

}
