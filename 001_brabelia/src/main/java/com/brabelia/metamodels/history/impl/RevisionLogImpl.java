/*
 * Gives a revision log its metaclass by name; the lookup returns null if that name differs from
 * the one HistoryPackageImpl gives.
 */
package com.brabelia.metamodels.history.impl;

import com.brabelia.metamodels.history.HistoryPackage;
import com.brabelia.metamodels.history.RevisionLog;

import org.eclipse.emf.ecore.EClass;

/**
 * Implementation of {@link RevisionLog}.
 */
public class RevisionLogImpl extends HistoryLogImpl implements RevisionLog {

    @Override
    protected EClass eStaticClass() {
        return (EClass)HistoryPackage.eINSTANCE.getEClassifier("RevisionLog"); //$NON-NLS-1$
    }
}
