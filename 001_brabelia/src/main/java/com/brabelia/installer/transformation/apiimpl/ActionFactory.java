/*
 * Builds a BasicAction from a name, enabled flag and default properties, and attaches the object
 * argument only when one is given.
 */
package com.brabelia.installer.transformation.apiimpl;

import com.brabelia.api.exception.BrabeLiaException;
import com.brabelia.installer.transformation.api.Action;

import java.util.Properties;

/**
 * Factory used to create Actions
 */
public class ActionFactory {

	private ActionFactory() {
	}

	public static Action createAction(String name, boolean isEnabled, Properties properties, Object argument) throws BrabeLiaException {
		BasicAction action = new BasicAction(name,isEnabled, properties);
		// A null argument leaves the action's object argument unset.
		if (argument != null) {
			action.setObjectArgument(argument);
		}
		return action;
	}
}
