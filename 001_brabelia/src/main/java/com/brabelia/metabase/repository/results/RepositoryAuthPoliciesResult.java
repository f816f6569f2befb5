package com.brabelia.metabase.repository.results;

import com.brabelia.core.id.ObjectID;
import com.brabelia.metabase.repository.RepositoryParameters;

import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;

/**
 * A RepositoryAuthPoliciesResult is a repository result with the added capability to 
 * provide the authorization policies of a node in the repository
 */
public class RepositoryAuthPoliciesResult extends RepositoryResult {
    
	/**
     * the authorization policies of the entry
     */
    private List authPolicies;
    
    /**
     * Constructor for RepositoryAuthPoliciesResult.
     */
    public RepositoryAuthPoliciesResult() {
        super();
    }
    
    /**
     * Constructor for RepositoryAuthPoliciesResult.
     * @param params
     * @param status
     */
    public RepositoryAuthPoliciesResult(RepositoryParameters params, IStatus status) {
        super(params, status);
    }

    /**
     * Constructor for RepositoryAuthPoliciesResult.
     * @param id
     * @param version
     * @param resourcePath
     * @param status
     */
    public RepositoryAuthPoliciesResult(ObjectID id, String version, IPath resourcePath, IStatus status) {
        super(id, version, resourcePath, status);
    }

    /**
     * sets the authPolicies attribute on the object
     * @param authPolicies the authPolicies to set
     */
    public void setAuthPolicies(List authPolicies) {
        // Stores the caller's list reference as is, so later changes to that list show through
        // getAuthPolicies.
        this.authPolicies = authPolicies;
    }

    /**
     * Returns the authpolicies on this entry. This may be null if none were set.
     * It is a List of entry authorization policies
     * @see com.brabelia.metabase.repository.results.EntryAuthPolicy
     * @return the authPolicies
     */
    public List getAuthPolicies() {
        // Null until setAuthPolicies is called, never an empty list by default. Elements are meant
        // to be EntryAuthPolicy, but the raw List does not enforce it.
        return this.authPolicies;
    }
}
