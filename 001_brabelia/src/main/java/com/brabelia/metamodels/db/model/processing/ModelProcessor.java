/*
 * Runs queued work items as commands: each item given to process must be a Command, which receives
 * the shredder passed at construction and is then executed. Failures from execute are logged as
 * errors and rethrown wrapped in QueueWorkerException, so the queue sees them. initialize and
 * cleanup do nothing.
 */
package com.brabelia.metamodels.db.model.processing;

import com.brabelia.common.queue.QueueWorker;
import com.brabelia.common.queue.QueueWorkerException;
import com.brabelia.core.util.ArgCheck;
import com.brabelia.metamodels.db.model.DBModelPlugin;
import com.brabelia.metamodels.db.model.processing.command.Command;
import com.brabelia.repository.EcoreModelShredder;

import org.eclipse.core.runtime.IStatus;

public class ModelProcessor extends QueueWorker {
 
    private EcoreModelShredder ecoreModelShredder;
    
    /**
     * @param shredder
     */
    public ModelProcessor(EcoreModelShredder shredder) {
        ecoreModelShredder = shredder;
    }

    public void initialize() throws QueueWorkerException {
    }

    /*
     * @see com.brabelia.common.queue.Worker#process(java.lang.Object)
     */
    public void process(Object work) throws QueueWorkerException {
        // The Command class object is looked up by name on the first call and cached in the static
        // commandClass field, so later calls skip the lookup.
        ArgCheck.isInstanceOf(commandClass==null? ( commandClass = loadClass("com.brabelia.metamodels.db.model.processing.command.Command")) : commandClass, work);
        Command command = (Command)work;
        // Each command is given the shared shredder just before it runs.
        command.setMMRShredder(ecoreModelShredder);
        try {
            command.execute();
        } catch (Exception e) {
            String str = DBModelPlugin.Util.getString("ModelProcessor.Unable_to_process_the_command._1"); //$NON-NLS-1$
            DBModelPlugin.Util.log(IStatus.ERROR,e,str);
            throw new QueueWorkerException(e, str);
        }
    }

    /* 
     * @see com.brabelia.common.queue.Worker#cleanup()
     */
    public void cleanup() throws QueueWorkerException {
    }
    
    /**
     * Null until the first call to process assigns it.
     */
    static Class commandClass;
    /** 
     * Load a class by name using Class.forName.
     * @param className the name of the class
     * @return the loaded class
     */
    static Class loadClass(String className) {
        // A missing class is rethrown as NoClassDefFoundError, which is an Error, so callers need
        // not handle a checked exception.
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // this is really an unexpected event, so convert to an Error
            throw new NoClassDefFoundError(e.getMessage());
        }
    }


}
