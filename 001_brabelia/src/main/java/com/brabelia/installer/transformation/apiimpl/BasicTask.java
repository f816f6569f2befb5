/*
 * Runs one unit of transformation work against an Action target. init stores the base properties
 * and reads the debug flag. setup is then called once per target: it merges the target's
 * properties over the base ones, binds the Action and decides through okToPerform whether the task
 * should run. perform wraps the subclass's process with debug logging and error reporting, while
 * reset and cleanup set the run flag back to true.
 */
package com.brabelia.installer.transformation.apiimpl;

import com.brabelia.api.exception.BrabeLiaException;
import com.brabelia.common.properties.TextManager;
import com.brabelia.common.util.PropertiesUtils;
import com.brabelia.installer.log.LogWriter;
import com.brabelia.installer.transformation.api.Action;
import com.brabelia.installer.transformation.api.TargetObject;
import com.brabelia.installer.transformation.api.Task;

import java.util.Properties;

public abstract class BasicTask extends BaseObject implements Task {

	public static final String DEBUG = "debug";

    private Action action;
    private boolean okToPerform = true;
    private String okToPerformMsg = "";
    private boolean debug = false;
    /**
     * Base properties merged with the current target's properties, replaced on every setup call.
     */
    private Properties allProperties = null;
    /**
     * Kept apart from allProperties so each setup starts again from the base set and no target's
     * values carry into the next.
     */
    private Properties superProps;

    public void init(String name,Properties props, LogWriter logwriter) throws BrabeLiaException {
		super.init(name, props, logwriter);
        allProperties = props;
        superProps = props;
        String d = props.getProperty(BasicTask.DEBUG,"false");
        if (d.equalsIgnoreCase(Boolean.TRUE.toString())){
            debug = true;
            logInfo(PropertiesUtils.prettyPrint(this.getProperties()));
        }

    }

    public boolean isToBePerformed() {
        return okToPerform;
    }

    /**
     * process is not guarded by the run flag here. A BrabeLiaException is logged with the bound
     * action's name, its stack trace is written to the log writer's stream, and it is then
     * rethrown unchanged.
     */
    public final void perform() throws BrabeLiaException {
        try {
            if (debug){
                
                logInfo("Perform task " + this.getName());
            }
            process();
            if (debug){
                
                logInfo("Completed task " + this.getName());
            }

        }catch (BrabeLiaException mme){
            this.logError(mme,"Error processing target " + this.action.getName());
            mme.printStackTrace(this.getLogWriter().getOutputStream());
            throw mme;
        }
    }

    /**
     * Can be overridden by subclasses.
     * @return a message explaining why the task must not be performed, or null if it may be performed
     */
    protected String okToPerform(){
    	// Reads the merged properties, so a target can supply or override the values checked here.
    	return ActionHelper.okToPerform(this.allProperties);
    }

    protected void validateTarget(TargetObject target) throws BrabeLiaException{
        if (target instanceof Action){
            this.action = (Action)target;
        }else {
            String msg = TextManager.INSTANCE.getText("ERR.006.001.0001",new Object[]{target});
            throw new BrabeLiaException("ERR.006.001.0001",msg);
        }
    }

    protected Object getActionPropertyMapping(){
        return this.getAction().getObjectArgument();
    }

    public Properties getProperties(){
        if ( allProperties == null ) {
            return super.getProperties();
        }
        return allProperties;
    }

    /**
     * @return Returns the action this task was set up with.
     */
    public Action getAction() {
        return action;
    }

    /**
     * You must implement this method in order to perform your Task for Transformations.
     * @throws BrabeLiaException
     */
    protected abstract void process() throws BrabeLiaException;

    public void setup(TargetObject target) throws BrabeLiaException {
        // Target values are put afterwards and win on duplicate keys: base x=1 with target x=2
        // gives x=2.
        this.allProperties = new Properties();
        this.allProperties.putAll(superProps);


        if ( target.getProperties() != null ) {
            this.allProperties.putAll(target.getProperties());
        }
        // Runs after the merge and before okToPerform, so the check sees target values and the
        // Action is already bound.
        this.validateTarget(target);
        okToPerformMsg = okToPerform();
        // Any non-null message, even an empty one, marks the task to be skipped and is logged as a
        // warning with the target's name.
        if (okToPerformMsg!=null){
        	okToPerform = false;
        	String msg = TextManager.INSTANCE.getText("MSG.006.001.0001", new Object[]{okToPerformMsg,target.getName()});
        	this.logWarning(msg);
        } else {
        	okToPerform=true;
        }
    }

    public void reset() throws BrabeLiaException {
        okToPerform = true;
        if (debug){
            
            logInfo("Reset task " + this.getName());
        }
    }

    public void cleanup() throws BrabeLiaException {
    	super.cleanup();
        okToPerform = true;
        if (debug){
            
            logInfo("Cleanup task " + this.getName());
        }
    }

    public String toString(){

        return "Task " + this.getName();
    }
}
