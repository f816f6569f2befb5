package com.brabelia.common.config.api;

import com.brabelia.common.config.CurrentConfiguration;
import com.brabelia.core.BrabeLiaRuntimeException;

/**
 * The component types of the shared resources: a shared resource is of the type with its own
 * name, as the current configuration defines it.
 */
public final class ResourceModel {

    private ResourceModel() {
    }

    public static ComponentType getComponentType(String resourceName) {
        try {
            ConfigurationModelContainer cmc = CurrentConfiguration.getConfigurationModel();
            // Null when no model is loaded or it has no type of that name.
            return cmc == null ? null : cmc.getComponentType(resourceName);
        } catch (Exception e) {
            // Failures reading the configuration become unchecked.
            throw new BrabeLiaRuntimeException(e);
        }
    }
}
