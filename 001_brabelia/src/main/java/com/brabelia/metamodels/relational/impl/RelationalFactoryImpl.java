/*
 * Creates the four concrete relational classes (base table, column, primary key, foreign key) and
 * gives them a reflective layer that works by name: a feature id is looked up in the object's
 * EClass, the feature name is capitalized, and the matching public accessor is called through Java
 * reflection. Each nested class takes its EClass from RelationalPackageImpl.init(), so the ids
 * follow that package's feature order. Bidirectional references stay consistent through inverseAdd
 * and inverseRemove, which the other end calls during an update, as
 * RelationalEntityImpl.setContainer and swapInverse do.
 */
package com.brabelia.metamodels.relational.impl;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.List;

import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.WrappedException;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EEnumLiteral;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.util.InternalEList;

/**
 * The factory of the Relational package. It makes the objects that a relational model holds on its own (base
 * tables, columns, primary keys and foreign keys); their reflective methods reach the typed accessors of the
 * implementation bases by the feature's name (getX/isX, setX, unsetX, isSetX, basicSetX).
 */
public class RelationalFactoryImpl extends EFactoryImpl {

    @Override
    public EObject create(EClass eClass) {
        // Matching is by identity against this package's own EClass objects, so any other class,
        // including the abstract ones here, falls through to the base factory.
        RelationalPackageImpl pkg = (RelationalPackageImpl)getEPackage();
        if (eClass == pkg.getBaseTable()) return new BaseTableObject();
        if (eClass == pkg.getColumn()) return new ColumnObject();
        if (eClass == pkg.getPrimaryKey()) return new PrimaryKeyObject();
        if (eClass == pkg.getForeignKey()) return new ForeignKeyObject();
        return super.create(eClass);
    }

    /** An enumeration value is the Java enumerator (e.g. {@link com.brabelia.metamodels.relational.NullableType}) of its literal. */
    @Override
    public Object createFromString(EDataType eDataType, String value) {
        Object result = super.createFromString(eDataType, value);
        // When the base conversion yields an EEnumLiteral, its Java enumerator is returned
        // instead, so a literal such as "NULLABLE" compares equal, in isSet, to the enumerator a
        // typed getter returns.
        return result instanceof EEnumLiteral ? ((EEnumLiteral)result).getInstance() : result;
    }

    /**
     * Calls the first public method, inherited ones included, with that name and parameter count;
     * overloads of equal arity are not told apart, and the winner follows getMethods order.
     */
    private static Object invoke(Object target, String name, Object[] args) {
        Method[] methods = target.getClass().getMethods();
        for (int i = 0; i < methods.length; i++) {
            if (methods[i].getName().equals(name) && methods[i].getParameterTypes().length == args.length) {
                try {
                    return methods[i].invoke(target, args);
                } catch (InvocationTargetException e) {
                    // The accessor's own exception is passed on as the cause of a
                    // WrappedException, so callers do not see the reflective
                    // InvocationTargetException layer.
                    throw new WrappedException((Exception)e.getCause());
                } catch (IllegalAccessException e) {
                    throw new WrappedException(e);
                }
            }
        }
        // Reached when no public method has that name and arity; the message is just the method
        // name.
        throw new IllegalArgumentException(name);
    }

    /**
     * Checks the name only, ignoring parameters; get uses it to choose between isX and getX.
     */
    private static boolean has(Object target, String name) {
        Method[] methods = target.getClass().getMethods();
        for (int i = 0; i < methods.length; i++) {
            if (methods[i].getName().equals(name)) return true;
        }
        return false;
    }

    private static String suffix(EStructuralFeature feature) {
        String name = feature.getName();
        // Only the first character is upper-cased, so "nameInSource" becomes "NameInSource" and
        // the accessors must follow exactly that spelling.
        return Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }

    static Object get(InternalEObject object, int featureID) {
        EStructuralFeature feature = object.eClass().getEStructuralFeature(featureID);
        // isX wins whenever a public method of that name exists, e.g. feature "selectable" goes to
        // isSelectable if defined, else getSelectable; primitive results come back boxed, an int
        // as Integer.
        String getter = (has(object, "is" + suffix(feature)) ? "is" : "get") + suffix(feature); //$NON-NLS-1$ //$NON-NLS-2$
        return invoke(object, getter, new Object[0]);
    }

