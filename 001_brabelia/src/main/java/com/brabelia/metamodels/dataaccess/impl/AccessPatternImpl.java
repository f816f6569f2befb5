/*
 * Gives the data-access AccessPattern metaclass its EMF reflective behaviour on top of the
 * relational access-pattern implementation. Each switch maps a DataAccessPackage feature ID to the
 * inherited getters and setters. eStaticClass ties instances to the package's AccessPattern
 * EClass, so eDerivedStructuralFeatureID resolves features against those IDs. The inverse add and
 * remove methods keep the columns list and the owning table in step with the other ends of
 * bidirectional references. eBasicRemoveFromContainer detaches the object from its current
 * container before a new one is set. Reflective get, set, unset and isSet fall back to the dynamic
 * variants for any feature not listed.
 */
package com.brabelia.metamodels.dataaccess.impl;

import com.brabelia.metamodels.dataaccess.AccessPattern;
import com.brabelia.metamodels.dataaccess.DataAccessPackage;
import com.brabelia.metamodels.relational.Table;

import java.util.Collection;

import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.util.InternalEList;

/**
 * Implementation class for the {@link com.brabelia.metamodels.dataaccess.AccessPattern} interface. This class is an extension of
 * the {@link com.brabelia.metamodels.relational.impl.AccessPatternImpl} class.
 */
public class AccessPatternImpl extends com.brabelia.metamodels.relational.impl.AccessPatternImpl implements AccessPattern {

    /**
     * Protected, so instances come from the factory, as DataAccessFactoryImpl.createAccessPattern
     * does.
     */
    protected AccessPatternImpl() {
        super();
    }

    /**
     * @return Returns the class.
     */
    protected EClass eStaticClass() {
        // Returning the data-access EClass rather than the relational one makes feature lookups in
        // every switch below resolve to DataAccessPackage constants.
        return DataAccessPackage.eINSTANCE.getAccessPattern();
    }

    /*
     * (non-Javadoc) Override from com.brabelia.metamodels.relational.impl.AccessPatternImpl
     */
    public NotificationChain eInverseAdd( InternalEObject otherEnd,
                                          int featureID,
                                          Class baseClass,
                                          NotificationChain msgs ) {
        // By EMF convention, a non-negative ID names a feature of this class. A negative ID means
        // a container holds this object through one of its own features, and that case is handled
        // after the switch.
        if (featureID >= 0) {
            switch (eDerivedStructuralFeatureID(featureID, baseClass)) {
                case DataAccessPackage.ACCESS_PATTERN__COLUMNS:
                    // basicAdd changes only this side and does not call back to otherEnd, which
                    // has already updated its own side. Any resulting notifications are chained
                    // onto msgs.
                    return ((InternalEList)getColumns()).basicAdd(otherEnd, msgs);
                case DataAccessPackage.ACCESS_PATTERN__TABLE:
                    // The object must first leave its old container so that it is never held by
                    // two containers at once. The removal notifications join the same chain.
                    if (this.eContainer != null) msgs = eBasicRemoveFromContainer(msgs);
                    return eBasicSetContainer(otherEnd, DataAccessPackage.ACCESS_PATTERN__TABLE, msgs);
                default:
                    return eDynamicInverseAdd(otherEnd, featureID, baseClass, msgs);
            }
        }
        // This is a container reached through a feature of its own, so the object must also leave
        // any previous container first.
        if (this.eContainer != null) msgs = eBasicRemoveFromContainer(msgs);
        return eBasicSetContainer(otherEnd, featureID, msgs);
    }

    /*
     * (non-Javadoc) Override from com.brabelia.metamodels.relational.impl.AccessPatternImpl
     */
    public NotificationChain eInverseRemove( InternalEObject otherEnd,
                                             int featureID,
                                             Class baseClass,
                                             NotificationChain msgs ) {
        if (featureID >= 0) {
            switch (eDerivedStructuralFeatureID(featureID, baseClass)) {
                case DataAccessPackage.ACCESS_PATTERN__COLUMNS:
                    // Only this side is updated, because the caller has already removed the column
                    // from its own end.
                    return ((InternalEList)getColumns()).basicRemove(otherEnd, msgs);
                case DataAccessPackage.ACCESS_PATTERN__TABLE:
                    // Clears the container link. The Table has already dropped this object from
                    // its own list.
                    return eBasicSetContainer(null, DataAccessPackage.ACCESS_PATTERN__TABLE, msgs);
                default:
                    return eDynamicInverseRemove(otherEnd, featureID, baseClass, msgs);
            }
        }
        return eBasicSetContainer(null, featureID, msgs);
    }

