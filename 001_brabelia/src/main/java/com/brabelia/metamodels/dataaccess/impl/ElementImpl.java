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
                case 24:
                    return ((InternalEList)getUniqueKeys()).basicAdd(otherEnd, msgs);
                case 25:
                    return ((InternalEList)getIndexes()).basicAdd(otherEnd, msgs);
                case 26:
                    return ((InternalEList)getForeignKeys()).basicAdd(otherEnd, msgs);
                case 27:
                    return ((InternalEList)getAccessPatterns()).basicAdd(otherEnd, msgs);
                case 28:
                    if (eContainer != null)
                        msgs = eBasicRemoveFromContainer(msgs);
                    return eBasicSetContainer(otherEnd, 28, msgs);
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
                case 24:
                    return ((InternalEList)getUniqueKeys()).basicRemove(otherEnd, msgs);
                case 25:
                    return ((InternalEList)getIndexes()).basicRemove(otherEnd, msgs);
                case 26:
                    return ((InternalEList)getForeignKeys()).basicRemove(otherEnd, msgs);
                case 27:
                    return ((InternalEList)getAccessPatterns()).basicRemove(otherEnd, msgs);
                case 28:
                    return eBasicSetContainer(null, 28, msgs);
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
                case 28:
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
            case 0:
                return getName();
            case 1:
                return getNameInSource();
            case 2:
                return getNativeType();
            case 3:
                return new Integer(getLength());
            case 4:
                return isFixedLength() ? Boolean.TRUE : Boolean.FALSE;
            case 5:
                return new Integer(getPrecision());
            case 6:
                return new Integer(getScale());
            case 7:
                return getNullable();
            case 8:
                return isAutoIncremented() ? Boolean.TRUE : Boolean.FALSE;
            case 9:
                return getDefaultValue();
            case 10:
                return getMinimumValue();
            case 11:
                return getMaximumValue();
            case 12:
                return getFormat();
            case 13:
                return getCharacterSetName();
            case 14:
                return getCollationName();
            case 15:
                return isSelectable() ? Boolean.TRUE : Boolean.FALSE;
            case 16:
                return isUpdateable() ? Boolean.TRUE : Boolean.FALSE;
            case 17:
                return isCaseSensitive() ? Boolean.TRUE : Boolean.FALSE;
            case 18:
                return getSearchability();
            case 19:
                return isCurrency() ? Boolean.TRUE : Boolean.FALSE;
            case 20:
                return new Integer(getRadix());
            case 21:
                return isSigned() ? Boolean.TRUE : Boolean.FALSE;
            case 22:
                return new Integer(getDistinctValueCount());
            case 23:
                return new Integer(getNullValueCount());
            case 24:
                return getUniqueKeys();
            case 25:
                return getIndexes();
            case 26:
                return getForeignKeys();
            case 27:
                return getAccessPatterns();
            case 28:
                return getOwner();
            case 29:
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
            case 0:
                setName((String)newValue);
                return;
            case 1:
                setNameInSource((String)newValue);
                return;
            case 2:
                setNativeType((String)newValue);
                return;
            case 3:
                setLength(((Integer)newValue).intValue());
                return;
            case 4:
                setFixedLength(((Boolean)newValue).booleanValue());
                return;
            case 5:
                setPrecision(((Integer)newValue).intValue());
                return;
            case 6:
                setScale(((Integer)newValue).intValue());
                return;
            case 7:
                setNullable((NullableType)newValue);
                return;
            case 8:
                setAutoIncremented(((Boolean)newValue).booleanValue());
                return;
            case 9:
                setDefaultValue((String)newValue);
                return;
            case 10:
                setMinimumValue((String)newValue);
                return;
            case 11:
                setMaximumValue((String)newValue);
                return;
            case 12:
                setFormat((String)newValue);
                return;
            case 13:
                setCharacterSetName((String)newValue);
                return;
            case 14:
                setCollationName((String)newValue);
                return;
            case 15:
                setSelectable(((Boolean)newValue).booleanValue());
                return;
            case 16:
                setUpdateable(((Boolean)newValue).booleanValue());
                return;
            case 17:
                setCaseSensitive(((Boolean)newValue).booleanValue());
                return;
            case 18:
                setSearchability((SearchabilityType)newValue);
                return;
            case 19:
                setCurrency(((Boolean)newValue).booleanValue());
                return;
            case 20:
                setRadix(((Integer)newValue).intValue());
                return;
            case 21:
                setSigned(((Boolean)newValue).booleanValue());
                return;
            case 22:
                setDistinctValueCount(((Integer)newValue).intValue());
                return;
            case 23:
                setNullValueCount(((Integer)newValue).intValue());
                return;
            case 24:
                getUniqueKeys().clear();
                getUniqueKeys().addAll((Collection)newValue);
                return;
            case 25:
                getIndexes().clear();
                getIndexes().addAll((Collection)newValue);
                return;
            case 26:
                getForeignKeys().clear();
                getForeignKeys().addAll((Collection)newValue);
                return;
            case 27:
                getAccessPatterns().clear();
                getAccessPatterns().addAll((Collection)newValue);
                return;
            case 28:
                setOwner((ColumnSet)newValue);
                return;
            case 29:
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
            case 0:
                setName(NAME_EDEFAULT);
                return;
            case 1:
                setNameInSource(NAME_IN_SOURCE_EDEFAULT);
                return;
            case 2:
                unsetNativeType();
                return;
            case 3:
                setLength(0);
                return;
            case 4:
                setFixedLength(false);
                return;
            case 5:
                setPrecision(0);
                return;
            case 6:
                setScale(0);
                return;
            case 7:
                setNullable(NULLABLE_EDEFAULT);
                return;
            case 8:
                setAutoIncremented(false);
                return;
            case 9:
                setDefaultValue(DEFAULT_VALUE_EDEFAULT);
                return;
            case 10:
                setMinimumValue(MINIMUM_VALUE_EDEFAULT);
                return;
            case 11:
                setMaximumValue(MAXIMUM_VALUE_EDEFAULT);
                return;
            case 12:
                setFormat(FORMAT_EDEFAULT);
                return;
            case 13:
                setCharacterSetName(CHARACTER_SET_NAME_EDEFAULT);
                return;
            case 14:
                setCollationName(COLLATION_NAME_EDEFAULT);
                return;
            case 15:
                setSelectable(true);
                return;
            case 16:
                setUpdateable(true);
                return;
            case 17:
                setCaseSensitive(true);
                return;
            case 18:
                setSearchability(SEARCHABILITY_EDEFAULT);
                return;
            case 19:
                setCurrency(false);
                return;
            case 20:
                setRadix(10);
                return;
            case 21:
                setSigned(true);
                return;
            case 22:
                setDistinctValueCount(-1);
                return;
            case 23:
                setNullValueCount(-1);
                return;
            case 24:
                getUniqueKeys().clear();
                return;
            case 25:
                getIndexes().clear();
                return;
            case 26:
                getForeignKeys().clear();
                return;
            case 27:
                getAccessPatterns().clear();
                return;
            case 28:
                setOwner((ColumnSet)null);
                return;
            case 29:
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
            case 0:
                return NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT.equals(name);
            case 1:
                return NAME_IN_SOURCE_EDEFAULT == null ? nameInSource != null : !NAME_IN_SOURCE_EDEFAULT.equals(nameInSource);
            case 2:
                return isSetNativeType();
            case 3:
                return length != 0;
            case 4:
                return fixedLength;
            case 5:
                return precision != 0;
            case 6:
                return scale != 0;
            case 7:
                return nullable != NULLABLE_EDEFAULT;
            case 8:
                return autoIncremented;
            case 9:
                return DEFAULT_VALUE_EDEFAULT == null ? defaultValue != null : !DEFAULT_VALUE_EDEFAULT.equals(defaultValue);
            case 10:
                return MINIMUM_VALUE_EDEFAULT == null ? minimumValue != null : !MINIMUM_VALUE_EDEFAULT.equals(minimumValue);
            case 11:
                return MAXIMUM_VALUE_EDEFAULT == null ? maximumValue != null : !MAXIMUM_VALUE_EDEFAULT.equals(maximumValue);
            case 12:
                return FORMAT_EDEFAULT == null ? format != null : !FORMAT_EDEFAULT.equals(format);
            case 13:
                return CHARACTER_SET_NAME_EDEFAULT == null ? characterSetName != null : !CHARACTER_SET_NAME_EDEFAULT.equals(characterSetName);
            case 14:
                return COLLATION_NAME_EDEFAULT == null ? collationName != null : !COLLATION_NAME_EDEFAULT.equals(collationName);
            case 15:
                return !selectable;
            case 16:
                return !updateable;
            case 17:
                return !caseSensitive;
            case 18:
                return searchability != SEARCHABILITY_EDEFAULT;
            case 19:
                return currency;
            case 20:
                return radix != 10;
            case 21:
                return !signed;
            case 22:
                return distinctValueCount != -1;
            case 23:
                return nullValueCount != -1;
            case 24:
                return uniqueKeys != null && !uniqueKeys.isEmpty();
            case 25:
                return indexes != null && !indexes.isEmpty();
            case 26:
                return foreignKeys != null && !foreignKeys.isEmpty();
            case 27:
                return accessPatterns != null && !accessPatterns.isEmpty();
            case 28:
                return getOwner() != null;
            case 29:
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
