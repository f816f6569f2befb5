package com.brabelia.common.id.dbid;

import com.brabelia.api.exception.BrabeLiaException;

/**
 * The next id of a context could not be taken from the database.
 */
public class DBIDGeneratorException extends BrabeLiaException {

    /**
     * e is the failure that stopped the id being taken.
     */
    public DBIDGeneratorException(Throwable e, String message) {
        super(e, message);
    }
}
