package com.brabelia.installer.transformation.etl.api;

import com.brabelia.installer.transformation.api.Action;

/**
 * An Action that moves data from a Source to a Destination.
 */
public interface ETLAction extends Action {

    /**
     * Return the Source of the data, or null.
     */
    Source getSource();

    /**
     * Return the Destination of the data, or null.
     */
    Destination getDestination();
}
