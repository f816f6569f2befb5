package com.brabelia.platform.security.api;

/**
 * The data actions, one bit each, and their combinations.
 */
public class StandardAuthorizationActions implements AuthorizationActions {

    /**
     * Actions combine by OR; for example, value 3 means Create and Read.
     */
    public static final StandardAuthorizationActions NONE = new StandardAuthorizationActions(0);
    public static final StandardAuthorizationActions DATA_CREATE = new StandardAuthorizationActions(1);
    public static final StandardAuthorizationActions DATA_READ = new StandardAuthorizationActions(2);
    public static final StandardAuthorizationActions DATA_UPDATE = new StandardAuthorizationActions(4);
    public static final StandardAuthorizationActions DATA_DELETE = new StandardAuthorizationActions(8);

    /** The labels of the actions, in the order of their bits. */
    private static final String[] LABELS = {"Create", "Read", "Update", "Delete"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

    private final int value;

    public StandardAuthorizationActions(int value) {
        this.value = value;
    }

    /**
     * @param label an action label, "Create", "Read", "Update" or "Delete", ignoring case
     * @return the action, or {@link #NONE} for an unknown label
     */
    public static StandardAuthorizationActions getAuthorizationActions(String label) {
        for (int i = 0; i < LABELS.length; i++) {
            if (LABELS[i].equalsIgnoreCase(label)) {
                // A new instance is returned each time, so compare actions with equals, not ==.
                return new StandardAuthorizationActions(1 << i);
            }
        }
        return NONE;
    }

    public int getValue() {
        return value;
    }

    public boolean implies(AuthorizationActions actions) {
        // True when every requested bit is set. Value 3 implies 2 but not 6, and every value
        // implies NONE.
        return (value & actions.getValue()) == actions.getValue();
    }

    public boolean equals(Object obj) {
        // Equal to any AuthorizationActions with the same value, not only to instances of this
        // class.
        return obj instanceof AuthorizationActions && value == ((AuthorizationActions)obj).getValue();
    }

    public int hashCode() {
        return value;
    }

    /**
     * Value 5 prints as "Create,Update", and 0 prints as an empty string. Bits above 8 are not
     * printed.
     */
    public String toString() {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < LABELS.length; i++) {
            if ((value & (1 << i)) != 0) {
                b.append(b.length() == 0 ? "" : ",").append(LABELS[i]); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
        return b.toString();
    }
}
