/*
 * Creates a BasicActivity after checking that a name and a log writer were supplied, logs the
 * creation, and wraps any failure in a BrabeLiaException.
 */
package com.brabelia.installer.transformation.apiimpl;

import com.brabelia.api.exception.BrabeLiaException;
import com.brabelia.core.util.ArgCheck;
import com.brabelia.installer.log.LogWriter;
import com.brabelia.installer.transformation.api.Activity;

import java.util.Properties;

/**
 * Factory used to create Activities
 */
public class ActivityFactory {

	private static final String ACTIVITY_CLASS = "com.brabelia.installer.transformation.apiimpl.BasicActivity";

	private ActivityFactory() {
	}

	public static Activity create(String activityName, Properties props, LogWriter logwriter) throws BrabeLiaException {
		// Both null and zero-length names fail these checks, and they run before the log writer is
		// first used.
		ArgCheck.isNotNull(activityName, "The activity name must be specified");
		ArgCheck.isNotZeroLength(activityName,"The activity name must be specified");
		ArgCheck.isNotNull(logwriter, "Logwriter must be specified when creating an Acivity.");

		try {
			logwriter.logInfo("\tCreating Activity: " + activityName);
			BasicActivity activity = new BasicActivity(activityName, props);

			return activity;
		} catch (Throwable e) {
			e.printStackTrace();
			throw new BrabeLiaException(e, "Unable to create Activity " + ACTIVITY_CLASS);
		}
	}
}
