package com.brabelia.common.util.crypto;

import com.brabelia.api.exception.BrabeLiaException;

/**
 * A value could not be encrypted or decrypted, or a keystore could not be read or written.
 */
public class CryptoException extends BrabeLiaException {

    public CryptoException(String message) {
        super(message);
    }

    /**
     * Cause comes first and message second, the reverse of Throwable's own order.
     */
    public CryptoException(Throwable e, String message) {
        super(e, message);
    }
}
