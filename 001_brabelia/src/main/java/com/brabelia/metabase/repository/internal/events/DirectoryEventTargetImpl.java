package com.brabelia.metabase.repository.internal.events;

import com.brabelia.metabase.repository.events.DirectoryEventTarget;

import java.io.Serializable;

/**
 * Identifies the resources being added or removed and the resource ID in the
 * change - and it could be null or not depending on the event.
 */
public class DirectoryEventTargetImpl implements DirectoryEventTarget, Serializable {

	/**
	 * A fixed serial version keeps serialized targets readable as long as the three fields are
	 * unchanged.
	 */
	public static final long serialVersionUID = 0L;

    private final String path;
    private final String user;
    private final String uuid;
    
	/**
	 * Argument order is path, uuid, user, which differs from the field order; the uuid may be null
	 * for folder events.
	 */
	public DirectoryEventTargetImpl(String path, String uuid, String user) {
		this.path = path;
		this.uuid = uuid;
		this.user = user;
	}    	
    
    public String getPath() {
        return path;
    }
        
    public String getUser() {
        return user;
    }
    
    public String getUUID() {
        return uuid;
    }	
}
