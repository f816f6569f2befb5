package com.brabelia.metabase.repository.api;

import java.io.Serializable;
import java.util.Date;

/**
 * The state of one repository entry as a repository call returns it.
 */
public class RepositoryResultStruct implements Serializable {
    /** The status code of the operation. */
    public int requestStatus;
    public String resourcePath;
    /** 1 for a file, 2 for a folder. */
    public int type;
    /**
     * The model kind of a file. This is a finer split than type, which tells only a file from a
     * folder.
     */
    public int itemType;
    public String version;
    public String comment;
    public String uuid;
    public boolean checkedOut;
    public String checkedOutTo;
    public Date checkedOutTime;
    public Date timeLastChangedInRepository;
}