    static void set(InternalEObject object, int featureID, Object value) {
        EStructuralFeature feature = object.eClass().getEStructuralFeature(featureID);
        // A many-valued feature is replaced in place: the getter's live list is cleared and
        // refilled from the given collection, so the object keeps its own list instance.
        if (feature.isMany()) {
            List list = (List)get(object, featureID);
            list.clear();
            list.addAll((Collection)value);
        } else {
            // A single value goes through the typed setX, so null handling and notification are
            // those of that setter.
            invoke(object, "set" + suffix(feature), new Object[] {value}); //$NON-NLS-1$
        }
    }

    static void unset(InternalEObject object, int featureID) {
        EStructuralFeature feature = object.eClass().getEStructuralFeature(featureID);
        // Lists are emptied, unsettable features call unsetX so their set flag drops, and every
        // other feature is written back to its default, e.g. a column's radix returns to 10.
        if (feature.isMany()) {
            ((List)get(object, featureID)).clear();
        } else if (feature.isUnsettable()) {
            invoke(object, "unset" + suffix(feature), new Object[0]); //$NON-NLS-1$
        } else {
            set(object, featureID, feature.getDefaultValue());
        }
    }

    static boolean isSet(InternalEObject object, int featureID) {
        EStructuralFeature feature = object.eClass().getEStructuralFeature(featureID);
        // A list counts as set when non-empty and an unsettable feature reports its own isSetX
        // flag; otherwise the value is compared with the default, e.g. a radix of 10 against
        // default "10" is unset while 16 is set, and a null value counts as set only when the
        // default is non-null.
        if (feature.isMany()) return !((List)get(object, featureID)).isEmpty();
        if (feature.isUnsettable()) return ((Boolean)invoke(object, "isSet" + suffix(feature), new Object[0])).booleanValue(); //$NON-NLS-1$
        Object value = get(object, featureID);
        return value == null ? feature.getDefaultValue() != null : !value.equals(feature.getDefaultValue());
    }

    /** The other end of a bidirectional reference adds the object: to a list, as container or as single value. */
    static NotificationChain inverseAdd(InternalEObject object, InternalEObject otherEnd, int featureID, NotificationChain msgs) {
        // featureID is this object's feature that receives otherEnd. For a list, basicAdd adds
        // without calling back to otherEnd. When the opposite is a containment, this feature is
        // the container link: the object leaves any current container and then records otherEnd
        // under featureID, the id that container() later compares.
        EReference feature = (EReference)object.eClass().getEStructuralFeature(featureID);
        if (feature.isMany()) return ((InternalEList)get(object, featureID)).basicAdd(otherEnd, msgs);
        if (feature.getEOpposite().isContainment()) {
            if (object.eInternalContainer() != null) msgs = object.eBasicRemoveFromContainer(msgs);
            return object.eBasicSetContainer(otherEnd, featureID, msgs);
        }
        // For a single cross-reference, the previous target first drops this object through the
        // opposite feature, then basicSetX gets otherEnd and the chain, which is returned for the
        // caller to dispatch.
        InternalEObject old = (InternalEObject)get(object, featureID);
        if (old != null) msgs = old.eInverseRemove(object, feature.getEOpposite().getFeatureID(), null, msgs);
        return (NotificationChain)invoke(object, "basicSet" + suffix(feature), new Object[] {otherEnd, msgs}); //$NON-NLS-1$
    }

    /** The other end of a bidirectional reference removes the object. */
    static NotificationChain inverseRemove(InternalEObject object, InternalEObject otherEnd, int featureID, NotificationChain msgs) {
        EReference feature = (EReference)object.eClass().getEStructuralFeature(featureID);
        // Mirror of inverseAdd: a list drops otherEnd with basicRemove, a container link is
        // cleared by setting a null container, and a single reference gets basicSetX with null.
        if (feature.isMany()) return ((InternalEList)get(object, featureID)).basicRemove(otherEnd, msgs);
        if (feature.getEOpposite().isContainment()) return object.eBasicSetContainer(null, featureID, msgs);
        return (NotificationChain)invoke(object, "basicSet" + suffix(feature), new Object[] {null, msgs}); //$NON-NLS-1$
    }

