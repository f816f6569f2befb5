package com.brabelia.core.util;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Helpers for nested exceptions.
 */
public class BrabeLiaExceptionUtil {

    /**
     * @return an Iterator over the exceptions nested in <code>e</code> (not <code>e</code> itself),
     * outermost first: the next exception of a SQLException, otherwise the cause.
     */
    public static Iterator getChildrenIterator(Throwable e) {
        List children = new ArrayList();
        Throwable t = e;
        while (t != null) {
            Throwable child = t.getCause();
            // When a SQLException has a next exception, that is followed instead of its cause.
            if (t instanceof SQLException && ((SQLException)t).getNextException() != null) {
                child = ((SQLException)t).getNextException();
            }
            // Stopping at e, or at a child already listed, ends the walk on a cyclic chain instead
            // of looping forever.
            if (child == null || child == e || children.contains(child)) {
                break;
            }
            children.add(child);
            t = child;
        }
        return children.iterator();
    }
}
