/*
 * Implements an index model object that extends the relational index with one more container
 * feature, a category, and answers reflective and two-way-reference calls through switches on
 * DataAccessPackage feature IDs. The index can be held through schema, catalog or category, and
 * the inverse-add path first detaches it from any current container via eBasicRemoveFromContainer
 * before recording the new one with eBasicSetContainer. Each change collects notifications in a
 * NotificationChain, which is dispatched once after both ends are updated. eGet, eSet, eUnset and
 * eIsSet map generic feature access onto the typed accessors and defaults, and pass IDs they do
 * not know to the dynamic variants.
 */
package com.brabelia.metamodels.dataaccess.impl;

import com.brabelia.metamodels.dataaccess.Category;
import com.brabelia.metamodels.dataaccess.DataAccessPackage;
import com.brabelia.metamodels.dataaccess.Index;
import com.brabelia.metamodels.relational.Catalog;
import com.brabelia.metamodels.relational.Schema;

import java.util.Collection;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.util.InternalEList;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>Index</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.brabelia.metamodels.dataaccess.impl.IndexImpl#getCategory <em>Category</em>}</li>
 * </ul>
 * </p>
 */
public class IndexImpl extends com.brabelia.metamodels.relational.impl.IndexImpl implements Index {
    /**
     * Protected, so only subclasses and code in this package can create instances.
     */
    protected IndexImpl() {
        super();
    }

    /**
     * Reports the data-access Index class rather than the relational one, so reflective feature
     * lookups resolve to the data-access feature IDs used in the switches below.
     */
    @Override
	protected EClass eStaticClass() {
        return DataAccessPackage.eINSTANCE.getIndex();
    }

    /**
     * The category is not kept in its own field; it is the container itself, returned only when
     * the container feature ID records the category feature. An index held by a schema or catalog
     * therefore answers null here even though eContainer is non-null.
     */
    public Category getCategory() {
        if (eContainerFeatureID != DataAccessPackage.INDEX__CATEGORY) return null;
        return (Category)eContainer;
    }

