/*
 * Expands a zip or tar archive into a directory using Ant's Expand and Untar tasks outside any
 * build. process() reads the src, dest and task.type properties and rejects an empty src or dest.
 * It defaults the type to unzip and matches it case-insensitively, then hands off to the matching
 * perform method. That method sets up a standalone Ant task and executes it.
 */
package com.brabelia.installer.transformation.etl.tasks.file;

import com.brabelia.api.exception.BrabeLiaException;
import com.brabelia.installer.transformation.apiimpl.BasicTask;

import java.io.File;
import java.util.Properties;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.Target;
import org.apache.tools.ant.taskdefs.Expand;
import org.apache.tools.ant.taskdefs.Untar;

public class ExpandTool extends BasicTask {

    public static final String DEST_DIR = "dest"; //$NON-NLS-1$
    public static final String SOURCE_DIR = "src"; //$NON-NLS-1$
    
    /**
     * Property key for the expansion kind; the accepted values are unzip and untar in any case,
     * and an unset or empty value means unzip.
     */
    public static final String TASK_TYPE = "task.type"; //$NON-NLS-1$
    private static final String UNZIP_TASK_TYPE = "unzip"; //$NON-NLS-1$
    private static final String UNTAR_TASK_TYPE = "untar"; //$NON-NLS-1$
	
	/** 
     * Expands the src archive into the dest directory, by unzip or untar
     * depending on the task.type property.
     * @throws BrabeLiaException
     */
    protected void process() throws BrabeLiaException {
    	logInfo("\n*********************************************"); //$NON-NLS-1$
    	
    	Properties configProps = getProperties();
    	    	
    	String dest = configProps.getProperty(DEST_DIR);

    	if(dest == null || dest.length() == 0) {
    		throw new BrabeLiaException("dest property was not specified"); //$NON-NLS-1$
    	}
    	
    	String src = configProps.getProperty(SOURCE_DIR);
    	
    	if(src == null || src.length() == 0) {
    		throw new BrabeLiaException("src property was not specified"); //$NON-NLS-1$
    	}
    	
    	String taskType = configProps.getProperty(TASK_TYPE);
    	
    	if(taskType == null || taskType.length() == 0) {
    		taskType = UNZIP_TASK_TYPE;
    	}
    	
    	logInfo("Performing " + taskType + " expansion..."); //$NON-NLS-1$ //$NON-NLS-2$
    	
    	// Example: task.type=UnTar matches untar, while task.type=tar fails both comparisons and
    	// throws.
    	if(taskType.equalsIgnoreCase(UNZIP_TASK_TYPE)){
    		performUnzip(src, dest);
    	}else if(taskType.equalsIgnoreCase(UNTAR_TASK_TYPE)){
    		performUntar(src, dest);
    	}else {
    		throw new BrabeLiaException("task.type has an incorrect value of either unzip or untar"); //$NON-NLS-1$
    	}

    	logInfo("Expanded " + src + " to " + dest); //$NON-NLS-1$ //$NON-NLS-2$
    	logInfo("\n*********************************************"); //$NON-NLS-1$
    }
    
    /**
     * Ant tasks expect a project, name, type and owning target before execute(), so fresh ones are
     * supplied here; setOverwrite(true) lets archive entries replace files already in dest.
     */
    protected void performUnzip(String source, String dest) throws BrabeLiaException {
    	Expand expander = new Expand();
    	expander.setProject(new Project());
    	expander.setTaskName("unzip"); //$NON-NLS-1$
    	expander.setTaskType("unzip"); //$NON-NLS-1$
    	expander.setOwningTarget(new Target());
    	expander.setSrc(new File(source));
    	expander.setDest(new File(dest));
    	
    	expander.setOverwrite(true);
    	expander.execute();
    }
    
    /**
     * Configured the same way as performUnzip, but with Untar, which extracts a tar archive.
     */
    protected void performUntar(String source, String dest) throws BrabeLiaException {
    	Untar expander = new Untar();
    	expander.setProject(new Project());
    	expander.setTaskName("untar"); //$NON-NLS-1$
    	expander.setTaskType("untar"); //$NON-NLS-1$
    	expander.setOwningTarget(new Target());
    	expander.setSrc(new File(source));
    	expander.setDest(new File(dest));
    	
    	expander.setOverwrite(true);
    	expander.execute();
    }
}
