/*
 * Declares the History metamodel's factory. Its shared instance is a HistoryFactoryImpl, created
 * when the interface is first initialized.
 */
package com.brabelia.metamodels.history;

import com.brabelia.metamodels.history.impl.HistoryFactoryImpl;

import org.eclipse.emf.ecore.EFactory;

/**
 * The factory of the History metamodel.
 */
public interface HistoryFactory extends EFactory {

    HistoryFactory eINSTANCE = new HistoryFactoryImpl();

    HistoryCriteria createHistoryCriteria();

    Label createLabel();

    Revision createRevision();
}
