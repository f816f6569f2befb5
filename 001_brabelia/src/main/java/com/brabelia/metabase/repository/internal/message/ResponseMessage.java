package com.brabelia.metabase.repository.internal.message;

/**
 * The repository's answer to a {@link RequestMessage}: its XML (a <code>repositoryResponse</code>,
 * see {@link MessageFactory#createResponse}) and the contents of the version read, if any.
 */
public class ResponseMessage extends AbstractMessage {
}
