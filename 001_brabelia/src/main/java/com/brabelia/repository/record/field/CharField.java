package com.brabelia.repository.record.field;

/**
 * A field holding a Character; text read from the store gives its first character.
 */
public class CharField extends Field {

    public CharField(final String theStoreName) {
        super(theStoreName);
    }

    protected Object convert(final Object theValue) {
        // Only the first character is kept, e.g. "abc" gives 'a'; empty text throws
        // StringIndexOutOfBoundsException.
        return theValue instanceof Character ? theValue : Character.valueOf(theValue.toString().charAt(0));
    }
}
