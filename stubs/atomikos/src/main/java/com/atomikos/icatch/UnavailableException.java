/*
 * Stand-in for com.atomikos.icatch.UnavailableException of the Atomikos releases before 3.0, which no
 * served Atomikos version holds.
 */
package com.atomikos.icatch;

/**
 * Thrown when a transaction or coordinator cannot do the requested operation.
 */
public class UnavailableException extends RuntimeException {

    public UnavailableException(String msg) {
        super(msg);
    }
}
