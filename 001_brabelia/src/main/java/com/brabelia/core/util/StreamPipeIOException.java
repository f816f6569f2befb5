package com.brabelia.core.util;

import java.io.IOException;

/**
 * Thrown when a stream piped between a writer and a reader is broken off by one side.
 */
public class StreamPipeIOException extends IOException {

    /**
     * An IOException, so code handling IOException catches it too.
     */
    public StreamPipeIOException(String message) {
        super(message);
    }
}
