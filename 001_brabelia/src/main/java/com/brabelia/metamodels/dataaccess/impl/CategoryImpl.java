package com.brabelia.metamodels.dataaccess.impl;

import com.brabelia.metamodels.dataaccess.Category;
import com.brabelia.metamodels.dataaccess.DataAccessPackage;
import com.brabelia.metamodels.dataaccess.Group;
import com.brabelia.metamodels.dataaccess.Index;
import com.brabelia.metamodels.dataaccess.Procedure;

import java.util.Collection;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;
import org.eclipse.emf.ecore.util.EObjectContainmentWithInverseEList;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.util.InternalEList;

/**
 * CategoryImpl is an implementation of the {@link Category}interface.
 */
public class CategoryImpl extends EObjectImpl implements Category {
    // The string name of the Category
    protected static final String NAME_EDEFAULT = null;
    /**
     * Null by default; eIsSet treats any non-null value as set.
     */
    protected String name = NAME_EDEFAULT;

    // The string for nameInSource of the Category
    protected static final String NAME_IN_SOURCE_EDEFAULT = null;
    protected String nameInSource = NAME_IN_SOURCE_EDEFAULT;

    /**
     * The cached value of the '{@link #getGroups() <em>Groups</em>}' containment reference list. <!-- begin-user-doc --> <!--
     * end-user-doc -->
     */
    protected EList groups = null;

    /**
     * The cached value of the '{@link #getNestedCategories() <em>Nested Categories</em>}' containment reference list. <!--
     * begin-user-doc --> <!-- end-user-doc -->
     */
    protected EList nestedCategories = null;

    /**
     * The cached value of the '{@link #getProcedures() <em>Procedures</em>}' containment reference list. <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     */
    protected EList procedures = null;

    /**
     * The cached value of the '{@link #getIndexes() <em>Indexes</em>}' containment reference list. <!-- begin-user-doc --> <!--
     * end-user-doc -->
     */
    protected EList indexes = null;

    /**
     * Zero-arg constructor for category
     */
    protected CategoryImpl() {
        // Protected so instances come from DataAccessFactoryImpl.createCategory().
        super();
    }

    /**
     * Returns the EClass for this class.
     */
    protected EClass eStaticClass() {
        return DataAccessPackage.eINSTANCE.getCategory();
    }

    /**
     * Returns the string name for the Category. By schema definition, the name my be null.
     * 
     * @return the string name
     */
    public String getName() {
        return this.name;
    }

    /**
     * Sets the string name for the Category. A null name is legal.
     * 
     * @param newName the string name
     */
    public void setName( String newName ) {
        // The old value is captured before assignment so the notification carries both the
        // previous and new name.
        String oldName = name;
        name = newName;
        // Notifications are only built when listeners exist; feature 0 identifies name.
        if (eNotificationRequired()) eNotify(new ENotificationImpl(this, Notification.SET, DataAccessPackage.CATEGORY__NAME,
                                                                   oldName, name));
    } // setName

    /**
     * Returns the string nameInSource for the Category. By schema definition, the nameInSource my be null.
     * 
     * @return the string nameInSource
     */
    public String getNameInSource() {
        return this.nameInSource;
    }

    /**
     * Sets the string nameInSource for the Category. A null nameInSource is legal.
     * 
     * @param newNameInSource the string nameInSource
     */
    public void setNameInSource( String newNameInSource ) {
        String oldNameInSource = nameInSource;
        nameInSource = newNameInSource;
        // Feature 1 identifies nameInSource in the notification.
        if (eNotificationRequired()) eNotify(new ENotificationImpl(this, Notification.SET, DataAccessPackage.CATEGORY__NAME_IN_SOURCE,
                                                                   oldNameInSource, nameInSource));
    } // setNameInSource

    /**
     * Returns the value of the '<em><b>Groups</b></em>' containment reference list. The list contents are of type
     * {@link com.brabelia.metamodels.dataaccess.Group}. <!-- begin-user-doc --> <!-- end-user-doc -->
     * 
     * @return the value of the '<em>Groups</em>' containment reference list.
     */
    public EList getGroups() {
        // Created lazily; eIsSet checks for null first so reading the state does not allocate the
        // list.
        if (groups == null) {
            // Feature 2 here; 14 is the feature on Group that points back to this category, and
            // the list keeps both ends in step.
            groups = new EObjectContainmentWithInverseEList(Group.class, this, DataAccessPackage.CATEGORY__GROUPS,
                                                            DataAccessPackage.GROUP__CATEGORY);
        }
        return groups;
    }

