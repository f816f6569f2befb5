package com.brabelia.installer.server.resource;

import java.util.Map;
import java.util.Properties;

/**
 * Supplies the properties of the installer's resources (services, logging, extension source and
 * so on) from one set of settings.
 */
public interface ResourcePropertyAdapter {

    /**
     * The properties of every known resource, by resource name.
     */
    Map getResourceProperties();

    /**
     * The properties of one resource, as in the map returned by getResourceProperties().
     */
    Properties getResourceProperties(String resourceName);

    String getProperty(String propertyName);

    Properties getAdapterProperties();

    void setProperty(String key, String value);

    void setProperties(Properties props);
}
