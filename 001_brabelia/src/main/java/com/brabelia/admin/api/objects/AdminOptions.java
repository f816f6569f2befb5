package com.brabelia.admin.api.objects;

import java.io.Serializable;

/**
 * Options of an administrative operation, as bits.
 */
public class AdminOptions implements Serializable {

    /** Migration: leave a policy unchanged when it already holds a principal of the new domain. */
    public static final int ON_CONFLICT_IGNORE = 1;

    private final int options;

    public AdminOptions(int options) {
        this.options = options;
    }

    public boolean containsOption(int option) {
        // Every bit of the option must be set; an option of 0 is always contained.
        return (options & option) == option;
    }
}
