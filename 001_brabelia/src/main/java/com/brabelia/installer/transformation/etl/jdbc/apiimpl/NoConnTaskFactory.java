/*
 * Builds a task from its class name by reflection, initialises it with the name, properties and
 * log writer, and returns it without attaching any source or target connector.
 */
package com.brabelia.installer.transformation.etl.jdbc.apiimpl;

import com.brabelia.api.exception.BrabeLiaException;
import com.brabelia.core.util.ArgCheck;
import com.brabelia.installer.log.LogWriter;
import com.brabelia.installer.transformation.api.Task;
import com.brabelia.installer.transformation.api.TaskFactory;
import com.brabelia.installer.transformation.etl.apiimpl.TransformBaseTask;

import java.util.Properties;

public class NoConnTaskFactory implements TaskFactory {

    public Task create(String taskName, String taskClass, Properties props, LogWriter logwriter) throws BrabeLiaException {
        // These checks sit outside the try, so their failures are not logged or wrapped by the
        // catch below.
        ArgCheck.isNotNull(taskClass, "The task class must be specified");
        ArgCheck.isNotZeroLength(taskClass, "The task class must be specified");       
        ArgCheck.isNotNull(logwriter, "Logwriter must be specified when creating a Task.");

        try {
            //Create the class and cast to TransformBaseTask
            logwriter.logInfo("\tCreating Task: " + taskName + " - class: " + taskClass);
            // The named class needs a public no-argument constructor and must extend
            // TransformBaseTask, or the cast fails.
            TransformBaseTask task = (TransformBaseTask)Class.forName(taskClass).newInstance();
            
            //call init(...) on the TransformBaseTask
            task.init(taskName, props, logwriter);
            
            return task;

        } catch (Throwable e) {
            // Any failure, including a cast or init error, is logged, printed and rethrown as
            // BrabeLiaException naming the class.
            logwriter.logError(e.getMessage() + "\nError creating connector for task " + taskName);
            e.printStackTrace();
            throw new BrabeLiaException(e, "Unable to create Task " + taskClass);
        }
    }
    

    

}
