/* Stand-in for the com.iplanet.jato web framework, written from the calls of the query builder web application. */
package com.iplanet.jato.view.event;

import com.iplanet.jato.RequestContext;

/**
 * Passed to a <code>handle&lt;Child&gt;Request</code> method.
 */
public class RequestInvocationEvent {
    private final RequestContext requestContext;

    public RequestInvocationEvent(RequestContext requestContext) {
        this.requestContext = requestContext;
    }

    public RequestContext getRequestContext() {
        return requestContext;
    }
}
