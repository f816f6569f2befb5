package com.brabelia.common.config.api.exceptions;

import com.brabelia.api.exception.BrabeLiaComponentException;

/**
 * The configuration could not be read or is not valid.
 */
public class ConfigurationException extends BrabeLiaComponentException {

    public ConfigurationException(String message) {
        // Message only: callers put the cause into the text.
        super(message);
    }
}
