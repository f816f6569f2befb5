package com.brabelia.metamodels.relational;

import org.eclipse.emf.ecore.EObject;

/**
 * A named object of the Relational metamodel; features 0 (name) and 1 (nameInSource).
 */
public interface RelationalEntity extends EObject {
    /**
     * Subclasses number their own features from 2 onward.
     */
    String getName();
    void setName(String value);
    String getNameInSource();
    void setNameInSource(String value);
}
