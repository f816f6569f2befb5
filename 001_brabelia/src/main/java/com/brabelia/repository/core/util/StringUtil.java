package com.brabelia.repository.core.util;

import com.brabelia.repository.core.CoreI18n;

import java.text.StringCharacterIterator;

/**
 * Supplemental routines that involve Strings.
 */
public final class StringUtil {
    
    /**
     * Empty string array.
     */
    public static final String[] EMPTY_STRING_ARRAY = new String[0];

    /**
     * Convenience method to check if a string is null or empty.
     *
     * @param str the string test for emptiness
     * @return <code>true</code> if the string is <code>null</code> or has no
     *      characters, <code>false</code> otherwise.
     */
    public static boolean isEmpty(String str) {
        // A string made only of whitespace is not empty.
        return str == null || str.length() == 0;
    }

    /**
     * Convenience method to replace all non-displayable characters in a string.
     *
     * @param obj the object whose string value is to be altered; may be
     *      <code>null</code>
     * @return the string with each control character replaced by the
     *      not-displayable text; may be <code>null</code>
     */
    public static String toDisplayableString(Object obj) {
        // Null gives null, not the text "null".
        if (obj == null) {
            return null;
        }
        StringBuffer temp_str = new StringBuffer();
        StringCharacterIterator i = new StringCharacterIterator(obj.toString());

        for (char chr = i.first(); chr != StringCharacterIterator.DONE; chr = i.next()) {

            // Each ISO control character, such as a tab or newline, is replaced by the whole
            // notDisplayable text, so the result can be longer than the input.
            if (Character.isISOControl(chr)) {
                // Needs CoreI18n to be initialized; if it is not, this line throws a
                // NullPointerException.
                temp_str.append(CoreI18n.notDisplayable.getText());
            } else {
                temp_str.append(chr);
            }

        }

        return temp_str.toString();
    }

    /** Prohibit creating instance of this class */
    private StringUtil() {}

}
