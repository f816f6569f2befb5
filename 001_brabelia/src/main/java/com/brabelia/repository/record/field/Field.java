package com.brabelia.repository.record.field;

/**
 * A named column value of a record. Two fields are equal when their store names and values are
 * equal; subclasses convert values read from the store to their own type.
 */
public class Field {

    private final String storeName;
    private Object value;

    public Field(final String theStoreName) {
        this.storeName = theStoreName;
    }

    public String getStoreName() {
        return storeName;
    }

    public Object getValue() {
        return value;
    }

    /** Sets the value after {@link #convert(Object) converting} it; null clears the field. */
    public void setValue(final Object theValue) {
        // convert never sees null, so subclasses may assume a non-null argument.
        this.value = theValue == null ? null : convert(theValue);
    }

    /** @return the value in this field's type; by default the value as given */
    protected Object convert(final Object theValue) {
        return theValue;
    }

    public boolean isNull() {
        return getValue() == null;
    }

    public boolean equals(final Object obj) {
        if (!(obj instanceof Field)) {
            return false;
        }
        Field that = (Field)obj;
        Object v = getValue();
        // storeName must not be null. Values are compared after conversion, so two IntFields set
        // from 5L and "5" are equal.
        return storeName.equals(that.storeName) && (v == null ? that.getValue() == null : v.equals(that.getValue()));
    }

    public int hashCode() {
        Object v = getValue();
        // Matches equals: equal store names and values give equal hashes; a null value counts as
        // 0.
        return storeName.hashCode() * 31 + (v == null ? 0 : v.hashCode());
    }

    public String toString() {
        return storeName + '=' + getValue();
    }
}
