package com.brabelia.common.comm.api;

import java.io.Serializable;

/**
 * A message that carries one serializable object: a call of a service or its result.
 */
public class MessageHolder implements Message {

    /**
     * Public and mutable; its value must be serializable for the message to be sent.
     */
    public Serializable contents;
}
