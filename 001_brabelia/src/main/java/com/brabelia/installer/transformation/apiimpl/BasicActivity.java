package com.brabelia.installer.transformation.apiimpl;

import com.brabelia.installer.transformation.api.Activity;
import com.brabelia.installer.transformation.api.TargetObject;
import com.brabelia.installer.transformation.api.TaskHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Properties;

/**
 * Represents an Activity made up of Tasks and the TargetObjects they are performed against.
 */
public class BasicActivity extends BasicTargetObject implements Activity {

	/**
	 * Created lazily by getTasks, so getTasks never returns null.
	 */
	private Collection tasks = null;
    /**
     * Unlike tasks, this stays null until a target is set or added, and getTargetObjects returns
     * it as is.
     */
    private Collection targetObjects = null;

	BasicActivity(String theName){
		super(theName, true);
	}
	
	BasicActivity(String theName, Properties defaults) {
		super(theName, true, defaults);
	}

	/**
	 * return the TaskHolders for this activity, creating the collection if needed
	 */
	public Collection getTasks() {
        if (tasks == null) {
            tasks = new ArrayList();
        }
    	return tasks;
	}
    
	/**
	 * @return true if the task list associated with this Activity contains the task passed in
	 */
	public boolean containsTask(TaskHolder task) {
		Iterator it = getTasks().iterator();
		while (it.hasNext()) {
			TaskHolder t = (TaskHolder)it.next();
			// Uses equals, whereas BasicAction.containsTask uses identity, so the two can disagree
			// for equal holders.
			if (t.equals(task)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * return if the Activity is enabled.  This is a special override
	 * because the Activity has properties that may indicate that it should
	 * not be performed.
	 */
	public boolean isEnabled() {
		// Evaluated on every call, so file and OS conditions reflect the state at the moment of
		// the check.
		boolean isE = super.isEnabled();
		
		if (isE){
			String okToPerformMsg = ActionHelper.okToPerform(getProperties());
			if (okToPerformMsg != null) {
				isE = false;
			}
		}
		
		
		return isE;
	}
 
	public void setTasks(Collection task) {
		tasks = task;
	}

	public void addTask(TaskHolder task){
		getTasks().add(task);
	}
	
	public Collection getTargetObjects() {
		return targetObjects;
	}
	
	public void setTargetObjects(Collection targetObjects) {
		this.targetObjects = targetObjects;
	}

	/**
	 * Add a target to the Target collection.
	 */
	public void addTargetObject(TargetObject target){
		if (targetObjects == null) {
			targetObjects = new ArrayList();
		}
		targetObjects.add(target);
	}

	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("Activity ").append(getName());
		return buffer.toString();
	}


}
