/*
 * Requires the account password and account name properties to be present, failing with a
 * BrabeLiaException that names the first missing one; process wraps any other exception in a
 * BrabeLiaException.
 */
package com.brabelia.installer.transformation.etl.tasks.security;

import com.brabelia.api.exception.BrabeLiaException;
import com.brabelia.installer.transformation.etl.apiimpl.TransformBaseTask;

import java.util.Properties;

/**
 * Checks that the principal account name and password are specified.
 */
public class PCUTask extends TransformBaseTask {
	
	private static final String ACCOUNT_PWD = "AcctPW";
	private static final String ACCOUNT_USER = "AcctName";
	
	public PCUTask() {
	}

	/**
	 * Processes the principal account update.
	 */
	public void process() throws BrabeLiaException {
		try {
			updateAccount();
		} catch (BrabeLiaException me) {
			throw me;
		} catch (Exception e) {
			throw new BrabeLiaException(e, "Error processing principal account update");
		}
	}

	protected void updateAccount() throws Exception {
		Properties cp = (Properties)getProperties().clone();
		
		String pw = cp.getProperty(ACCOUNT_PWD);
		// The password is checked before the name, so when both are absent only the password is
		// reported.
		if( pw == null ){
			throw new BrabeLiaException("Property "+ACCOUNT_PWD+" was not specified in the target.");
		}
		String user = cp.getProperty(ACCOUNT_USER);
		if( user == null ){
			throw new BrabeLiaException("Property "+ACCOUNT_USER+" was not specified in the target.");
		}
		
	}

}
