package com.brabelia.metamodels.dataaccess.impl;

import com.brabelia.metamodels.dataaccess.Category;
import com.brabelia.metamodels.dataaccess.DataAccessPackage;
import com.brabelia.metamodels.dataaccess.Group;
import com.brabelia.metamodels.dataaccess.PrimaryKey;
import com.brabelia.metamodels.relational.Catalog;
import com.brabelia.metamodels.relational.Schema;
import com.brabelia.metamodels.relational.impl.BaseTableImpl;

import java.util.Collection;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.util.EObjectContainmentWithInverseEList;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.util.InternalEList;

/**
 * An implementation of the model object '<em><b>Group</b></em>'.
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.brabelia.metamodels.dataaccess.impl.GroupImpl#getCategory <em>Category</em>}</li>
 *   <li>{@link com.brabelia.metamodels.dataaccess.impl.GroupImpl#getNestedGroups <em>Nested Groups</em>}</li>
 *   <li>{@link com.brabelia.metamodels.dataaccess.impl.GroupImpl#getParentGroup <em>Parent Group</em>}</li>
 * </ul>
 * </p>
 */
public class GroupImpl extends BaseTableImpl implements Group {
    /**
     * The cached value of the '{@link #getNestedGroups() <em>Nested Groups</em>}' containment reference list.
     * 
     * @see #getNestedGroups()
     */
    protected EList nestedGroups = null;

    // Lazily loaded classes used as base classes for inverse feature lookups
    static Class categoryClass;

    static Class groupClass;

    static Class schemaClass;

    static Class catalogClass;

    protected GroupImpl() {
        super();
    }

    @Override
    protected EClass eStaticClass() {
        return DataAccessPackage.eINSTANCE.getGroup();
    }

    /**
     * Returns the value of the '<em><b>Category</b></em>' container reference.
     * 
     * @return the value of the '<em>Category</em>' container reference.
     * @see #setCategory(Category)
     */
    @Override
    public Category getCategory() {
        // Feature 14 is the Category container slot; the shared container pointer belongs to
        // Category only while eContainerFeatureID is 14, otherwise the group may sit in a schema,
        // catalog or parent group and this returns null.
        if (eContainerFeatureID != 14)
            return null;
        return (Category)eContainer;
    }

