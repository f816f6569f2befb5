/* Stand-in for the com.iplanet.jato web framework, written from the calls of the query builder web application. */
package com.iplanet.jato.model;

/**
 * Names the operation that a model's execute method carries out.
 */
public class ModelExecutionContext {
    public static final String OPERATION_RETRIEVE = "retrieve";

    private final String operationName;

    public ModelExecutionContext(String operationName) {
        this.operationName = operationName;
    }

    public String getOperationName() {
        return operationName;
    }
}
