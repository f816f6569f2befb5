package com.brabelia.installer.transformation.etl.api;

import com.brabelia.installer.transformation.api.TargetObject;

import java.util.Properties;

/**
 * Defines a Source object.  Describes the location of data to 
 * be transformed into a destination.
 * @one Source:TargetObject
 */
public interface Source extends TargetObject {
    /**
     * Properties used to configure the source connector, derived from this object's own
     * properties.
     */
    Properties getConnectionProperties();
}
