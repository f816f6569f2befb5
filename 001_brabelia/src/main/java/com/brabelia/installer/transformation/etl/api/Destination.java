package com.brabelia.installer.transformation.etl.api;

import com.brabelia.installer.transformation.api.TargetObject;

import java.util.Properties;

/**
 * Defines a Destination object...used to describe the location of 
 * transformed data.
 * @one Destination:TargetObject
 */
public interface Destination extends TargetObject {
    /**
     * Properties used to configure the destination connector, derived from this object's own
     * properties.
     */
    Properties getConnectionProperties();
}
