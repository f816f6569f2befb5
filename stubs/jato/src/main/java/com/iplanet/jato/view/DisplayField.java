/* Stand-in for the com.iplanet.jato web framework, written from the calls of the query builder web application. */
package com.iplanet.jato.view;

/**
 * A child that shows, and may take back, one value.
 */
public interface DisplayField extends View {

    Object getValue();

    void setValue(Object value);

    String stringValue();
}
