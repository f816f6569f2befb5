package com.brabelia.installer.transformation.api;

import com.brabelia.api.exception.BrabeLiaException;
import com.brabelia.installer.log.LogWriter;

import java.util.Properties;

/**
 * Performs a transformation process over the Activities of an ActivityAdapter.
 */
public interface ProcessAdapter {

    /**
     * Initialize the process with its properties, the activity source and the log writer.
     */
    void init(Properties props, ActivityAdapter content, LogWriter logger) throws BrabeLiaException;

    /**
     * Perform the process.
     */
    void performProcess() throws BrabeLiaException;

    /**
     * Release the resources held by the process and its ActivityAdapter.
     */
    void cleanup() throws BrabeLiaException;
}
