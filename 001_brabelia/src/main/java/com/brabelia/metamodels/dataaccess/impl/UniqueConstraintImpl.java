/*
 * Gives the data-access unique constraint its own metaclass while keeping the relational
 * constraint's state, and routes EMF's reflective get, set, unset, isSet and inverse-reference
 * calls through data-access feature IDs. eStaticClass fixes which package numbering
 * eDerivedStructuralFeatureID uses, so every switch below depends on it. The owning table is a
 * container reference: eInverseAdd detaches from any current container before attaching, and
 * eBasicRemoveFromContainer tells the old container to drop this object. Columns and foreign keys
 * are bidirectional lists updated through their InternalEList basic operations.
 */
package com.brabelia.metamodels.dataaccess.impl;

import com.brabelia.metamodels.dataaccess.DataAccessPackage;
import com.brabelia.metamodels.dataaccess.UniqueConstraint;
import com.brabelia.metamodels.relational.BaseTable;

import java.util.Collection;

import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.util.InternalEList;

/**
 * UniqueConstraintImpl
 */
public class UniqueConstraintImpl extends com.brabelia.metamodels.relational.impl.UniqueConstraintImpl implements UniqueConstraint {

    protected UniqueConstraintImpl() {
        super();
    }

    /**
     * Feature IDs in every switch below are derived against this metaclass, so the
     * DataAccessPackage constants must match its feature order.
     */
    @Override
    protected EClass eStaticClass() {
        return DataAccessPackage.eINSTANCE.getUniqueConstraint();
    }

    /**
     * Called by the other end of a bidirectional reference after it has added this object; the
     * basic list operations avoid calling back into the other end again.
     */
    @Override
    public NotificationChain eInverseAdd( InternalEObject otherEnd,
                                          int featureID,
                                          Class baseClass,
                                          NotificationChain msgs ) {
        if (featureID >= 0) {
            switch (eDerivedStructuralFeatureID(featureID, baseClass)) {
                case DataAccessPackage.UNIQUE_CONSTRAINT__COLUMNS:
                    return ((InternalEList)getColumns()).basicAdd(otherEnd, msgs);
                case DataAccessPackage.UNIQUE_CONSTRAINT__FOREIGN_KEYS:
                    return ((InternalEList)getForeignKeys()).basicAdd(otherEnd, msgs);
                case DataAccessPackage.UNIQUE_CONSTRAINT__TABLE:
                    // An object has only one container, so it must be removed from the old table,
                    // with notifications queued in msgs, before the new one is set.
                    if (eContainer != null) msgs = eBasicRemoveFromContainer(msgs);
                    return eBasicSetContainer(otherEnd, DataAccessPackage.UNIQUE_CONSTRAINT__TABLE, msgs);
                default:
                    return eDynamicInverseAdd(otherEnd, featureID, baseClass, msgs);
            }
        }
        // A negative featureID marks containment through a container feature with no opposite; the
        // container's own feature ID is stored encoded as -1 minus that ID.
        if (eContainer != null) msgs = eBasicRemoveFromContainer(msgs);
        return eBasicSetContainer(otherEnd, featureID, msgs);
    }

    @Override
    public NotificationChain eInverseRemove( InternalEObject otherEnd,
                                             int featureID,
                                             Class baseClass,
                                             NotificationChain msgs ) {
        if (featureID >= 0) {
            switch (eDerivedStructuralFeatureID(featureID, baseClass)) {
                case DataAccessPackage.UNIQUE_CONSTRAINT__COLUMNS:
                    return ((InternalEList)getColumns()).basicRemove(otherEnd, msgs);
                case DataAccessPackage.UNIQUE_CONSTRAINT__FOREIGN_KEYS:
                    return ((InternalEList)getForeignKeys()).basicRemove(otherEnd, msgs);
                case DataAccessPackage.UNIQUE_CONSTRAINT__TABLE:
                    // Only clears the container link; the table's side has already removed this
                    // object.
                    return eBasicSetContainer(null, DataAccessPackage.UNIQUE_CONSTRAINT__TABLE, msgs);
                default:
                    return eDynamicInverseRemove(otherEnd, featureID, baseClass, msgs);
            }
        }
        return eBasicSetContainer(null, featureID, msgs);
    }

    /**
     * Asks the current container to remove this object from whichever of its features holds it.
     */
    @Override
    public NotificationChain eBasicRemoveFromContainer( NotificationChain msgs ) {
        if (eContainerFeatureID >= 0) {
            switch (eContainerFeatureID) {
                case DataAccessPackage.UNIQUE_CONSTRAINT__TABLE:
                    // BaseTable is passed as the base class so the container resolves the feature
                    // ID in BaseTable's own numbering.
                    return eContainer.eInverseRemove(this, 13, baseTableClass == null
                                                                                     ? (baseTableClass = classForName("com.brabelia.metamodels.relational.BaseTable")) : baseTableClass, msgs); //$NON-NLS-1$
                default:
                    return eDynamicBasicRemoveFromContainer(msgs);
            }
        }
        // Decodes the stored negative ID: a stored -5 gives -1 - (-5) = 4, the container's feature
        // ID.
        return eContainer.eInverseRemove(this, -1 - eContainerFeatureID, null, msgs);
    }

