/* Stand-in for the com.iplanet.jato web framework, written from the calls of the query builder web application. */
package com.iplanet.jato.model;

/**
 * Named values that display fields are bound to.
 */
public interface Model {

    Object getValue(String name);

    void setValue(String name, Object value) throws ValidationException;
}
