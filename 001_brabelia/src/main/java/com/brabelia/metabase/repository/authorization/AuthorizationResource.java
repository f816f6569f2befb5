/*
 * Holds one resource's name, an optional uuid and four Character flags for create, read, update
 * and delete, all fixed at construction. Equality and hashing use all six fields, with uuid as the
 * only one allowed to be null.
 */
package com.brabelia.metabase.repository.authorization;

import com.brabelia.core.util.ArgCheck;

public class AuthorizationResource {

	public final String resourceName;
	public final String uuid;
	public final Character create;
	public final Character read;
	public final Character update;
	public final Character delete;

	/**
	 * Construct an instance of this object.
	 * @param resourceName
	 * @param uuid
	 * @param create
	 * @param read
	 * @param update
	 * @param delete
	 */
	public AuthorizationResource(final String resourceName,
			final String uuid,
			final Character create,
			final Character read,
			final Character update,
			final Character delete) {
		super();
		// The uuid is not checked, so it alone may be null; equals and hashCode both allow for
		// that.
		ArgCheck.isNotNull(resourceName);
		ArgCheck.isNotNull(create);
		ArgCheck.isNotNull(read);
		ArgCheck.isNotNull(update);
		ArgCheck.isNotNull(delete);

		this.resourceName = resourceName;
		this.uuid = uuid;
		this.create = create;
		this.read = read;
		this.update = update;
		this.delete = delete;
	}

	public boolean equals(final Object obj) {
		if (this == obj) return true;
		if(obj instanceof AuthorizationResource){
			AuthorizationResource that = (AuthorizationResource) obj;
			if(! this.resourceName.equals(that.resourceName) ) return false;
			// Two null uuids count as equal, and a null uuid never equals a non-null one.
			if(this.uuid != null){
				if(! this.uuid.equals(that.uuid) ) return false;
			}else{
				if(that.uuid != null) return false;
			}

			if(! this.create.equals(that.create) ) return false;
			if(! this.read.equals(that.read) ) return false;
			if(! this.update.equals(that.update) ) return false;
			if(! this.delete.equals(that.delete) ) return false;
			return true;
		}
		return false;
	}
	public int hashCode() {
		int result = resourceName.hashCode();
		// A null uuid adds 0, which keeps the hash consistent with equals.
		result = 31 * result + (uuid != null ? uuid.hashCode() : 0);
		result = 31 * result + create.hashCode();
		result = 31 * result + read.hashCode();
		result = 31 * result + update.hashCode();
		result = 31 * result + delete.hashCode();
		return result;
	}
	public String toString(){
		// The four flags are appended with no separator, so name "a", a null uuid and flags Y, N,
		// N, N give "a : null : YNNN".
		return new StringBuffer().append(resourceName)
		                         .append(" : ")
		                         .append(uuid)
		                         .append(" : ")
		                         .append(create)
		                         .append(read)
		                         .append(update)
		                         .append(delete).toString();
	}
}
