/*
 * Deploys a war file into every subdirectory of the installation's hosts directory, as an Ant task
 * configured through its setter attributes. execute checks the attributes and paths, lists the
 * host directories with findAllDirectories, and for each host builds four paths under the relative
 * deployment root: the copied war, the unzip directory, a backup location and the existing
 * WEB-INF/web.xml. It backs up that web.xml when present, removes the previous war file and
 * application directory with deleteFile, then either expands the war with performUnzip or copies
 * it with copyFile. Any failed step throws BuildException out of execute, so hosts after the
 * failing one are left untouched.
 */
package com.brabelia.installer.anttask.web;

import com.brabelia.core.util.FileUtils;

import java.io.File;
import java.io.FileFilter;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.taskdefs.Expand;

/** 
 * <p>
 * This class is an ANT task that will handle a war file deployment into every
 * host directory of a BrabeLia installation.  It backs up an existing web.xml,
 * removes the earlier deployment and then either unzips or copies the war file.
 * </p>
 */
public class InstallToTomcatTask extends Task {

    /**
     * Directory segment under the application directory where the existing web.xml is looked up.
     */
    private static final String RELATIVE_WEB_XML = "WEB-INF";
    private static final String WEB_XML = "web.xml";

    private File warfile;
    private String relativelocation;
    private String relativeapploc;
    /**
     * Defaults to copy mode; when true, execute also requires relativeapploc because it names the
     * directory the war is expanded into.
     */
    private Boolean unzipwar = Boolean.FALSE;
    private File installdirectory;
    
    /** 
     * @param warfile The warfile to set.
     */
    public void setWarfile(File warfile) {
        this.warfile = warfile;
    }

    /** 
     * @param location  The relativelocation to set.
     */
    public void setRelativedeploymentroot(String location) {
        this.relativelocation = location;
    }

    /** 
     * @param applicationloc  The applicationloc to set.
     */
    public void setRelativeapplicationdirectory(String applicationloc) {
        this.relativeapploc = applicationloc;
    }

    /** 
     * @param unzip  true=unzip, false=copy.
     */
    public void setUnzipwar(Boolean unzip) {
        this.unzipwar = unzip;
    }

    /** 
     * @param installdir  The installdir to set.
     */
    public void setInstallationdir(File installdir) {
        this.installdirectory = installdir;
    }

    /**
     * Validation runs in a fixed order and stops at the first missing attribute or path;
     * relativeapplicationdirectory is required only when unzipwar is true.
     */
    public void execute() throws BuildException {
        getProject().log("Performing war deployment...");

        //check to make sure all the attributes were set correctly.
        if (this.warfile == null) throw new BuildException("warfile was not specified."); //$NON-NLS-1$
        if (this.relativelocation == null) throw new BuildException("relativedeploymentroot was not specified."); //$NON-NLS-1$
        if (this.unzipwar && this.relativeapploc == null) throw new BuildException("relativeapplicationdirectory was not specified."); //$NON-NLS-1$
        if (this.installdirectory == null) throw new BuildException("installationdir was not specified."); //$NON-NLS-1$
        if (!this.installdirectory.exists()) throw new BuildException("The BrabeLia installationdir " + installdirectory.getAbsolutePath() + " doesn't exist."); //$NON-NLS-1$ //$NON-NLS-2$

        if (!this.warfile.exists()) throw new BuildException("The warfile " + warfile.getAbsolutePath() + " doesn't exist."); //$NON-NLS-1$ //$NON-NLS-2$

        //build hosts path
        String hostsLoc = FileUtils.buildDirectoryPath( new String[] {this.installdirectory.getAbsolutePath(), "hosts", ""}); //$NON-NLS-1$ //$NON-NLS-2$
        // The hosts directory must already exist under the installation directory, otherwise the
        // task fails before any host is touched.
        File hfile = new File(hostsLoc);
        if (!hfile.exists()) throw new BuildException("The hosts directory in the BrabeLia server " + installdirectory.getAbsolutePath() + " doesn't exist, make sure setupmm been run. "); //$NON-NLS-1$ //$NON-NLS-2$

        // listFiles gives null when the path cannot be listed, so both null and an empty array
        // fall through to the BuildException in the else branch.
        File[] directories = findAllDirectories(hostsLoc);
        if (directories != null && directories.length != 0) {
            int l = directories.length;       
            // Declared outside the loop but reassigned for each host, so no value carries over
            // between hosts.
            File webxmlFile = null;
            
            for (int c=0; c<l; c++) {
                getProject().log("Deploying " + this.warfile.getName() + " to " + directories[c].getAbsolutePath());  //$NON-NLS-1$ //$NON-NLS-2$

                //path the war file is copied to under the host directory
                String destFile = FileUtils.buildDirectoryPath( new String[] {
                    directories[c].getAbsolutePath(),
                    this.relativelocation,
                    this.warfile.getName()
                });    
                //directory the war file is unzipped into under the host directory
                String destDir = FileUtils.buildDirectoryPath( new String[] {
                    directories[c].getAbsolutePath(),
                    this.relativelocation,
                    this.relativeapploc
                });

                //build backup directory of xml
                String backupwebxml = FileUtils.buildDirectoryPath( new String[] {
                    directories[c].getAbsolutePath(),
                    this.relativelocation,
                    "bkup"+this.relativeapploc,
                    WEB_XML
                });

                //get directory of xml
                String webxml = FileUtils.buildDirectoryPath( new String[] {
                    directories[c].getAbsolutePath(),
                    this.relativelocation,
                    this.relativeapploc,
                    RELATIVE_WEB_XML,
                    WEB_XML
                });
                
                //before delete directory with the xml, lets backup the xml to a temp directory
                webxmlFile = new File(webxml);
                // The backup sits beside the application directory under segments host,
                // relativelocation, "bkup" plus relativeapploc, then web.xml, so it survives the
                // deleteFile of destDir below; with relativelocation webapps and relativeapploc
                // app, host h1 backs up to segments h1, webapps, bkupapp, web.xml.
                if (webxmlFile.exists()) {

                    File bkupwebxml = new File(backupwebxml);
                    if (bkupwebxml.exists()) {
                        bkupwebxml.delete();
                    } else {
                        bkupwebxml.mkdir();
                    }
                    
                    copyFile(webxml, backupwebxml);
                    // If the backup path is absent after copying, the task stops here, before the
                    // old deployment is deleted.
                    if (!bkupwebxml.exists()) throw new BuildException(webxml + " file was could not be backed up to " + backupwebxml); //$NON-NLS-1$
                    getProject().log(webxml + " file has been backed up to " + backupwebxml, Project.MSG_VERBOSE);
                } else {
                    // A missing web.xml only logs a warning and deployment of this host continues.
                    getProject().log("Warning, " + webxml + " file does not exist and could not be backed up", Project.MSG_WARN); //$NON-NLS-2$ //$NON-NLS-3$
                }
                
                //removed the file deployed earlier
                deleteFile(destFile);
                
                //delete the older directory
                deleteFile(destDir);
                
				// Both the old war file and the old directory were removed above whatever the
				// mode, so switching between copy and unzip leaves neither behind; success of the
				// unzip is judged only by destDir existing afterwards.
				if (this.unzipwar) {
					//now lets unzip the war
					performUnzip(this.warfile.getAbsolutePath(), destDir);
					File destwar = new File(destDir);
					if (!destwar.exists()) {
						throw new BuildException("Error processing war deployment, war " + destFile +
								" did not get unzipped from " + this.warfile.getAbsolutePath());
					} 
 
				}else{
					//copy the war file 
					copyFile(this.warfile.getAbsolutePath(), destFile);
					// copyFile returns without copying when its source is missing, so this
					// existence check is what turns an uncopied war into a failure.
					File destwar = new File(destFile);
					if (!destwar.exists()) {
						throw new BuildException("Error processing war deployment, war file " + destFile + 
								" did not get copied from " + this.warfile.getAbsolutePath());
					} 
 
				}
            } //end for loop of directories
             
            getProject().log("War deployment complete");
        } else {
            throw new BuildException("Error processing war deployment, no host directories found under " + hostsLoc);
        }
    }
    
