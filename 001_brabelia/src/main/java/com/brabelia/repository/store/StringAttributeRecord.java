/*
 * Record for the string-attribute store whose value field never reads as null and whose values are
 * cut to the shredder's maximum string length before being stored.
 */
package com.brabelia.repository.store;

import com.brabelia.repository.EcoreModelShredder;
import com.brabelia.repository.record.field.Field;

public class StringAttributeRecord extends AbstractAttributeRecord {

    public static final String STORE_NAME = "Store.StringAttributes"; //$NON-NLS-1$
    
    public StringAttributeRecord() {
        super(STORE_NAME);
    }

    /**
     * @see com.brabelia.repository.store.AbstractAttributeRecord#getValueField()
     */
    @Override
    protected Field getValueField() {
        return new NeverNullStringField("value"); //$NON-NLS-1$
    }

    public void set(final String value) {
        setValue(value);
    }

    /**
     * @see com.brabelia.repository.store.AbstractAttributeRecord#setValue(java.lang.Object)
     */
    @Override
    public void setValue(final Object value) {
        // Longer strings are cut to their prefix: with a maximum of 10, a 25-character string
        // keeps its first 10. A Class is stored by its name and any other object by toString, and
        // both pass back through this branch.
        if (value instanceof String) {
            final String s = (String)value;
            super.setValue(s.length() <= EcoreModelShredder.getMaximumStringLength() ? s : s.substring(0, EcoreModelShredder.getMaximumStringLength()));
        } else if (value instanceof Class) {
            this.setValue(((Class)value).getName());
        } else {
            this.setValue(value.toString());
        }
    }

    private class NeverNullStringField extends Field {

        public NeverNullStringField(final String theStoreName) {
            super(theStoreName);
        }

        public String get() {
            return (String)getValue();
        }

        /**
         * @see com.brabelia.repository.record.field.Field#getValue()
         */
        @Override
        public Object getValue() {
            // An unset value reads as the empty string.
            if (super.getValue() == null) {
                return ""; //$NON-NLS-1$
            }
            return super.getValue();
        }
        
    }


}
