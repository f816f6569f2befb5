/*
 * Creates History objects from their metaclass by classifier id, which is the position at which
 * HistoryPackageImpl added that class.
 */
package com.brabelia.metamodels.history.impl;

import com.brabelia.metamodels.history.HistoryCriteria;
import com.brabelia.metamodels.history.HistoryFactory;
import com.brabelia.metamodels.history.Label;
import com.brabelia.metamodels.history.Revision;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.EFactoryImpl;

/**
 * Implementation of the History factory; the classifier ids are those of {@link HistoryPackageImpl}.
 */
public class HistoryFactoryImpl extends EFactoryImpl implements HistoryFactory {

    @Override
    public EObject create(EClass eClass) {
        // Id 0 is the abstract HistoryLog, so it falls through to the exception like any unknown
        // id. Reordering the classes in HistoryPackageImpl changes these ids and breaks the
        // mapping.
        switch (eClass.getClassifierID()) {
            case 1:
                // The logs have no typed create method in the factory interface, so they are built
                // directly here.
                return new LabelLogImpl();
            case 2:
                return new RevisionLogImpl();
            case 3:
                return createHistoryCriteria();
            case 4:
                return createLabel();
            case 5:
                return createRevision();
        }
        throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    public HistoryCriteria createHistoryCriteria() {
        return new HistoryCriteriaImpl();
    }

    public Label createLabel() {
        return new LabelImpl();
    }

    public Revision createRevision() {
        return new RevisionImpl();
    }
}
