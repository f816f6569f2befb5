package com.brabelia.core.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * String helpers.
 */
public class StringUtil {

    /** Frequently used string constants. */
    public interface Constants {
        /**
         * Depends on the platform: "\n" on Unix, "\r\n" on Windows.
         */
        String NEW_LINE = System.getProperty("line.separator"); //$NON-NLS-1$
        String SPACE = " "; //$NON-NLS-1$
    }

    public static final String LINE_SEPARATOR = Constants.NEW_LINE;

    /** @return true if the string is null or has no characters */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /**
     * Splits <code>text</code> at every character of <code>delimiters</code>. Empty tokens (between
     * two adjacent delimiters, or at either end) are skipped; tokens are not trimmed.
     * @return the List of String tokens, empty for null or empty text
     */
    public static List getTokens(String text, String delimiters) {
        List tokens = new ArrayList();
        if (text != null) {
            // Each character of delimiters is a separator, so "a,,b;" with ",;" gives [a, b].
            for (StringTokenizer st = new StringTokenizer(text, delimiters); st.hasMoreTokens();) {
                tokens.add(st.nextToken());
            }
        }
        return tokens;
    }

    /** @return the last token of <code>text</code> as split by getTokens, or null if there is none */
    public static String getLastToken(String text, String delimiters) {
        List tokens = getTokens(text, delimiters);
        return tokens.isEmpty() ? null : (String)tokens.get(tokens.size() - 1);
    }

    /** @return the items of the list joined by <code>delimiter</code>, or null for a null list */
    public static String join(List items, String delimiter) {
        if (items == null) {
            return null;
        }
        StringBuffer buf = new StringBuffer();
        for (Iterator it = items.iterator(); it.hasNext();) {
            // A null item is appended as "null"; an empty list gives "".
            buf.append(it.next());
            if (it.hasNext()) {
                buf.append(delimiter);
            }
        }
        return buf.toString();
    }

    /** @return the printed stack trace of the throwable */
    public static String getStackTrace(Throwable t) {
        StringWriter writer = new StringWriter();
        t.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    /** @return the text with its first letter in upper case */
    public static String firstLetterUppercase(String text) {
        if (isEmpty(text)) {
            return text;
        }
        // Only the first character changes; the rest stays as it is.
        return Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }

    /** @return at most the first <code>length</code> characters of the text */
    public static String truncString(String text, int length) {
        // A negative length throws, and null text throws a NullPointerException.
        return text.length() <= length ? text : text.substring(0, length);
    }

    /**
     * @return the English plural of a noun: "y" after a consonant becomes "ies", a word ending in
     * s, x, z, ch or sh gets "es", any other word "s"; the suffix follows the case of the last letter
     */
    public static String computePluralForm(String noun) {
        if (isEmpty(noun)) {
            return noun;
        }
        String lower = noun.toLowerCase();
        // The suffix follows the case of the last letter: "BOX" gives "BOXES", "Box" gives
        // "Boxes".
        boolean upper = Character.isUpperCase(noun.charAt(noun.length() - 1));
        String stem = noun;
        String suffix = "s"; //$NON-NLS-1$
        // A "y" after a vowel, or a lone "y", just gets "s": "city" gives "cities", "day" gives
        // "days".
        if (lower.length() > 1 && lower.endsWith("y") && "aeiou".indexOf(lower.charAt(lower.length() - 2)) < 0) { //$NON-NLS-1$ //$NON-NLS-2$
            stem = noun.substring(0, noun.length() - 1);
            suffix = "ies"; //$NON-NLS-1$
        } else if (lower.endsWith("s") || lower.endsWith("x") || lower.endsWith("z") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                   || lower.endsWith("ch") || lower.endsWith("sh")) { //$NON-NLS-1$ //$NON-NLS-2$
            suffix = "es"; //$NON-NLS-1$
        }
        return stem + (upper ? suffix.toUpperCase() : suffix);
    }
}
