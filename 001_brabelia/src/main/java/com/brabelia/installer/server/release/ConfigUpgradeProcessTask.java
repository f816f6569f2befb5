/*
 * Upgrades the configuration held by a ConfigUpdateMgr from a source configuration file. process
 * first initializes the manager, then reads two required properties: the source file path and the
 * backup path. It then loads the source model, writes the manager's current model to the backup
 * file, runs a ConfigUpgradeAdapter against the manager's model, and commits only if all of those
 * steps succeed.
 */
package com.brabelia.installer.server.release;

import com.brabelia.api.exception.BrabeLiaException;
import com.brabelia.common.config.api.Configuration;
import com.brabelia.common.config.api.ConfigurationModelContainer;
import com.brabelia.common.config.model.ConfigurationModelContainerAdapter;
import com.brabelia.common.util.PropertiesUtils;
import com.brabelia.core.util.ArgCheck;
import com.brabelia.installer.server.config.ConfigUpdateMgr;
import com.brabelia.installer.transformation.apiimpl.BasicTask;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Properties;

/**
 * Upgrades the current configuration from a source configuration file,
 * backing up the current configuration first.
 */
public class ConfigUpgradeProcessTask extends BasicTask {
	/**
	 * The same name is given to the manager's init and to the adapter's init.
	 */
	private static final String TASK = "ConfigUpgradeTask";
	private static final String CONFIG_FILE_LOC = "source.config.file";
	private static final String BACKUP_CONFIG_LOC = "bkup.config.file";
	
	private ConfigurationModelContainerAdapter adapter  = new ConfigurationModelContainerAdapter();
	private String configFile;
	private String bkupFile;	
	private ConfigUpdateMgr configMgr;
	private ConfigurationModelContainer sourceCMC;
	
	protected void process() throws BrabeLiaException {		
		try { 
			this.configMgr = new ConfigUpdateMgr();
			// A failure here is wrapped with its own message before any property is read or any
			// file is touched.
			configMgr.init(TASK);
		} catch (Exception e) {
			throw new BrabeLiaException(e, "Unable to intialize configuration manager in order to upgrade configuration.");
		}		
		
		try {			
			configFile = getProperties().getProperty(CONFIG_FILE_LOC);			
			// ArgCheck rejects a missing property, and the outer catch turns that into an upgrade
			// error.
			ArgCheck.isNotNull(configFile, CONFIG_FILE_LOC + " property was not set");
			bkupFile = getProperties().getProperty(BACKUP_CONFIG_LOC);
			ArgCheck.isNotNull(bkupFile, BACKUP_CONFIG_LOC + " property was not set");
			
			ConfigurationModelContainerAdapter cfgMdlReader = new ConfigurationModelContainerAdapter();
			// The source model is read from the file using the NEXT_STARTUP_ID configuration.
			sourceCMC = cfgMdlReader.readConfigurationModel(configFile, Configuration.NEXT_STARTUP_ID);
		
			//While we are here, back up the configuration.
			writeCMC(configMgr.getConfigModel(), bkupFile);
			
			// migrate the source configuration into the target
			updateTarget();
			
			// Reached only when reading, backup and update have all returned normally.
			configMgr.commit();
			
			logInfo("Configuration has been successfully upgraded.");
		
		} catch (Throwable e) {
			e.printStackTrace();
			// Catching Throwable means errors as well as exceptions are reported as an upgrade
			// failure.
			throw new BrabeLiaException(e,"Error upgrading configuration.");
		}
	}

	
	
	
	private void writeCMC(ConfigurationModelContainer cmc, String fileName) throws Exception {
	
		FileOutputStream fos = new FileOutputStream(fileName);		
		adapter.writeConfigurationModel(fos, cmc, "ConfigurationUpgrade");
	}
	
	// this is the process of doing the real migration
	protected void updateTarget() throws Exception {
		ConfigUpgradeAdapter adapter = new ConfigUpgradeAdapter(configMgr.getEditor());
		Properties props = PropertiesUtils.clone(getProperties(), false);
		 // The comparison report is written to a stream that the adapter creates for
		 // "configCompare.rpt".
		 PrintStream ps = adapter.createPrintStream("configCompare.rpt");
		 adapter.init(TASK, props, getLogWriter(), sourceCMC, configMgr.getConfigModel(), ps);
		adapter.process();
	}
}
