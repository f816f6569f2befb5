package com.brabelia.metamodels.dataaccess.impl;

import com.brabelia.metamodels.dataaccess.DataAccessPackage;
import com.brabelia.metamodels.dataaccess.ForeignKey;
import com.brabelia.metamodels.relational.BaseTable;
import com.brabelia.metamodels.relational.MultiplicityKind;
import com.brabelia.metamodels.relational.UniqueKey;

import java.util.Collection;

import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.util.InternalEList;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>Foreign Key</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.brabelia.metamodels.dataaccess.impl.ForeignKeyImpl#getTable <em>Table</em>}</li>
 * </ul>
 * </p>
 *
 */
public class ForeignKeyImpl extends com.brabelia.metamodels.relational.impl.ForeignKeyImpl implements ForeignKey {

	// Lazily resolved classes, used for the inverse removals below
	static Class uniqueKeyClass;
	static Class baseTableClass;

/**
 * <!-- begin-user-doc -->
 * <!-- end-user-doc -->
 * @generated
 */
protected ForeignKeyImpl() {
}
/**
 * <!-- begin-user-doc -->
 * <!-- end-user-doc -->
 * @generated
 */
protected EClass eStaticClass() {
        return DataAccessPackage.eINSTANCE.getForeignKey();
    }
/**
 * <!-- begin-user-doc -->
 * <!-- end-user-doc -->
 * @generated
 */
public NotificationChain eInverseAdd(InternalEObject otherEnd, int featureID, Class inverseFeatureBaseClass, NotificationChain msgs) {
        if (featureID >= 0) {
            switch (eDerivedStructuralFeatureID(featureID, inverseFeatureBaseClass)) {
                case 4:
                    return ((InternalEList)getColumns()).basicAdd(otherEnd, msgs);
                case 5:
                    if (uniqueKey != null)
                        msgs = ((InternalEObject)uniqueKey).eInverseRemove(this, 3, uniqueKeyClass == null ? (uniqueKeyClass = classForName("com.brabelia.metamodels.relational.UniqueKey")) : uniqueKeyClass, msgs);
                    return basicSetUniqueKey((UniqueKey)otherEnd, msgs);
                case 6:
                    if (eContainer != null)
                        msgs = eBasicRemoveFromContainer(msgs);
                    return eBasicSetContainer(otherEnd, 6, msgs);
                default:
                    return eDynamicInverseAdd(otherEnd, featureID, inverseFeatureBaseClass, msgs);
            }
        }
        if (eContainer != null)
            msgs = eBasicRemoveFromContainer(msgs);
        return eBasicSetContainer(otherEnd, featureID, msgs);
    }
/**
 * <!-- begin-user-doc -->
 * <!-- end-user-doc -->
 * @generated
 */
public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, Class inverseFeatureBaseClass, NotificationChain msgs) {
        if (featureID >= 0) {
            switch (eDerivedStructuralFeatureID(featureID, inverseFeatureBaseClass)) {
                case 4:
                    return ((InternalEList)getColumns()).basicRemove(otherEnd, msgs);
                case 5:
                    return basicUnsetUniqueKey(msgs);
                case 6:
                    return eBasicSetContainer(null, 6, msgs);
                default:
                    return eDynamicInverseRemove(otherEnd, featureID, inverseFeatureBaseClass, msgs);
            }
        }
        return eBasicSetContainer(null, featureID, msgs);
    }
/**
 * <!-- begin-user-doc -->
 * <!-- end-user-doc -->
 * @generated
 */
public NotificationChain eBasicRemoveFromContainer(NotificationChain msgs) {
        if (eContainerFeatureID >= 0) {
            switch (eContainerFeatureID) {
                case 6:
                    return eContainer.eInverseRemove(this, 11, baseTableClass == null ? (baseTableClass = classForName("com.brabelia.metamodels.relational.BaseTable")) : baseTableClass, msgs);
                default:
                    return eDynamicBasicRemoveFromContainer(msgs);
            }
        }
        return eContainer.eInverseRemove(this, -1-eContainerFeatureID, null, msgs);
    }
