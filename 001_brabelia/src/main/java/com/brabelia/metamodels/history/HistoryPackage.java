/*
 * Declares the History package's namespace URI, its shared instance from HistoryPackageImpl.init,
 * and accessors for the log features. Those accessors return each feature by its position in its
 * class's own feature list.
 */
package com.brabelia.metamodels.history;

import com.brabelia.metamodels.history.impl.HistoryPackageImpl;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;

/**
 * The History metamodel package: history logs of labels and of revisions.
 */
public interface HistoryPackage extends EPackage {

    String eNS_URI = "http://www.brabelia.com/metamodels/History"; //$NON-NLS-1$

    HistoryPackage eINSTANCE = HistoryPackageImpl.init();

    EReference getHistoryLog_HistoryCriteria();

    EAttribute getHistoryLog_Name();

    EAttribute getHistoryLog_Uri();

    EReference getLabelLog_Labels();

    EReference getRevisionLog_FirstRevision();
}
