/*
 * Holds a procedure parameter's values in plain fields behind typed accessors, numbered as in
 * RelationalPackageImpl's ProcedureParameter layout: direction 2 through type 11, after the
 * inherited name (0) and nameInSource (1). Each setter stores the value and hands old and new to
 * notifySet, which builds a SET notification only when listeners exist. The owning procedure is
 * the EMF container, not a field, and type is an unsettable reference with its own set flag.
 */
package com.brabelia.metamodels.relational.impl;

import com.brabelia.metamodels.relational.DirectionKind;
import com.brabelia.metamodels.relational.NullableType;
import com.brabelia.metamodels.relational.Procedure;
import com.brabelia.metamodels.relational.ProcedureParameter;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EObject;

/**
 * Implementation base of {@link ProcedureParameter} (features 2 to 11).
 */
public abstract class ProcedureParameterImpl extends RelationalEntityImpl implements ProcedureParameter {

    protected static final DirectionKind DIRECTION_EDEFAULT = DirectionKind.IN_LITERAL;
    protected static final String DEFAULT_VALUE_EDEFAULT = null;
    protected static final String NATIVE_TYPE_EDEFAULT = null;
    protected static final NullableType NULLABLE_EDEFAULT = NullableType.NULLABLE_LITERAL;

    protected DirectionKind direction = DIRECTION_EDEFAULT;
    protected String defaultValue = DEFAULT_VALUE_EDEFAULT;
    protected String nativeType = NATIVE_TYPE_EDEFAULT;
    protected int length = 0;
    protected int precision = 0;
    protected int scale = 0;
    protected NullableType nullable = NULLABLE_EDEFAULT;
    /**
     * Radix starts at 10 to match the package's "10" default literal, while length, precision and
     * scale keep Java's 0.
     */
    protected int radix = 10;
    protected EObject type = null;
    /**
     * True after any setType call, even setType(null), and false after unsetType, so isSetType
     * does not mean that type is non-null.
     */
    protected boolean typeESet = false;

    public DirectionKind getDirection() {
        return direction;
    }

    public void setDirection(DirectionKind newDirection) {
        // The old field value is read before the assignment inside the argument list, so notifySet
        // gets old then new; a null argument is stored as IN_LITERAL, so the field is never null.
        notifySet(2, direction, direction = newDirection == null ? DIRECTION_EDEFAULT : newDirection);
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String newDefaultValue) {
        notifySet(3, defaultValue, defaultValue = newDefaultValue);
    }

    public String getNativeType() {
        return nativeType;
    }

    public void setNativeType(String newNativeType) {
        notifySet(4, nativeType, nativeType = newNativeType);
    }

    public int getLength() {
        return length;
    }

    public void setLength(int newLength) {
        notifySet(5, Integer.valueOf(length), Integer.valueOf(length = newLength));
    }

    public int getPrecision() {
        return precision;
    }

    public void setPrecision(int newPrecision) {
        notifySet(6, Integer.valueOf(precision), Integer.valueOf(precision = newPrecision));
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int newScale) {
        notifySet(7, Integer.valueOf(scale), Integer.valueOf(scale = newScale));
    }

    public NullableType getNullable() {
        return nullable;
    }

    public void setNullable(NullableType newNullable) {
        notifySet(8, nullable, nullable = newNullable == null ? NULLABLE_EDEFAULT : newNullable);
    }

    public int getRadix() {
        return radix;
    }

    public void setRadix(int newRadix) {
        notifySet(9, Integer.valueOf(radix), Integer.valueOf(radix = newRadix));
    }

    public Procedure getProcedure() {
        // Non-null only while the container holds this parameter through feature 10; any other
        // containment reports null.
        return (Procedure)container(10);
    }

    public void setProcedure(Procedure newProcedure) {
        // 10 is this parameter's procedure feature and 4 is Procedure's parameters list, so the
        // procedure's list gains the parameter during the move.
        setContainer(newProcedure, 10, 4, Procedure.class);
    }

    public EObject getType() {
        // A resolved proxy is written back to the field, so later calls skip resolution;
        // basicGetType never resolves.
        return type = resolve(type);
    }

    public EObject basicGetType() {
        return type;
    }

    public void setType(EObject newType) {
        EObject old = type;
        type = newType;
        typeESet = true;
        notifySet(11, old, type);
    }

    public void unsetType() {
        EObject old = type;
        type = null;
        typeESet = false;
        if (eNotificationRequired()) chain(null, Notification.UNSET, 11, old, null).dispatch();
    }

    public boolean isSetType() {
        return typeESet;
    }
}
