package com.brabelia.core.collection;

import java.util.ArrayList;

/**
 * A last-in first-out stack on an unsynchronized ArrayList (unlike java.util.Stack).
 */
public class NonSynchronizedStack extends ArrayList {

    public void push(Object item) {
        add(item);
    }

    /** @return the top item, removed, or null if the stack is empty */
    public Object pop() {
        // A pushed null pops as null too, so null alone does not mean the stack is empty.
        return isEmpty() ? null : remove(size() - 1);
    }

    /** @return the top item, or null if the stack is empty */
    public Object peek() {
        return isEmpty() ? null : get(size() - 1);
    }
}
