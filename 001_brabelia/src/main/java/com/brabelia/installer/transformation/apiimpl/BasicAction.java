package com.brabelia.installer.transformation.apiimpl;

import com.brabelia.installer.transformation.api.Action;
import com.brabelia.installer.transformation.api.TaskHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Properties;

/**
 *  Represents a target that holds the Tasks to be performed against it.
 */
public class BasicAction extends BasicTargetObject implements Action {

	/**
	 * Stays null until tasks are set or added; getTask may then return null, which processTargets
	 * handles.
	 */
	private Collection tasks = null;
	private Object object;

	/**
	 * Creates a new instance.
	 * @param theName of the transform
	 * @param isEnabled whether the Target is enabled for processing
	 */
	public BasicAction(String theName, boolean isEnabled) {
		super(theName, isEnabled);
	}
	public BasicAction(String theName, boolean isEnabled, Properties defaults) {
		super(theName, isEnabled, defaults);
	}
	
	public Collection getTask() {
		return tasks;
	}
	
	/**
	 * Stores the given collection itself, so later changes by the caller are seen by this action.
	 */
	public void setTasks(Collection tasks) {
		this.tasks = tasks;
	}

	public void addTask(Object task) {
		if (tasks == null) {
			tasks = new ArrayList();
		}
        
		tasks.add(task);
	}
	
	/**
	 * contains the task passed in 
	 */
	public boolean containsTask(TaskHolder holder) {
		if (tasks == null) {
			return false;
		}

		Iterator it = tasks.iterator();
		while (it.hasNext()){
			Object obj = it.next();
			// Identity comparison, not equals; an equal but distinct holder is not found.
			if (obj == holder){ 
				return true;
			}
		}
		return false;
	}
    
	/**
	 * Return the object argument passed to this Action.
	 */
	public Object getObjectArgument() {
		return object;
	}
	
	/**
	 * Set an object argument to be used by this Action.
	 */
	public void setObjectArgument(Object obj) {
		object = obj;
	}
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("Action ").append(getName());
		return buffer.toString();
	}

}
