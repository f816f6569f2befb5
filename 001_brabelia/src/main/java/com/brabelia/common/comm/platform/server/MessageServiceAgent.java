package com.brabelia.common.comm.platform.server;

import com.brabelia.common.comm.api.Message;
import com.brabelia.common.comm.api.MessageHolder;
import com.brabelia.common.comm.exception.ApplicationException;
import com.brabelia.common.comm.platform.CommPlatformPlugin;
import com.brabelia.core.proxy.ServiceInterceptor;
import com.brabelia.core.proxy.ServiceInvocationStruct;
import com.brabelia.core.proxy.ServiceProxyFactory;
import com.brabelia.core.proxy.TerminalServiceInterceptor;

import java.io.Serializable;
import java.lang.reflect.Method;

/**
 * Serves one service to messages: a {@link MessageHolder} holding a {@link ServiceInvocationStruct}
 * (the call of a method of the service, with the caller's attributes) is run through the service's
 * interceptor chain, and the answer is a MessageHolder holding the result.
 */
public class MessageServiceAgent {

    private final Class serviceInterface;
    private final ServiceInterceptor[] interceptors;
    private final TerminalServiceInterceptor terminal;

    public MessageServiceAgent(Class serviceInterface, ServiceInterceptor[] interceptors, TerminalServiceInterceptor terminal) {
        this.serviceInterface = serviceInterface;
        this.interceptors = interceptors;
        this.terminal = terminal;
    }

    /** @return the method of the service that the message calls, or null if it calls none */
    Method getMethod(Message message) {
        // Anything other than a MessageHolder holding a ServiceInvocationStruct calls no method,
        // so process rejects it.
        if (message instanceof MessageHolder && ((MessageHolder)message).contents instanceof ServiceInvocationStruct) {
            ServiceInvocationStruct call = (ServiceInvocationStruct)((MessageHolder)message).contents;
            try {
                // Only public methods are found, inherited ones included, matched by name and
                // exact parameter types.
                return serviceInterface.getMethod(call.methodName, call.parameterTypes);
            } catch (NoSuchMethodException e) {
                // not a method of this service
            }
        }
        return null;
    }

    /**
     * @return a MessageHolder holding the result of the call
     * @throws ApplicationException when the message calls no method of the service, or with what the call threw as cause
     */
    public Message process(Message message) throws ApplicationException {
        Method method = getMethod(message);
        if (method == null) {
            // There is no cause; the message names the service interface and the rejected message.
            throw new ApplicationException(null, CommPlatformPlugin.Util.getString("MessageServiceAgent.No_method_called", serviceInterface.getName(), message)); //$NON-NLS-1$
        }
        MessageHolder answer = new MessageHolder();
        try {
            // A result that is not Serializable fails the cast, and that failure is wrapped below
            // like any other. A null result stays null.
            answer.contents = (Serializable)new ServiceProxyFactory().invoke(method, (ServiceInvocationStruct)((MessageHolder)message).contents,
                                                                          interceptors, terminal);
        } catch (Throwable e) {
            // Throwable is caught, so errors thrown by the service also come back as an
            // ApplicationException.
            throw new ApplicationException(e, e.getMessage());
        }
        return answer;
    }
}
