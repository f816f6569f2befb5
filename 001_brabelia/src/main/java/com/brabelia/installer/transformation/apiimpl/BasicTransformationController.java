/*
 * Drives a whole transformation run. init opens a dated transform_ log file and registers a
 * listener that sends platform log output to that file's stream. start, which needs init first,
 * builds a ProcessAdapter through the factory named by getAdapterFactoryClassName and runs it.
 * Whether or not the run succeeds, it then cleans up the adapter, logs completion and shuts down
 * logging and temporary directories. Subclasses choose the factory class and the log set-up by
 * overriding the protected hooks.
 */
package com.brabelia.installer.transformation.apiimpl;

import com.brabelia.api.exception.BrabeLiaException;
import com.brabelia.common.log.LogManager;
import com.brabelia.common.util.PropertiesUtils;
import com.brabelia.core.util.TempDirectoryMonitor;
import com.brabelia.installer.log.LogUtil;
import com.brabelia.installer.log.LogWriter;
import com.brabelia.installer.log.RedirectedPlatformLogger;
import com.brabelia.installer.transformation.api.ProcessAdapter;
import com.brabelia.installer.transformation.api.ProcessAdapterFactory;
import com.brabelia.installer.util.InstallerUtil;
import com.brabelia.internal.core.log.PlatformLog;

import java.util.Date;
import java.util.Properties;

public abstract class BasicTransformationController extends BaseObject  {
  
    private ProcessAdapter adapter;
    
    public void init(Properties props) throws Exception {
        
        
        Properties configurationProps = PropertiesUtils.clone(props,false);
        //setup log file
        LogWriter logwriter = setupLogFile(configurationProps);
        //Now get the redirect platform logger
        RedirectedPlatformLogger redirect = new RedirectedPlatformLogger(logwriter.getOutputStream());
        // From here on, platform log messages are written to the same stream as this run's log
        // file.
        PlatformLog.getInstance().addListener(redirect);
        //init this object        
        super.init("TransformationController", configurationProps, logwriter);

    }
    
    protected LogWriter setupLogFile(Properties props) throws Exception{
        return createLogFile("transform_","log",props,false);
    }
    
    protected final void start() throws Exception{
        
        try{
            // Turned on before the adapter exists, so temporary directories made during the run
            // are known to the monitor that shutdown clears with removeAll.
            TempDirectoryMonitor.turnOn();
            this.logInfo("\n\n======================================================");
            this.logInfo(new Date() + "  Transformation Process Starting");
            this.logInfo("======================================================\n\n");
    
            this.adapter = createAdapter();
            this.adapter.performProcess();
        
        }catch (Exception e){
            throw e;
            
        }finally {
            //process cleanup if we get here a resource cleanup must happen
            if ( this.adapter != null ) {
                this.logInfo("\n\n======================================================");
                this.logInfo("Performing Resource Cleanup");
                this.logInfo("======================================================\n\n");
                // Runs before shutdown, while the log manager is still active and temporary
                // directories still exist.
                this.adapter.cleanup();
                // Clearing the field keeps a later start whose adapter creation fails from
                // cleaning up this finished adapter again.
                this.adapter = null;
            }            
            //log completion
            this.logInfo("\n\n======================================================");
            this.logInfo(new Date() + "  Transformation Process Completed");
            this.logInfo("======================================================\n\n");
            
            //process shutdown          
            shutdown();            
        }


    }
    
    private void shutdown() throws Exception{
        try {
            // Errors from the base shutdown are ignored so the log manager stop and temporary
            // directory removal below still happen.
            super.shutDown();
        }catch (Throwable t){}             
        if (! LogManager.isManagerStopped()) {
            LogManager.stop();
        }
        TempDirectoryMonitor.removeAll();
    }
    
    protected ProcessAdapter createAdapter() throws Exception {

        // The named class needs a public no-argument constructor and must implement
        // ProcessAdapterFactory; it gets this controller's properties and log writer before create
        // is called.
        ProcessAdapterFactory factory = (ProcessAdapterFactory)Class.forName(getAdapterFactoryClassName()).newInstance();
        factory.init(this.getProperties(),this.getLogWriter());
        
        return factory.create();       

    }
    
    protected String getAdapterFactoryClassName(){
        return "com.brabelia.installer.transformation.apiimpl.BasicProcessAdapterFactory";
    }


    protected LogWriter createLogFile(String prefix, String extension, Properties props, boolean captureSystemOut) throws BrabeLiaException {

        // An absent relative log directory property defaults to the empty string and is passed
        // with the properties to InstallerUtil to get the directory for the dated log file.
        String relativeDirectory = props.getProperty("brabelia.install.relative.log.dir","");        
        String installPath = InstallerUtil.getInstallationPath(props,relativeDirectory);
        LogWriter reportWriter = LogUtil.createDatedLogFile(installPath,prefix,extension,props,false,captureSystemOut);
        return reportWriter;
     }


}
