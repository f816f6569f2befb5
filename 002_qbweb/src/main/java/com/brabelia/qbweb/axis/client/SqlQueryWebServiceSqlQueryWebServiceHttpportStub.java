package com.brabelia.qbweb.axis.client;

/**
 * Fault messages of the SqlQueryWebService's HTTP binding, as far as the *FaultException classes
 * carry them; the SOAP 1.1 client reports a fault by its message only and leaves them unset.
 */
public class SqlQueryWebServiceSqlQueryWebServiceHttpportStub {

    /** Fault message of getConnection. */
    public static class GetConnectionFault {
    }

    /** Fault message of execute. */
    public static class ExecuteFault {
    }

    /** Fault message of executeBlocking. */
    public static class ExecuteBlockingFault {
    }

    /** Fault message of getResults. */
    public static class GetResultsFault {
    }
}
