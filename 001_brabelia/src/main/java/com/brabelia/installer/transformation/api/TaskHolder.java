package com.brabelia.installer.transformation.api;

import com.brabelia.api.exception.BrabeLiaException;

/**
 * Holds a named Task definition; the Task is created the first time it is asked for.
 */
public interface TaskHolder {

    /**
     * Return the Task, creating and initializing it on first use.
     */
    Task getTask() throws BrabeLiaException;

    /**
     * Clean up the Task if it was created.
     */
    void cleanup() throws BrabeLiaException;
}
