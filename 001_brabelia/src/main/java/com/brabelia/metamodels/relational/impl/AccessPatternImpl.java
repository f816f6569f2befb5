package com.brabelia.metamodels.relational.impl;

import com.brabelia.metamodels.relational.AccessPattern;
import com.brabelia.metamodels.relational.Column;
import com.brabelia.metamodels.relational.Table;

import java.util.Collection;

import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.util.EObjectWithInverseResolvingEList;
import org.eclipse.emf.ecore.util.InternalEList;

/**
 * Implementation base of {@link AccessPattern}: its columns (2, opposite Column.accessPatterns 27) and its
 * table (3, container of Table.accessPatterns 8), with the reflective methods for all four features.
 */
public abstract class AccessPatternImpl extends RelationalEntityImpl implements AccessPattern {

    protected EList columns = null;

    public EList getColumns() {
        if (columns == null) columns = new EObjectWithInverseResolvingEList.ManyInverse(Column.class, this, 2, 27);
        return columns;
    }

    public Table getTable() {
        return (Table)container(3);
    }

    public void setTable(Table newTable) {
        setContainer(newTable, 3, 8, Table.class);
    }

    @Override
    public NotificationChain eInverseAdd(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
        switch (featureID) {
            case 2:
                return ((InternalEList)getColumns()).basicAdd(otherEnd, msgs);
            case 3:
                if (eContainer != null) msgs = eBasicRemoveFromContainer(msgs);
                return eBasicSetContainer(otherEnd, 3, msgs);
        }
        return super.eInverseAdd(otherEnd, featureID, msgs);
    }

    @Override
    public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
        switch (featureID) {
            case 2:
                return ((InternalEList)getColumns()).basicRemove(otherEnd, msgs);
            case 3:
                return eBasicSetContainer(null, 3, msgs);
        }
        return super.eInverseRemove(otherEnd, featureID, msgs);
    }

    @Override
    public Object eGet(int featureID, boolean resolve, boolean coreType) {
        switch (featureID) {
            case 0:
                return getName();
            case 1:
                return getNameInSource();
            case 2:
                return getColumns();
            case 3:
                return getTable();
        }
        return super.eGet(featureID, resolve, coreType);
    }

    @Override
    public void eSet(int featureID, Object newValue) {
        switch (featureID) {
            case 0:
                setName((String)newValue);
                return;
            case 1:
                setNameInSource((String)newValue);
                return;
            case 2:
                getColumns().clear();
                getColumns().addAll((Collection)newValue);
                return;
            case 3:
                setTable((Table)newValue);
                return;
        }
        super.eSet(featureID, newValue);
    }

    @Override
    public void eUnset(int featureID) {
        switch (featureID) {
            case 0:
                setName(NAME_EDEFAULT);
                return;
            case 1:
                setNameInSource(NAME_IN_SOURCE_EDEFAULT);
                return;
            case 2:
                getColumns().clear();
                return;
            case 3:
                setTable(null);
                return;
        }
        super.eUnset(featureID);
    }

    @Override
    public boolean eIsSet(int featureID) {
        switch (featureID) {
            case 0:
                return name != null;
            case 1:
                return nameInSource != null;
            case 2:
                return columns != null && !columns.isEmpty();
            case 3:
                return getTable() != null;
        }
        return super.eIsSet(featureID);
    }
}
