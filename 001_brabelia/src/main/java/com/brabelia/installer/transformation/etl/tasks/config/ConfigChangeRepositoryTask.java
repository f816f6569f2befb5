/*
 * Points this program's configuration at a new repository database. It reads the current
 * configuration model and merges the target JDBC connection properties into two named resource
 * pools. When the source and target drivers match, connector properties also go into the
 * design-time catalog connector binding. The edited model is then written to the repository those
 * same target properties describe. `targetprops` is set at the start of `process` and is read
 * again by `writeTargetConfiguration`, so the write depends on `process` having filled it first.
 */
package com.brabelia.installer.transformation.etl.tasks.config;

import com.brabelia.api.exception.BrabeLiaException;
import com.brabelia.common.config.CurrentConfiguration;
import com.brabelia.common.config.api.ConfigurationModelContainer;
import com.brabelia.common.config.api.ConnectorBinding;
import com.brabelia.common.config.api.ResourceDescriptor;
import com.brabelia.common.config.model.BasicConfigurationObjectEditor;
import com.brabelia.common.config.model.ConfigurationModelContainerImpl;
import com.brabelia.installer.transformation.apiimpl.BasicTask;
import com.brabelia.installer.transformation.util.TransformUtil;
import com.brabelia.platform.config.persistence.impl.jdbc.JDBCPersistentUtil;

import java.util.Properties;

public class ConfigChangeRepositoryTask extends BasicTask {

    private static final String DTCPOOL = "DesignTimeCatalog Pool"; //$NON-NLS-1$
    private static final String DTCCONNECTOR = "DesignTimeCatalog Connector"; //$NON-NLS-1$
    /**
     * Null until `process` maps it. It serves both as the properties merged into the pools and as
     * the connection used to write the model.
     */
    private Properties targetprops;
    /**
     * One editor is shared by all three modifications, each made in ADD mode.
     */
    private BasicConfigurationObjectEditor editor = new BasicConfigurationObjectEditor(true);

    /* (non-Javadoc)
     * @see com.brabelia.installer.transformation.apiimpl.BasicTask#process()
     */
    protected void process() throws BrabeLiaException {
        // A null or empty mapping stops the task before any configuration is read, since nothing
        // could be merged or written.
        targetprops = TransformUtil.mapTargetToJDBCConnectionResource(getProperties());
        if (targetprops == null || targetprops.isEmpty())
            throw new BrabeLiaException("No target connection properties found"); //$NON-NLS-1$
        try {
            // The cast is needed for `addObject`. If an override of `getSourceConfiguration`
            // returns another container type, the `ClassCastException` is caught below and
            // wrapped.
            ConfigurationModelContainerImpl cmcSource = (ConfigurationModelContainerImpl)getSourceConfiguration();
            ResourceDescriptor sharedpool = cmcSource.getConfiguration().getResourcePool("JDBC Shared Connection Pool"); //$NON-NLS-1$
            if (sharedpool == null) {
                logError("Resource Pool JDBC Shared Connection Pool was not found in order to update"); //$NON-NLS-1$
            } else {
                // The object returned by `modifyProperties` is the one put back with `addObject`,
                // so the container holds the edited pool rather than the one looked up.
                sharedpool = (ResourceDescriptor)editor.modifyProperties(sharedpool, targetprops, BasicConfigurationObjectEditor.ADD);
                cmcSource.addObject(sharedpool);
                logInfo("Updating Connection Pool JDBC Shared Connection Pool"); //$NON-NLS-1$
            }
            // Same steps as for the shared pool. A missing pool is only logged, and the remaining
            // updates and the final write still run.
            ResourceDescriptor dtcpool = cmcSource.getConfiguration().getResourcePool(DTCPOOL);
            if (dtcpool == null) {
                logError("Resource Pool " + DTCPOOL + " was not found in order to update"); //$NON-NLS-1$ //$NON-NLS-2$
            } else {
                dtcpool = (ResourceDescriptor)editor.modifyProperties(dtcpool, targetprops, BasicConfigurationObjectEditor.ADD);
                cmcSource.addObject(dtcpool);
                logInfo("Updating Connection Pool " + DTCPOOL); //$NON-NLS-1$
            }

            ConnectorBinding binding = cmcSource.getConfiguration().getConnectorBinding(DTCCONNECTOR);
            if (binding == null) {
                logError("ConnectorBinding " + DTCCONNECTOR + " was not found in order to update"); //$NON-NLS-1$ //$NON-NLS-2$
            } else {
                // Connector properties come from a separate mapping of the task properties, not
                // from `targetprops`.
                Properties connprops = TransformUtil.mapTargetToConnectorProperties(getProperties());
                String sdriver = binding.getProperty("Driver"); //$NON-NLS-1$
                String tdriver = connprops.getProperty("Driver"); //$NON-NLS-1$
                // The match is case-insensitive, so "com.x.Driver" and "com.x.driver" count as
                // equal. On a mismatch the binding is left unchanged and only a warning is logged.
                if (!sdriver.equalsIgnoreCase(tdriver)) {
                    logWarning("The target database type is different than the source, the " + DTCCONNECTOR + " Connector Binding will need to be manually changed"); //$NON-NLS-1$ //$NON-NLS-2$
                } else {
                    binding = (ConnectorBinding)editor.modifyProperties(binding, connprops, BasicConfigurationObjectEditor.ADD);
                    cmcSource.addObject(binding);
                    logInfo("Updating Connector Binding " + DTCCONNECTOR); //$NON-NLS-1$
                }
            }

            // Runs even when a pool or the binding was not found, writing whatever subset was
            // updated.
            writeTargetConfiguration(cmcSource);
            logInfo("Connection Pools in Configuration have been successfully updated."); //$NON-NLS-1$
        } catch (Throwable e) {
            e.printStackTrace();
            throw new BrabeLiaException(e, "Error updating connection pools in configuration."); //$NON-NLS-1$
        }
    }

    /**
     * Returns the live configuration model. Because it is protected, a subclass can supply a
     * different source.
     */
    protected ConfigurationModelContainer getSourceConfiguration()
            throws BrabeLiaException {
        try {
            return CurrentConfiguration.getConfigurationModel();
        } catch (Exception e) {
            throw new BrabeLiaException(e, "Error reading configuration from respository."); //$NON-NLS-1$
        }
    }
    
    protected void writeTargetConfiguration(ConfigurationModelContainer cmc)
            throws BrabeLiaException {
        try {
            // `targetprops` identifies the destination repository, and the fixed name string is
            // passed along with the model.
            JDBCPersistentUtil.writeModel(targetprops, cmc, "ConfigChangeRepository"); //$NON-NLS-1$
        } catch (Exception e) {
            throw new BrabeLiaException(e, "Error writing configuration to target repository."); //$NON-NLS-1$
        }
    }
        
}
