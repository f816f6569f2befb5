/*
 * Gives a HistoryCriteria object its metaclass.
 */
package com.brabelia.metamodels.history.impl;

import com.brabelia.metamodels.history.HistoryCriteria;
import com.brabelia.metamodels.history.HistoryPackage;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.EObjectImpl;

/**
 * Implementation of {@link HistoryCriteria}.
 */
public class HistoryCriteriaImpl extends EObjectImpl implements HistoryCriteria {

    @Override
    protected EClass eStaticClass() {
        // Looked up by name, so it must match the name given to the class in HistoryPackageImpl;
        // an unknown name yields null.
        return (EClass)HistoryPackage.eINSTANCE.getEClassifier("HistoryCriteria"); //$NON-NLS-1$
    }
}
