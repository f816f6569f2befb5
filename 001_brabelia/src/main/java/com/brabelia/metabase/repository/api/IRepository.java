package com.brabelia.metabase.repository.api;

import com.brabelia.core.id.ObjectID;

import java.util.Date;

/**
 * The directory service's versioned repository as a service: paths name folders and files, files
 * keep a version per checkin and may carry labels. Results come back as structs; a failure of the
 * repository with a status code comes as a {@link RepositoryCheckedException}.
 */
public interface IRepository {

    /** Adds a file (folders on its path are made as needed), or a folder when contents is null. */
    RepositoryResultStruct add(String path, byte[] contents, Date lastModified, String comments, boolean keepCheckedOut)
        throws RepositoryCheckedException;

    /** Stores a new version of a file checked out by the caller; id, when given, finds a moved file. */
    RepositoryCheckinResultStruct checkin(String path, byte[] contents, Date lastModified, String comments, boolean keepCheckedOut, ObjectID id)
        throws RepositoryCheckedException;

    /**
     * Locks the latest version for the caller.
     * @return a {@link RepositoryResultWithContentsStruct} with the contents, or a
     *         {@link RepositoryResultStruct} when the file was already checked out
     */
    Object checkout(String path) throws RepositoryCheckedException;

    /** @return as {@link #checkout}, for giving the lock up */
    Object undoCheckout(String path) throws RepositoryCheckedException;

    /**
     * getLatest, getVersion and getChildren declare no RepositoryCheckedException, so there is no
     * status code to catch from them.
     */
    RepositoryResultWithContentsStruct getLatest(String path);

    /**
     * version names a version as the history returns it in VersionStruct.version.
     */
    RepositoryResultWithContentsStruct getVersion(String path, String version);

    /**
     * @param depth 1 for the children, 2 to expand child folders too
     * @param responseEntryType the model type name of the files to keep when details are included; empty for all
     */
    RepositoryResultTreeStruct getChildren(String path, int depth, String responseEntryType, boolean includeDetail);

    /**
     * Reads the entry's state, including who holds it checked out; requiresTxn does not list it.
     */
    RepositoryResultStruct getStatus(String path) throws RepositoryCheckedException;

    /** @return the versions, oldest first (with their labels when asked), or null when there are none */
    VersionStruct[] getHistory(String path, boolean includeLabels) throws RepositoryCheckedException;

    /** @return the labels of the file, or null when there are none */
    LabelStruct[] getLabels(String path) throws RepositoryCheckedException;

    /** Labels a version (the latest when null). */
    RepositoryResultStruct label(String path, String label, Date date, String version, String comments) throws RepositoryCheckedException;

    /** Removes a file with all its versions, or a folder with everything under it. */
    RepositoryResultStruct remove(String path) throws RepositoryCheckedException;

    boolean exists(String path) throws RepositoryCheckedException;

    /**
     * Takes no path and returns nothing; a caller uses it to see that the service answers.
     */
    void ping();
}