    /*
     * (non-Javadoc) Override from com.brabelia.metamodels.relational.impl.AccessPatternImpl
     */
    public NotificationChain eBasicRemoveFromContainer( NotificationChain msgs ) {
        // A negative container feature ID skips the switch and goes to the opposite-feature path
        // at the end.
        if (eContainerFeatureID >= 0) {
            switch (eContainerFeatureID) {
                case DataAccessPackage.ACCESS_PATTERN__TABLE:
                    // Asks the Table to drop this object. Passing the Table class makes the given
                    // ID be read against Table's own features. The class is loaded once and cached
                    // in tableClass.
                    return eContainer.eInverseRemove(this, 8,
                                                     tableClass == null ? (tableClass = class$("com.brabelia.metamodels.relational.Table")) : tableClass,
                                                     msgs);
                default:
                    return eDynamicBasicRemoveFromContainer(msgs);
            }
        }
        // EOPPOSITE_FEATURE_BASE minus the stored ID recovers the container's own feature ID. No
        // base class is passed because that ID already belongs to the container.
        return eContainer.eInverseRemove(this, EOPPOSITE_FEATURE_BASE - eContainerFeatureID, null, msgs);
    }

    /*
     * (non-Javadoc) Override from com.brabelia.metamodels.relational.impl.AccessPatternImpl
     */
    public Object eGet( EStructuralFeature eFeature,
                        boolean resolve ) {
        switch (eDerivedStructuralFeatureID(eFeature)) {
            case DataAccessPackage.ACCESS_PATTERN__NAME:
                return getName();
            case DataAccessPackage.ACCESS_PATTERN__NAME_IN_SOURCE:
                return getNameInSource();
            case DataAccessPackage.ACCESS_PATTERN__COLUMNS:
                return getColumns();
            case DataAccessPackage.ACCESS_PATTERN__TABLE:
                return getTable();
        }
        return eDynamicGet(eFeature, resolve);
    }

    /*
     * (non-Javadoc) Override from com.brabelia.metamodels.relational.impl.AccessPatternImpl
     */
    public void eSet( EStructuralFeature eFeature,
                      Object newValue ) {
        switch (eDerivedStructuralFeatureID(eFeature)) {
            case DataAccessPackage.ACCESS_PATTERN__NAME:
                setName((String)newValue);
                return;
            case DataAccessPackage.ACCESS_PATTERN__NAME_IN_SOURCE:
                setNameInSource((String)newValue);
                return;
            case DataAccessPackage.ACCESS_PATTERN__COLUMNS:
                // Replaces the whole list by clearing it and then adding each element, so inverse
                // updates run for every element. newValue must be a Collection, otherwise a
                // ClassCastException is thrown.
                getColumns().clear();
                getColumns().addAll((Collection)newValue);
                return;
            case DataAccessPackage.ACCESS_PATTERN__TABLE:
                setTable((Table)newValue);
                return;
        }
        eDynamicSet(eFeature, newValue);
    }

    /*
     * (non-Javadoc) Override from com.brabelia.metamodels.relational.impl.AccessPatternImpl
     */
    public void eUnset( EStructuralFeature eFeature ) {
        switch (eDerivedStructuralFeatureID(eFeature)) {
            case DataAccessPackage.ACCESS_PATTERN__NAME:
                setName(NAME_EDEFAULT);
                return;
            case DataAccessPackage.ACCESS_PATTERN__NAME_IN_SOURCE:
                setNameInSource(NAME_IN_SOURCE_EDEFAULT);
                return;
            case DataAccessPackage.ACCESS_PATTERN__COLUMNS:
                getColumns().clear();
                return;
            case DataAccessPackage.ACCESS_PATTERN__TABLE:
                // Setting the table to null detaches the object from its table container.
                setTable((Table)null);
                return;
        }
        eDynamicUnset(eFeature);
    }

    /*
     * (non-Javadoc) Override from com.brabelia.metamodels.relational.impl.AccessPatternImpl
     */
    public boolean eIsSet( EStructuralFeature eFeature ) {
        switch (eDerivedStructuralFeatureID(eFeature)) {
            case DataAccessPackage.ACCESS_PATTERN__NAME:
                // Set means different from the default. With a null default, a name of "X" gives
                // true and a null name gives false.
                return NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT.equals(name);
            case DataAccessPackage.ACCESS_PATTERN__NAME_IN_SOURCE:
                return NAME_IN_SOURCE_EDEFAULT == null ? nameInSource != null : !NAME_IN_SOURCE_EDEFAULT.equals(nameInSource);
            case DataAccessPackage.ACCESS_PATTERN__COLUMNS:
                // A list that was never created counts as unset, just like an empty one, so this
                // check does not force the list into existence.
                return columns != null && !columns.isEmpty();
            case DataAccessPackage.ACCESS_PATTERN__TABLE:
                return getTable() != null;
        }
        return eDynamicIsSet(eFeature);
    }

    /**
     * Cached class reference for the relational Table
     */
    static Class tableClass = null;

    /**
     * Converts the specified className to a class instance.
     * 
     * @param className
     * @return the class reference
     */
    static Class class$( String className ) {
        try {
            // A ClassNotFoundException is turned into NoClassDefFoundError, an Error, so callers
            // on the containment paths need no checked-exception handling.
            return Class.forName(className);
        } catch (java.lang.ClassNotFoundException ex) {
            throw new java.lang.NoClassDefFoundError(ex.getMessage());
        }
    }

}
