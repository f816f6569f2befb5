package com.brabelia.core.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Converts dates to and from the standard text pattern <code>yyyy-MM-dd HH:mm:ss.SSS</code>, in
 * which the repository stores and exchanges its dates.
 */
public class DateUtil {

    public static final String PATTERN = "yyyy-MM-dd HH:mm:ss.SSS"; //$NON-NLS-1$

    private static SimpleDateFormat getFormat() {
        // A new format on each call, since SimpleDateFormat is not thread-safe; it uses the
        // default time zone.
        SimpleDateFormat format = new SimpleDateFormat(PATTERN);
        // Strict parsing rejects out-of-range fields such as month 13 instead of rolling them
        // over.
        format.setLenient(false);
        return format;
    }

    /** @throws ParseException if the text does not follow the standard pattern */
    public static Date convertStringToDate(String text) throws ParseException {
        if (text == null) {
            throw new ParseException("null", 0); //$NON-NLS-1$
        }
        // parse reads from the start of the text and may leave trailing text unread.
        return getFormat().parse(text);
    }

    public static String getDateAsString(Date date) {
        return getFormat().format(date);
    }

    /** @param millis milliseconds since 1970-01-01 00:00 UTC */
    public static String getDateAsString(long millis) {
        return getDateAsString(new Date(millis));
    }

    public static String getCurrentDateAsString() {
        return getDateAsString(new Date());
    }
}
