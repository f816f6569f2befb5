package com.brabelia.installer.server.release;

import com.brabelia.api.exception.BrabeLiaException;
import com.brabelia.common.config.api.ConfigurationObjectEditor;

/** 
 * Upgrade adapter that performs only the standard updates; resources and deployment are left unchanged.
 */
public class ConfigUpgradeAdapter extends BaseConfigUpdateAdapter {


	/**
	 * Resources and deployment are left as they are because both process methods do nothing.
	 */
	public ConfigUpgradeAdapter(ConfigurationObjectEditor configEditor) {
		super(configEditor);
	}

	public void processResources() throws BrabeLiaException {
	
	}
	
	public void processDeployment() throws BrabeLiaException {
		
	}
	
}