/**
 * <!-- begin-user-doc -->
 * <!-- end-user-doc -->
 * @generated
 */
public Object eGet(EStructuralFeature eFeature, boolean resolve) {
        switch (eDerivedStructuralFeatureID(eFeature)) {
            case 0:
                return getName();
            case 1:
                return getNameInSource();
            case 2:
                return getForeignKeyMultiplicity();
            case 3:
                return getPrimaryKeyMultiplicity();
            case 4:
                return getColumns();
            case 5:
                if (resolve) return getUniqueKey(); return basicGetUniqueKey();
            case 6:
                return getTable();
        }
        return eDynamicGet(eFeature, resolve);
    }
/**
 * <!-- begin-user-doc -->
 * <!-- end-user-doc -->
 * @generated
 */
public void eSet(EStructuralFeature eFeature, Object newValue) {
        switch (eDerivedStructuralFeatureID(eFeature)) {
            case 0:
                setName((String)newValue);
                return;
            case 1:
                setNameInSource((String)newValue);
                return;
            case 2:
                setForeignKeyMultiplicity((MultiplicityKind)newValue);
                return;
            case 3:
                setPrimaryKeyMultiplicity((MultiplicityKind)newValue);
                return;
            case 4:
                getColumns().clear();
                getColumns().addAll((Collection)newValue);
                return;
            case 5:
                setUniqueKey((UniqueKey)newValue);
                return;
            case 6:
                setTable((BaseTable)newValue);
                return;
        }
        eDynamicSet(eFeature, newValue);
    }
/**
 * <!-- begin-user-doc -->
 * <!-- end-user-doc -->
 * @generated
 */
public void eUnset(EStructuralFeature eFeature) {
        switch (eDerivedStructuralFeatureID(eFeature)) {
            case 0:
                setName(NAME_EDEFAULT);
                return;
            case 1:
                setNameInSource(NAME_IN_SOURCE_EDEFAULT);
                return;
            case 2:
                setForeignKeyMultiplicity(FOREIGN_KEY_MULTIPLICITY_EDEFAULT);
                return;
            case 3:
                setPrimaryKeyMultiplicity(PRIMARY_KEY_MULTIPLICITY_EDEFAULT);
                return;
            case 4:
                getColumns().clear();
                return;
            case 5:
                unsetUniqueKey();
                return;
            case 6:
                setTable((BaseTable)null);
                return;
        }
        eDynamicUnset(eFeature);
    }
/**
 * <!-- begin-user-doc -->
 * <!-- end-user-doc -->
 * @generated
 */
public boolean eIsSet(EStructuralFeature eFeature) {
        switch (eDerivedStructuralFeatureID(eFeature)) {
            case 0:
                return NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT.equals(name);
            case 1:
                return NAME_IN_SOURCE_EDEFAULT == null ? nameInSource != null : !NAME_IN_SOURCE_EDEFAULT.equals(nameInSource);
            case 2:
                return foreignKeyMultiplicity != FOREIGN_KEY_MULTIPLICITY_EDEFAULT;
            case 3:
                return primaryKeyMultiplicity != PRIMARY_KEY_MULTIPLICITY_EDEFAULT;
            case 4:
                return columns != null && !columns.isEmpty();
            case 5:
                return isSetUniqueKey();
            case 6:
                return getTable() != null;
        }
        return eDynamicIsSet(eFeature);
    }

/**
 * <!-- begin-user-doc -->
 * @generated NOT
 * <!-- end-user-doc -->
 */
static Class classForName( String className ) { 
	try {
		return Class.forName(className);
	} catch (ClassNotFoundException e) {
		throw new NoClassDefFoundError(e.getMessage());
		}
}


} // ForeignKeyImpl
