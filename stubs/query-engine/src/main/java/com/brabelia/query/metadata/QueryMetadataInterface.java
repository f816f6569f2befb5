/*
 * Stands in for the product's query engine (stubs/query-engine).
 */
package com.brabelia.query.metadata;

import com.brabelia.api.exception.BrabeLiaComponentException;

import java.util.List;

/**
 * The metadata that commands are resolved against.
 */
public interface QueryMetadataInterface {

    /**
     * @param groupName the full name of a group (table or view), e.g. <code>Store.Objects</code>
     * @return the names of the group's elements (columns) in their defined order, or null if the
     *         group is not known
     * @throws BrabeLiaComponentException if the metadata cannot be read
     */
    List getElementNames(String groupName) throws BrabeLiaComponentException;
}
