package com.brabelia.metamodels.history;

import org.eclipse.emf.ecore.EObject;

/**
 * A label entry of a label log.
 */
public interface Label extends EObject {
}
