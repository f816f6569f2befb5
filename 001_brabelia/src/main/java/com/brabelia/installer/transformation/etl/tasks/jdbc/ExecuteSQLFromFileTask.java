package com.brabelia.installer.transformation.etl.tasks.jdbc;

import com.brabelia.api.exception.BrabeLiaException;
import com.brabelia.common.jdbc.sql.SQLExecutionManager;
import com.brabelia.core.util.ArgCheck;
import com.brabelia.installer.transformation.api.TargetObject;
import com.brabelia.installer.transformation.etl.apiimpl.TransformBaseTask;
import com.brabelia.installer.transformation.etl.jdbc.api.Connector;
import com.brabelia.installer.util.InstallerUtil;

import java.io.File;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * ExecuteSQLFromFileTask will execute a sql file or some number of sql cmds found in a file.
 *
 * Properties that must be set:
 *   - sql.file.name
 * 
 * Optional properties:
 *   - sql.file.delimiter
 *   - sql.file.relative.dir or sql.file.dir
 * -- Note: The logic tries to handle two different ways to  find 
 *          the full path to the file.  If sql.file.relative.dir is set, it is resolved
 *          against the installation path.  Otherwise sql.file.dir is used as the
 *          full path of the directory.
 *   - sql.file.commit.each.call
 *   - sql.file.continue.on.error
 *   - sql.file.discontinue.on.error.cnt
 * 
 * See {@link com.brabelia.common.jdbc.sql.SQLExecutionManager} 
 */
public class ExecuteSQLFromFileTask extends TransformBaseTask {
    public static final String SQL_FILE =  "sql.file.name";              //$NON-NLS-1$
    public static final String DELIMITER = "sql.file.delimiter";         //$NON-NLS-1$
    public static final String PROP_RELATIVE_SQL_DIR = "sql.file.relative.dir";            //Optional   //$NON-NLS-1$
    public static final String COMMIT_AFTER_EACH_STATEMENT = "sql.file.commit.each.call"; //Optional   //$NON-NLS-1$
    public static final String CONTINUE_ON_ERROR = "sql.file.continue.on.error";                //Optional   //$NON-NLS-1$
    public static final String MAX_ERRORS_ALLOWED = "sql.file.discontinue.on.error.cnt"; //Optional //$NON-NLS-1$
    public static final String PROP_FULL_SQL_DIR = "sql.file.dir";                        //$NON-NLS-1$
   
    private SQLExecutionManager sqlprocess = null;
    
    private Properties executeProps = null;
         
    public void process() throws BrabeLiaException {
        Connection jdbcConnection = null;
        
        executeProps = ExecuteSQLUtil.getExecutionProperties(getProperties());
	    TargetObject action = getAction();
	     
    	// getFilePaths also records per-target options into executeProps, so it must run after
    	// executeProps is built.
    	List paths = getFilePaths(action);
    	
       ArgCheck.isNotNull(paths, "Unable to execute sql statements, file paths were not provided.");      //$NON-NLS-1$
       ArgCheck.isNotEmpty(paths, "Unable to execute sql statements, file paths were not provided.");       //$NON-NLS-1$

         try {
            	Connector writer = getTargetConnector();
               	jdbcConnection = writer.getConnection();

               	Iterator it = paths.iterator();
               	
               	// Files run in list order over one connection; the first failure stops the rest
               	// and is rethrown wrapped.
               	while (it.hasNext()) {
           			String path = (String)it.next();
           			execute(jdbcConnection, path);
               	}

         } catch (Exception e) {
             logError(e, "Error performing ExecuteSQLFromFileTask"); //$NON-NLS-1$
             throw new BrabeLiaException(e);
         }

    }
    
    /**
     * Return the file paths for the action.  
     * @param target
     * @return list of  file paths to process sql files
     * @throws BrabeLiaException
     */
    protected List getFilePaths(TargetObject target) throws BrabeLiaException {
        List paths = new ArrayList(1);
        // The target's own setting wins over the task properties.
        String fileName = target.getProperty(SQL_FILE);

        if ( fileName == null || fileName.length() == 0 ) {
            fileName = getProperties().getProperty(SQL_FILE);
        }
        
        if ( fileName == null || fileName.length() == 0 ) {
            throw new BrabeLiaException(
                SQL_FILE + " must be specified on the target " + target.getName() + " to perform task." //$NON-NLS-1$ //$NON-NLS-2$
            );
        }

        // Save off the delimiter, if set on the target
        String delim = target.getProperty(DELIMITER);

        saveProperty("delimiter", delim); //$NON-NLS-1$

        // Save off the continue on error, if set on the target
        String coe = target.getProperty(CONTINUE_ON_ERROR);
        saveProperty("continueOnError", coe); //$NON-NLS-1$

        // Save off the commit after each statement, if set on the target
        String cas = target.getProperty(COMMIT_AFTER_EACH_STATEMENT);
        saveProperty("commitEachCall", cas); //$NON-NLS-1$
        
        String max = target.getProperty(MAX_ERRORS_ALLOWED);
        // Stored under the key "discontineuOnErrorCnt" as spelled, which the execution manager
        // reads.
        if ( max != null && max.length() > 0 ) {
            saveProperty("discontineuOnErrorCnt", max); //$NON-NLS-1$
        }
        
        String filePath = getFilePath(fileName);
        paths.add(filePath);
        
        return paths;
    }
    
    /**
     * Get the full file path for the fileName.
     * @param fileName
     * @return file path
     * @throws BrabeLiaException
     */
    protected String getFilePath(String fileName) throws BrabeLiaException {
        // A relative directory takes priority over the full directory; with neither, the file name
        // is resolved against the process working directory.
        String path = getDirectory();
        File f = null;
        
        if ( path != null  ) {
            f = new File(path, fileName);
        } else {
            f = new File(fileName);    
        }
        
        if ( !f.exists() ) {
            throw new BrabeLiaException(
                    "File " + f.getPath() + " does not exist." //$NON-NLS-1$ //$NON-NLS-2$
                );
       }

        return f.getPath();
    }
    
    protected String getDirectory() {
        String relativeDir = getProperties().getProperty(PROP_RELATIVE_SQL_DIR);
        
        String path = null;
        
        if ( relativeDir != null && relativeDir.length()  > 0 ) {
            path = InstallerUtil.getInstallationPath(getProperties(), relativeDir);
            
        } else {
            path = getProperties().getProperty(PROP_FULL_SQL_DIR);
        }
        
        return path;
    }
    
   /**
    * Null or empty values leave any existing entry in place rather than clearing it.
    */
   protected void saveProperty(String key, String value) {
   	   if (value != null && value.length() > 0 ) {
   	   	  executeProps.setProperty(key, value);
   	   }
   }
    
   /**
    * Calls the SQL Execution manager class providing it: a) the execution properties b) the database connection
    * and c) the output stream to print results to.
    * @param jdbcConnection
    * @param filePath
    * @throws Exception
    */
   protected void execute(Connection jdbcConnection, String filePath) throws Exception { 
   
   	   // The same properties object is reused for every file, so each call overwrites sqlfile and
   	   // carries options forward.
   	   executeProps.setProperty("sqlfile", filePath);        //$NON-NLS-1$
           
       sqlprocess = new SQLExecutionManager();
       
       sqlprocess.run(executeProps, jdbcConnection, getLogWriter().getOutputStream());
   }
    
}
