package com.brabelia.installer.transformation.api;

import com.brabelia.api.exception.BrabeLiaException;
import com.brabelia.installer.log.LogWriter;

import java.util.Properties;

/**
 * Creates and initializes a Task from its class name.
 */
public interface TaskFactory {

    /**
     * Create the Task of the given class and initialize it with the name, properties and log writer.
     */
    Task create(String taskName, String taskClass, Properties props, LogWriter logwriter) throws BrabeLiaException;
}
