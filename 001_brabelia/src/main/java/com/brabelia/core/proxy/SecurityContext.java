package com.brabelia.core.proxy;

/**
 * The identity that a service call runs under, as handed out by a {@link SecurityContextFactory}.
 */
public class SecurityContext {

    /**
     * Package-private setters keep name changes to this package.
     */
    private String userName;

    SecurityContext(String userName) {
        this.userName = userName;
    }

    /** @return the name of the calling user, or null while none is known */
    public String getUserName() {
        return this.userName;
    }

    /**
     * Called by ServerSecurityServiceInterceptor around each call.
     */
    void setUserName(String userName) {
        this.userName = userName;
    }
}
