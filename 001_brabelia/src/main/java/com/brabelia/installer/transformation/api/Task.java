package com.brabelia.installer.transformation.api;

import com.brabelia.api.exception.BrabeLiaException;
import com.brabelia.installer.log.LogWriter;

import java.util.Properties;

/**
 * Task performed against a TargetObject.
 */
public interface Task {

    /**
    * Initialize the Task.  If <code>init</code> method is ever
    * invoked more than once with different values for <code>props</code> 
    * the results are indeterminate.
    * @param name name to uniquely identify the Task
    * @param props the properties of the Task
    * @param logger the log writer. 
    * @throws BrabeLiaException thrown if error related to initializing
    * the Task.
    */	
	void init(String name, Properties props, LogWriter logger) throws BrabeLiaException;
    
    /**
	 * Return the name of this Task.
	 */
	String getName();

    /**
	 * Prepare the Task.
	 */
	void setup(TargetObject action) throws BrabeLiaException;

	/**
	 * Returns true if the Task is to be performed.
	 */
	boolean isToBePerformed();
	
	
    /**
	 * Perform the Task.
	 */
    void perform() throws BrabeLiaException;

	/**
	 * Reset the Task.
	 */
	void reset() throws BrabeLiaException;
    
	/**
	 * Notify the Task to cleanup and release its resources.
	 */
	void cleanup() throws BrabeLiaException;
    
	/**
	 * Return a String representation of the Task.
	 */
    String toString();
}
