/*
 * Checked exception for a GetResultsFault from the SQL query web service stub. As a
 * SqlQueryWebServiceFault it carries the stub's fault object, which stays null until
 * setFaultMessage is called.
 */
package com.brabelia.qbweb.axis.client;

public class GetResultsFaultException extends SqlQueryWebServiceFault{

    private SqlQueryWebServiceSqlQueryWebServiceHttpportStub.GetResultsFault faultMessage;

    /**
     * With no arguments, the class name serves as the message.
     */
    public GetResultsFaultException() {
        super("GetResultsFaultException");
    }

    public GetResultsFaultException(java.lang.String s) {
        super(s);
    }

    public GetResultsFaultException(java.lang.String s, java.lang.Throwable ex) {
        super(s, ex);
    }

    public void setFaultMessage(com.brabelia.qbweb.axis.client.SqlQueryWebServiceSqlQueryWebServiceHttpportStub.GetResultsFault msg){
        faultMessage = msg;
    }

    public com.brabelia.qbweb.axis.client.SqlQueryWebServiceSqlQueryWebServiceHttpportStub.GetResultsFault getFaultMessage(){
        return faultMessage;
    }
}
