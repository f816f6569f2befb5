package com.brabelia.metamodels.history;

import org.eclipse.emf.ecore.EObject;

/**
 * A revision entry of a revision log.
 */
public interface Revision extends EObject {
}
