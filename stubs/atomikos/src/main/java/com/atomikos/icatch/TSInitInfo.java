/*
 * Stand-in for com.atomikos.icatch.TSInitInfo of the Atomikos releases before 3.0; it is the
 * com.atomikos.icatch.config.TSInitInfo of the served Atomikos 3.7.0 under its old name.
 */
package com.atomikos.icatch;

/**
 * The start-up information of the transaction service.
 */
public interface TSInitInfo extends com.atomikos.icatch.config.TSInitInfo {
}
