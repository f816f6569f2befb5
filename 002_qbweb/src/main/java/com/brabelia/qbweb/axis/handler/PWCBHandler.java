package com.brabelia.qbweb.axis.handler;

import java.io.IOException;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

/**
 * Password callback for the SOAP connection's UsernameToken: hands the login password to whoever asks for it
 * through a {@link PasswordCallback}, so the password never travels as a plain option.
 */
public class PWCBHandler implements CallbackHandler {

    /**
     * The caller's array is kept as given, so later changes to it change the password handed out.
     */
    private final byte[] password;

    public PWCBHandler(byte[] password) {
        this.password = password;
    }

    /**
     * An empty array does nothing. The bytes become characters in the platform default charset,
     * and each PasswordCallback gets its own char array.
     */
    public void handle(Callback[] callbacks) throws IOException, UnsupportedCallbackException {
        for (int i = 0; i < callbacks.length; i++) {
            // Any other callback type fails the whole call. Password callbacks earlier in the
            // array have already been filled by then.
            if (!(callbacks[i] instanceof PasswordCallback)) {
                throw new UnsupportedCallbackException(callbacks[i]);
            }
            ((PasswordCallback)callbacks[i]).setPassword(new String(password).toCharArray());
        }
    }
}
