/*
 * Builds a ProcessAdapter by reflection from two class names that init reads from the properties,
 * so init must run before create. createClass first instantiates and initializes the
 * ActivityAdapter. It then instantiates the ProcessAdapter class and initializes it with the
 * properties, the log writer and that activity reader. A failure in either step is logged and
 * rethrown as a single BrabeLiaException.
 */
package com.brabelia.installer.transformation.apiimpl;

import com.brabelia.api.exception.BrabeLiaException;
import com.brabelia.core.util.Assertion;
import com.brabelia.installer.log.LogWriter;
import com.brabelia.installer.transformation.api.ActivityAdapter;
import com.brabelia.installer.transformation.api.ProcessAdapter;
import com.brabelia.installer.transformation.api.ProcessAdapterFactory;

import java.util.Properties;

/**
 * Creates a ProcessAdapter and its ActivityAdapter from the class names given in the properties.
 */
public class BasicProcessAdapterFactory extends BaseObject implements ProcessAdapterFactory {

	/**
	 * Class name of the ProcessAdapter implementation, set only by init.
	 */
	private String processClassName;
	/**
	 * Class name of the ActivityAdapter implementation, set only by init.
	 */
	private String activityAdapter;
	
    /**
	 * Return a ProcessAdapter with its ActivityAdapter 
	 * defined.
	 * @throws BrabeLiaException Thrown if there is a problem creating the adapter
	 */
    public ProcessAdapter create( ) throws BrabeLiaException {
        return createClass();
    }
    
    /**
     * Both class-name properties must be present and non-empty; getProperties() and the log writer
     * are later passed to each adapter this factory creates.
     */
    public void init(Properties props, LogWriter logger) throws BrabeLiaException {
        Assertion.isNotNull(props, "Properties must be specified to create adapter.");
        super.init("ProcessAdpaterFactory", props, logger);
        processClassName = props.getProperty("brabelia.transformation.process.class");
        Assertion.isNotNull(processClassName, "brabelia.transformation.process.class property must be specified.");
        Assertion.isNotZeroLength(processClassName, "brabelia.transformation.process.class property must be specified.");
        activityAdapter = props.getProperty("brabelia.transformation.activity.reader.class");
        Assertion.isNotNull(activityAdapter, "brabelia.transformation.activity.reader.class property must be specified.");
        Assertion.isNotZeroLength(activityAdapter, "brabelia.transformation.activity.reader.class property must be specified.");
    }
    
    protected String getActivityAdapterName() {
        return activityAdapter;
    }
    
    protected String getProcessClassName() {
        return processClassName;
    }    
    
    protected ProcessAdapter createClass() throws BrabeLiaException {
    	ProcessAdapter adapter = null;
    	try {
    	    // The activity reader is built first because the process adapter's init takes it as an
    	    // argument.
    	    ActivityAdapter activityReader = createActivityReader();
    	    adapter = createProcessAdapter(activityReader);

    	}catch (Throwable cnfe) {
    		cnfe.printStackTrace();
    		logInfo("ERROR - Process Adapter Factory initialization DID NOT Complete");
   	    logInfo(cnfe.getMessage()); 
   	    logInfo("======================================================\n\n");
    		throw new BrabeLiaException(cnfe, "Unable to complete the creation of the Process Adapter");
    	}    		
    		
		
		return adapter;
    }
    
    protected ActivityAdapter createActivityReader() throws Throwable {
   	    logInfo("\n\n======================================================");
    	    logInfo("Start Activity Reader Creation " + getActivityAdapterName());
			// The named class needs a public no-argument constructor, and it is initialized before
			// being returned.
			ActivityAdapter activityReader  = (ActivityAdapter)Class.forName(getActivityAdapterName()).newInstance();
			activityReader.init(getProperties(), getLogWriter());
		    logInfo("\n\tInstantiated Activity Reader Class ");
		    
		    return activityReader;
    }
    
    protected ProcessAdapter createProcessAdapter(ActivityAdapter activityReader) throws Throwable {
        logInfo("Start Processor Adapter Creation");

			// The cast fails if the named class does not implement ProcessAdapter, and that error
			// reaches the caller through createClass.
			ProcessAdapter adapter = (ProcessAdapter)Class.forName(getProcessClassName()).newInstance();		
			adapter.init(getProperties(), activityReader, getLogWriter());
			logInfo("\n\tInstantiated Process Adapter Class ");
					
	        logInfo("======================================================\n\n");
		
		return adapter;
    }

}
