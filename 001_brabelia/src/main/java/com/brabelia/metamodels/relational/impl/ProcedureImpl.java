/*
 * Holds a procedure's function flag, its parameters, its result, and its schema or catalog
 * container. The parameters are a containment list whose opposite is each parameter's procedure
 * feature, 10. The result is a single field: setResult runs swapInverse on the old and new results
 * before recording the new one, then dispatches the chain once.
 */
package com.brabelia.metamodels.relational.impl;

import com.brabelia.metamodels.relational.Catalog;
import com.brabelia.metamodels.relational.Procedure;
import com.brabelia.metamodels.relational.ProcedureParameter;
import com.brabelia.metamodels.relational.ProcedureResult;
import com.brabelia.metamodels.relational.Schema;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.util.EObjectContainmentWithInverseEList;

/**
 * Implementation base of {@link Procedure} (features 2 to 6).
 */
public abstract class ProcedureImpl extends RelationalEntityImpl implements Procedure {

    protected boolean function = false;
    protected EList parameters = null;
    protected ProcedureResult result = null;

    public boolean isFunction() {
        return function;
    }

    public void setFunction(boolean newFunction) {
        notifySet(2, Boolean.valueOf(function), Boolean.valueOf(function = newFunction));
    }

    public Schema getSchema() {
        return (Schema)container(3);
    }

    public void setSchema(Schema newSchema) {
        setContainer(newSchema, 3, 4, Schema.class);
    }

    public EList getParameters() {
        // The list is built on first call. Adding a parameter sets that parameter's procedure
        // feature to this procedure.
        if (parameters == null) parameters = new EObjectContainmentWithInverseEList(ProcedureParameter.class, this, 4, 10);
        return parameters;
    }

    public Catalog getCatalog() {
        return (Catalog)container(5);
    }

    public void setCatalog(Catalog newCatalog) {
        setContainer(newCatalog, 5, 3, Catalog.class);
    }

    public ProcedureResult getResult() {
        return result;
    }

    public NotificationChain basicSetResult(ProcedureResult newResult, NotificationChain msgs) {
        ProcedureResult old = result;
        result = newResult;
        return chain(msgs, Notification.SET, 6, old, newResult);
    }

    public void setResult(ProcedureResult newResult) {
        if (newResult != result) {
            // swapInverse is evaluated first, so it still sees the old result, with feature 3 of
            // the result as the opposite. Its chain then receives the SET notification on feature
            // 6.
            NotificationChain msgs = basicSetResult(newResult, swapInverse(result, newResult, 3, ProcedureResult.class));
            if (msgs != null) msgs.dispatch();
        } else {
            // When the same result is set again, the only effect is a notifySet call with equal
            // old and new values.
            notifySet(6, newResult, newResult);
        }
    }
}
