/*
 * Implements a primary key model object that reuses the relational primary key's fields and
 * accessors but answers to the data-access package's class and feature IDs. Its only named
 * container feature is the table, while columns and foreign keys are two-way reference lists
 * updated through basicAdd and basicRemove when the other end changes. eInverseAdd, eInverseRemove
 * and eBasicRemoveFromContainer keep both sides of these links in step. The reflective eGet, eSet,
 * eUnset and eIsSet switch on the same feature IDs and hand unknown ones to the dynamic variants.
 */
package com.brabelia.metamodels.dataaccess.impl;

import com.brabelia.metamodels.dataaccess.DataAccessPackage;
import com.brabelia.metamodels.dataaccess.PrimaryKey;
import com.brabelia.metamodels.relational.BaseTable;

import java.util.Collection;

import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.util.InternalEList;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>Primary Key</b></em>'.
 * <!-- end-user-doc -->
 */
public class PrimaryKeyImpl extends com.brabelia.metamodels.relational.impl.PrimaryKeyImpl implements PrimaryKey {
    /**
     * Protected, so only subclasses and code in this package can create instances.
     */
    protected PrimaryKeyImpl() {
        super();
    }

    /**
     * Returns the data-access PrimaryKey class, so eDerivedStructuralFeatureID resolves features
     * to the PRIMARY_KEY constants used below.
     */
    @Override
	protected EClass eStaticClass() {
        return DataAccessPackage.eINSTANCE.getPrimaryKey();
    }

    /**
     * Called after the other end has added this key. List features insert without calling back,
     * and the table case first leaves any current container, so the key is held only by the new
     * table.
     */
    public NotificationChain eInverseAdd(InternalEObject otherEnd, int featureID, Class baseClass, NotificationChain msgs) {
        if (featureID >= 0) {
            switch (eDerivedStructuralFeatureID(featureID, baseClass)) {
                case DataAccessPackage.PRIMARY_KEY__COLUMNS:
                    return ((InternalEList)getColumns()).basicAdd(otherEnd, msgs);
                case DataAccessPackage.PRIMARY_KEY__FOREIGN_KEYS:
                    return ((InternalEList)getForeignKeys()).basicAdd(otherEnd, msgs);
                case DataAccessPackage.PRIMARY_KEY__TABLE:
                    if (eContainer != null)
                        msgs = eBasicRemoveFromContainer(msgs);
                    return eBasicSetContainer(otherEnd, DataAccessPackage.PRIMARY_KEY__TABLE, msgs);
                default:
                    return eDynamicInverseAdd(otherEnd, featureID, baseClass, msgs);
            }
        }
        // A negative featureID is a container with no declared opposite here, handled by the same
        // detach-then-set order.
        if (eContainer != null)
            msgs = eBasicRemoveFromContainer(msgs);
        return eBasicSetContainer(otherEnd, featureID, msgs);
    }

