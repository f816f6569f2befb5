package com.brabelia.metabase.repository.api;

import com.brabelia.api.exception.BrabeLiaException;

/**
 * A repository operation failed; the code is the status code of the failing check (for example 8
 * for an entry that already exists, 10 for a file that is not checked out).
 */
public class RepositoryCheckedException extends BrabeLiaException {

    /**
     * The code becomes the exception's string code, so callers compare it as text, e.g. "8".
     */
    public RepositoryCheckedException(int code, String message) {
        super(String.valueOf(code), message);
    }
}