    /**
     * Returns the value of the '<em><b>Nested Categories</b></em>' containment reference list. The list contents are of type
     * {@link com.brabelia.metamodels.dataaccess.Category}. <!-- begin-user-doc --> <!-- end-user-doc -->
     * 
     * @return the value of the '<em>Nested Categories</em>' containment reference list.
     */
    public EList getNestedCategories() {
        if (nestedCategories == null) {
            // Nested categories are feature 3, and their opposite is feature 4, this class's own
            // parent category reference.
            nestedCategories = new EObjectContainmentWithInverseEList(Category.class, this,
                                                                      DataAccessPackage.CATEGORY__NESTED_CATEGORIES,
                                                                      DataAccessPackage.CATEGORY__PARENT_CATEGORY);
        }
        return nestedCategories;
    }

    /**
     * Returns the value of the '<em><b>Parent Category</b></em>' container reference. It is bidirectional and its opposite is
     * '{@link com.brabelia.metamodels.dataaccess.Category#getNestedCategories <em>Nested Categories</em>}'. <!--
     * begin-user-doc --> <!-- end-user-doc -->
     * 
     * @return the value of the '<em>Parent Category</em>' container reference.
     */
    public Category getParentCategory() {
        // A category held through any feature other than 4 has no parent category, even when it
        // has a container.
        if (eContainerFeatureID != DataAccessPackage.CATEGORY__PARENT_CATEGORY) return null;
        return (Category)eContainer;
    }

    /**
     * Sets the value of the '{@link com.brabelia.metamodels.dataaccess.Category#getParentCategory <em>Parent Category</em>}'
     * container reference. <!-- begin-user-doc --> <!-- end-user-doc -->
     * 
     * @param newParentCategory the new value of the '<em>Parent Category</em>' container reference.
     */
    public void setParentCategory( Category newParentCategory ) {
        // Acts when the parent changes, or when the same object already contains this category
        // through a different feature.
        if (newParentCategory != eContainer || (eContainerFeatureID != DataAccessPackage.CATEGORY__PARENT_CATEGORY && null != newParentCategory)) {
            // Rejects a parent that is this category or one of its descendants, which would create
            // a containment cycle.
            if (EcoreUtil.isAncestor(this, newParentCategory)) throw new IllegalArgumentException("Recursive containment not allowed for " + toString()); //$NON-NLS-1$
            NotificationChain msgs = null;
            // Leave the old container first so it stops listing this category.
            if (eContainer != null) msgs = eBasicRemoveFromContainer(msgs);
            // Adds this category to the new parent's nestedCategories (feature 3) without that
            // list calling back here.
            if (newParentCategory != null) msgs = ((InternalEObject)newParentCategory).eInverseAdd(this,
                                                                                                   DataAccessPackage.CATEGORY__NESTED_CATEGORIES,
                                                                                                   categoryClass == null ? (categoryClass = class$("com.brabelia.metamodels.dataaccess.Category")) : categoryClass,
                                                                                                   msgs);
            // Records the new container last; all collected notifications are then dispatched
            // together in one step.
            msgs = eBasicSetContainer((InternalEObject)newParentCategory, DataAccessPackage.CATEGORY__PARENT_CATEGORY, msgs);
            if (msgs != null) msgs.dispatch();
        } else if (eNotificationRequired()) eNotify(new ENotificationImpl(this, Notification.SET,
                                                                          DataAccessPackage.CATEGORY__PARENT_CATEGORY,
                                                                          newParentCategory, newParentCategory));

    }

    /**
     * Returns the value of the '<em><b>Procedures</b></em>' containment reference list. The list contents are of type
     * {@link com.brabelia.metamodels.dataaccess.Procedure}. <!-- begin-user-doc --> <!-- end-user-doc -->
     * 
     * @return the value of the '<em>Procedures</em>' containment reference list.
     */
    public EList getProcedures() {
        // Procedures are feature 5; 7 is the feature on Procedure that points back to the
        // category.
        if (procedures == null) {
            procedures = new EObjectContainmentWithInverseEList(Procedure.class, this, DataAccessPackage.CATEGORY__PROCEDURES,
                                                                DataAccessPackage.PROCEDURE__CATEGORY);
        }
        return procedures;
    }

    /**
     * Returns the value of the '<em><b>Indexes</b></em>' containment reference list. The list contents are of type
     * {@link com.brabelia.metamodels.dataaccess.Index}. <!-- begin-user-doc --> <!-- end-user-doc -->
     * 
     * @return the value of the '<em>Indexes</em>' containment reference list.
     */
    public EList getIndexes() {
        if (indexes == null) {
            // Indexes are feature 6; 9 is the feature on Index that points back to the category.
            indexes = new EObjectContainmentWithInverseEList(Index.class, this, DataAccessPackage.CATEGORY__INDEXES,
                                                             DataAccessPackage.INDEX__CATEGORY);
        }
        return indexes;
    }

