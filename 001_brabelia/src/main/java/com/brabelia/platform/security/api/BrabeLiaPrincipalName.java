package com.brabelia.platform.security.api;

/**
 * The name and type of a principal; two are equal when both match, the name ignoring case.
 */
public class BrabeLiaPrincipalName implements BrabeLiaPrincipal {

    private final String name;
    private final int type;

    public BrabeLiaPrincipalName(String name, int type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    /**
     * A user and a group with the same name are different principals. "Ann" and "ANN" of the same
     * type are equal.
     */
    public boolean equals(Object obj) {
        return obj instanceof BrabeLiaPrincipalName && type == ((BrabeLiaPrincipalName)obj).type
               && name.equalsIgnoreCase(((BrabeLiaPrincipalName)obj).name);
    }

    /**
     * The name is upper-cased before hashing so that names differing only in case, which equals
     * treats as equal, hash alike.
     */
    public int hashCode() {
        return name.toUpperCase().hashCode() + type;
    }

    public String toString() {
        return (type == TYPE_USER ? "user:" : "group:") + name; //$NON-NLS-1$ //$NON-NLS-2$
    }
}
