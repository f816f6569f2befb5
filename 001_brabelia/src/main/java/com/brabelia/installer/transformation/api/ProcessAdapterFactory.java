package com.brabelia.installer.transformation.api;

import com.brabelia.api.exception.BrabeLiaException;
import com.brabelia.installer.log.LogWriter;

import java.util.Properties;

/**
 * Creates the ProcessAdapter, with its ActivityAdapter, named in the properties.
 */
public interface ProcessAdapterFactory {

    /**
     * Initialize the factory with the configuration properties and the log writer.
     */
    void init(Properties props, LogWriter logger) throws BrabeLiaException;

    /**
     * Return a ProcessAdapter with its ActivityAdapter defined.
     */
    ProcessAdapter create() throws BrabeLiaException;
}
