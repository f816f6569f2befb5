package com.brabelia.metamodels.dataaccess.impl;

import com.brabelia.metamodels.dataaccess.DataAccessPackage;
import com.brabelia.metamodels.dataaccess.Element;
import com.brabelia.metamodels.relational.ColumnSet;
import com.brabelia.metamodels.relational.NullableType;
import com.brabelia.metamodels.relational.SearchabilityType;
import com.brabelia.metamodels.relational.impl.ColumnImpl;

import java.util.Collection;

import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.util.InternalEList;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>Element</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.brabelia.metamodels.dataaccess.impl.ElementImpl#getUniqueKeys <em>Unique Keys</em>}</li>
 *   <li>{@link com.brabelia.metamodels.dataaccess.impl.ElementImpl#getIndexes <em>Indexes</em>}</li>
 *   <li>{@link com.brabelia.metamodels.dataaccess.impl.ElementImpl#getForeignKeys <em>Foreign Keys</em>}</li>
 *   <li>{@link com.brabelia.metamodels.dataaccess.impl.ElementImpl#getAccessPatterns <em>Access Patterns</em>}</li>
 *   <li>{@link com.brabelia.metamodels.dataaccess.impl.ElementImpl#getOwner <em>Owner</em>}</li>
 *   <li>{@link com.brabelia.metamodels.dataaccess.impl.ElementImpl#getType <em>Type</em>}</li>
 * </ul>
 * </p>
 *
 */
public class ElementImpl extends ColumnImpl implements Element {

	// Lazily resolved ColumnSet class, used when removing this element from its owner
	static Class columnSetClass;

/**
 * <!-- begin-user-doc -->
 * <!-- end-user-doc -->
 * @generated
 */
protected ElementImpl() {
}
/**
 * <!-- begin-user-doc -->
 * <!-- end-user-doc -->
 * @generated
 */
protected EClass eStaticClass() {
        return DataAccessPackage.eINSTANCE.getElement();
    }
/**
 * <!-- begin-user-doc -->
 * <!-- end-user-doc -->
 * @generated
 */
public NotificationChain eInverseAdd(InternalEObject otherEnd, int featureID, Class inverseFeatureBaseClass, NotificationChain msgs) {
        if (featureID >= 0) {
            switch (eDerivedStructuralFeatureID(featureID, inverseFeatureBaseClass)) {
                case DataAccessPackage.ELEMENT__UNIQUE_KEYS:
                    return ((InternalEList)getUniqueKeys()).basicAdd(otherEnd, msgs);
                case DataAccessPackage.ELEMENT__INDEXES:
                    return ((InternalEList)getIndexes()).basicAdd(otherEnd, msgs);
                case DataAccessPackage.ELEMENT__FOREIGN_KEYS:
                    return ((InternalEList)getForeignKeys()).basicAdd(otherEnd, msgs);
                case DataAccessPackage.ELEMENT__ACCESS_PATTERNS:
                    return ((InternalEList)getAccessPatterns()).basicAdd(otherEnd, msgs);
                case DataAccessPackage.ELEMENT__OWNER:
                    if (eContainer != null)
                        msgs = eBasicRemoveFromContainer(msgs);
                    return eBasicSetContainer(otherEnd, DataAccessPackage.ELEMENT__OWNER, msgs);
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
                case DataAccessPackage.ELEMENT__UNIQUE_KEYS:
                    return ((InternalEList)getUniqueKeys()).basicRemove(otherEnd, msgs);
                case DataAccessPackage.ELEMENT__INDEXES:
                    return ((InternalEList)getIndexes()).basicRemove(otherEnd, msgs);
                case DataAccessPackage.ELEMENT__FOREIGN_KEYS:
                    return ((InternalEList)getForeignKeys()).basicRemove(otherEnd, msgs);
                case DataAccessPackage.ELEMENT__ACCESS_PATTERNS:
                    return ((InternalEList)getAccessPatterns()).basicRemove(otherEnd, msgs);
                case DataAccessPackage.ELEMENT__OWNER:
                    return eBasicSetContainer(null, DataAccessPackage.ELEMENT__OWNER, msgs);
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
                case DataAccessPackage.ELEMENT__OWNER:
                    return eContainer.eInverseRemove(this, 2, columnSetClass == null ? (columnSetClass = classForName("com.brabelia.metamodels.relational.ColumnSet")) : columnSetClass, msgs);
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
            case DataAccessPackage.ELEMENT__NAME:
                return getName();
            case DataAccessPackage.ELEMENT__NAME_IN_SOURCE:
                return getNameInSource();
            case DataAccessPackage.ELEMENT__NATIVE_TYPE:
                return getNativeType();
            case DataAccessPackage.ELEMENT__LENGTH:
                return new Integer(getLength());
            case DataAccessPackage.ELEMENT__FIXED_LENGTH:
                return isFixedLength() ? Boolean.TRUE : Boolean.FALSE;
            case DataAccessPackage.ELEMENT__PRECISION:
                return new Integer(getPrecision());
            case DataAccessPackage.ELEMENT__SCALE:
                return new Integer(getScale());
            case DataAccessPackage.ELEMENT__NULLABLE:
                return getNullable();
            case DataAccessPackage.ELEMENT__AUTO_INCREMENTED:
                return isAutoIncremented() ? Boolean.TRUE : Boolean.FALSE;
            case DataAccessPackage.ELEMENT__DEFAULT_VALUE:
                return getDefaultValue();
            case DataAccessPackage.ELEMENT__MINIMUM_VALUE:
                return getMinimumValue();
            case DataAccessPackage.ELEMENT__MAXIMUM_VALUE:
                return getMaximumValue();
            case DataAccessPackage.ELEMENT__FORMAT:
                return getFormat();
            case DataAccessPackage.ELEMENT__CHARACTER_SET_NAME:
                return getCharacterSetName();
            case DataAccessPackage.ELEMENT__COLLATION_NAME:
                return getCollationName();
            case DataAccessPackage.ELEMENT__SELECTABLE:
                return isSelectable() ? Boolean.TRUE : Boolean.FALSE;
            case DataAccessPackage.ELEMENT__UPDATEABLE:
                return isUpdateable() ? Boolean.TRUE : Boolean.FALSE;
            case DataAccessPackage.ELEMENT__CASE_SENSITIVE:
                return isCaseSensitive() ? Boolean.TRUE : Boolean.FALSE;
            case DataAccessPackage.ELEMENT__SEARCHABILITY:
                return getSearchability();
            case DataAccessPackage.ELEMENT__CURRENCY:
                return isCurrency() ? Boolean.TRUE : Boolean.FALSE;
            case DataAccessPackage.ELEMENT__RADIX:
                return new Integer(getRadix());
            case DataAccessPackage.ELEMENT__SIGNED:
                return isSigned() ? Boolean.TRUE : Boolean.FALSE;
            case DataAccessPackage.ELEMENT__DISTINCT_VALUE_COUNT:
                return new Integer(getDistinctValueCount());
            case DataAccessPackage.ELEMENT__NULL_VALUE_COUNT:
                return new Integer(getNullValueCount());
            case DataAccessPackage.ELEMENT__UNIQUE_KEYS:
                return getUniqueKeys();
            case DataAccessPackage.ELEMENT__INDEXES:
                return getIndexes();
            case DataAccessPackage.ELEMENT__FOREIGN_KEYS:
                return getForeignKeys();
            case DataAccessPackage.ELEMENT__ACCESS_PATTERNS:
                return getAccessPatterns();
            case DataAccessPackage.ELEMENT__OWNER:
                return getOwner();
            case DataAccessPackage.ELEMENT__TYPE:
                if (resolve) return getType(); return basicGetType();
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
            case DataAccessPackage.ELEMENT__NAME:
                setName((String)newValue);
                return;
            case DataAccessPackage.ELEMENT__NAME_IN_SOURCE:
                setNameInSource((String)newValue);
                return;
            case DataAccessPackage.ELEMENT__NATIVE_TYPE:
                setNativeType((String)newValue);
                return;
            case DataAccessPackage.ELEMENT__LENGTH:
                setLength(((Integer)newValue).intValue());
                return;
            case DataAccessPackage.ELEMENT__FIXED_LENGTH:
                setFixedLength(((Boolean)newValue).booleanValue());
                return;
            case DataAccessPackage.ELEMENT__PRECISION:
                setPrecision(((Integer)newValue).intValue());
                return;
            case DataAccessPackage.ELEMENT__SCALE:
                setScale(((Integer)newValue).intValue());
                return;
            case DataAccessPackage.ELEMENT__NULLABLE:
                setNullable((NullableType)newValue);
                return;
            case DataAccessPackage.ELEMENT__AUTO_INCREMENTED:
                setAutoIncremented(((Boolean)newValue).booleanValue());
                return;
            case DataAccessPackage.ELEMENT__DEFAULT_VALUE:
                setDefaultValue((String)newValue);
                return;
            case DataAccessPackage.ELEMENT__MINIMUM_VALUE:
                setMinimumValue((String)newValue);
                return;
            case DataAccessPackage.ELEMENT__MAXIMUM_VALUE:
                setMaximumValue((String)newValue);
                return;
            case DataAccessPackage.ELEMENT__FORMAT:
                setFormat((String)newValue);
                return;
            case DataAccessPackage.ELEMENT__CHARACTER_SET_NAME:
                setCharacterSetName((String)newValue);
                return;
            case DataAccessPackage.ELEMENT__COLLATION_NAME:
                setCollationName((String)newValue);
                return;
            case DataAccessPackage.ELEMENT__SELECTABLE:
                setSelectable(((Boolean)newValue).booleanValue());
                return;
            case DataAccessPackage.ELEMENT__UPDATEABLE:
                setUpdateable(((Boolean)newValue).booleanValue());
                return;
            case DataAccessPackage.ELEMENT__CASE_SENSITIVE:
                setCaseSensitive(((Boolean)newValue).booleanValue());
                return;
            case DataAccessPackage.ELEMENT__SEARCHABILITY:
                setSearchability((SearchabilityType)newValue);
                return;
            case DataAccessPackage.ELEMENT__CURRENCY:
                setCurrency(((Boolean)newValue).booleanValue());
                return;
            case DataAccessPackage.ELEMENT__RADIX:
                setRadix(((Integer)newValue).intValue());
                return;
            case DataAccessPackage.ELEMENT__SIGNED:
                setSigned(((Boolean)newValue).booleanValue());
                return;
            case DataAccessPackage.ELEMENT__DISTINCT_VALUE_COUNT:
                setDistinctValueCount(((Integer)newValue).intValue());
                return;
            case DataAccessPackage.ELEMENT__NULL_VALUE_COUNT:
                setNullValueCount(((Integer)newValue).intValue());
                return;
            case DataAccessPackage.ELEMENT__UNIQUE_KEYS:
                getUniqueKeys().clear();
                getUniqueKeys().addAll((Collection)newValue);
                return;
            case DataAccessPackage.ELEMENT__INDEXES:
                getIndexes().clear();
                getIndexes().addAll((Collection)newValue);
                return;
            case DataAccessPackage.ELEMENT__FOREIGN_KEYS:
                getForeignKeys().clear();
                getForeignKeys().addAll((Collection)newValue);
                return;
            case DataAccessPackage.ELEMENT__ACCESS_PATTERNS:
                getAccessPatterns().clear();
                getAccessPatterns().addAll((Collection)newValue);
                return;
            case DataAccessPackage.ELEMENT__OWNER:
                setOwner((ColumnSet)newValue);
                return;
            case DataAccessPackage.ELEMENT__TYPE:
                setType((EObject)newValue);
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
            case DataAccessPackage.ELEMENT__NAME:
                setName(NAME_EDEFAULT);
                return;
            case DataAccessPackage.ELEMENT__NAME_IN_SOURCE:
                setNameInSource(NAME_IN_SOURCE_EDEFAULT);
                return;
            case DataAccessPackage.ELEMENT__NATIVE_TYPE:
                unsetNativeType();
                return;
            case DataAccessPackage.ELEMENT__LENGTH:
                setLength(0);
                return;
            case DataAccessPackage.ELEMENT__FIXED_LENGTH:
                setFixedLength(false);
                return;
            case DataAccessPackage.ELEMENT__PRECISION:
                setPrecision(0);
                return;
            case DataAccessPackage.ELEMENT__SCALE:
                setScale(0);
                return;
            case DataAccessPackage.ELEMENT__NULLABLE:
                setNullable(NULLABLE_EDEFAULT);
                return;
            case DataAccessPackage.ELEMENT__AUTO_INCREMENTED:
                setAutoIncremented(false);
                return;
            case DataAccessPackage.ELEMENT__DEFAULT_VALUE:
                setDefaultValue(DEFAULT_VALUE_EDEFAULT);
                return;
            case DataAccessPackage.ELEMENT__MINIMUM_VALUE:
                setMinimumValue(MINIMUM_VALUE_EDEFAULT);
                return;
            case DataAccessPackage.ELEMENT__MAXIMUM_VALUE:
                setMaximumValue(MAXIMUM_VALUE_EDEFAULT);
                return;
            case DataAccessPackage.ELEMENT__FORMAT:
                setFormat(FORMAT_EDEFAULT);
                return;
            case DataAccessPackage.ELEMENT__CHARACTER_SET_NAME:
                setCharacterSetName(CHARACTER_SET_NAME_EDEFAULT);
                return;
            case DataAccessPackage.ELEMENT__COLLATION_NAME:
                setCollationName(COLLATION_NAME_EDEFAULT);
                return;
            case DataAccessPackage.ELEMENT__SELECTABLE:
                setSelectable(true);
                return;
            case DataAccessPackage.ELEMENT__UPDATEABLE:
                setUpdateable(true);
                return;
            case DataAccessPackage.ELEMENT__CASE_SENSITIVE:
                setCaseSensitive(true);
                return;
            case DataAccessPackage.ELEMENT__SEARCHABILITY:
                setSearchability(SEARCHABILITY_EDEFAULT);
                return;
            case DataAccessPackage.ELEMENT__CURRENCY:
                setCurrency(false);
                return;
            case DataAccessPackage.ELEMENT__RADIX:
                setRadix(10);
                return;
            case DataAccessPackage.ELEMENT__SIGNED:
                setSigned(true);
                return;
            case DataAccessPackage.ELEMENT__DISTINCT_VALUE_COUNT:
                setDistinctValueCount(-1);
                return;
            case DataAccessPackage.ELEMENT__NULL_VALUE_COUNT:
                setNullValueCount(-1);
                return;
            case DataAccessPackage.ELEMENT__UNIQUE_KEYS:
                getUniqueKeys().clear();
                return;
            case DataAccessPackage.ELEMENT__INDEXES:
                getIndexes().clear();
                return;
            case DataAccessPackage.ELEMENT__FOREIGN_KEYS:
                getForeignKeys().clear();
                return;
            case DataAccessPackage.ELEMENT__ACCESS_PATTERNS:
                getAccessPatterns().clear();
                return;
            case DataAccessPackage.ELEMENT__OWNER:
                setOwner((ColumnSet)null);
                return;
            case DataAccessPackage.ELEMENT__TYPE:
                unsetType();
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
            case DataAccessPackage.ELEMENT__NAME:
                return NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT.equals(name);
            case DataAccessPackage.ELEMENT__NAME_IN_SOURCE:
                return NAME_IN_SOURCE_EDEFAULT == null ? nameInSource != null : !NAME_IN_SOURCE_EDEFAULT.equals(nameInSource);
            case DataAccessPackage.ELEMENT__NATIVE_TYPE:
                return isSetNativeType();
            case DataAccessPackage.ELEMENT__LENGTH:
                return length != 0;
            case DataAccessPackage.ELEMENT__FIXED_LENGTH:
                return fixedLength;
            case DataAccessPackage.ELEMENT__PRECISION:
                return precision != 0;
            case DataAccessPackage.ELEMENT__SCALE:
                return scale != 0;
            case DataAccessPackage.ELEMENT__NULLABLE:
                return nullable != NULLABLE_EDEFAULT;
            case DataAccessPackage.ELEMENT__AUTO_INCREMENTED:
                return autoIncremented;
            case DataAccessPackage.ELEMENT__DEFAULT_VALUE:
                return DEFAULT_VALUE_EDEFAULT == null ? defaultValue != null : !DEFAULT_VALUE_EDEFAULT.equals(defaultValue);
            case DataAccessPackage.ELEMENT__MINIMUM_VALUE:
                return MINIMUM_VALUE_EDEFAULT == null ? minimumValue != null : !MINIMUM_VALUE_EDEFAULT.equals(minimumValue);
            case DataAccessPackage.ELEMENT__MAXIMUM_VALUE:
                return MAXIMUM_VALUE_EDEFAULT == null ? maximumValue != null : !MAXIMUM_VALUE_EDEFAULT.equals(maximumValue);
            case DataAccessPackage.ELEMENT__FORMAT:
                return FORMAT_EDEFAULT == null ? format != null : !FORMAT_EDEFAULT.equals(format);
            case DataAccessPackage.ELEMENT__CHARACTER_SET_NAME:
                return CHARACTER_SET_NAME_EDEFAULT == null ? characterSetName != null : !CHARACTER_SET_NAME_EDEFAULT.equals(characterSetName);
            case DataAccessPackage.ELEMENT__COLLATION_NAME:
                return COLLATION_NAME_EDEFAULT == null ? collationName != null : !COLLATION_NAME_EDEFAULT.equals(collationName);
            case DataAccessPackage.ELEMENT__SELECTABLE:
                return !selectable;
            case DataAccessPackage.ELEMENT__UPDATEABLE:
                return !updateable;
            case DataAccessPackage.ELEMENT__CASE_SENSITIVE:
                return !caseSensitive;
            case DataAccessPackage.ELEMENT__SEARCHABILITY:
                return searchability != SEARCHABILITY_EDEFAULT;
            case DataAccessPackage.ELEMENT__CURRENCY:
                return currency;
            case DataAccessPackage.ELEMENT__RADIX:
                return radix != 10;
            case DataAccessPackage.ELEMENT__SIGNED:
                return !signed;
            case DataAccessPackage.ELEMENT__DISTINCT_VALUE_COUNT:
                return distinctValueCount != -1;
            case DataAccessPackage.ELEMENT__NULL_VALUE_COUNT:
                return nullValueCount != -1;
            case DataAccessPackage.ELEMENT__UNIQUE_KEYS:
                return uniqueKeys != null && !uniqueKeys.isEmpty();
            case DataAccessPackage.ELEMENT__INDEXES:
                return indexes != null && !indexes.isEmpty();
            case DataAccessPackage.ELEMENT__FOREIGN_KEYS:
                return foreignKeys != null && !foreignKeys.isEmpty();
            case DataAccessPackage.ELEMENT__ACCESS_PATTERNS:
                return accessPatterns != null && !accessPatterns.isEmpty();
            case DataAccessPackage.ELEMENT__OWNER:
                return getOwner() != null;
            case DataAccessPackage.ELEMENT__TYPE:
                return isSetType();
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


} // ElementImpl
