package com.brabelia.api.core.message;

/**
 * A message with a level (2 warning, 3 error) and optionally the object it is about.
 */
public class DefaultMessage {

    private final String text;
    private final int level;
    private final Object target;

    public DefaultMessage(String text, int level) {
        this(text, level, null);
    }

    public DefaultMessage(String text, int level, Object target) {
        this.text = text;
        this.level = level;
        this.target = target;
    }

    public String toString() {
        // Any level of 3 or more prints as an error, and every lower level prints as a warning.
        return (level >= 3 ? "ERROR: " : "WARNING: ") + text + (target == null ? "" : " [" + target + "]"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
    }
}
