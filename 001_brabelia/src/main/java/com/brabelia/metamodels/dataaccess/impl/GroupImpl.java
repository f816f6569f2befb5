/*
 * An EMF model object for a group, which adds three references to a relational base table: an
 * optional containing category, a list of contained nested groups and an optional parent group. A
 * group has one container slot, eContainer plus eContainerFeatureID, which records whether it sits
 * in a schema, a catalog, a category or a parent group, so the getters check that ID before they
 * cast. The setters detach from the old container, have the new container add this object on the
 * opposite feature through eInverseAdd, record the new container, and then dispatch the collected
 * notifications. The reflective eGet, eSet, eUnset and eIsSet methods and the inverse methods
 * switch on DataAccessPackage feature IDs and pass IDs they do not list to dynamic handling. The
 * Class objects passed as base classes for feature-ID translation are loaded lazily into static
 * fields through loadClass.
 */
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

    /**
     * Used both as the element type of the nested-groups list and as the base class when a parent
     * group is asked to add or remove this group, so both paths resolve GROUP__NESTED_GROUPS
     * against the same class.
     */
    static Class groupClass;

    /**
     * Only read in eBasicRemoveFromContainer, when this group has to leave a schema container.
     */
    static Class schemaClass;

    /**
     * Only read in eBasicRemoveFromContainer, when this group has to leave a catalog container.
     */
    static Class catalogClass;

    protected GroupImpl() {
        super();
    }

    @Override
    protected EClass eStaticClass() {
        // The metaclass returned here is the one the reflective methods below resolve feature IDs
        // against.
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
        // The same container slot also holds a schema, catalog or parent group, so without this ID
        // check a group inside a schema would have its schema cast to Category and throw
        // ClassCastException.
        if (eContainerFeatureID != DataAccessPackage.GROUP__CATEGORY)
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
        // The full reparenting runs when the container object changes, or when a non-null value
        // matches the current container object but under a different feature. A call with the
        // current category, or with null when there is no container, takes the else branch and
        // only fires a SET whose old and new values are equal. A call with null while the group
        // sits in a schema or parent group enters this branch and detaches it from that container.
        if (newCategory != eContainer || (eContainerFeatureID != DataAccessPackage.GROUP__CATEGORY && newCategory != null)) {
            // Rejects a category that is this group or lies somewhere inside it, because making it
            // the container would form a containment cycle.
            if (EcoreUtil.isAncestor(this, newCategory))
                throw new IllegalArgumentException(
                                                   new StringBuffer("Recursive containment not allowed for ").append(toString()).toString()); //$NON-NLS-1$
            // Notifications from both ends are queued in one chain so that listeners are told only
            // after the old container, the new container and this object all agree.
            NotificationChain msgs = null;
            // Detaching first lets the previous container, whatever kind it is, drop this group
            // from its own list before the container slot is overwritten.
            if (eContainer != null)
                msgs = eBasicRemoveFromContainer(msgs);
            // The category adds this group to its groups list. The Category class is passed so the
            // category can map CATEGORY__GROUPS to its own feature.
            if (newCategory != null)
                msgs = ((InternalEObject)newCategory).eInverseAdd(this,
                                                                  DataAccessPackage.CATEGORY__GROUPS,
                                                                  categoryClass == null ? (categoryClass = loadClass("com.brabelia.metamodels.dataaccess.Category")) : categoryClass, //$NON-NLS-1$
                                                                  msgs);
            // The container and feature ID are recorded last, after both container ends have been
            // updated.
            msgs = eBasicSetContainer((InternalEObject)newCategory, DataAccessPackage.GROUP__CATEGORY, msgs);
            // The chain stays null when no listener needed a notification, so there may be nothing
            // to dispatch.
            if (msgs != null)
                msgs.dispatch();
        } else if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, DataAccessPackage.GROUP__CATEGORY, newCategory, newCategory));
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
        // The list is created on first access. eIsSet reads the field directly so that a check
        // does not create an empty list.
        if (nestedGroups == null) {
            // A containment list with an inverse: adding a group here sets that child's container
            // to this object under GROUP__PARENT_GROUP, and removing it clears the container,
            // which keeps getNestedGroups and getParentGroup consistent from either side.
            nestedGroups = new EObjectContainmentWithInverseEList(groupClass == null ? (groupClass = loadClass("com.brabelia.metamodels.dataaccess.Group")) : groupClass, //$NON-NLS-1$
                                                                  this,
                                                                  DataAccessPackage.GROUP__NESTED_GROUPS,
                                                                  DataAccessPackage.GROUP__PARENT_GROUP);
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
        // As in getCategory, a group held by a category, schema or catalog reports no parent
        // group, because only the GROUP__PARENT_GROUP container ID counts.
        if (eContainerFeatureID != DataAccessPackage.GROUP__PARENT_GROUP)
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
        // Same decision as in setCategory, keyed on GROUP__PARENT_GROUP, so null detaches the
        // group from any current container.
        if (newParentGroup != eContainer || (eContainerFeatureID != DataAccessPackage.GROUP__PARENT_GROUP && newParentGroup != null)) {
            // If A contains B, then A.setParentGroup(B) throws here, and so does
            // setParentGroup(this), because either would make a group contain itself.
            if (EcoreUtil.isAncestor(this, newParentGroup))
                throw new IllegalArgumentException(
                                                   new StringBuffer("Recursive containment not allowed for ").append(toString()).toString()); //$NON-NLS-1$
            NotificationChain msgs = null;
            if (eContainer != null)
                msgs = eBasicRemoveFromContainer(msgs);
            // The new parent adds this group to its nested-groups list. The list's basicAdd path
            // does not call back into this setter.
            if (newParentGroup != null)
                msgs = ((InternalEObject)newParentGroup).eInverseAdd(this,
                                                                     DataAccessPackage.GROUP__NESTED_GROUPS,
                                                                     groupClass == null ? (groupClass = loadClass("com.brabelia.metamodels.dataaccess.Group")) : groupClass, //$NON-NLS-1$
                                                                     msgs);
            // Recorded after the parent's list has been updated, so both directions of the
            // relationship are set before dispatch.
            msgs = eBasicSetContainer((InternalEObject)newParentGroup, DataAccessPackage.GROUP__PARENT_GROUP, msgs);
            if (msgs != null)
                msgs.dispatch();
        } else if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, DataAccessPackage.GROUP__PARENT_GROUP, newParentGroup, newParentGroup));
    }

    /**
     * Called by the other end when it has just added this object, so this side only records the
     * link. List features use basicAdd and single features use basic setters, which avoids calling
     * the other end again and looping.
     */
    @Override
    public NotificationChain eInverseAdd( InternalEObject otherEnd,
                                          int featureID,
                                          Class baseClass,
                                          NotificationChain msgs ) {
        // A negative ID is not one of this class's features. It encodes a feature of otherEnd that
        // has no opposite here, as -1 minus that feature's ID, and the code after the switch
        // handles it.
        if (featureID >= 0) {
            // Maps the ID, which is given relative to baseClass, to this class's own numbering
            // before the switch.
            switch (eDerivedStructuralFeatureID(featureID, baseClass)) {
                case DataAccessPackage.GROUP__COLUMNS:
                    return ((InternalEList)getColumns()).basicAdd(otherEnd, msgs);
                case DataAccessPackage.GROUP__SCHEMA:
                    // A group has only one container slot, so any current container of any kind is
                    // told to drop this group before the schema takes its place.
                    if (eContainer != null)
                        msgs = eBasicRemoveFromContainer(msgs);
                    return eBasicSetContainer(otherEnd, DataAccessPackage.GROUP__SCHEMA, msgs);
                case DataAccessPackage.GROUP__ACCESS_PATTERNS:
                    return ((InternalEList)getAccessPatterns()).basicAdd(otherEnd, msgs);
                case DataAccessPackage.GROUP__CATALOG:
                    if (eContainer != null)
                        msgs = eBasicRemoveFromContainer(msgs);
                    return eBasicSetContainer(otherEnd, DataAccessPackage.GROUP__CATALOG, msgs);
                case DataAccessPackage.GROUP__LOGICAL_RELATIONSHIPS:
                    return ((InternalEList)getLogicalRelationships()).basicAdd(otherEnd, msgs);
                case DataAccessPackage.GROUP__FOREIGN_KEYS:
                    return ((InternalEList)getForeignKeys()).basicAdd(otherEnd, msgs);
                case DataAccessPackage.GROUP__PRIMARY_KEY:
                    // The previous key first receives an inverse remove under the encoded ID -1 -
                    // GROUP__PRIMARY_KEY with no base class, so it drops its link to this group
                    // before the new key is stored.
                    if (primaryKey != null)
                        msgs = ((InternalEObject)primaryKey).eInverseRemove(this, -DataAccessPackage.GROUP__PRIMARY_KEY - 1, null, msgs);
                    // otherEnd has to be a PrimaryKey here. Any other object fails the cast.
                    return basicSetPrimaryKey((PrimaryKey)otherEnd, msgs);
                case DataAccessPackage.GROUP__UNIQUE_CONSTRAINTS:
                    return ((InternalEList)getUniqueConstraints()).basicAdd(otherEnd, msgs);
                case DataAccessPackage.GROUP__CATEGORY:
                    if (eContainer != null)
                        msgs = eBasicRemoveFromContainer(msgs);
                    return eBasicSetContainer(otherEnd, DataAccessPackage.GROUP__CATEGORY, msgs);
                case DataAccessPackage.GROUP__NESTED_GROUPS:
                    return ((InternalEList)getNestedGroups()).basicAdd(otherEnd, msgs);
                case DataAccessPackage.GROUP__PARENT_GROUP:
                    if (eContainer != null)
                        msgs = eBasicRemoveFromContainer(msgs);
                    return eBasicSetContainer(otherEnd, DataAccessPackage.GROUP__PARENT_GROUP, msgs);
                default:
                    // Features not listed for this class go to the dynamic feature handling of the
                    // base implementation.
                    return eDynamicInverseAdd(otherEnd, featureID, baseClass, msgs);
            }
        }
        // The encoded negative ID is stored unchanged as the container feature ID, and
        // eBasicRemoveFromContainer decodes it later.
        if (eContainer != null)
            msgs = eBasicRemoveFromContainer(msgs);
        return eBasicSetContainer(otherEnd, featureID, msgs);
    }

    /**
     * The mirror of eInverseAdd: the other end has already dropped this object. Lists use
     * basicRemove, container features clear the container slot, and the single primary key is set
     * to null.
     */
    @Override
    public NotificationChain eInverseRemove( InternalEObject otherEnd,
                                             int featureID,
                                             Class baseClass,
                                             NotificationChain msgs ) {
        if (featureID >= 0) {
            switch (eDerivedStructuralFeatureID(featureID, baseClass)) {
                case DataAccessPackage.GROUP__COLUMNS:
                    return ((InternalEList)getColumns()).basicRemove(otherEnd, msgs);
                case DataAccessPackage.GROUP__SCHEMA:
                    // Setting a null container under the given feature clears the slot, so
                    // getSchema and the other container getters then return null.
                    return eBasicSetContainer(null, DataAccessPackage.GROUP__SCHEMA, msgs);
                case DataAccessPackage.GROUP__ACCESS_PATTERNS:
                    return ((InternalEList)getAccessPatterns()).basicRemove(otherEnd, msgs);
                case DataAccessPackage.GROUP__CATALOG:
                    return eBasicSetContainer(null, DataAccessPackage.GROUP__CATALOG, msgs);
                case DataAccessPackage.GROUP__LOGICAL_RELATIONSHIPS:
                    return ((InternalEList)getLogicalRelationships()).basicRemove(otherEnd, msgs);
                case DataAccessPackage.GROUP__FOREIGN_KEYS:
                    return ((InternalEList)getForeignKeys()).basicRemove(otherEnd, msgs);
                case DataAccessPackage.GROUP__PRIMARY_KEY:
                    return basicSetPrimaryKey(null, msgs);
                case DataAccessPackage.GROUP__UNIQUE_CONSTRAINTS:
                    return ((InternalEList)getUniqueConstraints()).basicRemove(otherEnd, msgs);
                case DataAccessPackage.GROUP__CATEGORY:
                    return eBasicSetContainer(null, DataAccessPackage.GROUP__CATEGORY, msgs);
                case DataAccessPackage.GROUP__NESTED_GROUPS:
                    return ((InternalEList)getNestedGroups()).basicRemove(otherEnd, msgs);
                case DataAccessPackage.GROUP__PARENT_GROUP:
                    return eBasicSetContainer(null, DataAccessPackage.GROUP__PARENT_GROUP, msgs);
                default:
                    return eDynamicInverseRemove(otherEnd, featureID, baseClass, msgs);
            }
        }
        // Clears a container that was recorded under an encoded negative ID.
        return eBasicSetContainer(null, featureID, msgs);
    }

    /**
     * Asks the current container to remove this group from its side of the relationship, using the
     * opposite feature that matches how the group is held. Both setters call this before attaching
     * a new container.
     */
    @Override
    public NotificationChain eBasicRemoveFromContainer( NotificationChain msgs ) {
        if (eContainerFeatureID >= 0) {
            switch (eContainerFeatureID) {
                // A schema container is asked to remove this group under feature 2, with Schema as
                // the base class that the schema resolves the ID against.
                case DataAccessPackage.GROUP__SCHEMA:
                    return eContainer.eInverseRemove(this,
                                                     2,
                                                     schemaClass == null ? (schemaClass = loadClass("com.brabelia.metamodels.relational.Schema")) : schemaClass, //$NON-NLS-1$
                                                     msgs);
                // A catalog container is asked to remove this group under feature 5, resolved
                // against Catalog.
                case DataAccessPackage.GROUP__CATALOG:
                    return eContainer.eInverseRemove(this,
                                                     5,
                                                     catalogClass == null ? (catalogClass = loadClass("com.brabelia.metamodels.relational.Catalog")) : catalogClass, //$NON-NLS-1$
                                                     msgs);
                // A category container removes this group from its groups list.
                case DataAccessPackage.GROUP__CATEGORY:
                    return eContainer.eInverseRemove(this,
                                                     DataAccessPackage.CATEGORY__GROUPS,
                                                     categoryClass == null ? (categoryClass = loadClass("com.brabelia.metamodels.dataaccess.Category")) : categoryClass, //$NON-NLS-1$
                                                     msgs);
                // A parent group removes this group from its nested-groups list, which ends in
                // eInverseRemove on that parent with GROUP__NESTED_GROUPS.
                case DataAccessPackage.GROUP__PARENT_GROUP:
                    return eContainer.eInverseRemove(this,
                                                     DataAccessPackage.GROUP__NESTED_GROUPS,
                                                     groupClass == null ? (groupClass = loadClass("com.brabelia.metamodels.dataaccess.Group")) : groupClass, //$NON-NLS-1$
                                                     msgs);
                default:
                    // Container features this class does not list go to the dynamic removal of the
                    // base implementation.
                    return eDynamicBasicRemoveFromContainer(msgs);
            }
        }
        // Decodes an encoded container ID back to the container's own feature. A feature 3 on the
        // container is stored as -4, and -1 - (-4) gives 3 again.
        return eContainer.eInverseRemove(this, -1 - eContainerFeatureID, null, msgs);
    }

    /**
     * Reflective read. Primitive features are boxed, and the resolve flag only reaches eDynamicGet
     * for features not listed here.
     */
    @Override
    public Object eGet( EStructuralFeature eFeature,
                        boolean resolve ) {
        switch (eDerivedStructuralFeatureID(eFeature)) {
            case DataAccessPackage.GROUP__NAME:
                return getName();
            case DataAccessPackage.GROUP__NAME_IN_SOURCE:
                return getNameInSource();
            case DataAccessPackage.GROUP__COLUMNS:
                return getColumns();
            case DataAccessPackage.GROUP__SYSTEM:
                // Boolean features are returned as the shared Boolean constants.
                return isSystem() ? Boolean.TRUE : Boolean.FALSE;
            case DataAccessPackage.GROUP__CARDINALITY:
                // Cardinality is boxed into a new Integer object on each read.
                return new Integer(getCardinality());
            case DataAccessPackage.GROUP__SUPPORTS_UPDATE:
                return isSupportsUpdate() ? Boolean.TRUE : Boolean.FALSE;
            case DataAccessPackage.GROUP__MATERIALIZED:
                return isMaterialized() ? Boolean.TRUE : Boolean.FALSE;
            case DataAccessPackage.GROUP__SCHEMA:
                return getSchema();
            case DataAccessPackage.GROUP__ACCESS_PATTERNS:
                return getAccessPatterns();
            case DataAccessPackage.GROUP__CATALOG:
                return getCatalog();
            case DataAccessPackage.GROUP__LOGICAL_RELATIONSHIPS:
                return getLogicalRelationships();
            case DataAccessPackage.GROUP__FOREIGN_KEYS:
                return getForeignKeys();
            case DataAccessPackage.GROUP__PRIMARY_KEY:
                return getPrimaryKey();
            case DataAccessPackage.GROUP__UNIQUE_CONSTRAINTS:
                return getUniqueConstraints();
            case DataAccessPackage.GROUP__CATEGORY:
                return getCategory();
            case DataAccessPackage.GROUP__NESTED_GROUPS:
                return getNestedGroups();
            case DataAccessPackage.GROUP__PARENT_GROUP:
                return getParentGroup();
        }
        return eDynamicGet(eFeature, resolve);
    }

    /**
     * Reflective write. Single-valued references go through their setters, so the inverse updates
     * and cycle checks above still apply.
     */
    @Override
    public void eSet( EStructuralFeature eFeature,
                      Object newValue ) {
        switch (eDerivedStructuralFeatureID(eFeature)) {
            case DataAccessPackage.GROUP__NAME:
                setName((String)newValue);
                return;
            case DataAccessPackage.GROUP__NAME_IN_SOURCE:
                setNameInSource((String)newValue);
                return;
            case DataAccessPackage.GROUP__COLUMNS:
                // Many-valued features are replaced by clearing the list and then adding every
                // element of newValue, so newValue has to be a Collection.
                getColumns().clear();
                getColumns().addAll((Collection)newValue);
                return;
            case DataAccessPackage.GROUP__SYSTEM:
                // newValue has to be a Boolean. A null value fails when it is unboxed.
                setSystem(((Boolean)newValue).booleanValue());
                return;
            case DataAccessPackage.GROUP__CARDINALITY:
                // newValue has to be an Integer. A null value fails when it is unboxed.
                setCardinality(((Integer)newValue).intValue());
                return;
            case DataAccessPackage.GROUP__SUPPORTS_UPDATE:
                setSupportsUpdate(((Boolean)newValue).booleanValue());
                return;
            case DataAccessPackage.GROUP__MATERIALIZED:
                setMaterialized(((Boolean)newValue).booleanValue());
                return;
            case DataAccessPackage.GROUP__SCHEMA:
                setSchema((Schema)newValue);
                return;
            case DataAccessPackage.GROUP__ACCESS_PATTERNS:
                getAccessPatterns().clear();
                getAccessPatterns().addAll((Collection)newValue);
                return;
            case DataAccessPackage.GROUP__CATALOG:
                setCatalog((Catalog)newValue);
                return;
            case DataAccessPackage.GROUP__LOGICAL_RELATIONSHIPS:
                getLogicalRelationships().clear();
                getLogicalRelationships().addAll((Collection)newValue);
                return;
            case DataAccessPackage.GROUP__FOREIGN_KEYS:
                getForeignKeys().clear();
                getForeignKeys().addAll((Collection)newValue);
                return;
            case DataAccessPackage.GROUP__PRIMARY_KEY:
                setPrimaryKey((PrimaryKey)newValue);
                return;
            case DataAccessPackage.GROUP__UNIQUE_CONSTRAINTS:
                getUniqueConstraints().clear();
                getUniqueConstraints().addAll((Collection)newValue);
                return;
            case DataAccessPackage.GROUP__CATEGORY:
                setCategory((Category)newValue);
                return;
            case DataAccessPackage.GROUP__NESTED_GROUPS:
                getNestedGroups().clear();
                getNestedGroups().addAll((Collection)newValue);
                return;
            case DataAccessPackage.GROUP__PARENT_GROUP:
                setParentGroup((Group)newValue);
                return;
        }
        eDynamicSet(eFeature, newValue);
    }

    /**
     * Restores each feature to the default that eIsSet compares against, so a feature reports
     * unset after this call.
     */
    @Override
    public void eUnset( EStructuralFeature eFeature ) {
        switch (eDerivedStructuralFeatureID(eFeature)) {
            case DataAccessPackage.GROUP__NAME:
                setName(NAME_EDEFAULT);
                return;
            case DataAccessPackage.GROUP__NAME_IN_SOURCE:
                setNameInSource(NAME_IN_SOURCE_EDEFAULT);
                return;
            case DataAccessPackage.GROUP__COLUMNS:
                getColumns().clear();
                return;
            case DataAccessPackage.GROUP__SYSTEM:
                // False is the default that eIsSet treats as unset for system.
                setSystem(false);
                return;
            case DataAccessPackage.GROUP__CARDINALITY:
                // Zero is the default for cardinality, and eIsSet reports any non-zero value as
                // set.
                setCardinality(0);
                return;
            case DataAccessPackage.GROUP__SUPPORTS_UPDATE:
                // supportsUpdate defaults to true, so eIsSet reports it as set only when it is
                // false.
                setSupportsUpdate(true);
                return;
            case DataAccessPackage.GROUP__MATERIALIZED:
                setMaterialized(false);
                return;
            case DataAccessPackage.GROUP__SCHEMA:
                // Clearing the schema goes through setSchema, so the schema also drops this group
                // from its side.
                setSchema((Schema)null);
                return;
            case DataAccessPackage.GROUP__ACCESS_PATTERNS:
                getAccessPatterns().clear();
                return;
            case DataAccessPackage.GROUP__CATALOG:
                setCatalog((Catalog)null);
                return;
            case DataAccessPackage.GROUP__LOGICAL_RELATIONSHIPS:
                getLogicalRelationships().clear();
                return;
            case DataAccessPackage.GROUP__FOREIGN_KEYS:
                getForeignKeys().clear();
                return;
            case DataAccessPackage.GROUP__PRIMARY_KEY:
                setPrimaryKey((PrimaryKey)null);
                return;
            case DataAccessPackage.GROUP__UNIQUE_CONSTRAINTS:
                getUniqueConstraints().clear();
                return;
            case DataAccessPackage.GROUP__CATEGORY:
                // Goes through setCategory(null), which detaches the group from any current
                // container, not only from a category.
                setCategory((Category)null);
                return;
            case DataAccessPackage.GROUP__NESTED_GROUPS:
                getNestedGroups().clear();
                return;
            case DataAccessPackage.GROUP__PARENT_GROUP:
                setParentGroup((Group)null);
                return;
        }
        eDynamicUnset(eFeature);
    }

    /**
     * Reports whether each feature differs from its default.
     */
    @Override
    public boolean eIsSet( EStructuralFeature eFeature ) {
        switch (eDerivedStructuralFeatureID(eFeature)) {
            case DataAccessPackage.GROUP__NAME:
                // Handles a null default without calling equals on null: with a null default, any
                // non-null name counts as set.
                return NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT.equals(name);
            case DataAccessPackage.GROUP__NAME_IN_SOURCE:
                return NAME_IN_SOURCE_EDEFAULT == null ? nameInSource != null : !NAME_IN_SOURCE_EDEFAULT.equals(nameInSource);
            case DataAccessPackage.GROUP__COLUMNS:
                // Reads the field rather than the getter, so asking does not create the list. A
                // list that was created and then emptied also counts as unset.
                return columns != null && !columns.isEmpty();
            case DataAccessPackage.GROUP__SYSTEM:
                return system;
            case DataAccessPackage.GROUP__CARDINALITY:
                return cardinality != 0;
            case DataAccessPackage.GROUP__SUPPORTS_UPDATE:
                // Inverted because the default is true.
                return !supportsUpdate;
            case DataAccessPackage.GROUP__MATERIALIZED:
                return materialized;
            case DataAccessPackage.GROUP__SCHEMA:
                // Container features are read through their getters, which check
                // eContainerFeatureID, so a group held by a category reports its schema and
                // catalog as unset.
                return getSchema() != null;
            case DataAccessPackage.GROUP__ACCESS_PATTERNS:
                return accessPatterns != null && !accessPatterns.isEmpty();
            case DataAccessPackage.GROUP__CATALOG:
                return getCatalog() != null;
            case DataAccessPackage.GROUP__LOGICAL_RELATIONSHIPS:
                return logicalRelationships != null && !logicalRelationships.isEmpty();
            case DataAccessPackage.GROUP__FOREIGN_KEYS:
                return foreignKeys != null && !foreignKeys.isEmpty();
            case DataAccessPackage.GROUP__PRIMARY_KEY:
                return primaryKey != null;
            case DataAccessPackage.GROUP__UNIQUE_CONSTRAINTS:
                return uniqueConstraints != null && !uniqueConstraints.isEmpty();
            case DataAccessPackage.GROUP__CATEGORY:
                return getCategory() != null;
            case DataAccessPackage.GROUP__NESTED_GROUPS:
                return nestedGroups != null && !nestedGroups.isEmpty();
            case DataAccessPackage.GROUP__PARENT_GROUP:
                return getParentGroup() != null;
        }
        return eDynamicIsSet(eFeature);
    }

    /**
     * Loads the base classes used for feature-ID translation. It turns the checked
     * ClassNotFoundException into NoClassDefFoundError, so the conditional expressions that call
     * it need no try block.
     */
    static Class loadClass( String className ) {
        try {
            // The one-argument forName loads through the class loader of this class.
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

} // GroupImpl
