package com.brabelia.common.comm.api;

import java.io.Serializable;

/**
 * A request or result message sent to a remote resource (a connector or the directory service).
 */
public interface Message extends Serializable {
}
