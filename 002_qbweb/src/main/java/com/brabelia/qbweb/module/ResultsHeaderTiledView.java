/*
 * Displays a header for query results, one tile per row of a header model, each tile showing a
 * column's name, data type and size. The constructor builds a ResultsHeaderModelImpl around the
 * given working query, runs it at once and makes it the primary model before registering the three
 * text children. That order means the model is filled before createChild binds any field to it and
 * before beginDisplay checks that it exists.
 */
package com.brabelia.qbweb.module;

import com.iplanet.jato.model.ModelControlException;
import com.iplanet.jato.view.RequestHandlingTiledViewBase;
import com.iplanet.jato.view.View;
import com.iplanet.jato.view.event.DisplayEvent;
import com.iplanet.jato.view.html.StaticTextField;
import com.brabelia.core.util.BrabeLiaExceptionUtil;
import com.brabelia.qbweb.api.WorkingQuery;
import com.brabelia.qbweb.log.QBWebPlatformLog;
import com.brabelia.qbweb.log.QBWebPlugin;

import java.util.Iterator;

import org.eclipse.core.runtime.IStatus;

public class ResultsHeaderTiledView extends RequestHandlingTiledViewBase {
    
    /**
     * Set by the constructor from its argument, or to a fresh WorkingQuery when the argument is
     * null, so it is never null once construction finishes.
     */
    WorkingQuery workingQuery = null;

    //--------------------------------------------------------------------------
    /**
     * Define the names of your children.
     * The String that declares the child should be the same thing that you pass to the
     * constructor of the child
     */
    public static final String CHILD_RESULT_HEADERS = QBWebPlugin.Util.getString("ResultsHeaderTiledView.columnName"); //$NON-NLS-1$
    /**
     * The result header child name comes from the resource bundle, while these two are fixed
     * strings equal to the model field names they bind to.
     */
    public static final String CHILD_DATA_TYPE = "columnDataType"; //$NON-NLS-1$
    public static final String CHILD_DATA_SIZE = "columnSize"; //$NON-NLS-1$

    //--------------------------------------------------------------------------
    /**
     * @param parent - The parent view object
     * @param name - The name of this TileView
     * @param workingQuery - The WorkingQuery object used to run a query.
     */
    public ResultsHeaderTiledView(View parent, String name,Object workingQuery) {
        super(parent, name);
        //Set max number of tiles that are displayed on a page: 
        setMaxDisplayTiles(-1);
        // The argument is typed Object and cast here, so a value of any other type fails with
        // ClassCastException.
        this.workingQuery = (WorkingQuery)workingQuery;
        if ( this.workingQuery == null ) {
        	this.workingQuery = new WorkingQuery();
        }
        
        ResultsHeaderModel resultsRowModel = new ResultsHeaderModelImpl();
        resultsRowModel.setWorkingQuery(this.workingQuery);
        try {
            // Executing in the constructor fills the model before any tile is shown. On failure
            // the exception and each of its child exceptions are logged under one message, and
            // construction continues, so the view still gets this model as primary.
            resultsRowModel.execute(createDefaultExecutionContext());
        } catch (ModelControlException mce) {
            Object[] params = new Object[] {this.getClass().getName(),mce };
            final String msg = QBWebPlugin.Util.getString("ResultsHeaderTiledView.ModelControlException_in_execute_Model", params);
            QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR,mce, msg);

            Iterator exceptions = BrabeLiaExceptionUtil.getChildrenIterator(mce);
            while (exceptions.hasNext()) {
                Throwable exc = (Throwable)exceptions.next();
                QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, exc, msg);;
            }
        }
        setPrimaryModel(resultsRowModel);
        registerChildren(); 
    }
    
    //--------------------------------------------------------------------------
    protected void registerChildren() {
        registerChild(CHILD_RESULT_HEADERS, StaticTextField.class);
        registerChild(CHILD_DATA_TYPE, StaticTextField.class);
        registerChild(CHILD_DATA_SIZE, StaticTextField.class);
    }
    
    //--------------------------------------------------------------------------
    protected View createChild(String name) {
        if (name.equals(CHILD_RESULT_HEADERS)) {
            // The child is looked up under the localized name but reads the model field
            // "columnName", so the view name and the bound field name can differ.
            StaticTextField child = new StaticTextField(this, getPrimaryModel(),
              ResultsHeaderTiledView.CHILD_RESULT_HEADERS,"columnName", "", null); //$NON-NLS-1$ //$NON-NLS-2$
            return child;
        } else if (name.equals(CHILD_DATA_TYPE)) {
            StaticTextField child = new StaticTextField(this, getPrimaryModel(),
             ResultsHeaderTiledView.CHILD_DATA_TYPE,"columnDataType", "", null); //$NON-NLS-1$ //$NON-NLS-2$
            return child;
        } else if (name.equals(CHILD_DATA_SIZE)) {
            StaticTextField child = new StaticTextField(this, getPrimaryModel(),
            ResultsHeaderTiledView.CHILD_DATA_SIZE,"columnSize", "", null); //$NON-NLS-1$ //$NON-NLS-2$
            return child;
        } else {
            // Unknown names yield null here rather than an exception, unlike the view beans in
            // this package.
            return null;
        }
    }
    
    //--------------------------------------------------------------------------
    public void beginDisplay(DisplayEvent event) throws ModelControlException {
        // Fails early with a localized message rather than letting tiling start without a model.
        if (getPrimaryModel() == null) {
            throw new ModelControlException(QBWebPlugin.Util.getString("ResultsHeaderTiledView.Primary_model_is_null")); //$NON-NLS-1$
        }
        super.beginDisplay(event);
    }
}
