package com.brabelia.metabase.repository.api;

import java.io.Serializable;

/**
 * The result of a checkin; entityRefactored tells that the file was checked in under a new path
 * (oldPath).
 */
public class RepositoryCheckinResultStruct implements Serializable {
    public RepositoryResultStruct result;
    public boolean entityRefactored;
    /**
     * The path the file had before the checkin moved it; it applies when entityRefactored is true.
     */
    public String oldPath;
}