    /**
     * @param otherEnd
     * @param featureID
     * @param baseClass
     * @param msgs
     * @return NotificationChain
     */
    public NotificationChain eInverseAdd( InternalEObject otherEnd,
                                          int featureID,
                                          Class baseClass,
                                          NotificationChain msgs ) {
        // Negative IDs denote containment through a reference without an opposite and are handled
        // after the switch.
        if (featureID >= 0) {
            switch (eDerivedStructuralFeatureID(featureID, baseClass)) {
                case DataAccessPackage.CATEGORY__GROUPS:
                    return ((InternalEList)getGroups()).basicAdd(otherEnd, msgs);
                case DataAccessPackage.CATEGORY__NESTED_CATEGORIES:
                    return ((InternalEList)getNestedCategories()).basicAdd(otherEnd, msgs);
                case DataAccessPackage.CATEGORY__PARENT_CATEGORY:
                    // Being added to a new parent's list means leaving any current container
                    // first.
                    if (this.eContainer != null) msgs = eBasicRemoveFromContainer(msgs);
                    return eBasicSetContainer(otherEnd, DataAccessPackage.CATEGORY__PARENT_CATEGORY, msgs);
                case DataAccessPackage.CATEGORY__PROCEDURES:
                    return ((InternalEList)getProcedures()).basicAdd(otherEnd, msgs);
                case DataAccessPackage.CATEGORY__INDEXES:
                    return ((InternalEList)getIndexes()).basicAdd(otherEnd, msgs);
                default:
                    return eDynamicInverseAdd(otherEnd, featureID, baseClass, msgs);
            }
        }
        if (this.eContainer != null) msgs = eBasicRemoveFromContainer(msgs);
        return eBasicSetContainer(otherEnd, featureID, msgs);
    }

    /**
     * @param otherEnd
     * @param featureID
     * @param baseClass
     * @param msgs
     * @return NotificationChain
     */
    public NotificationChain eInverseRemove( InternalEObject otherEnd,
                                             int featureID,
                                             Class baseClass,
                                             NotificationChain msgs ) {
        if (featureID >= 0) {
            switch (eDerivedStructuralFeatureID(featureID, baseClass)) {
                case DataAccessPackage.CATEGORY__GROUPS:
                    return ((InternalEList)getGroups()).basicRemove(otherEnd, msgs);
                case DataAccessPackage.CATEGORY__NESTED_CATEGORIES:
                    return ((InternalEList)getNestedCategories()).basicRemove(otherEnd, msgs);
                case DataAccessPackage.CATEGORY__PARENT_CATEGORY:
                    // Only the container pointer is cleared; the parent removes this category from
                    // its nestedCategories list itself.
                    return eBasicSetContainer(null, DataAccessPackage.CATEGORY__PARENT_CATEGORY, msgs);
                case DataAccessPackage.CATEGORY__PROCEDURES:
                    return ((InternalEList)getProcedures()).basicRemove(otherEnd, msgs);
                case DataAccessPackage.CATEGORY__INDEXES:
                    return ((InternalEList)getIndexes()).basicRemove(otherEnd, msgs);
                default:
                    return eDynamicInverseRemove(otherEnd, featureID, baseClass, msgs);
            }
        }
        return eBasicSetContainer(null, featureID, msgs);
    }

    /**
     * @param msgs
     * @return NotificationChain
     */
    public NotificationChain eBasicRemoveFromContainer( NotificationChain msgs ) {
        // A negative ID has no opposite feature, so it is resolved at the end instead.
        if (eContainerFeatureID >= 0) {
            switch (eContainerFeatureID) {
                case DataAccessPackage.CATEGORY__PARENT_CATEGORY:
                    // Removes this category from the parent's nestedCategories (feature 3).
                    return eContainer.eInverseRemove(this, DataAccessPackage.CATEGORY__NESTED_CATEGORIES,
                                                     categoryClass == null ? (categoryClass = class$("com.brabelia.metamodels.dataaccess.Category")) : categoryClass,
                                                     msgs);
                default:
                    return eDynamicBasicRemoveFromContainer(msgs);
            }
        }
        // Converts the negative container feature ID back into the container's own feature ID.
        return eContainer.eInverseRemove(this, EOPPOSITE_FEATURE_BASE - eContainerFeatureID, null, msgs);
    }

    /**
     * @param eFeature
     * @param resolve
     * @return Object
     */
    public Object eGet( EStructuralFeature eFeature,
                        boolean resolve ) {
        switch (eDerivedStructuralFeatureID(eFeature)) {
            case DataAccessPackage.CATEGORY__NAME:
                return getName();
            case DataAccessPackage.CATEGORY__NAME_IN_SOURCE:
                return getNameInSource();
            case DataAccessPackage.CATEGORY__GROUPS:
                return getGroups();
            case DataAccessPackage.CATEGORY__NESTED_CATEGORIES:
                return getNestedCategories();
            case DataAccessPackage.CATEGORY__PARENT_CATEGORY:
                return getParentCategory();
            case DataAccessPackage.CATEGORY__PROCEDURES:
                return getProcedures();
            case DataAccessPackage.CATEGORY__INDEXES:
                return getIndexes();
        }
        return eDynamicGet(eFeature, resolve);
    }

