package com.brabelia.installer.transformation.etl.tasks.jdbc;

import com.brabelia.api.exception.BrabeLiaException;
import com.brabelia.common.jdbc.sql.SQLExecutionManager;
import com.brabelia.installer.transformation.api.TargetObject;
import com.brabelia.installer.transformation.apiimpl.BasicTask;

import java.util.Properties;

/**
 * ExecSQLUseCurrentConfigPropsTask will execute a sql file.
 * See {@link com.brabelia.common.jdbc.sql.SQLExecutionManager} 
 */
public class ExecSQLUseCurrentConfigPropsTask extends BasicTask {

    /**
     * Built anew on every process call; execute adds the sqlfile entry to it and relies on it
     * being set first.
     */
    private Properties executeProps = null;

         
    protected void process() throws BrabeLiaException {
             
	    TargetObject action = getAction();
	     
    	String path = ExecuteSQLUtil.getFilePath(action, getProperties());

        executeProps = ExecuteSQLUtil.getExecutionProperties(getProperties());

        try {              
           	execute(path);
       } catch (Throwable e) {
           logError(e, "Error performing ExecuteSQLFromFileTask");             //$NON-NLS-1$
           throw new BrabeLiaException(e);
       }

    }
    
    /**
     * Calls the SQL Execution manager class providing it: a) the execution properties b) the current configuration connection
     * and c) the output stream to print results to.
     * @param fileName
     * @throws Exception
     * @see {@link SQLExecutionManager}
     */
   protected void execute(String fileName) throws Exception { 
   	   executeProps.setProperty("sqlfile", fileName); //$NON-NLS-1$
           
       SQLExecutionManager sqlprocess = new SQLExecutionManager();
       

           sqlprocess.run(executeProps, SQLExecutionManager.getCurrentConfigurationConnection(), getLogWriter().getOutputStream());
   }
    
}
