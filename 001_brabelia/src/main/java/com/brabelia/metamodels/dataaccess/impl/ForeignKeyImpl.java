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
                case DataAccessPackage.FOREIGN_KEY__COLUMNS:
                    return ((InternalEList)getColumns()).basicAdd(otherEnd, msgs);
                case DataAccessPackage.FOREIGN_KEY__UNIQUE_KEY:
                    if (uniqueKey != null)
                        msgs = ((InternalEObject)uniqueKey).eInverseRemove(this, 3, uniqueKeyClass == null ? (uniqueKeyClass = classForName("com.brabelia.metamodels.relational.UniqueKey")) : uniqueKeyClass, msgs);
                    return basicSetUniqueKey((UniqueKey)otherEnd, msgs);
                case DataAccessPackage.FOREIGN_KEY__TABLE:
                    if (eContainer != null)
                        msgs = eBasicRemoveFromContainer(msgs);
                    return eBasicSetContainer(otherEnd, DataAccessPackage.FOREIGN_KEY__TABLE, msgs);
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
                case DataAccessPackage.FOREIGN_KEY__COLUMNS:
                    return ((InternalEList)getColumns()).basicRemove(otherEnd, msgs);
                case DataAccessPackage.FOREIGN_KEY__UNIQUE_KEY:
                    return basicUnsetUniqueKey(msgs);
                case DataAccessPackage.FOREIGN_KEY__TABLE:
                    return eBasicSetContainer(null, DataAccessPackage.FOREIGN_KEY__TABLE, msgs);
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
                case DataAccessPackage.FOREIGN_KEY__TABLE:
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
            case DataAccessPackage.FOREIGN_KEY__NAME:
                return getName();
            case DataAccessPackage.FOREIGN_KEY__NAME_IN_SOURCE:
                return getNameInSource();
            case DataAccessPackage.FOREIGN_KEY__FOREIGN_KEY_MULTIPLICITY:
                return getForeignKeyMultiplicity();
            case DataAccessPackage.FOREIGN_KEY__PRIMARY_KEY_MULTIPLICITY:
                return getPrimaryKeyMultiplicity();
            case DataAccessPackage.FOREIGN_KEY__COLUMNS:
                return getColumns();
            case DataAccessPackage.FOREIGN_KEY__UNIQUE_KEY:
                if (resolve) return getUniqueKey(); return basicGetUniqueKey();
            case DataAccessPackage.FOREIGN_KEY__TABLE:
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
            case DataAccessPackage.FOREIGN_KEY__NAME:
                setName((String)newValue);
                return;
            case DataAccessPackage.FOREIGN_KEY__NAME_IN_SOURCE:
                setNameInSource((String)newValue);
                return;
            case DataAccessPackage.FOREIGN_KEY__FOREIGN_KEY_MULTIPLICITY:
                setForeignKeyMultiplicity((MultiplicityKind)newValue);
                return;
            case DataAccessPackage.FOREIGN_KEY__PRIMARY_KEY_MULTIPLICITY:
                setPrimaryKeyMultiplicity((MultiplicityKind)newValue);
                return;
            case DataAccessPackage.FOREIGN_KEY__COLUMNS:
                getColumns().clear();
                getColumns().addAll((Collection)newValue);
                return;
            case DataAccessPackage.FOREIGN_KEY__UNIQUE_KEY:
                setUniqueKey((UniqueKey)newValue);
                return;
            case DataAccessPackage.FOREIGN_KEY__TABLE:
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
            case DataAccessPackage.FOREIGN_KEY__NAME:
                setName(NAME_EDEFAULT);
                return;
            case DataAccessPackage.FOREIGN_KEY__NAME_IN_SOURCE:
                setNameInSource(NAME_IN_SOURCE_EDEFAULT);
                return;
            case DataAccessPackage.FOREIGN_KEY__FOREIGN_KEY_MULTIPLICITY:
                setForeignKeyMultiplicity(FOREIGN_KEY_MULTIPLICITY_EDEFAULT);
                return;
            case DataAccessPackage.FOREIGN_KEY__PRIMARY_KEY_MULTIPLICITY:
                setPrimaryKeyMultiplicity(PRIMARY_KEY_MULTIPLICITY_EDEFAULT);
                return;
            case DataAccessPackage.FOREIGN_KEY__COLUMNS:
                getColumns().clear();
                return;
            case DataAccessPackage.FOREIGN_KEY__UNIQUE_KEY:
                unsetUniqueKey();
                return;
            case DataAccessPackage.FOREIGN_KEY__TABLE:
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
            case DataAccessPackage.FOREIGN_KEY__NAME:
                return NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT.equals(name);
            case DataAccessPackage.FOREIGN_KEY__NAME_IN_SOURCE:
                return NAME_IN_SOURCE_EDEFAULT == null ? nameInSource != null : !NAME_IN_SOURCE_EDEFAULT.equals(nameInSource);
            case DataAccessPackage.FOREIGN_KEY__FOREIGN_KEY_MULTIPLICITY:
                return foreignKeyMultiplicity != FOREIGN_KEY_MULTIPLICITY_EDEFAULT;
            case DataAccessPackage.FOREIGN_KEY__PRIMARY_KEY_MULTIPLICITY:
                return primaryKeyMultiplicity != PRIMARY_KEY_MULTIPLICITY_EDEFAULT;
            case DataAccessPackage.FOREIGN_KEY__COLUMNS:
                return columns != null && !columns.isEmpty();
            case DataAccessPackage.FOREIGN_KEY__UNIQUE_KEY:
                return isSetUniqueKey();
            case DataAccessPackage.FOREIGN_KEY__TABLE:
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
