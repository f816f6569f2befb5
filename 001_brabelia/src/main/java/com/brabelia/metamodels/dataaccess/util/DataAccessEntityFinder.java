package com.brabelia.metamodels.dataaccess.util;

import com.brabelia.metamodels.dataaccess.DataAccessEntity;
import com.brabelia.modeler.core.ModelerCoreException;
import com.brabelia.modeler.core.util.ModelVisitor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * Base visitor that collects distinct {@link DataAccessEntity} objects in the order they are found.
 */
public abstract class DataAccessEntityFinder implements ModelVisitor {

	/**
	 * objects keeps the order in which entities were found. uniqueObjects mirrors it for quick
	 * duplicate checks, so both must change together.
	 */
	private final List objects;
	private final HashSet uniqueObjects;

	public DataAccessEntityFinder() {
		super();
		objects = new ArrayList(11);
		uniqueObjects = new HashSet();
	}

	/**
	 * Every resource is entered; filtering happens per object in visit(EObject).
	 */
	public boolean visit(Resource resource) throws ModelerCoreException {
		return true;
	}

	/**
	 * Returns the objects found so far.
	 * 
	 * @return the found objects
	 */
	public List getObjects() {
		// This is the live list, so later visits and removeContainer calls show through to
		// callers.
		return objects;
	}

	/**
	 * @param group
	 */
	protected void found(DataAccessEntity group) {
		// Nulls are dropped, and an entity equal to one already found is not added again.
		if (group != null && !uniqueObjects.contains(group)) {
			objects.add(group);
			uniqueObjects.add(group);
		}
	}

	/**
	 * @param objects
	 */
	protected void found(List objects) {
		// Every element must be a DataAccessEntity or the cast throws. Null elements are skipped
		// by found().
		final Iterator iter = objects.iterator();
		while (iter.hasNext()) {
			final DataAccessEntity group = (DataAccessEntity) iter.next();
			found(group);
		}
	}

	/**
	 * This method is called when some model or object is removed from the
	 * workspace. In this case, we'll want to eliminate from the objects any
	 * object in the specified container (which may be a model).
	 * 
	 * @param removed
	 *            the container that has been removed; may not be EObject if
	 *            were dealing with a resource
	 */
	public void removeContainer(Object removed) {
		// Anything that isn't an EObject, such as a removed resource, is ignored.
		if (removed instanceof EObject) {
			if (objects != null) {
				// This may be EObjects contained in the removed object, 
				// but we can't tell so just try to remove this object
				// in case it was added ...
				objects.remove(removed);
				// Dropping it from the set as well lets a later found() add the same object again.
				uniqueObjects.remove(removed);
			}
		}
	}

}
