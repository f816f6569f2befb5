package com.brabelia.metabase.repository.api;

import java.io.Serializable;

/**
 * An entry's state with the contents of the version read.
 */
public class RepositoryResultWithContentsStruct implements Serializable {
    public RepositoryResultStruct result;
    /**
     * The whole file of the version read, held in memory.
     */
    public byte[] contents;
}
