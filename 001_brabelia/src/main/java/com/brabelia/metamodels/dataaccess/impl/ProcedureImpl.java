/*
 * Specializes the relational procedure model object for the data-access package, adding a Category
 * as a third possible container beside Schema and Catalog. The reflective methods eGet, eSet,
 * eUnset and eIsSet map each DataAccessPackage feature ID to a typed accessor, and send any other
 * ID to the dynamic EMF handlers. Container changes go through setCategory or eInverseAdd. Both
 * first detach the procedure from its current owner through eBasicRemoveFromContainer, then record
 * the new container and its feature ID in the single eContainer slot. The static Class fields are
 * filled on first use and give the opposite end the class it needs to interpret a feature number.
 */
package com.brabelia.metamodels.dataaccess.impl;

import com.brabelia.metamodels.dataaccess.Category;
import com.brabelia.metamodels.dataaccess.DataAccessPackage;
import com.brabelia.metamodels.dataaccess.Procedure;
import com.brabelia.metamodels.relational.ProcedureResult;

import java.util.Collection;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.util.InternalEList;

/**
 * Fields read here, such as result, parameters, eContainer and eContainerFeatureID, are declared
 * in the relational implementation and the EMF base classes.
 */
public class ProcedureImpl extends com.brabelia.metamodels.relational.impl.ProcedureImpl implements Procedure {
	//-------------------------------------------------------------------------
	// Constructor
	//-------------------------------------------------------------------------

	protected ProcedureImpl() {
		super();
	}
	
	//-------------------------------------------------------------------------
	// Overriden methods
	//-------------------------------------------------------------------------

	protected EClass eStaticClass() {
		// Returning the data-access EClass makes reflective lookups and
		// eDerivedStructuralFeatureID use the data-access feature numbering that the switches
		// below rely on.
		return com.brabelia.metamodels.dataaccess.DataAccessPackage.eINSTANCE.getProcedure();
	}

	public Category getCategory() {
		// The category is derived from the container. It is non-null only while the procedure is
		// held through the category feature, so a procedure owned by a Schema or Catalog reports
		// null here.
		if (eContainerFeatureID != DataAccessPackage.PROCEDURE__CATEGORY) {
			return null;
		}
		return (com.brabelia.metamodels.dataaccess.Category) eContainer;
	}

