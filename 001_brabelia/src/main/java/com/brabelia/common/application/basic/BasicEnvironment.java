package com.brabelia.common.application.basic;

import java.util.Properties;

/**
 * The environment of an application: the properties that it was initialized with.
 */
public class BasicEnvironment {

    private Properties applicationProperties = new Properties();

    public Properties getApplicationProperties() {
        return applicationProperties;
    }

    void setApplicationProperties(Properties props) {
        // A null argument becomes empty properties, so getApplicationProperties never returns
        // null.
        this.applicationProperties = props == null ? new Properties() : props;
    }
}
