/*
 * Gives a Revision its metaclass by looking up the name Revision in the History package, which
 * must match the name that HistoryPackageImpl gives.
 */
package com.brabelia.metamodels.history.impl;

import com.brabelia.metamodels.history.Revision;
import com.brabelia.metamodels.history.HistoryPackage;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.EObjectImpl;

/**
 * Implementation of {@link Revision}.
 */
public class RevisionImpl extends EObjectImpl implements Revision {

    @Override
    protected EClass eStaticClass() {
        return (EClass)HistoryPackage.eINSTANCE.getEClassifier("Revision"); //$NON-NLS-1$
    }
}