	public void setCategory(com.brabelia.metamodels.dataaccess.Category newCategory) {
		// This branch is entered when the container changes, or when a non-null category is given
		// while the procedure is held through another feature. Passing null while the procedure
		// sits in a Schema or Catalog also enters it, so that owner is detached. Re-setting the
		// current category, or null with no container, only sends a SET notification whose old and
		// new values are equal.
		if (newCategory != eContainer || (eContainerFeatureID != DataAccessPackage.PROCEDURE__CATEGORY && newCategory != null)) {
			// If this procedure is an ancestor of the new category, accepting it would make the
			// containment tree a cycle.
			if (EcoreUtil.isAncestor(this, newCategory))
				throw new IllegalArgumentException("Recursive containment not allowed for " + toString()); //$NON-NLS-1$
			// Removal and addition notifications are collected in one chain and dispatched
			// together, so listeners see the move only after both ends are updated.
			NotificationChain msgs = null;
			// Detaching first makes the old owner drop this procedure from its list. Otherwise two
			// containers would list it.
			if (eContainer != null)
				msgs = eBasicRemoveFromContainer(msgs);
			// 5 is the procedures feature of Category
			if (newCategory != null)
				msgs = ((InternalEObject)newCategory).eInverseAdd(this, 5, categoryClass == null ? (categoryClass = classForName("com.brabelia.metamodels.dataaccess.Category")) : categoryClass, msgs); //$NON-NLS-1$
			// The container and feature ID are recorded last. With a null category this leaves the
			// procedure without a container.
			msgs = eBasicSetContainer((InternalEObject)newCategory, DataAccessPackage.PROCEDURE__CATEGORY, msgs);
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, DataAccessPackage.PROCEDURE__CATEGORY, newCategory, newCategory));
	}

	public String getName() {
		return super.getName();
	}

	public String getNameInSource() {
		return super.getNameInSource();
	}

	/**
	 * Called by the other end of a bidirectional reference when it adds this procedure. Each of
	 * the schema, catalog and category cases first leaves the current container, so moving between
	 * them keeps one owner. Parameters are added to the list without calling back. A new result
	 * replaces the old one only after the old result drops its back-reference.
	 */
	public NotificationChain eInverseAdd(InternalEObject otherEnd, int featureID, Class baseClass, NotificationChain msgs) {
		// Negative IDs encode a container feature that has no declared opposite. They are stored
		// unchanged as the container feature ID.
		if (featureID >= 0) {
			// eDerivedStructuralFeatureID converts an ID numbered relative to baseClass into this
			// class's numbering, so callers using another package's IDs still reach the right
			// case.
			switch (eDerivedStructuralFeatureID(featureID, baseClass)) {
				case DataAccessPackage.PROCEDURE__SCHEMA:
					if (eContainer != null)
						msgs = eBasicRemoveFromContainer(msgs);
					return eBasicSetContainer(otherEnd, DataAccessPackage.PROCEDURE__SCHEMA, msgs);
				case DataAccessPackage.PROCEDURE__PARAMETERS:
					// basicAdd skips the inverse call because the parameter that triggered this
					// call is already updating its own side.
					return ((InternalEList)getParameters()).basicAdd(otherEnd, msgs);
				case DataAccessPackage.PROCEDURE__CATALOG:
					if (eContainer != null)
						msgs = eBasicRemoveFromContainer(msgs);
					return eBasicSetContainer(otherEnd, DataAccessPackage.PROCEDURE__CATALOG, msgs);
				case DataAccessPackage.PROCEDURE__RESULT:
					if (result != null)
						msgs = ((InternalEObject)result).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - DataAccessPackage.PROCEDURE__RESULT, null, msgs);
					return basicSetResult((ProcedureResult)otherEnd, msgs);
				case DataAccessPackage.PROCEDURE__CATEGORY:
					if (eContainer != null)
						msgs = eBasicRemoveFromContainer(msgs);
					return eBasicSetContainer(otherEnd, DataAccessPackage.PROCEDURE__CATEGORY, msgs);
				default:
					return eDynamicInverseAdd(otherEnd, featureID, baseClass, msgs);
			}
		}
		else {
			if (eContainer != null)
				msgs = eBasicRemoveFromContainer(msgs);
			return eBasicSetContainer(otherEnd, featureID, msgs);
		}
	}

	/**
	 * Mirrors eInverseAdd but changes only this side. Container features are cleared with their
	 * feature ID, the parameter leaves the list, and the result is set to null. Nothing calls back
	 * to the other end, which is already handling its own side.
	 */
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, Class baseClass, NotificationChain msgs) {
		if (featureID >= 0) {
			switch (eDerivedStructuralFeatureID(featureID, baseClass)) {
				case DataAccessPackage.PROCEDURE__SCHEMA:
					return eBasicSetContainer(null, DataAccessPackage.PROCEDURE__SCHEMA, msgs);
				case DataAccessPackage.PROCEDURE__PARAMETERS:
					return ((InternalEList)getParameters()).basicRemove(otherEnd, msgs);
				case DataAccessPackage.PROCEDURE__CATALOG:
					return eBasicSetContainer(null, DataAccessPackage.PROCEDURE__CATALOG, msgs);
				case DataAccessPackage.PROCEDURE__RESULT:
					return basicSetResult(null, msgs);
				case DataAccessPackage.PROCEDURE__CATEGORY:
					return eBasicSetContainer(null, DataAccessPackage.PROCEDURE__CATEGORY, msgs);
				default:
					return eDynamicInverseRemove(otherEnd, featureID, baseClass, msgs);
			}
		}
		else {
			return eBasicSetContainer(null, featureID, msgs);
		}
	}

	/**
	 * Asks the current container to remove this procedure from the list holding it. The opposite
	 * feature is chosen from eContainerFeatureID, and the class argument tells the container which
	 * numbering that number belongs to.
	 */
	public NotificationChain eBasicRemoveFromContainer(NotificationChain msgs) {
		if (eContainerFeatureID >= 0) {
			switch (eContainerFeatureID) {
				// Opposite feature IDs: 4 = Schema procedures, 3 = Catalog procedures, 5 = Category procedures
				case DataAccessPackage.PROCEDURE__SCHEMA:
					return eContainer.eInverseRemove(this, 4, schemaClass == null ? (schemaClass = classForName("com.brabelia.metamodels.relational.Schema")) : schemaClass, msgs); //$NON-NLS-1$
				case DataAccessPackage.PROCEDURE__CATALOG:
					return eContainer.eInverseRemove(this, 3, catalogClass == null ? (catalogClass = classForName("com.brabelia.metamodels.relational.Catalog")) : catalogClass, msgs); //$NON-NLS-1$
				case DataAccessPackage.PROCEDURE__CATEGORY:
					return eContainer.eInverseRemove(this, 5, categoryClass == null ? (categoryClass = classForName("com.brabelia.metamodels.dataaccess.Category")) : categoryClass, msgs); //$NON-NLS-1$
				default:
					return eDynamicBasicRemoveFromContainer(msgs);
			}
		}
		else {
			// For a negative container feature ID, EOPPOSITE_FEATURE_BASE minus that ID gives back
			// the container's own feature number.
			return eContainer.eInverseRemove(this, EOPPOSITE_FEATURE_BASE - eContainerFeatureID, null, msgs);
		}
	}

	/**
	 * The boolean function feature is returned boxed as Boolean.TRUE or Boolean.FALSE. The resolve
	 * flag matters only for IDs passed to eDynamicGet.
	 */
	public Object eGet(EStructuralFeature eFeature, boolean resolve) {
		switch (eDerivedStructuralFeatureID(eFeature)) {
			case DataAccessPackage.PROCEDURE__NAME:
				return getName();
			case DataAccessPackage.PROCEDURE__NAME_IN_SOURCE:
				return getNameInSource();
			case DataAccessPackage.PROCEDURE__FUNCTION:
				return isFunction() ? Boolean.TRUE : Boolean.FALSE;
			case DataAccessPackage.PROCEDURE__SCHEMA:
				return getSchema();
			case DataAccessPackage.PROCEDURE__PARAMETERS:
				return getParameters();
			case DataAccessPackage.PROCEDURE__CATALOG:
				return getCatalog();
			case DataAccessPackage.PROCEDURE__RESULT:
				return getResult();
			case DataAccessPackage.PROCEDURE__CATEGORY:
				return getCategory();
		}
		return eDynamicGet(eFeature, resolve);
	}

	/**
	 * newValue is cast to each feature's type, so a wrong type throws ClassCastException. A null
	 * for the function feature throws NullPointerException on unboxing. For parameters the list is
	 * cleared and refilled, so a null collection fails in addAll after the list is already empty.
	 */
	public void eSet(EStructuralFeature eFeature, Object newValue) {
		switch (eDerivedStructuralFeatureID(eFeature)) {
			case DataAccessPackage.PROCEDURE__NAME:
				setName((String)newValue);
				return;
			case DataAccessPackage.PROCEDURE__NAME_IN_SOURCE:
				setNameInSource((String)newValue);
				return;
			case DataAccessPackage.PROCEDURE__FUNCTION:
				setFunction(((Boolean)newValue).booleanValue());
				return;
			case DataAccessPackage.PROCEDURE__SCHEMA:
				setSchema((com.brabelia.metamodels.relational.Schema)newValue);
				return;
			case DataAccessPackage.PROCEDURE__PARAMETERS:
				getParameters().clear();
				getParameters().addAll((Collection)newValue);
				return;
			case DataAccessPackage.PROCEDURE__CATALOG:
				setCatalog((com.brabelia.metamodels.relational.Catalog)newValue);
				return;
			case DataAccessPackage.PROCEDURE__RESULT:
				setResult((com.brabelia.metamodels.relational.ProcedureResult)newValue);
				return;
			case DataAccessPackage.PROCEDURE__CATEGORY:
				setCategory((com.brabelia.metamodels.dataaccess.Category)newValue);
				return;
		}
		eDynamicSet(eFeature, newValue);
	}

	/**
	 * Names return to their EDEFAULT constants, function to false, references to null, and the
	 * parameter list to empty. Unsetting the category calls setCategory(null), with the container
	 * effects described there.
	 */
	public void eUnset(EStructuralFeature eFeature) {
		switch (eDerivedStructuralFeatureID(eFeature)) {
			case DataAccessPackage.PROCEDURE__NAME:
				setName(NAME_EDEFAULT);
				return;
			case DataAccessPackage.PROCEDURE__NAME_IN_SOURCE:
				setNameInSource(NAME_IN_SOURCE_EDEFAULT);
				return;
			case DataAccessPackage.PROCEDURE__FUNCTION:
				setFunction(false);
				return;
			case DataAccessPackage.PROCEDURE__SCHEMA:
				setSchema((com.brabelia.metamodels.relational.Schema)null);
				return;
			case DataAccessPackage.PROCEDURE__PARAMETERS:
				getParameters().clear();
				return;
			case DataAccessPackage.PROCEDURE__CATALOG:
				setCatalog((com.brabelia.metamodels.relational.Catalog)null);
				return;
			case DataAccessPackage.PROCEDURE__RESULT:
				setResult((com.brabelia.metamodels.relational.ProcedureResult)null);
				return;
			case DataAccessPackage.PROCEDURE__CATEGORY:
				setCategory((com.brabelia.metamodels.dataaccess.Category)null);
				return;
		}
		eDynamicUnset(eFeature);
	}

	/**
	 * Names count as set when they differ from the default by equals. Category is read through
	 * getCategory, so it counts as set only while the category feature holds the procedure.
	 */
	public boolean eIsSet(EStructuralFeature eFeature) {
		switch (eDerivedStructuralFeatureID(eFeature)) {
			case DataAccessPackage.PROCEDURE__NAME:
				return NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT.equals(name);
			case DataAccessPackage.PROCEDURE__NAME_IN_SOURCE:
				return NAME_IN_SOURCE_EDEFAULT == null ? nameInSource != null : !NAME_IN_SOURCE_EDEFAULT.equals(nameInSource);
			case DataAccessPackage.PROCEDURE__FUNCTION:
				return function;
			case DataAccessPackage.PROCEDURE__SCHEMA:
				return getSchema() != null;
			case DataAccessPackage.PROCEDURE__PARAMETERS:
				// An empty list counts as unset, the same as a list that was never created.
				return parameters != null && !parameters.isEmpty();
			case DataAccessPackage.PROCEDURE__CATALOG:
				return getCatalog() != null;
			case DataAccessPackage.PROCEDURE__RESULT:
				return result != null;
			case DataAccessPackage.PROCEDURE__CATEGORY:
				return getCategory() != null;
		}
		return eDynamicIsSet(eFeature);
	}
	
	/**
	 * These caches are shared by all instances and filled on the first container call that needs
	 * each class.
	 */
	static Class categoryClass;
	static Class schemaClass;
	static Class catalogClass;

	// Loads a class by name; the result is cached in the fields above
	static Class classForName(String className) {
		// A missing class is rethrown as NoClassDefFoundError, an Error, so the container methods
		// that call this declare no checked exception.
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
