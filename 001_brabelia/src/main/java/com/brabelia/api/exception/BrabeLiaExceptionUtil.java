package com.brabelia.api.exception;

/**
 * The api name of {@link com.brabelia.core.util.BrabeLiaExceptionUtil}; all methods are inherited.
 */
public class BrabeLiaExceptionUtil extends com.brabelia.core.util.BrabeLiaExceptionUtil {
}
