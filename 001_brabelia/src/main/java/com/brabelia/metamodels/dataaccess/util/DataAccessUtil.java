package com.brabelia.metamodels.dataaccess.util;

import com.brabelia.metamodels.relational.ForeignKey;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.ecore.resource.Resource;

/**
 * Lookups over DataAccess models.
 */
public class DataAccessUtil {

    /**
     * The foreign keys in the model, in content order; empty for a null model.
     */
    public static List findForeignKeys(Resource model) {
        List result = new ArrayList();
        if (model != null) {
            // getAllContents walks the whole tree, so foreign keys nested at any depth are
            // included.
            for (Iterator iter = model.getAllContents(); iter.hasNext();) {
                Object next = iter.next();
                if (next instanceof ForeignKey) result.add(next);
            }
        }
        return result;
    }
}
