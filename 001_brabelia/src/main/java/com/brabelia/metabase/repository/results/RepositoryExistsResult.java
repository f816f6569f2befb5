package com.brabelia.metabase.repository.results;

import com.brabelia.core.id.ObjectID;
import com.brabelia.metabase.repository.RepositoryParameters;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;

/**
 * A RepositoryExistsResult is a repository result with the added capability to 
 * provide information about the existence of a node in the repository
 */
public class RepositoryExistsResult extends RepositoryResult {
    
    /**
     * whether the entry exists
     */
    private boolean exists;
    
    /**
     * Constructor for RepositoryExistsResult.
     */
    public RepositoryExistsResult() {
        super();
    }
    
    /**
     * Constructor for RepositoryExistsResult.
     * @param params
     * @param status
     */
    public RepositoryExistsResult(RepositoryParameters params, IStatus status) {
        // Takes id, version and path from params.
        super(params, status);
    }

    /**
     * Constructor for RepositoryExistsResult.
     * @param id
     * @param version
     * @param resourcePath
     * @param status
     */
    public RepositoryExistsResult(ObjectID id, String version, IPath resourcePath, IStatus status) {
        super(id, version, resourcePath, status);
    }

    /**
     * sets the exists attribute on the object
     * @param exists The exists to set.
     */
    public void setExists(boolean exists) {
        // exists defaults to false, so a result that was never set reads as not existing.
        this.exists = exists;
    }

    /**
     * Returns wether or not this entry exists.
     */
    public boolean getExists() {
        return this.exists;
    }
    
}