    /**
     * Moves this index into newCategory, keeping the category's index list and this object's
     * container in step.
     */
    public void setCategory(Category newCategory) {
        // Proceeds when the container changes, or when the same object already holds this index
        // through a different feature. Otherwise nothing changes, and only a touch notification
        // with equal old and new values is sent.
        if (newCategory != eContainer || (eContainerFeatureID != DataAccessPackage.INDEX__CATEGORY && newCategory != null)) {
            // Rejects a category that is this index or lies inside it, since that would make a
            // containment cycle.
            if (EcoreUtil.isAncestor(this, newCategory))
                throw new IllegalArgumentException("Recursive containment not allowed for " + toString()); //$NON-NLS-1$
            NotificationChain msgs = null;
            // Example: moving from category A to B first removes the index from A's list, then
            // adds it to B's list through eInverseAdd without B calling back into this setter,
            // then records B as container. The notifications from all three steps are dispatched
            // together at the end.
            if (eContainer != null)
                msgs = eBasicRemoveFromContainer(msgs);
            if (newCategory != null)
                msgs = ((InternalEObject)newCategory).eInverseAdd(this, DataAccessPackage.CATEGORY__INDEXES, Category.class, msgs);
            msgs = eBasicSetContainer((InternalEObject)newCategory, DataAccessPackage.INDEX__CATEGORY, msgs);
            if (msgs != null) msgs.dispatch();
        }
        else if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, DataAccessPackage.INDEX__CATEGORY, newCategory, newCategory));
    }

    /**
     * Called by the other end of a two-way reference after it has added this object, so this side
     * updates only itself and never calls back.
     */
    public NotificationChain eInverseAdd(InternalEObject otherEnd, int featureID, Class baseClass, NotificationChain msgs) {
        if (featureID >= 0) {
            // Maps featureID, which is numbered relative to baseClass, to this class's own feature
            // numbering before switching.
            switch (eDerivedStructuralFeatureID(featureID, baseClass)) {
                // For the three container features, any existing container is left first, so the
                // index ends up held by only the new one.
                case DataAccessPackage.INDEX__SCHEMA:
                    if (eContainer != null)
                        msgs = eBasicRemoveFromContainer(msgs);
                    return eBasicSetContainer(otherEnd, DataAccessPackage.INDEX__SCHEMA, msgs);
                case DataAccessPackage.INDEX__COLUMNS:
                    // Columns form a two-way list; basicAdd inserts without triggering the inverse
                    // update on the column again.
                    return ((InternalEList)getColumns()).basicAdd(otherEnd, msgs);
                case DataAccessPackage.INDEX__CATALOG:
                    if (eContainer != null)
                        msgs = eBasicRemoveFromContainer(msgs);
                    return eBasicSetContainer(otherEnd, DataAccessPackage.INDEX__CATALOG, msgs);
                case DataAccessPackage.INDEX__CATEGORY:
                    if (eContainer != null)
                        msgs = eBasicRemoveFromContainer(msgs);
                    return eBasicSetContainer(otherEnd, DataAccessPackage.INDEX__CATEGORY, msgs);
                default:
                    return eDynamicInverseAdd(otherEnd, featureID, baseClass, msgs);
            }
        }
        // A negative featureID encodes a container reference with no opposite feature declared
        // here; the same detach-then-set order applies.
        if (eContainer != null)
            msgs = eBasicRemoveFromContainer(msgs);
        return eBasicSetContainer(otherEnd, featureID, msgs);
    }

    /**
     * Mirrors eInverseAdd: the other end has already dropped this object, so container features
     * are simply cleared and the columns list removes without an inverse call.
     */
    public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, Class baseClass, NotificationChain msgs) {
        if (featureID >= 0) {
            switch (eDerivedStructuralFeatureID(featureID, baseClass)) {
                case DataAccessPackage.INDEX__SCHEMA:
                    return eBasicSetContainer(null, DataAccessPackage.INDEX__SCHEMA, msgs);
                case DataAccessPackage.INDEX__COLUMNS:
                    return ((InternalEList)getColumns()).basicRemove(otherEnd, msgs);
                case DataAccessPackage.INDEX__CATALOG:
                    return eBasicSetContainer(null, DataAccessPackage.INDEX__CATALOG, msgs);
                case DataAccessPackage.INDEX__CATEGORY:
                    return eBasicSetContainer(null, DataAccessPackage.INDEX__CATEGORY, msgs);
                default:
                    return eDynamicInverseRemove(otherEnd, featureID, baseClass, msgs);
            }
        }
        return eBasicSetContainer(null, featureID, msgs);
    }

    /**
     * Asks the current container to drop this index from whichever of its features holds it,
     * chosen by eContainerFeatureID. The schema and catalog cases pass literal feature numbers
     * together with the container's class, while the category case uses the package constant.
     */
    public NotificationChain eBasicRemoveFromContainer(NotificationChain msgs) {
        if (eContainerFeatureID >= 0) {
            switch (eContainerFeatureID) {
                case DataAccessPackage.INDEX__SCHEMA:
                    return eContainer.eInverseRemove(this, 5, Schema.class, msgs);
                case DataAccessPackage.INDEX__CATALOG:
                    return eContainer.eInverseRemove(this, 4, Catalog.class, msgs);
                case DataAccessPackage.INDEX__CATEGORY:
                    return eContainer.eInverseRemove(this, DataAccessPackage.CATEGORY__INDEXES, Category.class, msgs);
                default:
                    return eDynamicBasicRemoveFromContainer(msgs);
            }
        }
        // A negative container feature ID is turned back into the container-side ID by subtracting
        // it from EOPPOSITE_FEATURE_BASE.
        return eContainer.eInverseRemove(this, EOPPOSITE_FEATURE_BASE - eContainerFeatureID, null, msgs);
    }

    /**
     * Boolean features are boxed to the shared Boolean constants; the resolve flag is passed on
     * only to the dynamic fallback.
     */
    public Object eGet(EStructuralFeature eFeature, boolean resolve) {
        switch (eDerivedStructuralFeatureID(eFeature)) {
            case DataAccessPackage.INDEX__NAME:
                return getName();
            case DataAccessPackage.INDEX__NAME_IN_SOURCE:
                return getNameInSource();
            case DataAccessPackage.INDEX__FILTER_CONDITION:
                return getFilterCondition();
            case DataAccessPackage.INDEX__NULLABLE:
                return isNullable() ? Boolean.TRUE : Boolean.FALSE;
            case DataAccessPackage.INDEX__AUTO_UPDATE:
                return isAutoUpdate() ? Boolean.TRUE : Boolean.FALSE;
            case DataAccessPackage.INDEX__UNIQUE:
                return isUnique() ? Boolean.TRUE : Boolean.FALSE;
            case DataAccessPackage.INDEX__SCHEMA:
                return getSchema();
            case DataAccessPackage.INDEX__COLUMNS:
                return getColumns();
            case DataAccessPackage.INDEX__CATALOG:
                return getCatalog();
            case DataAccessPackage.INDEX__CATEGORY:
                return getCategory();
            default:
                return eDynamicGet(eFeature, resolve);
        }
    }

    /**
     * Boolean features unbox newValue, so a null or non-Boolean value throws; list features are
     * replaced wholesale.
     */
    public void eSet(EStructuralFeature eFeature, Object newValue) {
        switch (eDerivedStructuralFeatureID(eFeature)) {
            case DataAccessPackage.INDEX__NAME:
                setName((String)newValue);
                return;
            case DataAccessPackage.INDEX__NAME_IN_SOURCE:
                setNameInSource((String)newValue);
                return;
            case DataAccessPackage.INDEX__FILTER_CONDITION:
                setFilterCondition((String)newValue);
                return;
            case DataAccessPackage.INDEX__NULLABLE:
                setNullable(((Boolean)newValue).booleanValue());
                return;
            case DataAccessPackage.INDEX__AUTO_UPDATE:
                setAutoUpdate(((Boolean)newValue).booleanValue());
                return;
            case DataAccessPackage.INDEX__UNIQUE:
                setUnique(((Boolean)newValue).booleanValue());
                return;
            case DataAccessPackage.INDEX__SCHEMA:
                setSchema((Schema)newValue);
                return;
            case DataAccessPackage.INDEX__COLUMNS:
                // Clearing before addAll means each old column goes through the normal remove
                // path, including its inverse update, before the new ones are linked.
                getColumns().clear();
                getColumns().addAll((Collection)newValue);
                return;
            case DataAccessPackage.INDEX__CATALOG:
                setCatalog((Catalog)newValue);
                return;
            case DataAccessPackage.INDEX__CATEGORY:
                setCategory((Category)newValue);
                return;
            default:
                eDynamicSet(eFeature, newValue);
                return;
        }
    }

    /**
     * Restores each feature to its default: nullable true, autoUpdate and unique false, references
     * null and the columns list empty.
     */
    public void eUnset(EStructuralFeature eFeature) {
        switch (eDerivedStructuralFeatureID(eFeature)) {
            case DataAccessPackage.INDEX__NAME:
                setName(NAME_EDEFAULT);
                return;
            case DataAccessPackage.INDEX__NAME_IN_SOURCE:
                setNameInSource(NAME_IN_SOURCE_EDEFAULT);
                return;
            case DataAccessPackage.INDEX__FILTER_CONDITION:
                setFilterCondition(FILTER_CONDITION_EDEFAULT);
                return;
            case DataAccessPackage.INDEX__NULLABLE:
                setNullable(true);
                return;
            case DataAccessPackage.INDEX__AUTO_UPDATE:
                setAutoUpdate(false);
                return;
            case DataAccessPackage.INDEX__UNIQUE:
                setUnique(false);
                return;
            case DataAccessPackage.INDEX__SCHEMA:
                setSchema((Schema)null);
                return;
            case DataAccessPackage.INDEX__COLUMNS:
                getColumns().clear();
                return;
            case DataAccessPackage.INDEX__CATALOG:
                setCatalog((Catalog)null);
                return;
            case DataAccessPackage.INDEX__CATEGORY:
                // Goes through setCategory, so if the index currently has a container it is
                // removed from it and notifications are sent.
                setCategory((Category)null);
                return;
            default:
                eDynamicUnset(eFeature);
                return;
        }
    }

    /**
     * Each check mirrors eUnset's defaults: nullable counts as set only when false, autoUpdate and
     * unique only when true, and strings when they differ from their defaults, with a null default
     * matched by a null value. Columns count as set only when the list exists and is non-empty, so
     * the check does not create the list.
     */
    public boolean eIsSet(EStructuralFeature eFeature) {
        switch (eDerivedStructuralFeatureID(eFeature)) {
            case DataAccessPackage.INDEX__NAME:
                return NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT.equals(name);
            case DataAccessPackage.INDEX__NAME_IN_SOURCE:
                return NAME_IN_SOURCE_EDEFAULT == null ? nameInSource != null : !NAME_IN_SOURCE_EDEFAULT.equals(nameInSource);
            case DataAccessPackage.INDEX__FILTER_CONDITION:
                return FILTER_CONDITION_EDEFAULT == null ? filterCondition != null : !FILTER_CONDITION_EDEFAULT.equals(filterCondition);
            case DataAccessPackage.INDEX__NULLABLE:
                return !nullable;
            case DataAccessPackage.INDEX__AUTO_UPDATE:
                return autoUpdate;
            case DataAccessPackage.INDEX__UNIQUE:
                return unique;
            case DataAccessPackage.INDEX__SCHEMA:
                return getSchema() != null;
            case DataAccessPackage.INDEX__COLUMNS:
                return columns != null && !columns.isEmpty();
            case DataAccessPackage.INDEX__CATALOG:
                return getCatalog() != null;
            case DataAccessPackage.INDEX__CATEGORY:
                return getCategory() != null;
            default:
                return eDynamicIsSet(eFeature);
        }
    }

} //IndexImpl
