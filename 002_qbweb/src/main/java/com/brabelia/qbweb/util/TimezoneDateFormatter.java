package com.brabelia.qbweb.util;

import com.brabelia.qbweb.log.QBWebPlatformLog;
import com.brabelia.qbweb.log.QBWebPlugin;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

import org.eclipse.core.runtime.IStatus;

/**
 * Utility class that formats JDBC Date, Time and Timestamp objects for display,
 * optionally in a configured display timezone.
 */
public class TimezoneDateFormatter {

	public static final String TIMEZONE_PROPERTY = "user.display.timezone";       //$NON-NLS-1$


	/**
	 * Shared static formatters; SimpleDateFormat is not thread-safe, so every use is synchronized
	 * on this class.
	 */
	private static SimpleDateFormat DATE_FORMATTER = new SimpleDateFormat("yyyy-MM-dd"); //$NON-NLS-1$
	private static SimpleDateFormat TIME_FORMATTER = new SimpleDateFormat("HH:mm:ss"); //$NON-NLS-1$
	private static SimpleDateFormat TIMESTAMP_FORMATTER = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");    //$NON-NLS-1$
	private static String NANO_SEPERATOR = "."; //$NON-NLS-1$



	public static synchronized void init(String timezone){
		if (timezone != null) {
			// An unknown zone ID yields GMT, and the formatters are changed for every caller.
			TimeZone tz = TimeZone.getTimeZone(timezone);
			//log what timezone we're using
			QBWebPlatformLog.getInstance().getLogFile().log(IStatus.INFO, QBWebPlugin.Util.getString("TimezoneDateFormatter.Using_Timezone", tz.getDisplayName())); //$NON-NLS-1$
			TIMESTAMP_FORMATTER.setTimeZone(tz);
			DATE_FORMATTER.setTimeZone(tz);
			TIME_FORMATTER.setTimeZone(tz);
		}
	}
	
	public static synchronized String getTimezoneAdjustedDisplayValue(Date date){
		return DATE_FORMATTER.format(date);
	}
	
	public static synchronized String getTimezoneAdjustedDisplayValue(Timestamp timestamp){
		long nanos = timestamp.getNanos();
		// The nanos are zero padded to nine digits and trailing zeros are dropped, so 5,000,000 nanos
		// prints as ".005" and 0 nanos as ".0".
		String fraction = String.format("%09d", nanos).replaceFirst("0+$", ""); //$NON-NLS-1$ //$NON-NLS-2$
		if (fraction.isEmpty()) {
			fraction = "0"; //$NON-NLS-1$
		}
		return TIMESTAMP_FORMATTER.format(timestamp) + NANO_SEPERATOR + fraction;
	}

	public static synchronized String getTimezoneAdjustedDisplayValue(Time time){
		return TIME_FORMATTER.format(time);
	}
}
