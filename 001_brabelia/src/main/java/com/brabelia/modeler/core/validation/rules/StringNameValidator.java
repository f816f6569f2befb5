package com.brabelia.modeler.core.validation.rules;

/**
 * Checks model object names: a valid name starts with a letter, holds only letters, digits and '_' and has at
 * most 255 characters.
 */
public class StringNameValidator {

    private static final int MAXIMUM_LENGTH = 255;

    /**
     * @return a valid name made from the given one (each other character becomes '_', a name that does not start
     *         with a letter gets an 'a' in front, a long one is cut), or null when the name is valid already
     */
    public String createValidName(String name) {
        // The name must not be null. An empty name or one without a leading letter gets an 'a' in
        // front: "1 x" becomes "a1_x" and "" becomes "a".
        StringBuffer result = new StringBuffer(name.length() > 0 && Character.isLetter(name.charAt(0)) ? "" : "a"); //$NON-NLS-1$ //$NON-NLS-2$
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            // Character.isLetterOrDigit also accepts non-ASCII letters and digits. An existing '_'
            // is kept, since it maps to itself.
            result.append(Character.isLetterOrDigit(c) ? c : '_');
        }
        if (result.length() > MAXIMUM_LENGTH) {
            // The cut comes after the prefix, so an added 'a' counts toward the 255.
            result.setLength(MAXIMUM_LENGTH);
        }
        // null means the name was already valid.
        return result.toString().equals(name) ? null : result.toString();
    }
}
