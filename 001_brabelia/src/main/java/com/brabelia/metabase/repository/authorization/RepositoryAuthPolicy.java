package com.brabelia.metabase.repository.authorization;

import com.brabelia.core.util.ArgCheck;
import com.brabelia.metabase.repository.RepositoryPlugin;
import com.brabelia.platform.security.api.SessionToken;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Holds a named policy with the user names and resources to add and remove. The four collections
 * start empty and every setter rejects null, so none of them is null through this class.
 */
public class RepositoryAuthPolicy {

	private    final String name;
	private    final String grantor;
	private    final SessionToken token;

	private Collection addedUserNames;
	private Collection removedUserNames;

	private Collection addedResources;
	private Collection removedResources;

	/**
	 * Construct an instance of this object.
	 * @param policyName
	 * @param grantor
	 * @param token
	 */
	public RepositoryAuthPolicy(final String policyName,
			final String grantor,
			final SessionToken token) {
		super();
		ArgCheck.isNotNull(policyName);
		ArgCheck.isNotNull(token);

		this.name = policyName;
		// grantor is not checked and may be null.
		this.grantor = grantor;
		this.token = token;

		this.addedUserNames = new ArrayList();
		this.removedUserNames = new ArrayList();
		this.addedResources = new ArrayList();
		this.removedResources = new ArrayList();
	}

	/**
	 * @return Returns the addedResources.
	 */
	public Collection getAddedResources() {
		// Returns the held collection itself, so callers can fill it directly instead of calling
		// the setter.
		return this.addedResources;
	}

	/**
	 * @return Returns the addedUserNames.
	 */
	public Collection getAddedUserNames() {
		return this.addedUserNames;
	}

	/**
	 * @return Returns the grantor.
	 */
	public String getGrantor() {
		return this.grantor;
	}

	/**
	 * @return Returns the name.
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * @return Returns the token.
	 */
	public SessionToken getToken() {
		return this.token;
	}

	/**
	 * @return Returns the removedResources.
	 */
	public Collection getRemovedResources() {
		return this.removedResources;
	}

	/**
	 * @return Returns the removedUserNames.
	 */
	public Collection getRemovedUserNames() {
		return this.removedUserNames;
	}

	/**
	 * @param addedResources The addedResources to set.
	 */
	public void setAddedResources(final Collection addedResources) {
		ArgCheck.isNotNull(addedResources);
		this.addedResources = addedResources;
	}

	/**
	 * @param addedUserNames The addedUserNames to set.
	 */
	public void setAddedUserNames(final Collection addedUserNames) {
		ArgCheck.isNotNull(addedUserNames);
		this.addedUserNames = addedUserNames;
	}

	/**
	 * @param removedResources The removedResources to set.
	 */
	public void setRemovedResources(final Collection removedResources) {
		ArgCheck.isNotNull(removedResources);
		this.removedResources = removedResources;
	}

	/**
	 * @param removedUserNames The removedUserNames to set.
	 */
	public void setRemovedUserNames(final Collection removedUserNames) {
		ArgCheck.isNotNull(removedUserNames);
		this.removedUserNames = removedUserNames;
	}

	/**
	 * Return true if this object is valid, false otherwise.
	 */
	public boolean isValid() {
	    // Check name for null
		if (name == null) {
		    return false;
		}

		// Check session token for null
		if (token == null) {
		    return false;
		}

		// Check collection of instances for null
		if (addedUserNames == null || removedUserNames == null) {
		    return false;
		}

		// Check collection of instances for null
		if (addedResources == null || removedResources == null) {
		    return false;
		}

		// Looks fine
		return true;
	}

	/**
	 * Returns an empty string when every check passes. Otherwise one localized message per failed
	 * check is appended with no separator, in the order name, user names, resources, token.
	 */
	public String getValidationErrors() {

        StringBuffer errors = new StringBuffer();

        // Check name for null
        if (name == null || name.trim().length() == 0) {
            errors.append(RepositoryPlugin.Util.getString("RepositoryAuthPolicy._Policy_Name_may_not_be_null_or_zero_length__1"));//$NON-NLS-1$
        }

        // Check collection of name instances for null
        if (addedUserNames == null || removedUserNames == null) {
            errors.append(RepositoryPlugin.Util.getString("RepositoryAuthPolicy._UserName_collections_may_not_be_null__2"));//$NON-NLS-1$
        }

        // Check collection of path instances for null
        if (addedResources == null || removedResources == null) {
            errors.append(RepositoryPlugin.Util.getString("RepositoryAuthPolicy._Resource_collections_may_not_be_null__3"));//$NON-NLS-1$
        }

        // Check session token for null
        if (token == null) {
            errors.append(RepositoryPlugin.Util.getString("RepositoryAuthPolicy.Session_Token_may_not_be_null_1"));//$NON-NLS-1$
        }

        return errors.toString();
	}
}
