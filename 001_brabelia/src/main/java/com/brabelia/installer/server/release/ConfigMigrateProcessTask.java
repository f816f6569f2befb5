package com.brabelia.installer.server.release;

import com.brabelia.api.exception.BrabeLiaException;
import com.brabelia.common.config.CurrentConfiguration;
import com.brabelia.common.config.api.Configuration;
import com.brabelia.common.config.api.ConfigurationModelContainer;
import com.brabelia.common.config.model.ConfigurationModelContainerAdapter;
import com.brabelia.common.util.PropertiesUtils;
import com.brabelia.core.util.ArgCheck;
import com.brabelia.installer.server.config.ConfigUpdateMgr;
import com.brabelia.installer.transformation.apiimpl.BasicTask;

import java.io.PrintStream;
import java.util.Properties;

/**
 * Install task that moves settings from the configuration file named by source.config.file into
 * the current configuration, then commits the result.
 */
public class ConfigMigrateProcessTask extends BasicTask {
    
    private static final String SOURCE_CONFIG_FILE_LOC = "source.config.file";

    private String sourceconfigFile;
    private ConfigUpdateMgr configMgr;
    private ConfigurationModelContainer sourceCMC;

    public ConfigMigrateProcessTask() {
        super();
    }

    protected void process() throws BrabeLiaException{
        
        Properties sysProps = System.getProperties();
        //keep a copy of the current system props to restore them at the end
        Properties origSysProps = PropertiesUtils.clone(sysProps,false);
        //tell the configuration reader to use the noop messagebus
        sysProps.put("brabelia.message.bus.type", "noop.message.bus");
        // System properties are changed for the whole JVM. The finally block below puts back the
        // copy taken earlier, even when the upgrade fails.
        sysProps.remove("brabelia.config.none");
        System.setProperties(sysProps);
        try {
            //reset the current configuration so it uses the current system properties
            CurrentConfiguration.reset();
            //Setup environment first for reading and updating the configuration
            configMgr = new ConfigUpdateMgr();
            configMgr.init("ConfigMigrateProcessTask");
        } catch (Exception e) {
            // This failure happens before the try/finally below is entered, so the changed system
            // properties are not restored on this path.
            throw new BrabeLiaException(e, "Unable to intialize configuration manager in order to upgrade configuration.");
        }
        try {
            //read new configuration
            this.sourceconfigFile = this.getProperties().getProperty(SOURCE_CONFIG_FILE_LOC);
            // A missing source.config.file is reported as a failure, since it is caught as a
            // Throwable and wrapped below.
            ArgCheck.isNotNull(sourceconfigFile, "source.config.file property was not set");
            ConfigurationModelContainerAdapter cfgMdlReader = new ConfigurationModelContainerAdapter();
            this.sourceCMC = cfgMdlReader.readConfigurationModel(this.sourceconfigFile, Configuration.NEXT_STARTUP_ID);
            //update the configuration
            this.logInfo("Update Target Configuration");
            updateTarget();
            this.logInfo("Configuration has been successfully upgraded.");
        } catch (Throwable e) {
            e.printStackTrace();
            throw new BrabeLiaException (e, "Error upgrading configuration.");
        } finally {
            //reset system properties
            System.setProperties(origSysProps);
        }

    }    

    protected void updateTarget()  throws  Exception{
        // Host redeployment is turned off. Services and resources keep the adapter's default
        // flags.
        ConfigMigrationAdapter adapter = new ConfigMigrationAdapter(this.configMgr.getEditor());
        //This will disable the redeployment of the upgraded host
        adapter.setRedeployHosts(false);
        //init will load the targets
        Properties props = PropertiesUtils.clone(this.getProperties(),false);
        // Written to configCompare.rpt relative to the working directory. The stream is never
        // closed here.
        PrintStream ps = adapter.createPrintStream("configCompare.rpt");
        adapter.init("ConfigMigrateProcessTask", props, this.getLogWriter(), this.sourceCMC,this.configMgr.getConfigModel(), ps);        
        adapter.process();
        //commit the changes
        configMgr.commit();
    }
    
}
