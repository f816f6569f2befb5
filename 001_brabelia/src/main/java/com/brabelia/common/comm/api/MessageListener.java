package com.brabelia.common.comm.api;

/**
 * Receives the messages delivered to a client under a topic.
 */
public interface MessageListener {

    /**
     * messageKey names the topic under which the message was delivered.
     */
    void deliverMessage(Message message, String messageKey);
}
