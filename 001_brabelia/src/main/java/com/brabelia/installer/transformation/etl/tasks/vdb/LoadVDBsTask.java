/*
 * Reads the definition name from the task properties and resets the global configuration. It then
 * optionally removes the catalog's current virtual database for that definition, and imports the
 * definition again. process fixes the order: clear the system property, reset
 * CurrentConfiguration, read the settings, call removeVDB only when asked, then always call
 * loadVDBs. Both helpers get the same name and path prefix, so removal and import read the same
 * definition file.
 */
package com.brabelia.installer.transformation.etl.tasks.vdb;

import com.brabelia.api.exception.BrabeLiaException;
import com.brabelia.common.config.CurrentConfiguration;
import com.brabelia.common.util.PropertiesUtils;
import com.brabelia.common.vdb.api.VDBDefn;
import com.brabelia.core.util.Assertion;
import com.brabelia.installer.transformation.etl.apiimpl.TransformBaseTask;
import com.brabelia.metadata.runtime.RuntimeMetadataCatalog;
import com.brabelia.metadata.runtime.api.VirtualDatabaseID;
import com.brabelia.server.admin.vdb.VDBImport;
import com.brabelia.vdb.edit.loader.VDBReader;

import java.util.Properties;

public class LoadVDBsTask extends TransformBaseTask {
	public static final String PROP_VDBDEFN_NAME = "brabelia.vdbdefn.name"; 
	public static final String REMOVE_VDB = "brabelia.vdb.deletefirst";
    
    public void process() throws BrabeLiaException {
        Properties cp = PropertiesUtils.clone( this.getProperties(), false);
        try {
            String vdbDefinitionPath=""; //$NON-NLS-1$
            
            // we need to reset the configuration file
            Properties sprops = System.getProperties();
            // The property is removed before CurrentConfiguration.reset so that the reset no
            // longer sees it.
            sprops.remove("brabelia.config.none");
            System.setProperties(sprops);
            CurrentConfiguration.reset();
            
            // Any value other than "false" in any letter case turns on removal: "FALSE" skips it,
            // while "true", "yes" or "0" all trigger it.
            String delete = cp.getProperty(REMOVE_VDB,"false");//$NON-NLS-1$
        	String name = cp.getProperty(PROP_VDBDEFN_NAME);
        	if (name == null || name.length()==0) {
        		Assertion.isNotNull(name,"brabelia.vdbdefn.name must be specified"); //$NON-NLS-1$
        	}
            
            if (!delete.equalsIgnoreCase("false")) { //$NON-NLS-1$
            	removeVDB(name, vdbDefinitionPath);
            }
            // Any failure is logged and rethrown wrapped, so the caller sees a single
            // BrabeLiaException type.
            loadVDBs(name, vdbDefinitionPath);
        } catch (Exception e) {
            this.logError(e);
            throw new BrabeLiaException(e);
        }
    }
    
    /**
     * The definition file is parsed only to learn the VDB name it declares, which may differ from
     * the file name. The catalog lookup uses that declared name. When no matching ID exists,
     * nothing is removed and no error is raised.
     */
    protected void removeVDB(String name, String vdbDefinitionPath) throws Exception {
    	
        VDBDefn vdbDefn = VDBReader.loadVDBDefn(vdbDefinitionPath + name, null);
          
        VirtualDatabaseID vdbID = RuntimeMetadataCatalog.getVirtualDatabaseID(vdbDefn.getName(), null);
          
        // mark the vdb as removed (status 4) before deleting it
        if (vdbID != null) {
            this.logInfo("Removing latest version of VDB " + vdbDefn.getName()); //$NON-NLS-1$;
            RuntimeMetadataCatalog.setVDBStatus(vdbID, (short) 4, "LoadVDBsTask"); //$NON-NLS-1$
            RuntimeMetadataCatalog.deleteVirtualDatabase(vdbID);
            this.logInfo("Remed VDB " + vdbDefn.getName()); //$NON-NLS-1$
        }
    }
    
    /**
     * The import is driven only by the "vdbImportFile" property, set to prefix plus name. The
     * catalog cache is cleared first, after any removal removeVDB made.
     */
    protected void loadVDBs(String name, String vdbDefinitionPath) throws Exception {

        this.logInfo("Loading VDB " + name + " in " + vdbDefinitionPath + "..."); //$NON-NLS-1$//$NON-NLS-2$
            
        Properties props = new Properties();
        props.setProperty("vdbImportFile", vdbDefinitionPath + name); //$NON-NLS-1$            
        RuntimeMetadataCatalog.clearCache();
        VDBImport importVDB = new VDBImport();
        importVDB.init(props);
        importVDB.run();
        this.logInfo("Successfully loaded VDB " + name); //$NON-NLS-1$           
    }

}
