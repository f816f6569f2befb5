/*
 * Specializes the relational procedure result for the data-access package. A procedure holds the
 * result through its result reference, and the result holds a list of columns. eInverseAdd and
 * eInverseRemove keep both relationships in step with their other ends. eBasicRemoveFromContainer
 * asks the owning procedure to let go of this result. The reflective methods route the four
 * features to inherited accessors and leave other IDs to the dynamic EMF handlers.
 */
package com.brabelia.metamodels.dataaccess.impl;

import com.brabelia.metamodels.dataaccess.DataAccessPackage;
import com.brabelia.metamodels.dataaccess.ProcedureResult;

import java.util.Collection;

import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.util.InternalEList;

public class ProcedureResultImpl extends com.brabelia.metamodels.relational.impl.ProcedureResultImpl implements ProcedureResult {
	//-------------------------------------------------------------------------
	// Constructor
	//-------------------------------------------------------------------------

	protected ProcedureResultImpl() {
		super();
	}
	
	//-------------------------------------------------------------------------
	// Methods
	//-------------------------------------------------------------------------
	
	protected EClass eStaticClass() {
		// Ties reflective access to the data-access EClass, whose numbering the switches below
		// use.
		return com.brabelia.metamodels.dataaccess.DataAccessPackage.eINSTANCE.getProcedureResult();
	}

	/**
	 * Columns are added to the list directly. In the procedure case, the result leaves any earlier
	 * container before recording the new one, so it stops belonging to its previous procedure.
	 */
	public NotificationChain eInverseAdd(InternalEObject otherEnd, int featureID, Class baseClass, NotificationChain msgs) {
		if (featureID >= 0) {
			switch (eDerivedStructuralFeatureID(featureID, baseClass)) {
				case DataAccessPackage.PROCEDURE_RESULT__COLUMNS:
					return ((InternalEList)getColumns()).basicAdd(otherEnd, msgs);
				case DataAccessPackage.PROCEDURE_RESULT__PROCEDURE:
					if (eContainer != null)
						msgs = eBasicRemoveFromContainer(msgs);
					return eBasicSetContainer(otherEnd, DataAccessPackage.PROCEDURE_RESULT__PROCEDURE, msgs);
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
	 * Only this side changes. A column leaves the list without a callback, and the procedure link
	 * is cleared by setting the container to null.
	 */
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, Class baseClass, NotificationChain msgs) {
		if (featureID >= 0) {
			switch (eDerivedStructuralFeatureID(featureID, baseClass)) {
				case DataAccessPackage.PROCEDURE_RESULT__COLUMNS:
					return ((InternalEList)getColumns()).basicRemove(otherEnd, msgs);
				case DataAccessPackage.PROCEDURE_RESULT__PROCEDURE:
					return eBasicSetContainer(null, DataAccessPackage.PROCEDURE_RESULT__PROCEDURE, msgs);
				default:
					return eDynamicInverseRemove(otherEnd, featureID, baseClass, msgs);
			}
		}
		else {
			return eBasicSetContainer(null, featureID, msgs);
		}
	}

	public NotificationChain eBasicRemoveFromContainer(NotificationChain msgs) {
		if (eContainerFeatureID >= 0) {
			switch (eContainerFeatureID) {
				case DataAccessPackage.PROCEDURE_RESULT__PROCEDURE:
					// Passes the procedure's result feature ID and the Procedure class the
					// container needs to interpret it.
					return eContainer.eInverseRemove(this, DataAccessPackage.PROCEDURE__RESULT, procedureClass == null ? (procedureClass = classForName("com.brabelia.metamodels.relational.Procedure")) : procedureClass, msgs); //$NON-NLS-1$
				default:
					return eDynamicBasicRemoveFromContainer(msgs);
			}
		}
		else {
			// For a negative container ID, EOPPOSITE_FEATURE_BASE minus the ID recovers the
			// container's own feature number.
			return eContainer.eInverseRemove(this, EOPPOSITE_FEATURE_BASE - eContainerFeatureID, null, msgs);
		}
	}

	public Object eGet(EStructuralFeature eFeature, boolean resolve) {
		switch (eDerivedStructuralFeatureID(eFeature)) {
			case DataAccessPackage.PROCEDURE_RESULT__NAME:
				return getName();
			case DataAccessPackage.PROCEDURE_RESULT__NAME_IN_SOURCE:
				return getNameInSource();
			case DataAccessPackage.PROCEDURE_RESULT__COLUMNS:
				return getColumns();
			case DataAccessPackage.PROCEDURE_RESULT__PROCEDURE:
				return getProcedure();
		}
		return eDynamicGet(eFeature, resolve);
	}

	/**
	 * Setting columns clears the list and then adds the given collection. A null collection
	 * therefore leaves the list empty before addAll throws.
	 */
	public void eSet(EStructuralFeature eFeature, Object newValue) {
		switch (eDerivedStructuralFeatureID(eFeature)) {
			case DataAccessPackage.PROCEDURE_RESULT__NAME:
				setName((String)newValue);
				return;
			case DataAccessPackage.PROCEDURE_RESULT__NAME_IN_SOURCE:
				setNameInSource((String)newValue);
				return;
			case DataAccessPackage.PROCEDURE_RESULT__COLUMNS:
				getColumns().clear();
				getColumns().addAll((Collection)newValue);
				return;
			case DataAccessPackage.PROCEDURE_RESULT__PROCEDURE:
				setProcedure((com.brabelia.metamodels.relational.Procedure)newValue);
				return;
		}
		eDynamicSet(eFeature, newValue);
	}

	/**
	 * Unsetting empties the columns and detaches the result from its procedure through
	 * setProcedure(null).
	 */
	public void eUnset(EStructuralFeature eFeature) {
		switch (eDerivedStructuralFeatureID(eFeature)) {
			case DataAccessPackage.PROCEDURE_RESULT__NAME:
				setName(NAME_EDEFAULT);
				return;
			case DataAccessPackage.PROCEDURE_RESULT__NAME_IN_SOURCE:
				setNameInSource(NAME_IN_SOURCE_EDEFAULT);
				return;
			case DataAccessPackage.PROCEDURE_RESULT__COLUMNS:
				getColumns().clear();
				return;
			case DataAccessPackage.PROCEDURE_RESULT__PROCEDURE:
				setProcedure((com.brabelia.metamodels.relational.Procedure)null);
				return;
		}
		eDynamicUnset(eFeature);
	}

	public boolean eIsSet(EStructuralFeature eFeature) {
		switch (eDerivedStructuralFeatureID(eFeature)) {
			case DataAccessPackage.PROCEDURE_RESULT__NAME:
				return NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT.equals(name);
			case DataAccessPackage.PROCEDURE_RESULT__NAME_IN_SOURCE:
				return NAME_IN_SOURCE_EDEFAULT == null ? nameInSource != null : !NAME_IN_SOURCE_EDEFAULT.equals(nameInSource);
			case DataAccessPackage.PROCEDURE_RESULT__COLUMNS:
				// An empty column list counts as unset, the same as one never created.
				return columns != null && !columns.isEmpty();
			case DataAccessPackage.PROCEDURE_RESULT__PROCEDURE:
				return getProcedure() != null;
		}
		return eDynamicIsSet(eFeature);
	}

	/**
	 * Filled on the first removal from a procedure and then reused by all result instances.
	 */
	static Class procedureClass;

	/**
	 * A missing class becomes a NoClassDefFoundError, so callers declare no checked exception.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
