/*
 * Specializes the relational procedure parameter for the data-access package, where a procedure
 * contains the parameter through its parameters list. The inverse methods keep that containment in
 * step with the procedure side. Adding detaches the parameter from any earlier container, removing
 * clears the container, and eBasicRemoveFromContainer asks the owning procedure to drop the
 * parameter. Reflective access routes each DataAccessPackage feature ID to an inherited typed
 * accessor, boxing and unboxing the int attributes. Unknown IDs go to the dynamic EMF handlers.
 */
package com.brabelia.metamodels.dataaccess.impl;

import com.brabelia.metamodels.dataaccess.DataAccessPackage;
import com.brabelia.metamodels.dataaccess.ProcedureParameter;

import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.InternalEObject;

public class ProcedureParameterImpl extends com.brabelia.metamodels.relational.impl.ProcedureParameterImpl implements ProcedureParameter {
	//-------------------------------------------------------------------------
	// Constructor
	//-------------------------------------------------------------------------
	protected ProcedureParameterImpl() {
		super();
	}
	
	//-------------------------------------------------------------------------
	// Methods
	//-------------------------------------------------------------------------
	protected EClass eStaticClass() {
		// Using the data-access EClass keeps reflective lookups consistent with the
		// DataAccessPackage IDs in the switches below.
		return com.brabelia.metamodels.dataaccess.DataAccessPackage.eINSTANCE.getProcedureParameter();
	}

