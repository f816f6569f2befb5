package com.brabelia.core.struct;

/**
 * Is handed each struct that a {@link StructWalker} visits.
 */
public interface StructHandler {

    /**
     * @param name the name of the field holding the struct, null for the root
     * @param index the struct's position when the field holds an array, otherwise null
     * @param struct the struct
     * @param level 0 for the root, one more for each field step down
     */
    void handle(String name, Integer index, Object struct, int level);
}
