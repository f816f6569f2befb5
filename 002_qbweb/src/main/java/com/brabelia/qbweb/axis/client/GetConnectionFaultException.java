/*
 * Checked exception for a GetConnectionFault raised through the SQL query web service stub. It is
 * a SqlQueryWebServiceFault whose fault object is null until a caller passes one to
 * setFaultMessage.
 */
package com.brabelia.qbweb.axis.client;

public class GetConnectionFaultException extends SqlQueryWebServiceFault{

    private SqlQueryWebServiceSqlQueryWebServiceHttpportStub.GetConnectionFault faultMessage;

    /**
     * The no-argument constructor uses the class name as the message.
     */
    public GetConnectionFaultException() {
        super("GetConnectionFaultException");
    }

    public GetConnectionFaultException(java.lang.String s) {
        super(s);
    }

    public GetConnectionFaultException(java.lang.String s, java.lang.Throwable ex) {
        super(s, ex);
    }

    public void setFaultMessage(com.brabelia.qbweb.axis.client.SqlQueryWebServiceSqlQueryWebServiceHttpportStub.GetConnectionFault msg){
        faultMessage = msg;
    }

    public com.brabelia.qbweb.axis.client.SqlQueryWebServiceSqlQueryWebServiceHttpportStub.GetConnectionFault getFaultMessage(){
        return faultMessage;
    }
}