	/**
	 * Called when a procedure adds this parameter to its list. Leaving the old container first
	 * means a parameter moved between procedures is dropped from the previous one's list.
	 */
	public NotificationChain eInverseAdd(InternalEObject otherEnd, int featureID, Class baseClass, NotificationChain msgs) {
		// Negative IDs come from a container feature with no declared opposite. They are kept
		// unchanged as the container feature ID.
		if (featureID >= 0) {
			switch (eDerivedStructuralFeatureID(featureID, baseClass)) {
				case DataAccessPackage.PROCEDURE_PARAMETER__PROCEDURE:
					if (eContainer != null)
						msgs = eBasicRemoveFromContainer(msgs);
					return eBasicSetContainer(otherEnd, DataAccessPackage.PROCEDURE_PARAMETER__PROCEDURE, msgs);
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
	 * Only this side is cleared. The procedure that called this is already removing the parameter
	 * from its own list.
	 */
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, Class baseClass, NotificationChain msgs) {
		if (featureID >= 0) {
			switch (eDerivedStructuralFeatureID(featureID, baseClass)) {
				case DataAccessPackage.PROCEDURE_PARAMETER__PROCEDURE:
					return eBasicSetContainer(null, DataAccessPackage.PROCEDURE_PARAMETER__PROCEDURE, msgs);
				default:
					return eDynamicInverseRemove(otherEnd, featureID, baseClass, msgs);
			}
		}
		else {
			return eBasicSetContainer(null, featureID, msgs);
		}
	}

	public NotificationChain eBasicRemoveFromContainer(NotificationChain msgs) {
		// A negative container ID is turned back into the container's feature number by
		// subtracting it from EOPPOSITE_FEATURE_BASE.
		if (eContainerFeatureID >= 0) {
			switch (eContainerFeatureID) {
				case DataAccessPackage.PROCEDURE_PARAMETER__PROCEDURE:
					// Passes the procedure's parameters feature ID, together with the Procedure
					// class the container uses to interpret that number.
					return eContainer.eInverseRemove(this, DataAccessPackage.PROCEDURE__PARAMETERS, procedureClass == null ? (procedureClass = classForName("com.brabelia.metamodels.relational.Procedure")) : procedureClass, msgs); //$NON-NLS-1$
				default:
					return eDynamicBasicRemoveFromContainer(msgs);
			}
		}
		else {
			return eContainer.eInverseRemove(this, EOPPOSITE_FEATURE_BASE - eContainerFeatureID, null, msgs);
		}
	}

	/**
	 * Each int attribute is boxed into a new Integer on every call. For type, resolve chooses
	 * between getType and basicGetType, which returns the stored reference without resolving it.
	 */
	public Object eGet(EStructuralFeature eFeature, boolean resolve) {
		switch (eDerivedStructuralFeatureID(eFeature)) {
			case DataAccessPackage.PROCEDURE_PARAMETER__NAME:
				return getName();
			case DataAccessPackage.PROCEDURE_PARAMETER__NAME_IN_SOURCE:
				return getNameInSource();
			case DataAccessPackage.PROCEDURE_PARAMETER__DIRECTION:
				return getDirection();
			case DataAccessPackage.PROCEDURE_PARAMETER__DEFAULT_VALUE:
				return getDefaultValue();
			case DataAccessPackage.PROCEDURE_PARAMETER__NATIVE_TYPE:
				return getNativeType();
			case DataAccessPackage.PROCEDURE_PARAMETER__LENGTH:
				return new Integer(getLength());
			case DataAccessPackage.PROCEDURE_PARAMETER__PRECISION:
				return new Integer(getPrecision());
			case DataAccessPackage.PROCEDURE_PARAMETER__SCALE:
				return new Integer(getScale());
			case DataAccessPackage.PROCEDURE_PARAMETER__NULLABLE:
				return getNullable();
			case DataAccessPackage.PROCEDURE_PARAMETER__RADIX:
				return new Integer(getRadix());
			case DataAccessPackage.PROCEDURE_PARAMETER__PROCEDURE:
				return getProcedure();
			case DataAccessPackage.PROCEDURE_PARAMETER__TYPE:
				if (resolve) return getType();
				return basicGetType();
		}
		return eDynamicGet(eFeature, resolve);
	}

	/**
	 * The int attributes are unboxed from Integer, so a null value for length, precision, scale or
	 * radix throws NullPointerException. A value of the wrong type throws ClassCastException.
	 */
	public void eSet(EStructuralFeature eFeature, Object newValue) {
		switch (eDerivedStructuralFeatureID(eFeature)) {
			case DataAccessPackage.PROCEDURE_PARAMETER__NAME:
				setName((String)newValue);
				return;
			case DataAccessPackage.PROCEDURE_PARAMETER__NAME_IN_SOURCE:
				setNameInSource((String)newValue);
				return;
			case DataAccessPackage.PROCEDURE_PARAMETER__DIRECTION:
				setDirection((com.brabelia.metamodels.relational.DirectionKind)newValue);
				return;
			case DataAccessPackage.PROCEDURE_PARAMETER__DEFAULT_VALUE:
				setDefaultValue((String)newValue);
				return;
			case DataAccessPackage.PROCEDURE_PARAMETER__NATIVE_TYPE:
				setNativeType((String)newValue);
				return;
			case DataAccessPackage.PROCEDURE_PARAMETER__LENGTH:
				setLength(((Integer)newValue).intValue());
				return;
			case DataAccessPackage.PROCEDURE_PARAMETER__PRECISION:
				setPrecision(((Integer)newValue).intValue());
				return;
			case DataAccessPackage.PROCEDURE_PARAMETER__SCALE:
				setScale(((Integer)newValue).intValue());
				return;
			case DataAccessPackage.PROCEDURE_PARAMETER__NULLABLE:
				setNullable((com.brabelia.metamodels.relational.NullableType)newValue);
				return;
			case DataAccessPackage.PROCEDURE_PARAMETER__RADIX:
				setRadix(((Integer)newValue).intValue());
				return;
			case DataAccessPackage.PROCEDURE_PARAMETER__PROCEDURE:
				setProcedure((com.brabelia.metamodels.relational.Procedure)newValue);
				return;
			case DataAccessPackage.PROCEDURE_PARAMETER__TYPE:
				// Type accepts any EObject, not only a type from this metamodel.
				setType((org.eclipse.emf.ecore.EObject)newValue);
				return;
		}
		eDynamicSet(eFeature, newValue);
	}

	/**
	 * Attributes return to their EDEFAULT constants, with 0 for length, precision and scale and 10
	 * for radix. The procedure container is cleared through setProcedure(null).
	 */
	public void eUnset(EStructuralFeature eFeature) {
		switch (eDerivedStructuralFeatureID(eFeature)) {
			case DataAccessPackage.PROCEDURE_PARAMETER__NAME:
				setName(NAME_EDEFAULT);
				return;
			case DataAccessPackage.PROCEDURE_PARAMETER__NAME_IN_SOURCE:
				setNameInSource(NAME_IN_SOURCE_EDEFAULT);
				return;
			case DataAccessPackage.PROCEDURE_PARAMETER__DIRECTION:
				setDirection(DIRECTION_EDEFAULT);
				return;
			case DataAccessPackage.PROCEDURE_PARAMETER__DEFAULT_VALUE:
				setDefaultValue(DEFAULT_VALUE_EDEFAULT);
				return;
			case DataAccessPackage.PROCEDURE_PARAMETER__NATIVE_TYPE:
				setNativeType(NATIVE_TYPE_EDEFAULT);
				return;
			case DataAccessPackage.PROCEDURE_PARAMETER__LENGTH:
				setLength(0);
				return;
			case DataAccessPackage.PROCEDURE_PARAMETER__PRECISION:
				setPrecision(0);
				return;
			case DataAccessPackage.PROCEDURE_PARAMETER__SCALE:
				setScale(0);
				return;
			case DataAccessPackage.PROCEDURE_PARAMETER__NULLABLE:
				setNullable(NULLABLE_EDEFAULT);
				return;
			case DataAccessPackage.PROCEDURE_PARAMETER__RADIX:
				// This default must match the radix test in eIsSet. For example, after this call
				// radix is 10, and eIsSet evaluates 10 != 10 as false.
				setRadix(10);
				return;
			case DataAccessPackage.PROCEDURE_PARAMETER__PROCEDURE:
				setProcedure((com.brabelia.metamodels.relational.Procedure)null);
				return;
			case DataAccessPackage.PROCEDURE_PARAMETER__TYPE:
				// Type is cleared through unsetType rather than set to null, and eIsSet reports it
				// through isSetType to match.
				unsetType();
				return;
		}
		eDynamicUnset(eFeature);
	}

	/**
	 * Each attribute is compared with the same default that eUnset restores, so an attribute just
	 * unset reports false. Strings use equals, while direction and nullable are compared by
	 * identity.
	 */
	public boolean eIsSet(EStructuralFeature eFeature) {
		switch (eDerivedStructuralFeatureID(eFeature)) {
			case DataAccessPackage.PROCEDURE_PARAMETER__NAME:
				return NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT.equals(name);
			case DataAccessPackage.PROCEDURE_PARAMETER__NAME_IN_SOURCE:
				return NAME_IN_SOURCE_EDEFAULT == null ? nameInSource != null : !NAME_IN_SOURCE_EDEFAULT.equals(nameInSource);
			case DataAccessPackage.PROCEDURE_PARAMETER__DIRECTION:
				return direction != DIRECTION_EDEFAULT;
			case DataAccessPackage.PROCEDURE_PARAMETER__DEFAULT_VALUE:
				return DEFAULT_VALUE_EDEFAULT == null ? defaultValue != null : !DEFAULT_VALUE_EDEFAULT.equals(defaultValue);
			case DataAccessPackage.PROCEDURE_PARAMETER__NATIVE_TYPE:
				return NATIVE_TYPE_EDEFAULT == null ? nativeType != null : !NATIVE_TYPE_EDEFAULT.equals(nativeType);
			case DataAccessPackage.PROCEDURE_PARAMETER__LENGTH:
				return length != 0;
			case DataAccessPackage.PROCEDURE_PARAMETER__PRECISION:
				return precision != 0;
			case DataAccessPackage.PROCEDURE_PARAMETER__SCALE:
				return scale != 0;
			case DataAccessPackage.PROCEDURE_PARAMETER__NULLABLE:
				return nullable != NULLABLE_EDEFAULT;
			case DataAccessPackage.PROCEDURE_PARAMETER__RADIX:
				return radix != 10;
			case DataAccessPackage.PROCEDURE_PARAMETER__PROCEDURE:
				return getProcedure() != null;
			case DataAccessPackage.PROCEDURE_PARAMETER__TYPE:
				return isSetType();
		}
		return eDynamicIsSet(eFeature);
	}
	
	/**
	 * Filled on the first removal from a procedure and shared by all parameter instances.
	 */
	static Class procedureClass;
	/**
	 * A missing class is rethrown as NoClassDefFoundError, so eBasicRemoveFromContainer declares
	 * no checked exception.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
