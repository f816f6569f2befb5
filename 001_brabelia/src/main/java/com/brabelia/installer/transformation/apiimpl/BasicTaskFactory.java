/*
 * Creates Task instances by class name through reflection, using the no-argument constructor and
 * then calling init with the given name, properties and log writer.
 */
package com.brabelia.installer.transformation.apiimpl;

import com.brabelia.api.exception.BrabeLiaException;
import com.brabelia.core.util.ArgCheck;
import com.brabelia.installer.log.LogWriter;
import com.brabelia.installer.transformation.api.Task;
import com.brabelia.installer.transformation.api.TaskFactory;

import java.util.Properties;

public class BasicTaskFactory implements TaskFactory {

    public Task create(String taskName,String taskClass, Properties props, LogWriter logwriter)  throws BrabeLiaException{
        // The class name must be non-null and non-empty and the log writer non-null; the task name
        // and properties are not checked here.
        ArgCheck.isNotNull(taskClass,"The task class must be specified");
        ArgCheck.isNotZeroLength(taskClass,"The task class must be specified");
        ArgCheck.isNotNull(logwriter,"Logwriter must be specified when creating a Task.");

        // Any failure, including a bad class name, a class that is not a Task, or an error in
        // init, is logged and rethrown as BrabeLiaException.
        try {
            logwriter.logInfo("\tCreating Task: " + taskName + " - class: " + taskClass);
            Task task = (Task)Class.forName(taskClass).newInstance();
            task.init(taskName,props,logwriter);
            return task;


        } catch (Throwable e ) {
            logwriter.logError(e.getMessage() + "\nError creating connector for task " + taskName);
            // The stack trace goes to standard error, not to the log writer.
            e.printStackTrace();
            throw new BrabeLiaException(e,"Unable to create Task " + taskClass);
        }

    }
}
