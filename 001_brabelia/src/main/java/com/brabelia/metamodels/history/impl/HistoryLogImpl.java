package com.brabelia.metamodels.history.impl;

import com.brabelia.metamodels.history.HistoryLog;
import com.brabelia.metamodels.history.HistoryPackage;

import org.eclipse.emf.ecore.impl.EObjectImpl;

/**
 * Implementation base of the history logs. The features are kept reflectively (no static features), so
 * the accessors read them through eGet.
 */
public abstract class HistoryLogImpl extends EObjectImpl implements HistoryLog {

    @Override
    protected int eStaticFeatureCount() {
        // No static features: every feature, inherited ones included, is kept in the object's
        // settings.
        return 0;
    }

    public String getName() {
        return (String)eGet(HistoryPackage.eINSTANCE.getHistoryLog_Name(), true);
    }
}
