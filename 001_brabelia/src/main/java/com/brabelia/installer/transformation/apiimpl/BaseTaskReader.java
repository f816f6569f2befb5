package com.brabelia.installer.transformation.apiimpl;

import com.brabelia.api.exception.BrabeLiaException;
import com.brabelia.installer.log.LogWriter;
import com.brabelia.installer.transformation.api.Task;
import com.brabelia.installer.transformation.api.TaskReader;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * Reads Tasks from a persistent source, such as a stream.
 */
public class BaseTaskReader extends BaseObject implements TaskReader {

	private Map taskMap = new HashMap();		

	/**
	 * Default Constructor 
	 */
	public BaseTaskReader() {
	}

	/**
	* Initialize the TaskReader.  If <code>init</code> method is ever
	* invoked more than once with different values for <code>props</code> 
	* the results are indeterminate.
	* @param props the properties of the TaskReader
	* @param logger the log writer. 
	* @throws BrabeLiaException thrown if error related to initializing
	* the TaskReader.
	*/		
	public void init(Properties props, LogWriter logger) throws BrabeLiaException {
		// The base init must run first; getTasks is overridable, so subclasses can supply tasks
		// that are loaded here.
		super.init("TaskReader", props, logger);
	    taskMap = getTasks();
		// At least one task is required, so a reader whose getTasks yields nothing fails during
		// init.
		if (taskMap == null || taskMap.size() == 0) {
			throw new BrabeLiaException("No task found by the TaskReader");
		}
	}

	
	/**
	 * Return Map of Tasks.
	 * @throws BrabeLiaException Thrown if there is a problem retrieving the Tasks
	 */
	public Map getTasks() throws BrabeLiaException {
			return taskMap;
	}
    
	/**
	 * Tasks are keyed by name, so a later task with the same name replaces the earlier one.
	 */
	public void addTask(Collection newTasks) {
		Iterator it = newTasks.iterator();
		while(it.hasNext()) {
			Task t = (Task)it.next();
			taskMap.put(t.getName(), t);
		}
	}

}