	/**
	 * Runs Ant's Expand task in-process, attached to this task's project and owning target so its
	 * output goes through the same build log; overwrite is forced so files already in dest are
	 * replaced.
	 */
	private void performUnzip(String source, String dest) throws BuildException{
		Expand expander = new Expand();
		expander.setProject( getProject() );
		expander.setTaskName("unzip");
		expander.setTaskType("unzip");
		expander.setOwningTarget(getOwningTarget());

		expander.setSrc(new File(source));
		expander.setDest(new File(dest));
		expander.setOverwrite(true);
			
		expander.execute();
	}
	
	/**
	 * Removes a single file or a whole directory tree; a missing path is logged and treated as
	 * success, while a path that still exists after the attempt fails the build.
	 */
	protected void deleteFile(String fileName) throws BuildException {
        File f = new File(fileName);
        if (!f.exists()) {
        	getProject().log("File " + fileName + " does not exist to delete");
        	return;
        }
        
        if (f.isDirectory()) {
            FileUtils.removeDirectoryAndChildren(f);
            getProject().log("Deleted directory " + fileName);
        } else {
            f.delete();
            getProject().log("Deleted file " + fileName);
        }
        
        if (f.exists()) {
        	getProject().log("Unable to delete " + fileName, Project.MSG_ERR);
        	throw new BuildException("Error processing file deployments, unable to delete " + fileName);
        }
	}

    /**
     * A missing source only logs and returns, leaving callers to check the destination; any
     * exception from FileUtils.copy is logged at error level and rethrown as BuildException with
     * the cause attached.
     */
    private void copyFile(String fromFileName, String toFileName) throws BuildException {
        try {
            File f1 = new File(fromFileName);
            if (!f1.exists()) {
            	getProject().log("File " + fromFileName + " is not found to copy.");
            	return;
            }
            
            File f = new File(toFileName);
            if (f.exists()) {
                f.delete();
            }
            
            getProject().log("Copying file " +  fromFileName + " to " + toFileName + "...");
            FileUtils.copy(fromFileName, toFileName);
            getProject().log("Completed copying to " + toFileName);
            
        } catch (Exception e) {
            String msg = "Unable to copy file " + fromFileName + " to " + toFileName; //$NON-NLS-1$ //$NON-NLS-2$
            getProject().log(msg + ", " + e.getMessage(), Project.MSG_ERR); //$NON-NLS-1$
            throw new BuildException(msg, e);
        }
    }    
    
    /**
     * Returns only the immediate subdirectories of dir, not a recursive listing, and null when dir
     * cannot be listed.
     */
    private File[] findAllDirectories(String dir) {
        File dirFiles = new File(dir);
        
        FileFilter fileFilter =  new FileFilter() {
  
            public boolean accept(File file) {
                if (file.isDirectory()) {
                    return true;
                } else {
                    return false;
                }
            }
        };
        
        File[] files =  dirFiles.listFiles(fileFilter);
        
        return files;
    }

}
