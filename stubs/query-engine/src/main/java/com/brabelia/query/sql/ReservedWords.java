/*
 * Stands in for the product's query engine (stubs/query-engine).
 */
package com.brabelia.query.sql;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

import net.sf.jsqlparser.parser.ParserKeywordsUtils;

/**
 * The reserved words of the SQL grammar: JSqlParser's reserved keywords and OPTION.
 */
public final class ReservedWords {

    private static final Set WORDS = new HashSet();

    static {
        for (Iterator i = ParserKeywordsUtils.getReservedKeywords(ParserKeywordsUtils.RESTRICTED_JSQLPARSER).iterator(); i.hasNext();) {
            WORDS.add(((String)i.next()).trim());
        }
        WORDS.add("OPTION"); //$NON-NLS-1$
    }

    private ReservedWords() {
    }

    /** @return true if the word, in any case, is reserved */
    public static boolean isReservedWord(String word) {
        return word != null && WORDS.contains(word.toUpperCase(Locale.ENGLISH));
    }
}
