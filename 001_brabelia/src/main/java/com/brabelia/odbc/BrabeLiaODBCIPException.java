package com.brabelia.odbc;

import com.brabelia.api.exception.BrabeLiaException;

/**
 * Exception for ODBC bridge and service errors. Every constructor forwards to the matching
 * BrabeLiaException constructor.
 */
public class BrabeLiaODBCIPException extends BrabeLiaException {

    /**
     * Create an exception
     */
    public BrabeLiaODBCIPException() {
        super();
    }

    /**
     * Create an exception with a specified message
     */
    public BrabeLiaODBCIPException(String message) {
        super(message);
    }

    /** Constructs a BrabeLiaException with a message string and also the name
     * of the plug-in and the code (property key) to translate the message.
     * @param code the code of the message
     * @param message the translated message
     */
    public BrabeLiaODBCIPException(String code, String message) {
        super(code, message);
    }    
    
    /**
     * Create an exception with a specified cause
     */
    public BrabeLiaODBCIPException(Throwable e) {
        super(e);
    }

    /** 
     * Create an exception with a specified message and cause
     */
    public BrabeLiaODBCIPException(Throwable e, String message) {
        // Used when wrapping a driver-loading or integer-parse failure, so the cause stays
        // attached to the translated message.
        super(e, message);
    }

    /** Constructs a BrabeLiaException with a message string, the throwable
     * exception, and also the plug-in name and code (property key)
     * to translate the message. 
     * @param e the throwable exception
     * @param code the property key or code for this exception
     * @param message untranslated message
     */
    public BrabeLiaODBCIPException(Throwable e, String code, String message) {
        super(e, code, message);
    }

}
