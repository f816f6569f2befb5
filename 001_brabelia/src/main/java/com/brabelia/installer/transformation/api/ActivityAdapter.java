package com.brabelia.installer.transformation.api;

import com.brabelia.api.exception.BrabeLiaException;
import com.brabelia.installer.log.LogWriter;

import java.util.Collection;
import java.util.Properties;

/**
 * Reads the Activities, with their Tasks and targets, from a persistent source.
 */
public interface ActivityAdapter {

    /**
     * Return the name of this adapter.
     */
    String getName();

    /**
     * Initialize the adapter with the configuration properties and the log writer.
     */
    void init(Properties props, LogWriter logwriter) throws BrabeLiaException;

    /**
     * Return the Activities in the order they are to be performed.
     */
    Collection getActivities() throws BrabeLiaException;

    /**
     * Return the named Activity, or null when it is not defined.
     */
    Activity getActivity(String activityName) throws BrabeLiaException;

    /**
     * Release the resources held, including those of the Tasks.
     */
    void cleanup() throws BrabeLiaException;
}
