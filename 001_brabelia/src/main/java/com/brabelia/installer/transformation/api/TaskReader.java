package com.brabelia.installer.transformation.api;

import com.brabelia.api.exception.BrabeLiaException;
import com.brabelia.installer.log.LogWriter;

import java.util.Collection;
import java.util.Map;
import java.util.Properties;

/**
 * Reads Tasks from a persistent source, such as a stream.
 */
public interface TaskReader {


    /**
    * Initialize the TaskReader.  If <code>init</code> method is ever
    * invoked more than once with different values for <code>props</code> 
    * the results are indeterminate.
    * @param props the properties of the TaskReader
    * @param logger the log writer. 
    * @throws BrabeLiaException thrown if error related to initializing
    * the TaskReader.
    */	
	void init(Properties props, LogWriter logger) throws BrabeLiaException;

    /**
	 * Return a Map of Tasks.
	 * @throws BrabeLiaException Thrown if there is a problem retrieving the Tasks
	 */
	Map getTasks() throws BrabeLiaException;
    

	/**
	 * Add tasks to the taskReader
	 */
	void addTask(Collection tasks);

}
