/*
 * Declares the column model object. It has many type and statistics facets with get and set pairs,
 * and four many-valued cross references to keys, indexes, foreign keys and access patterns. It
 * also has its owning column set and a type reference. Native type and type can be unset, so each
 * has unset and isSet methods that tell an explicit value from the default.
 */
package com.brabelia.metamodels.relational;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * A column of a {@link ColumnSet}, with its type facets and the keys, indexes and access patterns that use it.
 */
public interface Column extends RelationalEntity {
    String getNativeType();
    void setNativeType(String value);
    /**
     * In ColumnImpl this returns the native type to null and clears its set flag, so
     * isSetNativeType then reports false.
     */
    void unsetNativeType();
    boolean isSetNativeType();
    int getLength();
    void setLength(int value);
    boolean isFixedLength();
    void setFixedLength(boolean value);
    int getPrecision();
    void setPrecision(int value);
    int getScale();
    void setScale(int value);
    NullableType getNullable();
    void setNullable(NullableType value);
    boolean isAutoIncremented();
    void setAutoIncremented(boolean value);
    String getDefaultValue();
    void setDefaultValue(String value);
    String getMinimumValue();
    void setMinimumValue(String value);
    String getMaximumValue();
    void setMaximumValue(String value);
    String getFormat();
    void setFormat(String value);
    String getCharacterSetName();
    void setCharacterSetName(String value);
    String getCollationName();
    void setCollationName(String value);
    boolean isSelectable();
    void setSelectable(boolean value);
    boolean isUpdateable();
    void setUpdateable(boolean value);
    boolean isCaseSensitive();
    void setCaseSensitive(boolean value);
    SearchabilityType getSearchability();
    void setSearchability(SearchabilityType value);
    boolean isCurrency();
    void setCurrency(boolean value);
    int getRadix();
    void setRadix(int value);
    boolean isSigned();
    void setSigned(boolean value);
    int getDistinctValueCount();
    void setDistinctValueCount(int value);
    int getNullValueCount();
    void setNullValueCount(int value);
    /**
     * These four lists are the column's side of two-way references. In ColumnImpl, adding an entry
     * here also adds this column to the matching column list of the key, index, foreign key or
     * access pattern.
     */
    EList getUniqueKeys();
    EList getIndexes();
    EList getForeignKeys();
    EList getAccessPatterns();
    ColumnSet getOwner();
    void setOwner(ColumnSet value);
    EObject getType();
    void setType(EObject value);
    void unsetType();
    boolean isSetType();
}
