package com.brabelia.core.util;

import java.util.Arrays;
import java.util.Vector;

/**
 * A Vector that also takes the elements of an array.
 */
public class ObjectVector extends Vector {

    /** Appends the elements of <code>objects</code>, in order. */
    public void addAll(Object[] objects) {
        // The array is wrapped as a list, so a null array throws.
        addAll(Arrays.asList(objects));
    }
}
