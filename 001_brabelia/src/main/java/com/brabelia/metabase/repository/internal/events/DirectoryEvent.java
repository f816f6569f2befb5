package com.brabelia.metabase.repository.internal.events;

import com.brabelia.metabase.repository.events.DirectoryEventTarget;

import java.util.EventObject;

/** 
 * Event that is thrown when a resource is added to or removed from the directory.
 * The event carries a single DirectoryEventTarget that identifies the resource.
 */
public class DirectoryEvent extends EventObject {
        
    /** The corresponding target */
    final Object target; 

    /** The type of change */
    final int type;     
    
    /** A type for the target */
    public static final int ADD = 0;
    
    /** A type for the target */
    public static final int REMOVE = 1;
            
    /** 
     * Construct an event for the given source, target and change type.
     */
    public DirectoryEvent(Object source, Object target, int type) {
        super(source);
        this.target = target;
        this.type = type;
    }    
    
    /** Get whether this is an Add event. */
    public boolean isAddEvent() {
        // Any type value other than ADD or REMOVE makes both this and isRemoveEvent return false.
        return this.type == ADD;
    }
    
    /** Get whether this is a Remove event. */
    public boolean isRemoveEvent() {
        return this.type == REMOVE;
    }
        
    public DirectoryEventTarget getTarget(){
    	// The cast fails with ClassCastException if the event was built with a target that is not
    	// a DirectoryEventTarget.
    	return (DirectoryEventTarget)target;
    }
    
}
