package com.brabelia.metabase.repository.results;

import com.brabelia.core.id.ObjectID;
import com.brabelia.core.util.ObjectVector;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;

/**
 * The <code>RepositoryHistoryResult</code> object contains result information about a versionable item in the repository;
 * namely the items history data as well as associated labels.
 */
public class RepositoryHistoryResult extends RepositoryResult {
    
    private static final HistoryLogEntry[] EMPTY_ARRAY = new HistoryLogEntry[0];
    
    /**
     * The logEntries for all versions of the associated versionable item. There will be 0 or more of these attached to this instance
     */
    private ObjectVector logEntries;
    
    /**
     * Indicates if this item has versions or not.
     */
    private boolean hasVersions = false;

    public RepositoryHistoryResult(ObjectID itemId, IStatus status, IPath resourcePath) {
        // The version is null because a history result covers all versions of the item.
        super(itemId, null, resourcePath, status);
        // logEntries is created here so addEntry can append without a null check. setEntries later
        // replaces the vector.
        logEntries = new ObjectVector();
    }

    /**
     * Tells if this history entry has any entries associated to it.
     */
    public boolean hasEntries() {
        return logEntries != null && logEntries.size() > 0;
    }
    
    /**
     * Add an entry result to the list of entries
     * 
     * @param childResult result to be added
     */
    public void addEntry(HistoryLogEntry childResult) {
        // Null entries are skipped.
        if(childResult == null) {
            return;
        }

        logEntries.add(childResult);
    }

    /**
     * Returns the history entries for this result. 
     * 
     * @return the history entries for this result
     */
    public HistoryLogEntry[] getEntries() {
        if(!hasEntries()){
          return EMPTY_ARRAY;
        }

        // A new array on every call, so changes to it are not seen by this result.
        HistoryLogEntry[] entries = new HistoryLogEntry[logEntries.size()];
        logEntries.copyInto(entries);
        return entries;
    }

    /**
     * Set the list of history log entries for this result
     * 
     * @param children
     */
    public void setEntries(HistoryLogEntry[] children) {
        logEntries = new ObjectVector();
        logEntries.addAll(children);
    }
    
    /**
     * Tell the caller if this History details has versions. 
     * 
     * @return has versions
     */
    public boolean hasVersions() {
        // Set independently of the entries and false by default. It is not derived from whether
        // any VersionEntry was added.
        return this.hasVersions;
    }

    /**
     * @param hasVersions 
     */
    public void setHasVersions(boolean hasVersions) {
        this.hasVersions = hasVersions;
        
    }

}
