package com.brabelia.installer.server.config;

import com.brabelia.api.exception.BrabeLiaException;
import com.brabelia.common.config.CurrentConfiguration;
import com.brabelia.common.config.api.ConfigurationModelContainer;
import com.brabelia.common.config.api.ConfigurationObjectEditor;
import com.brabelia.common.config.model.BasicConfigurationObjectEditor;
import com.brabelia.platform.config.persistence.impl.jdbc.JDBCPersistentUtil;

import java.util.Properties;

/**
 * Changes the current configuration: its model is changed through the editor and written back to
 * the configuration database on commit.
 */
public class ConfigUpdateMgr {

    private String principal;
    private ConfigurationModelContainer model;
    private ConfigurationObjectEditor editor = new BasicConfigurationObjectEditor(true);

    /**
     * Read the current configuration; <code>principal</code> is recorded as the one changing it.
     */
    public void init(String principal) throws Exception {
        this.principal = principal;
        // The model stays null until init succeeds, so init must precede getConfigModel and
        // commit.
        this.model = CurrentConfiguration.getConfigurationModel();
        if (model == null) {
            throw new BrabeLiaException("No current configuration to update"); //$NON-NLS-1$
        }
    }

    public ConfigurationModelContainer getConfigModel() {
        return model;
    }

    /**
     * The editor whose changes reach the model.
     */
    public ConfigurationObjectEditor getEditor() {
        return editor;
    }

    /**
     * Write the model to the configuration database (empty pool properties name the bootstrap's
     * configuration database) and drop the cached configuration.
     */
    public void commit() throws Exception {
        // Writes the whole model as it stands, with the principal from init as the one changing
        // it.
        JDBCPersistentUtil.writeModel(new Properties(), model, principal);
        // Reset only after the write, so the next read of the current configuration comes from the
        // database, not the stale cache.
        CurrentConfiguration.reset();
    }
}
