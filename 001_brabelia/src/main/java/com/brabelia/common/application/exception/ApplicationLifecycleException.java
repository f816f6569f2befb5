package com.brabelia.common.application.exception;

import com.brabelia.api.exception.BrabeLiaException;

/**
 * An application could not be started or stopped.
 */
public class ApplicationLifecycleException extends BrabeLiaException {
}
