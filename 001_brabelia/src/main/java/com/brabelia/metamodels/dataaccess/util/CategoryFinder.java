/*
 * Collects each Category met during a model walk, passing it to the inherited found method, which
 * keeps a list of distinct objects in first-seen order.
 */
package com.brabelia.metamodels.dataaccess.util;

import com.brabelia.metamodels.dataaccess.Category;
import com.brabelia.modeler.core.ModelerCoreException;

import org.eclipse.emf.ecore.EObject;

/**
 * Collects the {@link Category} objects of the visited model.
 */
public class CategoryFinder extends DataAccessEntityFinder {

    public CategoryFinder() {
        super();
    }

    /**
     * Implemented method
     * 
     * @see com.brabelia.modeler.core.util.ModelVisitor#visit(org.eclipse.emf.ecore.EObject)
     */
    public boolean visit( EObject object ) throws ModelerCoreException {
        if (object instanceof Category) {
            final Category category = (Category)object;
            // found skips objects already collected, so visiting the same Category twice adds it
            // once.
            found(category);
            return true;
        }
        return false;
    }

}
