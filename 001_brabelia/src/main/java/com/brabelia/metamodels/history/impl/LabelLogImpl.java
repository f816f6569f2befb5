/*
 * Gives a label log its metaclass by name; the lookup returns null if that name differs from the
 * one HistoryPackageImpl gives.
 */
package com.brabelia.metamodels.history.impl;

import com.brabelia.metamodels.history.HistoryPackage;
import com.brabelia.metamodels.history.LabelLog;

import org.eclipse.emf.ecore.EClass;

/**
 * Implementation of {@link LabelLog}.
 */
public class LabelLogImpl extends HistoryLogImpl implements LabelLog {

    @Override
    protected EClass eStaticClass() {
        return (EClass)HistoryPackage.eINSTANCE.getEClassifier("LabelLog"); //$NON-NLS-1$
    }
}
