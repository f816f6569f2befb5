package com.brabelia.metabase.repository.events;

/**
 * Declares methods needed by a <code>DirectoryEvent</code> target.
 */
public interface DirectoryEventTarget {

	/**
	 * Returns the directory path to the resource affected by the event.
	 */
	public String getPath();
	
	/**
	 * Returns the user name of the resource affected by the event.
	 */
	public String getUser();
	
	/**
	 * Returns the uuid to the resource affected by the event.
	 */
	public String getUUID();
	
}
