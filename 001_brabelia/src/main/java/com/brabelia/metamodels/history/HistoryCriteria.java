package com.brabelia.metamodels.history;

import org.eclipse.emf.ecore.EObject;

/**
 * The criteria that selected the entries of a history log.
 */
public interface HistoryCriteria extends EObject {
}
