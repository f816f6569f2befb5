package com.brabelia.installer.transformation.api;

import com.brabelia.api.exception.BrabeLiaException;
import com.brabelia.core.util.ArgCheck;
import com.brabelia.installer.log.LogWriter;
import com.brabelia.installer.transformation.apiimpl.BaseObject;

import java.util.Collection;
import java.util.Iterator;
import java.util.Properties;

/**
 * Processes Activities, and their components.
 */
public class ActivityManager extends BaseObject {

	private ActivityAdapter adapter;
	private boolean displayTaskActivity = true;
	private static final String NAME = "Activity Manager";
	private static final Properties emptyProps = new Properties();

    /**
     * Default Constructor 
     */
	public ActivityManager() {
	}
	
	/**
    * Initialize the ActivityManager.  If <code>init</code> method is ever
    * invoked more than once with different values for <code>props</code> 
    * the results are indeterminate.
    * @param reader reader used to obtain activities to process.
    * @param logger the log writer. 
    * @throws BrabeLiaException thrown if error creating ActivityManager.
    */	
	public void init(ActivityAdapter reader, LogWriter logger) throws BrabeLiaException {
		this.adapter = reader;
		// The name is fixed and the properties are always an empty shared instance; only the
		// adapter and logger vary per manager.
		super.init(NAME, emptyProps, logger);
	}
	
    /**
	 * Configuration property - whether to display messages to the screen during
	 * the task activity.
	 */
	public void setDisplayTaskActivityToScreen(boolean displayToScreen){
		displayTaskActivity = displayToScreen;
	}
    /**
	 * Process the Activities obtained from the provided source.
	 */
	public void processActivities() throws BrabeLiaException {
		// Fails through ArgCheck when the adapter returns no activities, so a run with nothing
		// configured is reported rather than silently skipped.
		Collection activities = adapter.getActivities(); 
		ArgCheck.isNotNull(activities, "No Activities defined for the ActivityManager to use.");
		ArgCheck.isNotEmpty(activities, "No Activities defined for the ActivityManager to use.");

		Iterator iterAct = activities.iterator();
		while (iterAct.hasNext()){
			Activity activity = (Activity)iterAct.next();
			processActivity(activity);
		}
	}
    
	/**
	 * Process the passed in Activity.
	 */
	public void processActivity(Activity activity) throws BrabeLiaException {
		// A disabled activity, or one whose properties fail ActionHelper.okToPerform, is logged
		// and skipped without touching its tasks or targets.
		ArgCheck.isNotNull(activity, "No Activity passed to ActivityManager for processing.");
		if (activity.isEnabled()) {
			logInfo("\n======================================================");
			logInfo("Processing Activity " + activity.getName());
			logInfo("====================================================== \n");
			
			// get all the tasks for this Activity
			Collection tasks = activity.getTasks();
			
			// Tasks drive the outer loop, so each task runs against every matching target before
			// the next task starts; the order of the activity's task list sets execution order.
			Iterator iterTask = tasks.iterator();
			while (iterTask.hasNext()){
				// go thru each task and verify that the TargetObject includes this task
				TaskHolder taskHolder = (TaskHolder)iterTask.next();
				
				// Fetched per task; a null collection here would throw, so an activity with tasks
				// needs at least one target added.
				Collection targets = activity.getTargetObjects();
				Iterator iterTargets = targets.iterator();
				while (iterTargets.hasNext()) {
					Action action = (Action)iterTargets.next();
					// Matching is by identity of the TaskHolder, so the target must hold the same
					// holder instance the activity holds.
					if (action.containsTask(taskHolder)) {
						if (action.isEnabled()) {
							// use this Task to process the action
							Task task = taskHolder.getTask();
							performTask(task, action);
						}else{
							logInfo("##### Target <" + action.getName()+ "> is Disabled");
						}
						logInfo("==============================================\n");
					}
				}
			}
        
			logInfo("\n======================================================");
			logInfo("Activity " + activity.getName() + " completed");
			logInfo("====================================================== \n");
		}else {
			logInfo("\n======================================================");
			logInfo("Activity " + activity.getName() + " will not be performed due to condition or disabled");
			logInfo("====================================================== \n");
		}
				
	}

    
	/**
	 * Unlike processActivity, targets drive the loop here and each target's own task list is run
	 * in order.
	 */
	public void processTargets(Collection targets) throws BrabeLiaException {
		ArgCheck.isNotNull(targets, "No targets passed to ActivityManager for processing.");
		
		Iterator iterTargets = targets.iterator();
		// now go thru all the target and check if this needs to be processed.
		while (iterTargets.hasNext()){
			
			Action action = (Action)iterTargets.next();
			if (action.isEnabled()) {
				Collection tasks = action.getTask();
				// A target with no tasks is logged and skipped; the separator line below is also
				// skipped by the continue.
				if (tasks == null || tasks.size() == 0) {
					logInfo("##### Target <" + action.getName()+ "> has no associated Tasks");
					continue;
				}else {
					// pull the tasks out of this one.
					Iterator itT = tasks.iterator();
					while (itT.hasNext()){
						TaskHolder taskHolder = (TaskHolder)itT.next();
						Task task = taskHolder.getTask();
						performTask(task, action);
					}
				}
			}else{
				logInfo("##### Target <" + action.getName()+ "> is Disabled");
			}
			logInfo("==============================================\n");
		}
	}
	
	/**
	 * Order is setup, isToBePerformed, perform, then reset; reset runs only when the task was to
	 * be performed, even if perform throws.
	 */
	private void performTask(Task task, TargetObject to) throws BrabeLiaException {
		
		boolean tobePerformed = false;
		
		try {
			task.setup(to);
			tobePerformed = task.isToBePerformed();
			if (tobePerformed){
				String msg = "Start Target <"+
                to.getName() + "> for Task <"+
                task.getName() + ">...";
				if (displayTaskActivity) {
					System.out.println("");
					System.out.println(getTime() + msg);
				}
				logInfo("##### " + msg);
			
				task.perform();
			}
		} catch (BrabeLiaException mme) {
			mme.printStackTrace();
			throw mme;
		} catch (Throwable t) {
			logError( t.getMessage());
			throw new BrabeLiaException( t, "Error processing target " + to.getName() + 
			" using task " + task.getName());
		} finally {
			// The end message and reset also run on failure, so the start and end lines always
			// appear in pairs for a performed task.
			if (tobePerformed){
				String msg = "End Target <"+
							to.getName() + "> for Task <"+
								task.getName() + ">";
				if (displayTaskActivity) {
					System.out.println(getTime() + msg);
					System.out.println("");
				}
				logInfo("##### " + msg);
				task.reset();
			}
		}
	} 

	
	
	
}
