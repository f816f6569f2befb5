package com.brabelia.metamodels.history;

import org.eclipse.emf.ecore.EObject;

/**
 * A log of the history of a repository entry: its criteria (feature 0), name (1) and uri (2).
 */
public interface HistoryLog extends EObject {
    /**
     * The name attribute, feature 1; null while unset.
     */
    String getName();
}
