/*
 * Checked exception for an ExecuteFault from the SQL query web service stub. It extends
 * SqlQueryWebServiceFault and holds the stub's fault object once setFaultMessage has stored it;
 * until then it is null.
 */
package com.brabelia.qbweb.axis.client;

public class ExecuteFaultException extends SqlQueryWebServiceFault{

    private SqlQueryWebServiceSqlQueryWebServiceHttpportStub.ExecuteFault faultMessage;

    /**
     * Without arguments, the class name becomes the message.
     */
    public ExecuteFaultException() {
        super("ExecuteFaultException");
    }

    public ExecuteFaultException(java.lang.String s) {
        super(s);
    }

    public ExecuteFaultException(java.lang.String s, java.lang.Throwable ex) {
        super(s, ex);
    }

    public void setFaultMessage(com.brabelia.qbweb.axis.client.SqlQueryWebServiceSqlQueryWebServiceHttpportStub.ExecuteFault msg){
        faultMessage = msg;
    }

    public com.brabelia.qbweb.axis.client.SqlQueryWebServiceSqlQueryWebServiceHttpportStub.ExecuteFault getFaultMessage(){
        return faultMessage;
    }

}