    /**
     * The other end has already removed this key, so the lists drop it without an inverse call and
     * the table case just clears the container.
     */
    public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, Class baseClass, NotificationChain msgs) {
        if (featureID >= 0) {
            switch (eDerivedStructuralFeatureID(featureID, baseClass)) {
                case DataAccessPackage.PRIMARY_KEY__COLUMNS:
                    return ((InternalEList)getColumns()).basicRemove(otherEnd, msgs);
                case DataAccessPackage.PRIMARY_KEY__FOREIGN_KEYS:
                    return ((InternalEList)getForeignKeys()).basicRemove(otherEnd, msgs);
                case DataAccessPackage.PRIMARY_KEY__TABLE:
                    return eBasicSetContainer(null, DataAccessPackage.PRIMARY_KEY__TABLE, msgs);
                default:
                    return eDynamicInverseRemove(otherEnd, featureID, baseClass, msgs);
            }
        }
        return eBasicSetContainer(null, featureID, msgs);
    }

    /**
     * Tells the current table to drop this key, passing a literal feature number with BaseTable as
     * the class it is numbered against. Other container features go to the dynamic variant.
     */
    public NotificationChain eBasicRemoveFromContainer(NotificationChain msgs) {
        if (eContainerFeatureID >= 0) {
            switch (eContainerFeatureID) {
                case DataAccessPackage.PRIMARY_KEY__TABLE:
                    return eContainer.eInverseRemove(this, 12, BaseTable.class, msgs);
                default:
                    return eDynamicBasicRemoveFromContainer(msgs);
            }
        }
        // A negative container ID is converted back to the container-side ID by subtracting it
        // from EOPPOSITE_FEATURE_BASE.
        return eContainer.eInverseRemove(this, EOPPOSITE_FEATURE_BASE - eContainerFeatureID, null, msgs);
    }

    /**
     * Returns the live lists for columns and foreign keys; resolve is passed on only to the
     * dynamic fallback.
     */
    public Object eGet(EStructuralFeature eFeature, boolean resolve) {
        switch (eDerivedStructuralFeatureID(eFeature)) {
            case DataAccessPackage.PRIMARY_KEY__NAME:
                return getName();
            case DataAccessPackage.PRIMARY_KEY__NAME_IN_SOURCE:
                return getNameInSource();
            case DataAccessPackage.PRIMARY_KEY__COLUMNS:
                return getColumns();
            case DataAccessPackage.PRIMARY_KEY__FOREIGN_KEYS:
                return getForeignKeys();
            case DataAccessPackage.PRIMARY_KEY__TABLE:
                return getTable();
            default:
                return eDynamicGet(eFeature, resolve);
        }
    }

    /**
     * List features are replaced by clear then addAll, so old entries go through their normal
     * inverse updates before the new ones link back to this key. A value that is not a Collection
     * throws ClassCastException.
     */
    public void eSet(EStructuralFeature eFeature, Object newValue) {
        switch (eDerivedStructuralFeatureID(eFeature)) {
            case DataAccessPackage.PRIMARY_KEY__NAME:
                setName((String)newValue);
                return;
            case DataAccessPackage.PRIMARY_KEY__NAME_IN_SOURCE:
                setNameInSource((String)newValue);
                return;
            case DataAccessPackage.PRIMARY_KEY__COLUMNS:
                getColumns().clear();
                getColumns().addAll((Collection)newValue);
                return;
            case DataAccessPackage.PRIMARY_KEY__FOREIGN_KEYS:
                getForeignKeys().clear();
                getForeignKeys().addAll((Collection)newValue);
                return;
            case DataAccessPackage.PRIMARY_KEY__TABLE:
                setTable((BaseTable)newValue);
                return;
            default:
                eDynamicSet(eFeature, newValue);
                return;
        }
    }

    /**
     * Returns names to their defaults, empties both lists and detaches from the table through
     * setTable.
     */
    public void eUnset(EStructuralFeature eFeature) {
        switch (eDerivedStructuralFeatureID(eFeature)) {
            case DataAccessPackage.PRIMARY_KEY__NAME:
                setName(NAME_EDEFAULT);
                return;
            case DataAccessPackage.PRIMARY_KEY__NAME_IN_SOURCE:
                setNameInSource(NAME_IN_SOURCE_EDEFAULT);
                return;
            case DataAccessPackage.PRIMARY_KEY__COLUMNS:
                getColumns().clear();
                return;
            case DataAccessPackage.PRIMARY_KEY__FOREIGN_KEYS:
                getForeignKeys().clear();
                return;
            case DataAccessPackage.PRIMARY_KEY__TABLE:
                setTable((BaseTable)null);
                return;
            default:
                eDynamicUnset(eFeature);
                return;
        }
    }

    /**
     * Lists count as set only when they exist and are non-empty, so the check does not create
     * them. Names count when they differ from their defaults, and the table when getTable returns
     * non-null.
     */
    public boolean eIsSet(EStructuralFeature eFeature) {
        switch (eDerivedStructuralFeatureID(eFeature)) {
            case DataAccessPackage.PRIMARY_KEY__NAME:
                return NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT.equals(name);
            case DataAccessPackage.PRIMARY_KEY__NAME_IN_SOURCE:
                return NAME_IN_SOURCE_EDEFAULT == null ? nameInSource != null : !NAME_IN_SOURCE_EDEFAULT.equals(nameInSource);
            case DataAccessPackage.PRIMARY_KEY__COLUMNS:
                return columns != null && !columns.isEmpty();
            case DataAccessPackage.PRIMARY_KEY__FOREIGN_KEYS:
                return foreignKeys != null && !foreignKeys.isEmpty();
            case DataAccessPackage.PRIMARY_KEY__TABLE:
                return getTable() != null;
            default:
                return eDynamicIsSet(eFeature);
        }
    }

} //PrimaryKeyImpl