    /**
     * Sets the value of the '{@link com.brabelia.metamodels.dataaccess.Group#getCategory <em>Category</em>}' container
     * reference.
     * 
     * @param newCategory the new value of the '<em>Category</em>' container reference.
     * @see #getCategory()
     */
    @Override
    public void setCategory( Category newCategory ) {
        // Work is needed when the container object changes, or when the same object holds this
        // group under a different feature; setting the current category again only sends a SET
        // notification with equal old and new values.
        if (newCategory != eContainer || (eContainerFeatureID != 14 && newCategory != null)) {
            // Refuses to place a group inside one of its own descendants, which would create a
            // containment cycle; a null category has no ancestors and passes.
            if (EcoreUtil.isAncestor(this, newCategory))
                throw new IllegalArgumentException(
                                                   new StringBuffer("Recursive containment not allowed for ").append(toString()).toString()); //$NON-NLS-1$
            // Removal from the old container, the inverse add on the new category and the
            // container switch are collected into one chain so listeners are notified only after
            // the model is consistent.
            NotificationChain msgs = null;
            // A group has a single container, so leaving a schema, catalog, category or parent
            // group must happen before joining the category.
            if (eContainer != null)
                msgs = eBasicRemoveFromContainer(msgs);
            if (newCategory != null)
                msgs = ((InternalEObject)newCategory).eInverseAdd(this,
                                                                  2,
                                                                  categoryClass == null ? (categoryClass = loadClass("com.brabelia.metamodels.dataaccess.Category")) : categoryClass, //$NON-NLS-1$
                                                                  msgs);
            // The container is recorded after the category has added this group under its feature
            // 2, so both ends agree before dispatch.
            msgs = eBasicSetContainer((InternalEObject)newCategory, 14, msgs);
            if (msgs != null)
                msgs.dispatch();
        } else if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 14, newCategory, newCategory));
    }

    /**
     * Returns the value of the '<em><b>Nested Groups</b></em>' containment reference list. The list contents are of type
     * {@link com.brabelia.metamodels.dataaccess.Group}. It is bidirectional and its opposite is '
     * {@link com.brabelia.metamodels.dataaccess.Group#getParentGroup <em>Parent Group</em>}'.
     * 
     * @return the value of the '<em>Nested Groups</em>' containment reference list.
     * @see com.brabelia.metamodels.dataaccess.Group#getParentGroup
     */
    @Override
    public EList getNestedGroups() {
        if (nestedGroups == null) {
            // The list is created on first access and keeps 15 as its own feature and 16 as the
            // inverse, so adding a child sets the child's Parent Group and removing it clears it.
            nestedGroups = new EObjectContainmentWithInverseEList(groupClass == null ? (groupClass = loadClass("com.brabelia.metamodels.dataaccess.Group")) : groupClass, //$NON-NLS-1$
                                                                  this,
                                                                  15,
                                                                  16);
        }
        return nestedGroups;
    }

    /**
     * Returns the value of the '<em><b>Parent Group</b></em>' container reference. It is bidirectional and its opposite is
     * '{@link com.brabelia.metamodels.dataaccess.Group#getNestedGroups <em>Nested Groups</em>}'.
     * 
     * @return the value of the '<em>Parent Group</em>' container reference.
     * @see #setParentGroup(Group)
     * @see com.brabelia.metamodels.dataaccess.Group#getNestedGroups
     */
    @Override
    public Group getParentGroup() {
        if (eContainerFeatureID != 16)
            return null;
        return (Group)eContainer;
    }

    /**
     * Sets the value of the '{@link com.brabelia.metamodels.dataaccess.Group#getParentGroup <em>Parent Group</em>}'
     * container reference.
     * 
     * @param newParentGroup the new value of the '<em>Parent Group</em>' container reference.
     * @see #getParentGroup()
     */
    @Override
    public void setParentGroup( Group newParentGroup ) {
        // Same rule as setCategory, for feature 16: act when the parent object changes or when the
        // current container holds this group through another feature.
        if (newParentGroup != eContainer || (eContainerFeatureID != 16 && newParentGroup != null)) {
            // Blocks making a group its own ancestor, for example setting a nested group's child
            // as its parent.
            if (EcoreUtil.isAncestor(this, newParentGroup))
                throw new IllegalArgumentException(
                                                   new StringBuffer("Recursive containment not allowed for ").append(toString()).toString()); //$NON-NLS-1$
            NotificationChain msgs = null;
            if (eContainer != null)
                msgs = eBasicRemoveFromContainer(msgs);
            // The new parent adds this group to its Nested Groups list, feature 15, keeping the
            // bidirectional pair in step.
            if (newParentGroup != null)
                msgs = ((InternalEObject)newParentGroup).eInverseAdd(this,
                                                                     15,
                                                                     groupClass == null ? (groupClass = loadClass("com.brabelia.metamodels.dataaccess.Group")) : groupClass, //$NON-NLS-1$
                                                                     msgs);
            msgs = eBasicSetContainer((InternalEObject)newParentGroup, 16, msgs);
            if (msgs != null)
                msgs.dispatch();
        } else if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 16, newParentGroup, newParentGroup));
    }

    /**
     * Called from the other end of a bidirectional reference; a non-negative id names a feature of
     * this object, a negative one encodes a container feature of the other side.
     */
    @Override
    public NotificationChain eInverseAdd( InternalEObject otherEnd,
                                          int featureID,
                                          Class baseClass,
                                          NotificationChain msgs ) {
        if (featureID >= 0) {
            // The id is translated relative to baseClass so ids from Schema, Catalog, Category or
            // Group map onto this class's feature numbers.
            switch (eDerivedStructuralFeatureID(featureID, baseClass)) {
                case 2:
                    return ((InternalEList)getColumns()).basicAdd(otherEnd, msgs);
                case 7:
                    // Container features 7, 9, 14 and 16 share one container slot, so joining any
                    // of them first detaches this group from its current container.
                    if (eContainer != null)
                        msgs = eBasicRemoveFromContainer(msgs);
                    return eBasicSetContainer(otherEnd, 7, msgs);
                case 8:
                    return ((InternalEList)getAccessPatterns()).basicAdd(otherEnd, msgs);
                case 9:
                    if (eContainer != null)
                        msgs = eBasicRemoveFromContainer(msgs);
                    return eBasicSetContainer(otherEnd, 9, msgs);
                case 10:
                    return ((InternalEList)getLogicalRelationships()).basicAdd(otherEnd, msgs);
                case 11:
                    return ((InternalEList)getForeignKeys()).basicAdd(otherEnd, msgs);
                case 12:
                    // A group holds one primary key; the old key is told to drop its reference,
                    // through the negative id -13 for feature 12, before the new one is stored.
                    if (primaryKey != null)
                        msgs = ((InternalEObject)primaryKey).eInverseRemove(this, -12 - 1, null, msgs);
                    return basicSetPrimaryKey((PrimaryKey)otherEnd, msgs);
                case 13:
                    return ((InternalEList)getUniqueConstraints()).basicAdd(otherEnd, msgs);
                case 14:
                    if (eContainer != null)
                        msgs = eBasicRemoveFromContainer(msgs);
                    return eBasicSetContainer(otherEnd, 14, msgs);
                case 15:
                    return ((InternalEList)getNestedGroups()).basicAdd(otherEnd, msgs);
                case 16:
                    if (eContainer != null)
                        msgs = eBasicRemoveFromContainer(msgs);
                    return eBasicSetContainer(otherEnd, 16, msgs);
                default:
                    return eDynamicInverseAdd(otherEnd, featureID, baseClass, msgs);
            }
        }
        // Negative ids come from a container whose own feature is not modelled here; the id is
        // stored unchanged as the container feature.
        if (eContainer != null)
            msgs = eBasicRemoveFromContainer(msgs);
        return eBasicSetContainer(otherEnd, featureID, msgs);
    }

    @Override
    public NotificationChain eInverseRemove( InternalEObject otherEnd,
                                             int featureID,
                                             Class baseClass,
                                             NotificationChain msgs ) {
        // Mirrors eInverseAdd; container features are cleared by setting the container to null
        // under the same id.
        if (featureID >= 0) {
            switch (eDerivedStructuralFeatureID(featureID, baseClass)) {
                case 2:
                    return ((InternalEList)getColumns()).basicRemove(otherEnd, msgs);
                case 7:
                    return eBasicSetContainer(null, 7, msgs);
                case 8:
                    return ((InternalEList)getAccessPatterns()).basicRemove(otherEnd, msgs);
                case 9:
                    return eBasicSetContainer(null, 9, msgs);
                case 10:
                    return ((InternalEList)getLogicalRelationships()).basicRemove(otherEnd, msgs);
                case 11:
                    return ((InternalEList)getForeignKeys()).basicRemove(otherEnd, msgs);
                case 12:
                    return basicSetPrimaryKey(null, msgs);
                case 13:
                    return ((InternalEList)getUniqueConstraints()).basicRemove(otherEnd, msgs);
                case 14:
                    return eBasicSetContainer(null, 14, msgs);
                case 15:
                    return ((InternalEList)getNestedGroups()).basicRemove(otherEnd, msgs);
                case 16:
                    return eBasicSetContainer(null, 16, msgs);
                default:
                    return eDynamicInverseRemove(otherEnd, featureID, baseClass, msgs);
            }
        }
        return eBasicSetContainer(null, featureID, msgs);
    }

    @Override
    public NotificationChain eBasicRemoveFromContainer( NotificationChain msgs ) {
        // Each container feature tells the container which of its own features held this group: 2
        // for Schema and Category, 5 for Catalog, 15 for a parent Group.
        if (eContainerFeatureID >= 0) {
            switch (eContainerFeatureID) {
                case 7:
                    return eContainer.eInverseRemove(this,
                                                     2,
                                                     schemaClass == null ? (schemaClass = loadClass("com.brabelia.metamodels.relational.Schema")) : schemaClass, //$NON-NLS-1$
                                                     msgs);
                case 9:
                    return eContainer.eInverseRemove(this,
                                                     5,
                                                     catalogClass == null ? (catalogClass = loadClass("com.brabelia.metamodels.relational.Catalog")) : catalogClass, //$NON-NLS-1$
                                                     msgs);
                case 14:
                    return eContainer.eInverseRemove(this,
                                                     2,
                                                     categoryClass == null ? (categoryClass = loadClass("com.brabelia.metamodels.dataaccess.Category")) : categoryClass, //$NON-NLS-1$
                                                     msgs);
                case 16:
                    return eContainer.eInverseRemove(this,
                                                     15,
                                                     groupClass == null ? (groupClass = loadClass("com.brabelia.metamodels.dataaccess.Group")) : groupClass, //$NON-NLS-1$
                                                     msgs);
                default:
                    return eDynamicBasicRemoveFromContainer(msgs);
            }
        }
        // A negative feature id decodes back to the container's feature; for example id -3 becomes
        // 2.
        return eContainer.eInverseRemove(this, -1 - eContainerFeatureID, null, msgs);
    }

    @Override
    public Object eGet( EStructuralFeature eFeature,
                        boolean resolve ) {
        // Ids 0 to 13 are the inherited table features and 14 to 16 are the group features; any
        // other id goes to dynamic handling.
        switch (eDerivedStructuralFeatureID(eFeature)) {
            case 0:
                return getName();
            case 1:
                return getNameInSource();
            case 2:
                return getColumns();
            case 3:
                // Primitive values are boxed because the reflective API returns Object.
                return isSystem() ? Boolean.TRUE : Boolean.FALSE;
            case 4:
                return new Integer(getCardinality());
            case 5:
                return isSupportsUpdate() ? Boolean.TRUE : Boolean.FALSE;
            case 6:
                return isMaterialized() ? Boolean.TRUE : Boolean.FALSE;
            case 7:
                return getSchema();
            case 8:
                return getAccessPatterns();
            case 9:
                return getCatalog();
            case 10:
                return getLogicalRelationships();
            case 11:
                return getForeignKeys();
            case 12:
                return getPrimaryKey();
            case 13:
                return getUniqueConstraints();
            case 14:
                return getCategory();
            case 15:
                return getNestedGroups();
            case 16:
                return getParentGroup();
        }
        return eDynamicGet(eFeature, resolve);
    }

    @Override
    public void eSet( EStructuralFeature eFeature,
                      Object newValue ) {
        switch (eDerivedStructuralFeatureID(eFeature)) {
            case 0:
                setName((String)newValue);
                return;
            case 1:
                setNameInSource((String)newValue);
                return;
            case 2:
                // Many-valued features are replaced whole: the list is cleared and the new
                // collection added, so newValue must be a Collection and cannot be null.
                getColumns().clear();
                getColumns().addAll((Collection)newValue);
                return;
            case 3:
                // Casts require newValue to match the feature type; a null here throws
                // NullPointerException on unboxing.
                setSystem(((Boolean)newValue).booleanValue());
                return;
            case 4:
                setCardinality(((Integer)newValue).intValue());
                return;
            case 5:
                setSupportsUpdate(((Boolean)newValue).booleanValue());
                return;
            case 6:
                setMaterialized(((Boolean)newValue).booleanValue());
                return;
            case 7:
                setSchema((Schema)newValue);
                return;
            case 8:
                getAccessPatterns().clear();
                getAccessPatterns().addAll((Collection)newValue);
                return;
            case 9:
                setCatalog((Catalog)newValue);
                return;
            case 10:
                getLogicalRelationships().clear();
                getLogicalRelationships().addAll((Collection)newValue);
                return;
            case 11:
                getForeignKeys().clear();
                getForeignKeys().addAll((Collection)newValue);
                return;
            case 12:
                setPrimaryKey((PrimaryKey)newValue);
                return;
            case 13:
                getUniqueConstraints().clear();
                getUniqueConstraints().addAll((Collection)newValue);
                return;
            case 14:
                setCategory((Category)newValue);
                return;
            case 15:
                getNestedGroups().clear();
                getNestedGroups().addAll((Collection)newValue);
                return;
            case 16:
                setParentGroup((Group)newValue);
                return;
        }
        eDynamicSet(eFeature, newValue);
    }

    @Override
    public void eUnset( EStructuralFeature eFeature ) {
        switch (eDerivedStructuralFeatureID(eFeature)) {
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
                setSystem(false);
                return;
            case 4:
                setCardinality(0);
                return;
            case 5:
                // The default for supportsUpdate is true, so unsetting restores true rather than
                // false.
                setSupportsUpdate(true);
                return;
            case 6:
                setMaterialized(false);
                return;
            case 7:
                setSchema((Schema)null);
                return;
            case 8:
                getAccessPatterns().clear();
                return;
            case 9:
                setCatalog((Catalog)null);
                return;
            case 10:
                getLogicalRelationships().clear();
                return;
            case 11:
                getForeignKeys().clear();
                return;
            case 12:
                setPrimaryKey((PrimaryKey)null);
                return;
            case 13:
                getUniqueConstraints().clear();
                return;
            case 14:
                setCategory((Category)null);
                return;
            case 15:
                getNestedGroups().clear();
                return;
            case 16:
                setParentGroup((Group)null);
                return;
        }
        eDynamicUnset(eFeature);
    }

    @Override
    public boolean eIsSet( EStructuralFeature eFeature ) {
        switch (eDerivedStructuralFeatureID(eFeature)) {
            case 0:
                // A feature counts as set only if it differs from its default; for strings the
                // comparison also handles a null default.
                return NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT.equals(name);
            case 1:
                return NAME_IN_SOURCE_EDEFAULT == null ? nameInSource != null : !NAME_IN_SOURCE_EDEFAULT.equals(nameInSource);
            case 2:
                // An empty or never created list counts as unset, so reading the list through eGet
                // does not make it set.
                return columns != null && !columns.isEmpty();
            case 3:
                return system;
            case 4:
                return cardinality != 0;
            case 5:
                // Set means differing from the true default, so only false reports as set.
                return !supportsUpdate;
            case 6:
                return materialized;
            case 7:
                // Container features are read through their getters, since the shared container
                // slot is set only when the matching feature id is current.
                return getSchema() != null;
            case 8:
                return accessPatterns != null && !accessPatterns.isEmpty();
            case 9:
                return getCatalog() != null;
            case 10:
                return logicalRelationships != null && !logicalRelationships.isEmpty();
            case 11:
                return foreignKeys != null && !foreignKeys.isEmpty();
            case 12:
                return primaryKey != null;
            case 13:
                return uniqueConstraints != null && !uniqueConstraints.isEmpty();
            case 14:
                return getCategory() != null;
            case 15:
                return nestedGroups != null && !nestedGroups.isEmpty();
            case 16:
                return getParentGroup() != null;
        }
        return eDynamicIsSet(eFeature);
    }

    /**
     * Resolves a class lazily by name for inverse lookups; a missing class is rethrown as
     * NoClassDefFoundError, an unchecked error, so callers need not handle a checked exception.
     */
    static Class loadClass( String className ) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

} // GroupImpl
