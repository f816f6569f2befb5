package com.brabelia.metabase.repository;

import com.brabelia.core.BrabeLiaCoreException;

/**
 * Thrown when the metabase (the versioned repository) cannot carry out a request or read a message.
 */
public class MetabaseCoreException extends BrabeLiaCoreException {

    public MetabaseCoreException(String message) {
        super(message);
    }

    public MetabaseCoreException(Throwable e) {
        // The message is taken from the cause, so the cause must not be null.
        super(e, e.getMessage());
    }

    public MetabaseCoreException(Throwable e, String message) {
        super(e, message);
    }
}
