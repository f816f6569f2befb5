/*
 * Keeps a task's definition and creates the Task only on the first getTask call. The TaskFactory
 * class named in the definition is loaded by reflection and builds the Task. The Task is then
 * cached until cleanup drops it.
 */
package com.brabelia.installer.transformation.apiimpl;

import com.brabelia.api.exception.BrabeLiaException;
import com.brabelia.installer.log.LogWriter;
import com.brabelia.installer.transformation.api.Task;
import com.brabelia.installer.transformation.api.TaskFactory;
import com.brabelia.installer.transformation.api.TaskHolder;

import java.util.Properties;

/**
 * Holds a task definition read from XML and creates the Task through its factory on first use,
 * so the tasks of disabled activities are never created.
 */
public class BasicTaskHolder implements TaskHolder {

    private String name;
    private String taskClass;
    private String factoryClass;
    private Properties properties;
    private LogWriter logWriter;
    private Task task;

    public BasicTaskHolder(String name, String taskClass, String factoryClass, Properties props, LogWriter logwriter) {
        this.name = name;
        this.taskClass = taskClass;
        this.factoryClass = factoryClass;
        this.properties = props;
        this.logWriter = logwriter;
    }

    public Task getTask() throws BrabeLiaException {
        if (task == null) {
            TaskFactory factory;
            try {
                // The factory class must have a public no-argument constructor. Any Throwable here
                // is wrapped, such as a missing class or one that is not a TaskFactory.
                factory = (TaskFactory)Class.forName(factoryClass).newInstance();
            } catch (Throwable e) {
                throw new BrabeLiaException(e, "Unable to create TaskFactory " + factoryClass + " for task " + name); //$NON-NLS-1$ //$NON-NLS-2$
            }
            // If create throws, task stays null, so the next getTask call loads the factory again
            // and retries.
            task = factory.create(name, taskClass, properties, logWriter);
        }
        return task;
    }

    public void cleanup() throws BrabeLiaException {
        if (task != null) {
            // If the Task's cleanup throws, the reference is kept and a later cleanup call tries
            // again.
            task.cleanup();
            // After cleanup, the next getTask call creates a new Task through a new factory.
            task = null;
        }
    }

    public String toString() {
        return "Task " + name + " - class: " + taskClass; //$NON-NLS-1$ //$NON-NLS-2$
    }
}
