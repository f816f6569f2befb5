package com.brabelia.common.util;

import java.text.ParseException;
import java.util.Date;

/**
 * Date text conversions for the server side, in the same pattern as
 * {@link com.brabelia.core.util.DateUtil}, so dates read from repository messages parse here.
 */
public final class DateUtil {

    private DateUtil() {
    }

    /** @throws ParseException if the text does not follow the repository's date pattern */
    public static Date convertStringToDate(String text) throws ParseException {
        // Delegating keeps a single pattern: a change to the core DateUtil changes how server
        // dates are read and written too.
        return com.brabelia.core.util.DateUtil.convertStringToDate(text);
    }

    public static String getCurrentDateAsString() {
        return com.brabelia.core.util.DateUtil.getCurrentDateAsString();
    }
}
