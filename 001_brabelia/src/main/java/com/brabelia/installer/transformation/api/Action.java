package com.brabelia.installer.transformation.api;

import java.util.Collection;

/**
 * A target holding the TaskHolders to be performed against it, and an optional object argument
 * read from its definition.
 */
public interface Action extends TargetObject {

    /**
     * Return the TaskHolders of this Action, or null when none were added.
     */
    Collection getTask();

    /**
     * Add a TaskHolder to be performed against this Action.
     */
    void addTask(Object task);

    /**
     * Return true if this Action holds the given TaskHolder instance.
     */
    boolean containsTask(TaskHolder holder);

    /**
     * Return the object argument passed to this Action, or null.
     */
    Object getObjectArgument();
}
