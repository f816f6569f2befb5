/* Stand-in for the com.iplanet.jato web framework, written from the calls of the query builder web application. */
package com.iplanet.jato.model;

/**
 * A value was refused by the model it was given to.
 */
public class ValidationException extends ModelControlException {

    public ValidationException(String message) {
        super(message);
    }
}
