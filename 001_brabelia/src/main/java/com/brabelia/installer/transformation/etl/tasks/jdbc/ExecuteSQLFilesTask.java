/*
 * Chooses which SQL files the inherited execution loop runs: explicit paths from the action
 * property mapping when present, otherwise every file with the .SQL extension in the configured
 * directory. Unlike the base getFilePaths, neither branch saves the target's delimiter,
 * error-handling or commit settings.
 */
package com.brabelia.installer.transformation.etl.tasks.jdbc;

import com.brabelia.api.exception.BrabeLiaException;
import com.brabelia.installer.transformation.api.TargetObject;
import com.brabelia.installer.util.InstallerUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ExecuteSQLFilesTask extends ExecuteSQLFromFileTask {

    public static final String SQL_FILE_EXTENSION = ".SQL"; //$NON-NLS-1$

    /**
     *
     * @see com.brabelia.installer.transformation.etl.tasks.jdbc.ExecuteSQLFromFileTask#getFilePaths(com.brabelia.installer.transformation.api.TargetObject)
     */
    protected List getFilePaths(TargetObject target)
        throws BrabeLiaException {
        
        //first check for entries in the action property mapping
        if ( getActionPropertyMapping() != null ) {
            // Only the first inner map is used, and its values are taken as file paths in the
            // order its keys iterate. A null or empty inner map falls through to the directory
            // scan.
            Map mapping = (Map)getActionPropertyMapping();
            
            if ( mapping != null && mapping.size() > 0 ) {
                Map replaceMap = (Map)mapping.values().iterator().next();
                
                if ( replaceMap != null && replaceMap.size() > 0 ) {
                    return processFilePaths(replaceMap);
                }
            }
        } 

        List paths = new ArrayList(1);

        // The directory comes from sql.file.relative.dir resolved against the installation path,
        // or else from sql.file.dir.
        String dirPath = getDirectory();

        File[] modelFiles = InstallerUtil.findAllFilesInDirectoryHavingExtension(dirPath, SQL_FILE_EXTENSION);

        // A null or empty listing is an error here, so this branch never hands the base class an
        // empty list.
        if (modelFiles == null || modelFiles.length < 1) {
            throw new BrabeLiaException(
                "Unable to find SQL  files at location " + dirPath //$NON-NLS-1$
                );
        }

        for (int i = 0; i < modelFiles.length; i++) {
            File f = modelFiles[i];
            String fileName = f.getPath();
            
            paths.add(fileName);
        }

        return paths;
    }
 
 /**
  * Mapped paths are passed on as given, without the existence check that the base getFilePath
  * applies.
  */
 protected List processFilePaths(Map portMap) throws BrabeLiaException {
     List paths = new ArrayList(portMap.size());
     
     Iterator it = portMap.keySet().iterator();
     
     while (it.hasNext()) {
         String key = (String) it.next();
         String filepath = (String)portMap.get(key);
         
        paths.add(filepath);
        
     }
     
     return paths;   
 } 
}
