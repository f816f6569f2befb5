/*
 * Gives a Label its metaclass by looking up the name Label in the History package, which must
 * match the name that HistoryPackageImpl gives.
 */
package com.brabelia.metamodels.history.impl;

import com.brabelia.metamodels.history.Label;
import com.brabelia.metamodels.history.HistoryPackage;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.EObjectImpl;

/**
 * Implementation of {@link Label}.
 */
public class LabelImpl extends EObjectImpl implements Label {

    @Override
    protected EClass eStaticClass() {
        return (EClass)HistoryPackage.eINSTANCE.getEClassifier("Label"); //$NON-NLS-1$
    }
}
