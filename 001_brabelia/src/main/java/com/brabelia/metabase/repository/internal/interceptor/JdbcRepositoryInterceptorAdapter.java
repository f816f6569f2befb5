/*
 * Processes a RequestMessage passed ready-made in the invocation instead of building one from
 * method arguments, and returns the converted response message rather than struct contents. It
 * inherits invoke, so "ping" still returns null, and it does not inspect the result status itself.
 */
package com.brabelia.metabase.repository.internal.interceptor;

import com.brabelia.core.proxy.ServiceInvocation;
import com.brabelia.metabase.repository.RepositoryCommandFactory;
import com.brabelia.metabase.repository.internal.application.MessageRequestConverter;
import com.brabelia.metabase.repository.internal.application.RepositoryRequest;
import com.brabelia.metabase.repository.internal.message.RequestMessage;

public class JdbcRepositoryInterceptorAdapter extends JdbcRepositoryInterceptor {
    
    public JdbcRepositoryInterceptorAdapter(RepositoryCommandFactory commandFactory) {
        // Null is passed for the security factory, because only addParameters reads it, and this
        // class's invokeDirect never calls it.
        super(commandFactory, null);
    }

    /** Called from invoke(); processes the request message passed as the third argument. */
    Object invokeDirect(ServiceInvocation invocation) throws Throwable {
        
		// The third argument must be a RequestMessage; any other type fails the cast.
		final RequestMessage message = (RequestMessage) invocation.getArguments()[2];
		
        final MessageRequestConverter converter = new MessageRequestConverter(this.commandFactory);
		final RepositoryRequest request = converter.messageToRequest(message);
		request.process();
        return converter.requestToMessage(request);
    }
    
}
