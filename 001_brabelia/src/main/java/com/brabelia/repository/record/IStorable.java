package com.brabelia.repository.record;

/** 
 * IStorable is implements by all IRecord classes. It defined a method to
 * all able to return the name of the table containing the property in
 * a persistant store.
 */
public interface IStorable {

	/** Get the name of the table containing the property in
     * a persistant store.
	 * @return String the bare store name
	 */
	String getStoreName();
}
