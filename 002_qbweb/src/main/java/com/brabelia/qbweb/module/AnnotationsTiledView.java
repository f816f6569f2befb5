/*
 * Tiled view that repeats one row of four static text fields per annotation. The constructor wraps
 * the given array in an AnnotationsModelImpl, fills it through execute, and makes it the primary
 * model. Each field then reads its column from the model's current row as the tiles are drawn. The
 * view also answers the page's even and odd row display events from the model's current location.
 */
package com.brabelia.qbweb.module;

import com.iplanet.jato.model.DatasetModel;
import com.iplanet.jato.model.ModelControlException;
import com.iplanet.jato.view.RequestHandlingTiledViewBase;
import com.iplanet.jato.view.View;
import com.iplanet.jato.view.event.ChildDisplayEvent;
import com.iplanet.jato.view.html.StaticTextField;
import com.brabelia.core.util.BrabeLiaExceptionUtil;
import com.brabelia.jdbc.api.Annotation;
import com.brabelia.qbweb.log.QBWebPlatformLog;
import com.brabelia.qbweb.log.QBWebPlugin;

import java.util.Iterator;

import org.eclipse.core.runtime.IStatus;

/**
 * AnnotationsTiledView contains the content area
 * and 'name view' children that are tiled in the
 * page.
 */
public class AnnotationsTiledView extends RequestHandlingTiledViewBase {

    // names of child views associated with this tiled view
    public static final String CATEGORY = "Category";
    public static final String SEVERITY = "Severity";
    public static final String RESOLUTION = "Resolution";
    public static final String ANNOTATION = "Annotation";

    public AnnotationsTiledView(View parent, Annotation[] annotations) {
        super(parent, "Annotations");
        
        // A null array is replaced by an empty one, so retrieve, which loops over the array
        // length, yields zero rows instead of failing.
        Annotation[] localAnnotationsCopy = annotations;
        if (localAnnotationsCopy == null) {
            localAnnotationsCopy = new Annotation[0];
        }

        // Create Model & populate with the annotations
        AnnotationsModel model = new AnnotationsModelImpl();
        model.setAnnotations(localAnnotationsCopy);

        // initialize the model
        try {
            // Fills the rows now. If this fails, the error and each nested exception are logged
            // under the same message, and the view still uses the model with whatever rows it
            // holds.
            model.execute(createDefaultExecutionContext());
        } catch (ModelControlException ex) {
            Object[] params = new Object[] { this.getClass().getName(), ex };
            String msg = QBWebPlugin.Util.getString("AnnotationsTiledView.ModelControlExceptionInExecuteModel", params); //$NON-NLS-1$
            QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, ex, msg);

            //print the collection of exceptions
            Iterator exceptionsIter = BrabeLiaExceptionUtil.getChildrenIterator(ex);
            while (exceptionsIter.hasNext()) {
                Throwable exc = (Throwable)exceptionsIter.next();
                QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, exc, msg);
            }
        }
        // Set the model for the tiled view 
        setPrimaryModel(model);

        // register children
        registerChildren();
    }

    protected void registerChildren() {
        registerChild(CATEGORY, StaticTextField.class);
        registerChild(SEVERITY, StaticTextField.class);
        registerChild(RESOLUTION, StaticTextField.class);
        registerChild(ANNOTATION, StaticTextField.class);
    }

    /**
     * Each field is bound to the primary model, with the child name used as both the field name
     * and the model column. An unknown name returns null instead of throwing.
     */
    protected View createChild(String name) {
        View view = null;

        if (name.equals(CATEGORY)) {
            view = new StaticTextField(this, getPrimaryModel(), CATEGORY, CATEGORY, "", null);
        }
        else if (name.equals(SEVERITY)) {
            view = new StaticTextField(this, getPrimaryModel(), SEVERITY, SEVERITY, "", null);
        }
        else if (name.equals(RESOLUTION)) {
            view = new StaticTextField(this, getPrimaryModel(), RESOLUTION, RESOLUTION, "", null);
        }
        else if (name.equals(ANNOTATION)) {
            view = new StaticTextField(this, getPrimaryModel(), ANNOTATION, ANNOTATION, "", null);
        }

        // return view
        return view;
    }
    
    /**
     * Returns true when the zero-based location is odd; for example, location 1, the second tile,
     * gives true, so "even" here counts rows from one.
     */
    public boolean beginIsNewEvenRowDisplay(ChildDisplayEvent event) throws ModelControlException {
        DatasetModel model = getPrimaryModel();
        int curRowNum = model.getLocation();
        boolean isEven = (curRowNum%2) == 0;
        return (isEven)?false:true;
    }

    /**
     * Always the opposite of the even test, so exactly one of the two row styles applies to each
     * tile.
     */
    public boolean beginIsNewOddRowDisplay(ChildDisplayEvent event) throws ModelControlException {
        return (beginIsNewEvenRowDisplay(event))?false:true;   
    }

    /**
     * Same wrapping helper: a missing class surfaces as NoClassDefFoundError with the original
     * message.
     */
    static Class classForName(String className) {

        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
