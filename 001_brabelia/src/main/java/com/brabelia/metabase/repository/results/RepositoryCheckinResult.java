package com.brabelia.metabase.repository.results;

import com.brabelia.core.id.ObjectID;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;

/**
 * A RepositoryCheckinResult is a repository result with the added capability to
 * keep track of changes of parent in the repository during check in
 */
public class RepositoryCheckinResult extends RepositoryResult {
    
    /**
     * attribute that holds the information about whether the entity moved to a different folder
     * during the checkin process
     */
    private boolean entityRefactored;
    
    /**
     * if entity moved, old path will help to restore back 
     */ 
    private IPath oldPath;
    
    public RepositoryCheckinResult(ObjectID itemID, String version, IStatus status, IPath resourcePath) {
        super(itemID, version, resourcePath, status);
        // oldPath starts equal to the current path and entityRefactored starts false, so the item
        // reads as unmoved until the caller sets both.
        this.oldPath = resourcePath; 
        this.entityRefactored = false;
    }
    
    /*
     * Method isEntityRefactored, returns true if the checkin process moved this item from another folder.
     * @return boolean
     */
    public boolean isEntityRefactored() {
        return entityRefactored;
    }

    public void setEntityRefactored(boolean entityRefactored) {
        this.entityRefactored = entityRefactored;
    }

    public IPath getOldPath() {
        return oldPath;
    }

    /**
     * @param oldPath The oldPath to set.
     */
    public void setOldPath(IPath oldPath) {
        this.oldPath = oldPath;
    }

    /**
     * Appends oldPath after the base fields. An unset path prints as "null".
     */
    protected void toString(int tab, StringBuffer buf) {
        super.toString(tab, buf);
        buf.append(" oldPath:"); //$NON-NLS-1$
        buf.append(this.getOldPath());
    }

}
