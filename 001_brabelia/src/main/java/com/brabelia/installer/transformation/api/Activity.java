package com.brabelia.installer.transformation.api;

import java.util.Collection;

/**
 * A unit of work: the Tasks to perform and the TargetObjects they are performed against.
 */
public interface Activity extends TargetObject {

    /**
     * Return the TaskHolders of this Activity, in the order they are performed.
     */
    Collection getTasks();

    /**
     * Return the TargetObjects of this Activity, or null when none were added.
     */
    Collection getTargetObjects();
}
