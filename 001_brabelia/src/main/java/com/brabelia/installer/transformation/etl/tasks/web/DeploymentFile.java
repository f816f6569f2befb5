/*
 * Holds one deployment entry: a name plus package-visible source path, relative destination file
 * and directory, and unzip flag, filled by DeploymentHelper and read by InstallToTomcat.
 */
package com.brabelia.installer.transformation.etl.tasks.web;

public class DeploymentFile {
    private String fileName = null;
    String sourceFile = null;
    String destFile = null;
    String destDir = null;
    boolean unzipFile = false;
    
    public DeploymentFile(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return this.fileName;
    }    

}
