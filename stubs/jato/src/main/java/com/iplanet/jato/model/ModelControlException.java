/* Stand-in for the com.iplanet.jato web framework, written from the calls of the query builder web application. */
package com.iplanet.jato.model;

/**
 * A model could not carry out an operation.
 */
public class ModelControlException extends Exception {

    public ModelControlException(String message) {
        super(message);
    }
}
