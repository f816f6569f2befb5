package com.brabelia.metabase.repository;

import com.brabelia.core.BrabeLiaRuntimeException;

/**
 * Unchecked failure of the metabase repository, such as a connection that cannot be given back.
 */
public class MetabaseRuntimeException extends BrabeLiaRuntimeException {

    public MetabaseRuntimeException(Throwable e) {
        // Lets a checked failure pass through methods that declare no exceptions.
        super(e);
    }
}
