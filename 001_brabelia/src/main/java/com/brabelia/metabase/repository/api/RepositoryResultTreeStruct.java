package com.brabelia.metabase.repository.api;

import java.io.Serializable;

/**
 * A folder listing: the entry and, for a folder, its children.
 */
public class RepositoryResultTreeStruct implements Serializable {
    public RepositoryResultStruct node;
    /**
     * Child folders carry their own children when the listing asked for depth 2.
     */
    public RepositoryResultTreeStruct[] children;
}
