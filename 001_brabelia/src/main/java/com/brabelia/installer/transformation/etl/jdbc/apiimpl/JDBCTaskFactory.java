package com.brabelia.installer.transformation.etl.jdbc.apiimpl;

import com.brabelia.api.exception.BrabeLiaException;
import com.brabelia.core.util.ArgCheck;
import com.brabelia.installer.log.LogWriter;
import com.brabelia.installer.transformation.api.Task;
import com.brabelia.installer.transformation.api.TaskFactory;
import com.brabelia.installer.transformation.etl.apiimpl.TransformBaseTask;
import com.brabelia.installer.transformation.etl.jdbc.api.Connector;
import com.brabelia.installer.transformation.etl.jdbc.api.ConnectorFactory;
import com.brabelia.installer.transformation.util.TransformUtil;

import java.util.Properties;

/**
 * Builds a task by class name and gives it source and target Connectors built from its properties.
 */
public class JDBCTaskFactory implements TaskFactory {

    public Task create(String taskName, String taskClass, Properties props, LogWriter logwriter) throws BrabeLiaException {
        ArgCheck.isNotNull(taskClass, "The task class must be specified");
        ArgCheck.isNotZeroLength(taskClass, "The task class must be specified");       
        ArgCheck.isNotNull(logwriter, "Logwriter must be specified when creating a Task.");

        try {
            //Create the class and cast to TransformBaseTask
            logwriter.logInfo("\tCreating Task: " + taskName + " - class: " + taskClass);
            // The class needs a public no-argument constructor and must extend TransformBaseTask,
            // or the cast fails and is rethrown below.
            TransformBaseTask task = (TransformBaseTask)Class.forName(taskClass).newInstance();
            
            //call init(...) on the TransformBaseTask
            task.init(taskName, props, logwriter);
            
            //Map the source properties so we can create a JDBCConnection source.
            Properties sourceConnProps = TransformUtil.mapSourceToJDBCConnectionResource(props);
            //Map the target properties so we can create a JDBCConnection target.
            Properties targetConnProps = TransformUtil.mapTargetToJDBCConnectionResource(props);
            
            //Create the Connector using the ConnectorFactory that will be used as the sourceConnector 
            Connector sourceConn = ConnectorFactory.createSourceConnector(task, sourceConnProps, logwriter);
            task.setSourceConnector(sourceConn);
            
            //Create the Connector using the ConnectorFactory that will be used as the targetConnector 
            Connector targetConn = ConnectorFactory.createTargetConnector(task, targetConnProps, logwriter);
            task.setTargetConnector(targetConn);
            
            
            return task;

        } catch (Throwable e) {
            logwriter.logError(e.getMessage() + "\nError creating connector for task " + taskName);
            e.printStackTrace();
            throw new BrabeLiaException(e, "Unable to create Task " + taskClass);
        }
    }
    

    

}
