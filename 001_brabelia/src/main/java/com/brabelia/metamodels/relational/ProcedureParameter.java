/*
 * Declares a procedure parameter: its direction, default value and column-like type facets, the
 * procedure that owns it, and a type reference that can be unset.
 */
package com.brabelia.metamodels.relational;

import org.eclipse.emf.ecore.EObject;

/**
 * A parameter of a {@link Procedure}.
 */
public interface ProcedureParameter extends RelationalEntity {
    DirectionKind getDirection();
    void setDirection(DirectionKind value);
    String getDefaultValue();
    void setDefaultValue(String value);
    String getNativeType();
    void setNativeType(String value);
    int getLength();
    void setLength(int value);
    int getPrecision();
    void setPrecision(int value);
    int getScale();
    void setScale(int value);
    NullableType getNullable();
    void setNullable(NullableType value);
    int getRadix();
    void setRadix(int value);
    /**
     * ProcedureImpl's parameter list names feature 10 as its opposite, and this procedure
     * reference is the parameter's end of that containment.
     */
    Procedure getProcedure();
    void setProcedure(Procedure value);
    EObject getType();
    void setType(EObject value);
    void unsetType();
    boolean isSetType();
}
