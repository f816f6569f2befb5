/*
 * Performs file system actions chosen by the file.action property, matched case-insensitively:
 * delete, copy, copyDir or create. process() stores the task properties in configProps and sets
 * the deleteBeforeCopy and copyDirRecursively flags before dispatching, and the helpers read these
 * fields, so they depend on process() having run first. A non-empty first map held in the action
 * property mapping supplies many paths at once. The single-path properties are used instead when
 * no mapping is set, and for copy and copyDir also when that map is empty.
 */
package com.brabelia.installer.transformation.etl.tasks.file;

import com.brabelia.api.exception.BrabeLiaException;
import com.brabelia.core.util.FileUtils;
import com.brabelia.installer.transformation.apiimpl.BasicTask;

import java.io.File;
import java.io.FileFilter;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class FileUtilTool extends BasicTask {
    
    public static final String FILE_ACTION_TYPE = "file.action"; //$NON-NLS-1$
    
    /**
     * Only the text true, in any case, turns on deleting an existing target before each file copy;
     * any other value leaves the flag unchanged.
     */
    public static final String FILE_DELETE_OPTION = "file.deletebeforecopy"; //$NON-NLS-1$
    
    public static final String CREATE_ACTION = "create"; //$NON-NLS-1$
    
    public static final String DELETE_ACTION = "delete"; //$NON-NLS-1$
    public static final String FILE_NAME = "file.name"; //$NON-NLS-1$
    
    public static final String COPY_ACTION = "copy"; //$NON-NLS-1$
    public static final String COPY_FROM_FILE = "file.copyfrom.name"; //$NON-NLS-1$
    public static final String COPY_TO_FILE = "file.copyto.name"; //$NON-NLS-1$
    
    public static final String COPY_DIR_ACTION = "copyDir"; //$NON-NLS-1$
    public static final String COPY_FROM_DIR = "dir.copyfrom.name"; //$NON-NLS-1$
    public static final String COPY_TO_DIR = "dir.copyto.name"; //$NON-NLS-1$
    /**
     * Read with Boolean.valueOf, so only true in any case enables recursion; an unset value or
     * other text such as yes gives false.
     */
    public static final String COPY_RECURSIVE = "dir.copyDir.recursively"; //$NON-NLS-1$
    
    private boolean copyDirRecursively = false;
    
    /**
     * Set at the start of process(); the single-path helpers read it, and they would fail with a
     * NullPointerException if called before process().
     */
    private Properties configProps;
    
    private boolean deleteBeforeCopy = false;
	
	/** 
     * @throws BrabeLiaException
     */
    protected void process() throws BrabeLiaException {
    	configProps = getProperties();
    	
    	String action = configProps.getProperty(FILE_ACTION_TYPE);

    	if(action == null || action.length() == 0) {
    		throw new BrabeLiaException("Property " + FILE_ACTION_TYPE + " was not set on target " + getName()); //$NON-NLS-1$ //$NON-NLS-2$
    	}
    	
    	String deleteOption = configProps.getProperty(FILE_DELETE_OPTION);
    	
    	if(deleteOption != null && deleteOption.equalsIgnoreCase(Boolean.TRUE.toString())) {
    		deleteBeforeCopy = true;
    	}
    	
    	copyDirRecursively = Boolean.valueOf(configProps.getProperty(COPY_RECURSIVE)).booleanValue();
    	
    	// Call function for the action type
    	if(action.equalsIgnoreCase(DELETE_ACTION)) {
    		performDelete();
    	}else if(action.equalsIgnoreCase(COPY_ACTION)) {
    		performCopy();
    	}else if(action.equalsIgnoreCase(COPY_DIR_ACTION)) {
    		performCopyDir();
    	}else if(action.equalsIgnoreCase(CREATE_ACTION)) {
    		performCreate();
    	}else {
    		throw new BrabeLiaException(getName() + " does not support " + action + " action"); //$NON-NLS-1$ //$NON-NLS-2$
    	}
    	
    }
    
    
    /**
     * With a mapping present, the values of its first inner map are the paths to delete and the
     * keys are ignored. The file.name fallback is consulted only when getActionPropertyMapping()
     * returns null, and a missing name logs a warning instead of failing.
     */
    protected void performDelete() throws BrabeLiaException {
    	// Check if files are specified
    	
    	if(this.getActionPropertyMapping() != null) {
    		Map actionMapping = (Map) this.getActionPropertyMapping();
    		
    		if(actionMapping != null && actionMapping.size() > 0) {
        		Map fromAndToFileMap = (Map) actionMapping.values().iterator().next();
        		
        		if(fromAndToFileMap != null && fromAndToFileMap.size() > 0) {
        			logInfo("Deleting multiple files"); //$NON-NLS-1$
        			deleteFiles(fromAndToFileMap);
        			return;
        		}
        		
        	}
    	}else {
        	String fileName = this.configProps.getProperty(FILE_NAME);

        	if(fileName == null || fileName.length() == 0) {
        		logWarning("Property " + FILE_NAME + " was not set on target " + getName()); //$NON-NLS-1$ //$NON-NLS-2$
        		return;
        	}
        	
        	performDelete(fileName);
    	}   	
    }

    /**
     * Only the map's values are used as paths; the keys just drive the iteration.
     */
    protected void deleteFiles(Map fileMap) throws BrabeLiaException {
    	Iterator it = fileMap.keySet().iterator();
    			
		while (it.hasNext()) {
			String fileNameKey = (String) it.next();
			String toFileName = (String) fileMap.get(fileNameKey);
			
			deleteFile(toFileName);
		}
    }
    
    /**
     * Directories are removed with their children through FileUtils; any other path goes through
     * File.delete.
     */
    protected void deleteFile(String fileName) throws BrabeLiaException {
    	File f = new File(fileName);
    	if(!f.exists()) {
    		logInfo("File " + fileName + " does not exist to delete"); //$NON-NLS-1$ //$NON-NLS-2$
    	}    	
    	
    	if (f.isDirectory()) {
	       FileUtils.removeDirectoryAndChildren(f);
	       logInfo("Deleted directory " + fileName); //$NON-NLS-1$
	    } else {
	       f.delete();
	       logInfo("Deleted file " + fileName); //$NON-NLS-1$
	    }
    }

    /**
     * A non-empty first inner map of the action mapping is read as pairs of source path and target
     * path; otherwise this copies the single file named by file.copyfrom.name and
     * file.copyto.name.
     */
    protected void performCopy() throws BrabeLiaException {
    	// Check if files are specified
    	
    	if(this.getActionPropertyMapping() != null) {
    		Map actionMapping = (Map) this.getActionPropertyMapping();
    		
    		if(actionMapping != null && actionMapping.size() > 0) {
        		Map fromAndToFileMap = (Map) actionMapping.values().iterator().next();
        		
        		if(fromAndToFileMap != null && fromAndToFileMap.size() > 0) {
        			logInfo("Copying multiple files"); //$NON-NLS-1$
        			copyFiles(fromAndToFileMap);
        			return;
        		}
        		
        	}
    	}
    	logInfo("Copying a single file"); //$NON-NLS-1$
    	copyFile();
    }
    
    /**
     * Uses the same selection as performCopy, but each pair names a source and a target directory,
     * and the fallback uses dir.copyfrom.name and dir.copyto.name.
     */
    protected void performCopyDir() throws BrabeLiaException {
    	// Check if files are specified
    	
    	if(this.getActionPropertyMapping() != null) {
    		Map actionMapping = (Map) this.getActionPropertyMapping();
    		
    		if(actionMapping != null && actionMapping.size() > 0) {
        		Map fromAndToFileMap = (Map) actionMapping.values().iterator().next();
        		
        		if(fromAndToFileMap != null && fromAndToFileMap.size() > 0) {
        			logInfo("Copying multiple directories"); //$NON-NLS-1$
        			copyDirectories(fromAndToFileMap);
        			return;
        		}
        		
        	}
    	}
    	logInfo("Copying a single directory"); //$NON-NLS-1$
    	copyDirectory();
    }
    
    protected void copyFiles(Map fileMap) throws BrabeLiaException {
    	Iterator it = fileMap.keySet().iterator();
    			
		while (it.hasNext()) {
			String fromFileName = (String) it.next();
			String toFileName = (String) fileMap.get(fromFileName);
			
			executeFileCopy(fromFileName, toFileName);
		}
    }
    
    /**
     * Both properties are required, and an empty or missing one throws rather than being skipped.
     */
    protected void copyFile() throws BrabeLiaException {
    	String fromFileName = this.configProps.getProperty(COPY_FROM_FILE);
    	
    	if(fromFileName == null || fromFileName.length() == 0) {
    		throw new BrabeLiaException("Property " + COPY_FROM_FILE + " was not set on target " + getName()); //$NON-NLS-1$ //$NON-NLS-2$    		
    	}
    	
    	String toFileName = this.configProps.getProperty(COPY_TO_FILE);
    	
    	if(toFileName == null || toFileName.length() == 0) {
    		throw new BrabeLiaException("Property " + COPY_TO_FILE + " was not set on target " + getName()); //$NON-NLS-1$ //$NON-NLS-2$    		
    	}
    	
		executeFileCopy(fromFileName, toFileName);
    }
    
    /**
     * A missing source only logs a warning and returns, so a batch continues with the next pair.
     * Any exception during the copy is logged and rethrown as BrabeLiaException, which stops a
     * batch at that pair.
     */
    private void executeFileCopy(String fromFileName, String toFileName) throws BrabeLiaException {
		try {
			File f1 = new File(fromFileName);    		
			if(!f1.exists()) {
				logWarning("File " +  fromFileName + " is not found to copy."); //$NON-NLS-1$ //$NON-NLS-2$
				return;
			}
			
			File f = new File(toFileName);
			
			if(deleteBeforeCopy) {
				if(f.exists()) {
					f.delete();
				}
			}
			// getAbsoluteFile() gives a relative name such as out.txt a non-null parent, the
			// working directory, so mkdirs() can be called on it.
			f.getAbsoluteFile().getParentFile().mkdirs();
    		
			logInfo("Copying file " + fromFileName + " to " + toFileName + "..."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			
    		FileUtils.copy(fromFileName, toFileName);

    		logInfo("Completed copying to " + toFileName); //$NON-NLS-1$
		} catch (Exception e) {
			String msg = "Unable to copy file " + fromFileName + " to " + toFileName; //$NON-NLS-1$ //$NON-NLS-2$
			logError(e, msg);
			throw new BrabeLiaException(e, msg);
		}
    }
    
    protected void copyDirectories(Map dirMap) throws BrabeLiaException {
    	Iterator it = dirMap.keySet().iterator();
    			
		while (it.hasNext()) {
			String fromDir = (String) it.next();
			String toDir = (String) dirMap.get(fromDir);
			
			executeDirectoryCopy(fromDir, toDir);
		}
    }
    
    protected void copyDirectory() throws BrabeLiaException {
    	String fromDir = this.configProps.getProperty(COPY_FROM_DIR);
    	
    	if(fromDir == null || fromDir.length() == 0) {
    		throw new BrabeLiaException("Property " + COPY_FROM_DIR + " was not set on target " + getName()); //$NON-NLS-1$ //$NON-NLS-2$    		
    	}
    	
    	String toDir = this.configProps.getProperty(COPY_TO_DIR);
    	
    	if(toDir == null || toDir.length() == 0) {
    		throw new BrabeLiaException("Property " + COPY_TO_DIR + " was not set on target " + getName()); //$NON-NLS-1$ //$NON-NLS-2$    		
    	}
    	
		executeDirectoryCopy(fromDir, toDir);
    }
    
    /**
     * With recursion on, entries come from findAllObjectsInDirectory, so subdirectories are
     * visited too. Each file is copied to toDir under its own name, and each subdirectory is
     * processed with the same toDir. For example, src/a/b.txt ends up at toDir/b.txt.
     */
    private void executeDirectoryCopy(String fromDir, String toDir) throws BrabeLiaException {
    	File [] files = null;
    	
    	// The recursive flag is read from the dir.copyDir.recursively property in process().
    	if(this.copyDirRecursively) {
    		files = findAllObjectsInDirectory(fromDir);
    	}else {
    		files = FileUtils.findAllFilesInDirectory(fromDir);
    	}
		
		// A null or empty listing is not an error: it logs a warning and copies nothing.
		if(files == null || files.length == 0) {
			logWarning("No Files found in directory " + fromDir + " to copy"); //$NON-NLS-1$ //$NON-NLS-2$
			return;
		}
		
		int s = files.length;
		
		for(int i=0; i<s; i++) {
			File f = files[i];
			
			if(f.isFile()) {
				File toFile = new File(toDir, f.getName());
				// toFile has toDir as its parent, so this creates toDir itself if it is missing.
				toFile.getParentFile().mkdirs();
				executeFileCopy(f.getAbsolutePath(), toFile.getAbsolutePath());
			}else if(f.isDirectory()) {
				executeDirectoryCopy(f.getAbsolutePath(), toDir);				
			}
		}
    }
    
    /**
     * The filter accepts every entry whose name is non-empty, so both files and directories are
     * returned; File.listFiles yields null when dir is not a directory or cannot be read.
     */
    public static File [] findAllObjectsInDirectory(String dir) {
		File modelsDirFile = new File(dir);
	    
		FileFilter fileFilter = new FileFilter() {
	        public boolean accept(File file) {
	        	String fileName = file.getName();
	        	if(fileName == null || fileName.length() == 0) {
	        		return false;
	        	}
	            return true;
	        }
	    };
		
	    File[] modelFiles = modelsDirFile.listFiles(fileFilter);
		
		return modelFiles;
	}
    
    /**
     * Existing paths are removed through an Ant Delete task: setFile for a plain file, and setDir
     * for a directory, which Ant deletes along with its contents. A missing path only logs a
     * message.
     */
    protected void performDelete(String fileName) throws BrabeLiaException {
    	File delFile = new File(fileName);
    	
    	if(!delFile.exists()) {
    		logInfo(fileName + " does not exist to delete"); //$NON-NLS-1$
    		return;
    	}
    	
		DeleteThis del = new DeleteThis(this);
    	
    	if(delFile.isFile()) {
    		del.setFile(delFile);
    		del.execute();
    		logInfo("Deleted file " + fileName); //$NON-NLS-1$
    	}else {
    		del.setDir(delFile);
    		del.execute();
    		logInfo("Deleted directory " + fileName); //$NON-NLS-1$
    	}
    }
    
    /**
     * Mirrors performDelete: with a non-empty first inner map, every value is created as a
     * directory. file.name is used only when getActionPropertyMapping() returns null, and a
     * missing name logs a warning.
     */
    protected void performCreate() throws BrabeLiaException {
    	// Check if files are specified
    	
    	if(this.getActionPropertyMapping() != null) {
    		Map actionMapping = (Map) this.getActionPropertyMapping();
    		
    		if(actionMapping != null && actionMapping.size() > 0) {
        		Map fromAndToFileMap = (Map) actionMapping.values().iterator().next();
        		
        		if(fromAndToFileMap != null && fromAndToFileMap.size() > 0) {
        			logInfo("Creating multiple files or directories"); //$NON-NLS-1$
        			createFiles(fromAndToFileMap);
        			return;
        		}
        		
        	}
    	}else {
        	String fileName = this.configProps.getProperty(FILE_NAME);

        	if(fileName == null || fileName.length() == 0) {
        		logWarning("Property " + FILE_NAME + " was not set on target " + getName()); //$NON-NLS-1$ //$NON-NLS-2$
        		return;
        	}
        	
        	performCreate(fileName);
    	}   	
    }

    protected void createFiles(Map fileMap) throws BrabeLiaException {
    	Iterator it = fileMap.keySet().iterator();
    			
		while (it.hasNext()) {
			String fileNameKey = (String) it.next();
			String toFileName = (String) fileMap.get(fileNameKey);
			
			performCreate(toFileName);
		}
    }
    
    /**
     * Creates fileName and any missing parents as directories, never as a plain file; mkdirs()
     * makes no change when the directory already exists.
     */
    protected void performCreate(String fileName) throws BrabeLiaException {
    	File f = new File(fileName);
    	f.mkdirs();
    }
}
