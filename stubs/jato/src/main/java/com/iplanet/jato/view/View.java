/* Stand-in for the com.iplanet.jato web framework, written from the calls of the query builder web application. */
package com.iplanet.jato.view;

/**
 * A named part of a page: a display field or a view holding children.
 */
public interface View {

    String getName();
}
