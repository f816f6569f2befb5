/*
 * Stands in for the product's query engine (stubs/query-engine).
 */
package com.brabelia.query.sql.lang;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The <code>OPTION</code> clause of a command: the show-plan flag and any other options as written.
 */
public class Option {

    private static final Pattern SHOWPLAN = Pattern.compile("\\bSHOWPLAN\\b", Pattern.CASE_INSENSITIVE); //$NON-NLS-1$

    private boolean showPlan;

    /** The options other than SHOWPLAN, as written. */
    private String others;

    public Option() {
        this(""); //$NON-NLS-1$
    }

    /**
     * @param clause the text that follows the word OPTION
     */
    public Option(String clause) {
        Matcher m = SHOWPLAN.matcher(clause);
        this.showPlan = m.find();
        this.others = m.replaceAll("").trim().replaceAll("\\s+", " "); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }

    public void setShowPlan(boolean showPlan) {
        this.showPlan = showPlan;
    }

    /** @return the clause, or an empty string when it sets no option */
    public String toString() {
        String words = ((showPlan ? "SHOWPLAN " : "") + others).trim(); //$NON-NLS-1$ //$NON-NLS-2$
        return words.length() == 0 ? "" : "OPTION " + words; //$NON-NLS-1$ //$NON-NLS-2$
    }
}
