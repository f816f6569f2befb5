package com.brabelia.common.xa.atomikos.xaresource;

/**
 * Constants of the XA server.
 */
public interface Constants {

    /** Joins the global ID and the branch qualifier of an Xid in a transaction ID (tid). */
    char TID_SEPERATOR = '|';
}
