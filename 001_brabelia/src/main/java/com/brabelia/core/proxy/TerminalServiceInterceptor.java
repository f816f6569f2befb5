package com.brabelia.core.proxy;

/**
 * The last link of a service call chain: it carries out the call itself and does not call
 * {@link ServiceInvocation#invokeNext()}.
 */
public interface TerminalServiceInterceptor extends ServiceInterceptor {
}
