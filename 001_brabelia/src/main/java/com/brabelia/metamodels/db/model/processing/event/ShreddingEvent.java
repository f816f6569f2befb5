package com.brabelia.metamodels.db.model.processing.event;

import com.brabelia.metamodels.db.model.component.ShredderRequestKey;

import java.util.EventObject;

/**
 * Fired on the message bus when a request of the shredding queue has been processed; its source
 * is the request's key.
 */
public class ShreddingEvent extends EventObject {

    public ShreddingEvent(ShredderRequestKey key) {
        // EventObject rejects a null source with IllegalArgumentException, so the key must not be
        // null.
        super(key);
    }
}
