/*
 * Loads the metamodel files listed in IRepositoryConstants.Initialization.MODELS from the
 * installation's config/mmr directory, through the shredding load of LoadModelsToShredTask.
 * process() first sets the static MetaModelViewGeneratorQueue.generateImmediately flag to false, a
 * flag that LoadBuiltInDatatypesTask leaves set to true, and then hands control to the base class.
 * If config/mmr is missing or is not a directory, or the model list is empty, a BrabeLiaException
 * is raised.
 */
package com.brabelia.installer.server.tasks;

import com.brabelia.api.exception.BrabeLiaException;
import com.brabelia.installer.InstallerPlugin;
import com.brabelia.installer.transformation.etl.tasks.mmr.LoadModelsToShredTask;
import com.brabelia.modeler.noplugin.relational.view.MetaModelViewGeneratorQueue;
import com.brabelia.repository.IRepositoryConstants;

import java.io.File;
import java.util.Properties;

public class LoadMetamodelsTask extends LoadModelsToShredTask {

    /** 
     * Loads the metamodels without generating the metamodel views immediately.
     */
    protected void process() throws BrabeLiaException {
        //do not generate the metamodel views right away while the metamodels are submitted
        MetaModelViewGeneratorQueue.generateImmediately=false;
        // The flag is set before this call, so it is already false while the metamodels are
        // submitted.
        super.process();
    }
    
    
    @Override
	protected String getDefaultModelVersion() {
        // Returns null, where LoadBuiltInDatatypesTask returns "1".
        return null;
    }
    
    @Override
	protected File[] getFilesToLoad() throws BrabeLiaException {
        String installDir = getProperties().getProperty("brabelia.installationDir"); //$NON-NLS-1$
        // The path is resolved under the installation directory property, e.g. /opt/app gives
        // /opt/app/config/mmr.
        File configDir = new File(installDir, "config/mmr"); //$NON-NLS-1$
        if (configDir.exists() && ! configDir.isFile()) {
            
            File[] files = new File[IRepositoryConstants.Initialization.MODELS.length];
            for (int i = 0; i < IRepositoryConstants.Initialization.MODELS.length; i++) {
                // strip the repository token prefix to get the path relative to the config directory
                String path = IRepositoryConstants.Initialization.MODELS[i].substring("*MMR*/".length()); //$NON-NLS-1$
                File f = new File(configDir, path);
                files[i] = f;
            }
            if (files == null || files.length == 0) {
                String message = InstallerPlugin.Util.getString("LoadMetamodelsTask.no_metamodel_files_to_load"); //$NON-NLS-1$
                throw new BrabeLiaException(message);
            }
            return files;
        }
        
        String message = InstallerPlugin.Util.getString("LoadMetamodelsTask.no_metamodels_directory"); //$NON-NLS-1$
        throw new BrabeLiaException(message);
    }
    
    @Override
	protected void applyIndexingServiceOverrides(Properties props){
        // EnableDTC is switched off and shredder.ignoredUris is taken out of the properties given
        // to this override.
        props.setProperty("EnableDTC", Boolean.FALSE.toString());
        props.remove("shredder.ignoredUris");
    }
}