    /**
     * Features not listed fall through to dynamic handling, such as features added by subclasses.
     */
    @Override
    public Object eGet( EStructuralFeature eFeature,
                        boolean resolve ) {
        switch (eDerivedStructuralFeatureID(eFeature)) {
            case DataAccessPackage.UNIQUE_CONSTRAINT__NAME:
                return getName();
            case DataAccessPackage.UNIQUE_CONSTRAINT__NAME_IN_SOURCE:
                return getNameInSource();
            case DataAccessPackage.UNIQUE_CONSTRAINT__COLUMNS:
                return getColumns();
            case DataAccessPackage.UNIQUE_CONSTRAINT__FOREIGN_KEYS:
                return getForeignKeys();
            case DataAccessPackage.UNIQUE_CONSTRAINT__TABLE:
                return getTable();
        }
        return eDynamicGet(eFeature, resolve);
    }

    @Override
    public void eSet( EStructuralFeature eFeature,
                      Object newValue ) {
        switch (eDerivedStructuralFeatureID(eFeature)) {
            case DataAccessPackage.UNIQUE_CONSTRAINT__NAME:
                setName((String)newValue);
                return;
            case DataAccessPackage.UNIQUE_CONSTRAINT__NAME_IN_SOURCE:
                setNameInSource((String)newValue);
                return;
            // Replaces the whole list: the old entries are cleared first, then every element of
            // newValue is added, so newValue must be a Collection.
            case DataAccessPackage.UNIQUE_CONSTRAINT__COLUMNS:
                getColumns().clear();
                getColumns().addAll((Collection)newValue);
                return;
            case DataAccessPackage.UNIQUE_CONSTRAINT__FOREIGN_KEYS:
                getForeignKeys().clear();
                getForeignKeys().addAll((Collection)newValue);
                return;
            case DataAccessPackage.UNIQUE_CONSTRAINT__TABLE:
                setTable((BaseTable)newValue);
                return;
        }
        eDynamicSet(eFeature, newValue);
    }

    /**
     * Restores each feature to its default: names to their EDEFAULT constants, lists to empty, and
     * the table to null, which detaches this object from its container.
     */
    @Override
    public void eUnset( EStructuralFeature eFeature ) {
        switch (eDerivedStructuralFeatureID(eFeature)) {
            case DataAccessPackage.UNIQUE_CONSTRAINT__NAME:
                setName(NAME_EDEFAULT);
                return;
            case DataAccessPackage.UNIQUE_CONSTRAINT__NAME_IN_SOURCE:
                setNameInSource(NAME_IN_SOURCE_EDEFAULT);
                return;
            case DataAccessPackage.UNIQUE_CONSTRAINT__COLUMNS:
                getColumns().clear();
                return;
            case DataAccessPackage.UNIQUE_CONSTRAINT__FOREIGN_KEYS:
                getForeignKeys().clear();
                return;
            case DataAccessPackage.UNIQUE_CONSTRAINT__TABLE:
                setTable((BaseTable)null);
                return;
        }
        eDynamicUnset(eFeature);
    }

    @Override
    public boolean eIsSet( EStructuralFeature eFeature ) {
        switch (eDerivedStructuralFeatureID(eFeature)) {
            case DataAccessPackage.UNIQUE_CONSTRAINT__NAME:
                // Null-safe comparison with the default: with a null default, any non-null name
                // counts as set.
                return NAME_EDEFAULT == null
                                            ? name != null : !NAME_EDEFAULT.equals(name);
            case DataAccessPackage.UNIQUE_CONSTRAINT__NAME_IN_SOURCE:
                return NAME_IN_SOURCE_EDEFAULT == null
                                                      ? nameInSource != null : !NAME_IN_SOURCE_EDEFAULT.equals(nameInSource);
            case DataAccessPackage.UNIQUE_CONSTRAINT__COLUMNS:
                // An empty list counts as unset, the same state that eUnset leaves.
                return columns != null && !columns.isEmpty();
            case DataAccessPackage.UNIQUE_CONSTRAINT__FOREIGN_KEYS:
                return foreignKeys != null && !foreignKeys.isEmpty();
            case DataAccessPackage.UNIQUE_CONSTRAINT__TABLE:
                return getTable() != null;
        }
        return eDynamicIsSet(eFeature);
    }

    /**
     * Turns a missing class into an error, since the bundled metamodel classes are expected to be
     * present.
     */
    static Class classForName( String name ) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    /**
     * Filled lazily on the first container removal from a table, then reused.
     */
    static Class baseTableClass;
}