    /**
     * @param eFeature
     * @param newValue
     */
    public void eSet( EStructuralFeature eFeature,
                      Object newValue ) {
        switch (eDerivedStructuralFeatureID(eFeature)) {
            case DataAccessPackage.CATEGORY__NAME:
                setName((String)newValue);
                return;
            case DataAccessPackage.CATEGORY__NAME_IN_SOURCE:
                setNameInSource((String)newValue);
                return;
            case DataAccessPackage.CATEGORY__GROUPS:
                // Setting a list replaces its entire contents; added children are taken out of
                // their previous containers.
                getGroups().clear();
                getGroups().addAll((Collection)newValue);
                return;
            case DataAccessPackage.CATEGORY__NESTED_CATEGORIES:
                getNestedCategories().clear();
                getNestedCategories().addAll((Collection)newValue);
                return;
            case DataAccessPackage.CATEGORY__PARENT_CATEGORY:
                setParentCategory((Category)newValue);
                return;
            case DataAccessPackage.CATEGORY__PROCEDURES:
                getProcedures().clear();
                getProcedures().addAll((Collection)newValue);
                return;
            case DataAccessPackage.CATEGORY__INDEXES:
                getIndexes().clear();
                getIndexes().addAll((Collection)newValue);
                return;
        }
        eDynamicSet(eFeature, newValue);
    }

    /**
     * @param eFeature
     */
    public void eUnset( EStructuralFeature eFeature ) {
        switch (eDerivedStructuralFeatureID(eFeature)) {
            case DataAccessPackage.CATEGORY__NAME:
                setName(NAME_EDEFAULT);
                return;
            case DataAccessPackage.CATEGORY__NAME_IN_SOURCE:
                setNameInSource(NAME_IN_SOURCE_EDEFAULT);
                return;
            case DataAccessPackage.CATEGORY__GROUPS:
                getGroups().clear();
                return;
            case DataAccessPackage.CATEGORY__NESTED_CATEGORIES:
                getNestedCategories().clear();
                return;
            case DataAccessPackage.CATEGORY__PARENT_CATEGORY:
                // Unsetting the parent detaches this category from its container.
                setParentCategory((Category)null);
                return;
            case DataAccessPackage.CATEGORY__PROCEDURES:
                getProcedures().clear();
                return;
            case DataAccessPackage.CATEGORY__INDEXES:
                getIndexes().clear();
                return;
        }
        eDynamicUnset(eFeature);
    }

    /**
     * @param eFeature
     * @return boolean
     */
    public boolean eIsSet( EStructuralFeature eFeature ) {
        switch (eDerivedStructuralFeatureID(eFeature)) {
            case DataAccessPackage.CATEGORY__NAME:
                return NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT.equals(name);
            case DataAccessPackage.CATEGORY__NAME_IN_SOURCE:
                return NAME_IN_SOURCE_EDEFAULT == null ? nameInSource != null : !NAME_IN_SOURCE_EDEFAULT.equals(nameInSource);
            case DataAccessPackage.CATEGORY__GROUPS:
                return groups != null && !groups.isEmpty();
            case DataAccessPackage.CATEGORY__NESTED_CATEGORIES:
                return nestedCategories != null && !nestedCategories.isEmpty();
            case DataAccessPackage.CATEGORY__PARENT_CATEGORY:
                return getParentCategory() != null;
            case DataAccessPackage.CATEGORY__PROCEDURES:
                return procedures != null && !procedures.isEmpty();
            case DataAccessPackage.CATEGORY__INDEXES:
                return indexes != null && !indexes.isEmpty();
        }
        return eDynamicIsSet(eFeature);
    }

    /**
     * Returns the string format of the Category
     * 
     * @return the string format
     */
    public String toString() {
        // A proxy is not resolved, so its attribute values are not included in the text.
        if (eIsProxy()) return super.toString();

        StringBuffer result = new StringBuffer(super.toString());
        result.append(" (name: "); //$NON-NLS-1$
        result.append(this.name);
        result.append(", nameInSource: "); //$NON-NLS-1$
        result.append(this.nameInSource);
        result.append(')');
        return result.toString();
    }

    /**
     * Cached class reference for Category
     */
    static Class categoryClass = null;

    /**
     * Converts the specified className to a class instance.
     * 
     * @param className
     * @return the class reference
     */
    static Class class$( String className ) {
        try {
            return Class.forName(className);
        } catch (java.lang.ClassNotFoundException ex) {
            throw new java.lang.NoClassDefFoundError(ex.getMessage());
        }
    }
}