    /** A base table of a model. */
    static class BaseTableObject extends BaseTableImpl {
        /**
         * Binds the instance to the package's BaseTable class, in which the feature ids passed to
         * the overrides below are looked up.
         */
        @Override
        protected EClass eStaticClass() {
            return RelationalPackageImpl.init().getBaseTable();
        }
        @Override
        public Object eGet(int featureID, boolean resolve, boolean coreType) {
            // resolve and coreType are not passed on; the result is whatever the typed getter
            // returns.
            return get(this, featureID);
        }
        @Override
        public void eSet(int featureID, Object value) {
            set(this, featureID, value);
        }
        @Override
        public void eUnset(int featureID) {
            unset(this, featureID);
        }
        @Override
        public boolean eIsSet(int featureID) {
            return isSet(this, featureID);
        }
        @Override
        public NotificationChain eInverseAdd(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
            return inverseAdd(this, otherEnd, featureID, msgs);
        }
        @Override
        public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
            return inverseRemove(this, otherEnd, featureID, msgs);
        }
    }

    /** A column of a table. */
    static class ColumnObject extends ColumnImpl {
        /**
         * Same routing, bound to Column; its unsettable nativeType and type features reach
         * unsetNativeType, isSetNativeType, unsetType and isSetType by name.
         */
        @Override
        protected EClass eStaticClass() {
            return RelationalPackageImpl.init().getColumn();
        }
        @Override
        public Object eGet(int featureID, boolean resolve, boolean coreType) {
            return get(this, featureID);
        }
        @Override
        public void eSet(int featureID, Object value) {
            set(this, featureID, value);
        }
        @Override
        public void eUnset(int featureID) {
            unset(this, featureID);
        }
        @Override
        public boolean eIsSet(int featureID) {
            return isSet(this, featureID);
        }
        @Override
        public NotificationChain eInverseAdd(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
            return inverseAdd(this, otherEnd, featureID, msgs);
        }
        @Override
        public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
            return inverseRemove(this, otherEnd, featureID, msgs);
        }
    }

    /** A primary key of a base table. */
    static class PrimaryKeyObject extends PrimaryKeyImpl {
        /**
         * Same routing, bound to PrimaryKey; its table feature is the opposite of BaseTable's
         * primaryKey containment, so inverseAdd treats it as a container link.
         */
        @Override
        protected EClass eStaticClass() {
            return RelationalPackageImpl.init().getPrimaryKey();
        }
        @Override
        public Object eGet(int featureID, boolean resolve, boolean coreType) {
            return get(this, featureID);
        }
        @Override
        public void eSet(int featureID, Object value) {
            set(this, featureID, value);
        }
        @Override
        public void eUnset(int featureID) {
            unset(this, featureID);
        }
        @Override
        public boolean eIsSet(int featureID) {
            return isSet(this, featureID);
        }
        @Override
        public NotificationChain eInverseAdd(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
            return inverseAdd(this, otherEnd, featureID, msgs);
        }
        @Override
        public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
            return inverseRemove(this, otherEnd, featureID, msgs);
        }
    }

    /** A foreign key of a base table. */
    static class ForeignKeyObject extends ForeignKeyImpl {
        /**
         * Same routing, bound to ForeignKey; uniqueKey is unsettable, so reflective unset and
         * isSet use unsetUniqueKey and isSetUniqueKey, and table is the container link of
         * BaseTable's foreignKeys.
         */
        @Override
        protected EClass eStaticClass() {
            return RelationalPackageImpl.init().getForeignKey();
        }
        @Override
        public Object eGet(int featureID, boolean resolve, boolean coreType) {
            return get(this, featureID);
        }
        @Override
        public void eSet(int featureID, Object value) {
            set(this, featureID, value);
        }
        @Override
        public void eUnset(int featureID) {
            unset(this, featureID);
        }
        @Override
        public boolean eIsSet(int featureID) {
            return isSet(this, featureID);
        }
        @Override
        public NotificationChain eInverseAdd(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
            return inverseAdd(this, otherEnd, featureID, msgs);
        }
        @Override
        public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
            return inverseRemove(this, otherEnd, featureID, msgs);
        }
    }
}
