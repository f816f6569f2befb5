/*
 * Copies each configured deployment file into every host directory under the installation's hosts
 * folder, optionally expanding it there. process reads brabelia.installationDir and expects
 * getActionPropertyMapping to return a Collection of DeploymentFile. For each file and each host
 * it deletes the old destination file and directory, copies the source, and runs ExpandTool when
 * the unzip flag is set. A missing install directory, no host directories, a missing source or a
 * target that cannot be deleted throws. An empty file collection only logs an error and returns.
 */
package com.brabelia.installer.transformation.etl.tasks.web;

import com.brabelia.api.exception.BrabeLiaException;
import com.brabelia.core.util.FileUtils;
import com.brabelia.installer.transformation.apiimpl.BasicTask;
import com.brabelia.installer.transformation.etl.tasks.file.ExpandTool;
import com.brabelia.installer.transformation.util.TransformUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.Collection;
import java.util.Iterator;
import java.util.Properties;

public class InstallToTomcat extends BasicTask {
    private Properties configProps;

    protected void process() throws BrabeLiaException {
        logInfo("\n*********************************************"); //$NON-NLS-1$
        logInfo("Performing file deployment..."); //$NON-NLS-1$

        this.configProps = this.getProperties();
        String installDir =this.configProps.getProperty("brabelia.installationDir"); //$NON-NLS-1$

        if (installDir == null || installDir.length() == 0) {
            throw new BrabeLiaException("Error processing file deployments, brabelia.installationDir property is not found."); //$NON-NLS-1$
        }

        Collection fs = (Collection)this.getActionPropertyMapping();

        if ( fs == null || fs.isEmpty()) {
           this.logError("No deployement files found to load"); //$NON-NLS-1$
           return;
        }


        // The host directories are the immediate subdirectories of this hosts location; plain
        // files there are skipped.
        String hostsLoc = FileUtils.buildDirectoryPath(new String[] {installDir, "hosts", ""}); //$NON-NLS-1$ //$NON-NLS-2$

        File[] directories = findAllDirectories(hostsLoc);
        // File.listFiles returns null when the path is not a directory, so a missing hosts folder
        // also lands in this error.
        if (directories == null || directories.length == 0) {
           throw new BrabeLiaException("Error processing file deployments, no host directories found under " + hostsLoc); //$NON-NLS-1$
        }

        int directoryCount = directories.length;

        // for each file copy the file to the host specific diretory
        Iterator it = fs.iterator();

        while (it.hasNext()) {
            DeploymentFile df = (DeploymentFile)it.next();
            File f = new File(df.sourceFile);

            // The source is checked once per entry, before any host is touched, so a missing
            // source stops the run before anything of that entry is written.
            if (!f.exists()) {
                   throw new BrabeLiaException("Error processing file deployments, file " + df.sourceFile + " is not found"); //$NON-NLS-1$ //$NON-NLS-2$
            }

            // Each entry is applied to every host: for example, 2 entries and 3 host directories
            // give 6 delete-copy passes.
            for (int c = 0; c < directoryCount; c++) {
                this.logInfo("Processing host deployment " + directories[c].getAbsolutePath()); //$NON-NLS-1$

                String destFile = FileUtils.buildDirectoryPath(new String[] {directories[c].getAbsolutePath(), df.destFile});
                String destDir =  FileUtils.buildDirectoryPath(new String[] {directories[c].getAbsolutePath(), df.destDir});

                // delete the file or directory
                this.deleteFile(destFile);
                // Both the old target file and the old target directory are removed before the
                // copy, so leftovers from an earlier expansion do not remain.
                this.deleteFile(destDir);

                // copy the file
                this.copyFile(df.sourceFile,destFile);

                // unzip the file if told to do
                if (df.unzipFile) {
                    Properties props =  new Properties();
                    // The archive expanded is the original source file, not the copy just written
                    // under the host.
                    props.setProperty("src",df.sourceFile); //$NON-NLS-1$
                    props.setProperty("dest",destDir); //$NON-NLS-1$
                    props.setProperty("task.type","unzip"); //$NON-NLS-1$ //$NON-NLS-2$
                    TransformUtil.runTask(ExpandTool.class.getName(), props, this.getLogWriter());
                }
            }
        }

        this.logInfo("File deployment completed"); //$NON-NLS-1$
        logInfo("\n*********************************************"); //$NON-NLS-1$
    }



    /**
     * A missing path is a no-op. A directory is removed with all its children. Existence is
     * checked again afterwards because File.delete reports failure only through its return value,
     * which is ignored here.
     */
    protected void deleteFile(String fileName) throws BrabeLiaException {
        File f = new File(fileName);

        if (!f.exists()) {
            this.logInfo("File " + fileName + " does not exist to delete"); //$NON-NLS-1$ //$NON-NLS-2$
            return;
        }


        if (f.isDirectory()) {
            FileUtils.removeDirectoryAndChildren(f);
            this.logInfo("Deleted directory " + fileName); //$NON-NLS-1$
        } else {
            f.delete();
            this.logInfo("Deleted file " + fileName); //$NON-NLS-1$
        }

        if (f.exists()) {
            this.logError("Unable to delete " + fileName); //$NON-NLS-1$
            throw new BrabeLiaException("Error processing file deployments, unable to delete " + fileName); //$NON-NLS-1$

        }
    }

    /**
     * A missing source only logs and returns, since process has already checked it. An existing
     * target is deleted first, and any exception from the copy is logged and rethrown wrapped with
     * the source and target in the message.
     */
    private void copyFile(String fromFileName, String toFileName) throws BrabeLiaException {
        try {

            File f1 = new File(fromFileName);
            if (!f1.exists()) {
               this.logError("File " + fromFileName + " is not found to copy."); //$NON-NLS-1$ //$NON-NLS-2$
               return;
            }

            File f = new File(toFileName);
            if (f.exists()) {
                f.delete();
            }
    
            this.logInfo("Copying file " + fromFileName + " to " + toFileName + "..."); //$NON-NLS-1$ //$NON-NLS-2$
            FileUtils.copy(fromFileName,toFileName);
            this.logInfo("Completed copying to " + toFileName); //$NON-NLS-1$
        } catch (Exception e) {
            String msg = "Unable to copy file " + fromFileName + " to " + toFileName; //$NON-NLS-1$ //$NON-NLS-2$
            this.logError(e, msg);
            throw new BrabeLiaException(e, msg);
        }
    }


    /**
     * Returns only subdirectories of the given path. The result is null if the path is not a
     * directory or cannot be listed, and empty if it has no subdirectories.
     */
    private File[] findAllDirectories(String dir) {
        File dirFiles = new File(dir);

        FileFilter fileFilter = new FileFilter() {
            public boolean accept(File file) {
                if (file.isDirectory()) {
                    return true;
                }
                return false;
            }
        };


        File files[] = dirFiles.listFiles(fileFilter);

        return files;

    }
}
