package com.brabelia.license.exception;

import com.brabelia.api.exception.BrabeLiaException;

/**
 * Thrown when a license is consulted that has not been loaded and verified.
 */
public class UnverifiedLicenseException extends BrabeLiaException {

    public UnverifiedLicenseException(String message) {
        // The message is used as given, without a resource lookup.
        super(message);
    }
}
