/* Stand-in for the com.iplanet.jato web framework, written from the calls of the query builder web application. */
package com.iplanet.jato.view;

import com.iplanet.jato.RequestContext;

/**
 * The top view of a page.
 */
public interface ViewBean extends View {

    /** Displays the page through its display URL. */
    void forwardTo(RequestContext requestContext);
}
