package com.brabelia.license.exception;

import com.brabelia.api.exception.BrabeLiaException;

/**
 * Thrown when a license cannot be loaded or its signature cannot be verified against the certificate.
 */
public class LicenseVerificationException extends BrabeLiaException {

    public LicenseVerificationException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying failure as the cause, with the message stated separately.
     */
    public LicenseVerificationException(Throwable e, String message) {
        super(e, message);
    }
}
