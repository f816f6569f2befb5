/*
 * Dataset model that turns an Annotation array into rows, one per annotation, with the severity
 * shown as text. Callers set the array first and then call execute. For a null context or the
 * retrieve operation, execute rebuilds the rows and leaves the cursor before the first one.
 */
package com.brabelia.qbweb.module;

import com.iplanet.jato.model.DefaultModel;
import com.iplanet.jato.model.ModelControlException;
import com.iplanet.jato.model.ModelExecutionContext;
import com.brabelia.jdbc.api.Annotation;

import java.util.HashMap;
import java.util.Map;

public class AnnotationsModelImpl extends DefaultModel implements AnnotationsModel {

    /**
     * Maps severity codes 1 to 3 to display text; a code outside that range finds no entry, so the
     * Severity cell is set to null.
     */
    private static final Map SEVERITY_TEXT_MAP = new HashMap();
    private Annotation[] annotations;
    
    static {
        SEVERITY_TEXT_MAP.put(new Integer(1), "Low");
        SEVERITY_TEXT_MAP.put(new Integer(2), "Medium");
        SEVERITY_TEXT_MAP.put(new Integer(3), "High");
    }

    public void setAnnotations(Annotation[] annotations) {
        this.annotations = annotations;
    }

    public Annotation[] getAnnotations() {
        return this.annotations;
    }

    /**
     * AnnotationsModel has two model operations.
     *  execute(context)  : general control method
     *  retrieve(context) : fills the model rows from the annotations
     */
    public Object execute(ModelExecutionContext context)
    throws ModelControlException {
        // A null context counts as a retrieve request; any other operation name makes execute
        // return null without touching the rows.
        String operationName =  null;
        if (context!=null)
            operationName = context.getOperationName();
        else
            operationName = "retrieve";

        Object result = null;
        if (operationName.equals("retrieve"))
            result = retrieve(context);

        return result;
    }

    public Object retrieve(ModelExecutionContext context)
    throws ModelControlException {

        // Clearing first drops rows from an earlier call, so a repeated retrieve does not
        // duplicate rows; the annotations array must already be set and non-null before the loop.
        clear();

        for (int i = 0; i < annotations.length; i++) {
            appendRow();
            setValue(SEVERITY, SEVERITY_TEXT_MAP.get(new Integer(annotations[i].getSeverity())));
            setValue(RESOLUTION, annotations[i].getResolution());
            setValue(CATEGORY, annotations[i].getCategory());
            setValue(ANNOTATION, annotations[i].getAnnotation());
        }
        // Leaves the cursor before the first row, so display iteration begins with the first
        // annotation.
        beforeFirst();

        return null;
    }

}
