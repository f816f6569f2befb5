/* Stand-in for the com.iplanet.jato web framework, written from the calls of the query builder web application. */
package com.iplanet.jato.view.event;

import com.iplanet.jato.RequestContext;

/**
 * Request invocation from a child of one tile of a tiled view; the tile number is the model location of that tile.
 */
public class TiledViewRequestInvocationEvent extends RequestInvocationEvent {
    private final int tileNumber;

    public TiledViewRequestInvocationEvent(RequestContext requestContext, int tileNumber) {
        super(requestContext);
        this.tileNumber = tileNumber;
    }

    public int getTileNumber() {
        return tileNumber;
    }
}
