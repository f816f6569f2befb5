/*
 * Stores each column facet in a protected field with its initial value. Each facet has a getter
 * and a setter, and the setter reports the change through notifySet under a feature number from 2
 * to 29. The four reference lists are built on first call as two-way lists whose opposite features
 * live in the key, index, foreign key and access pattern classes. The owner is not a field but the
 * container slot for feature 28. Native type and type carry an extra set flag, so unset can return
 * them to their defaults while isSet tells a default from an explicit value.
 */
package com.brabelia.metamodels.relational.impl;

import com.brabelia.metamodels.relational.AccessPattern;
import com.brabelia.metamodels.relational.Column;
import com.brabelia.metamodels.relational.ColumnSet;
import com.brabelia.metamodels.relational.ForeignKey;
import com.brabelia.metamodels.relational.Index;
import com.brabelia.metamodels.relational.NullableType;
import com.brabelia.metamodels.relational.SearchabilityType;
import com.brabelia.metamodels.relational.UniqueKey;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EObjectWithInverseResolvingEList;

/**
 * Implementation base of {@link Column} (features 2 to 29).
 */
public abstract class ColumnImpl extends RelationalEntityImpl implements Column {

    protected static final String NATIVE_TYPE_EDEFAULT = null;
    /**
     * The enum facets fall back to these constants: passing null to setNullable or
     * setSearchability stores the default rather than null.
     */
    protected static final NullableType NULLABLE_EDEFAULT = NullableType.NULLABLE_LITERAL;
    protected static final String DEFAULT_VALUE_EDEFAULT = null;
    protected static final String MINIMUM_VALUE_EDEFAULT = null;
    protected static final String MAXIMUM_VALUE_EDEFAULT = null;
    protected static final String FORMAT_EDEFAULT = null;
    protected static final String CHARACTER_SET_NAME_EDEFAULT = null;
    protected static final String COLLATION_NAME_EDEFAULT = null;
    protected static final SearchabilityType SEARCHABILITY_EDEFAULT = SearchabilityType.SEARCHABLE_LITERAL;

    protected String nativeType = NATIVE_TYPE_EDEFAULT;
    /**
     * This flag becomes true only in setNativeType, even when that call passes null. Only
     * unsetNativeType clears it.
     */
    protected boolean nativeTypeESet = false;
    protected int length = 0;
    protected boolean fixedLength = false;
    protected int precision = 0;
    protected int scale = 0;
    protected NullableType nullable = NULLABLE_EDEFAULT;
    protected boolean autoIncremented = false;
    protected String defaultValue = DEFAULT_VALUE_EDEFAULT;
    protected String minimumValue = MINIMUM_VALUE_EDEFAULT;
    protected String maximumValue = MAXIMUM_VALUE_EDEFAULT;
    protected String format = FORMAT_EDEFAULT;
    protected String characterSetName = CHARACTER_SET_NAME_EDEFAULT;
    protected String collationName = COLLATION_NAME_EDEFAULT;
    protected boolean selectable = true;
    protected boolean updateable = true;
    protected boolean caseSensitive = true;
    protected SearchabilityType searchability = SEARCHABILITY_EDEFAULT;
    protected boolean currency = false;
    /**
     * Radix starts at ten, while length, precision and scale start at zero.
     */
    protected int radix = 10;
    protected boolean signed = true;
    /**
     * Both counts start at -1 rather than 0. Their setters check no range, so any int is stored.
     */
    protected int distinctValueCount = -1;
    protected int nullValueCount = -1;
    protected EList uniqueKeys = null;
    protected EList indexes = null;
    protected EList foreignKeys = null;
    protected EList accessPatterns = null;
    /**
     * This field is read through getType, which may replace it with what resolve returns.
     * basicGetType returns the field as stored.
     */
    protected EObject type = null;
    protected boolean typeESet = false;

    public String getNativeType() {
        return nativeType;
    }

    public void setNativeType(String newNativeType) {
        String old = nativeType;
        nativeType = newNativeType;
        nativeTypeESet = true;
        // The old value is saved before the field changes so the notification carries both. For
        // example, going from null to "VARCHAR" calls notifySet(2, null, "VARCHAR").
        notifySet(2, old, nativeType);
    }

    public void unsetNativeType() {
        String old = nativeType;
        nativeType = NATIVE_TYPE_EDEFAULT;
        nativeTypeESet = false;
        // eNotificationRequired is checked first, so no UNSET notification is built when nothing
        // listens. The field and flag are reset either way.
        if (eNotificationRequired()) chain(null, Notification.UNSET, 2, old, null).dispatch();
    }

    public boolean isSetNativeType() {
        return nativeTypeESet;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int newLength) {
        // Java evaluates arguments left to right, so the old length is boxed before the assignment
        // runs. With length 10, setLength(20) stores 20 and calls notifySet(3, 10, 20). The other
        // primitive setters below use the same pattern.
        notifySet(3, Integer.valueOf(length), Integer.valueOf(length = newLength));
    }

    public boolean isFixedLength() {
        return fixedLength;
    }

    public void setFixedLength(boolean newFixedLength) {
        notifySet(4, Boolean.valueOf(fixedLength), Boolean.valueOf(fixedLength = newFixedLength));
    }

    public int getPrecision() {
        return precision;
    }

    public void setPrecision(int newPrecision) {
        notifySet(5, Integer.valueOf(precision), Integer.valueOf(precision = newPrecision));
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int newScale) {
        notifySet(6, Integer.valueOf(scale), Integer.valueOf(scale = newScale));
    }

    public NullableType getNullable() {
        return nullable;
    }

    public void setNullable(NullableType newNullable) {
        // A null argument stores NULLABLE instead. With nullable set to NO_NULLS,
        // setNullable(null) calls notifySet(7, NO_NULLS, NULLABLE).
        notifySet(7, nullable, nullable = newNullable == null ? NULLABLE_EDEFAULT : newNullable);
    }

    public boolean isAutoIncremented() {
        return autoIncremented;
    }

    public void setAutoIncremented(boolean newAutoIncremented) {
        notifySet(8, Boolean.valueOf(autoIncremented), Boolean.valueOf(autoIncremented = newAutoIncremented));
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String newDefaultValue) {
        // The string facets store null as given, with no default substituted.
        notifySet(9, defaultValue, defaultValue = newDefaultValue);
    }

    public String getMinimumValue() {
        return minimumValue;
    }

    public void setMinimumValue(String newMinimumValue) {
        notifySet(10, minimumValue, minimumValue = newMinimumValue);
    }

    public String getMaximumValue() {
        return maximumValue;
    }

    public void setMaximumValue(String newMaximumValue) {
        notifySet(11, maximumValue, maximumValue = newMaximumValue);
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String newFormat) {
        notifySet(12, format, format = newFormat);
    }

    public String getCharacterSetName() {
        return characterSetName;
    }

    public void setCharacterSetName(String newCharacterSetName) {
        notifySet(13, characterSetName, characterSetName = newCharacterSetName);
    }

    public String getCollationName() {
        return collationName;
    }

    public void setCollationName(String newCollationName) {
        notifySet(14, collationName, collationName = newCollationName);
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean newSelectable) {
        notifySet(15, Boolean.valueOf(selectable), Boolean.valueOf(selectable = newSelectable));
    }

    public boolean isUpdateable() {
        return updateable;
    }

    public void setUpdateable(boolean newUpdateable) {
        notifySet(16, Boolean.valueOf(updateable), Boolean.valueOf(updateable = newUpdateable));
    }

    public boolean isCaseSensitive() {
        return caseSensitive;
    }

    public void setCaseSensitive(boolean newCaseSensitive) {
        notifySet(17, Boolean.valueOf(caseSensitive), Boolean.valueOf(caseSensitive = newCaseSensitive));
    }

    public SearchabilityType getSearchability() {
        return searchability;
    }

    public void setSearchability(SearchabilityType newSearchability) {
        // This follows the same null rule as setNullable: a null argument stores SEARCHABLE.
        notifySet(18, searchability, searchability = newSearchability == null ? SEARCHABILITY_EDEFAULT : newSearchability);
    }

    public boolean isCurrency() {
        return currency;
    }

    public void setCurrency(boolean newCurrency) {
        notifySet(19, Boolean.valueOf(currency), Boolean.valueOf(currency = newCurrency));
    }

    public int getRadix() {
        return radix;
    }

    public void setRadix(int newRadix) {
        notifySet(20, Integer.valueOf(radix), Integer.valueOf(radix = newRadix));
    }

    public boolean isSigned() {
        return signed;
    }

    public void setSigned(boolean newSigned) {
        notifySet(21, Boolean.valueOf(signed), Boolean.valueOf(signed = newSigned));
    }

    public int getDistinctValueCount() {
        return distinctValueCount;
    }

    public void setDistinctValueCount(int newDistinctValueCount) {
        notifySet(22, Integer.valueOf(distinctValueCount), Integer.valueOf(distinctValueCount = newDistinctValueCount));
    }

    public int getNullValueCount() {
        return nullValueCount;
    }

    public void setNullValueCount(int newNullValueCount) {
        notifySet(23, Integer.valueOf(nullValueCount), Integer.valueOf(nullValueCount = newNullValueCount));
    }

    public EList getUniqueKeys() {
        // Feature 24 pairs with feature 2 on the unique key, so adding a key here also adds this
        // column to that key's column list.
        if (uniqueKeys == null) uniqueKeys = new EObjectWithInverseResolvingEList.ManyInverse(UniqueKey.class, this, 24, 2);
        return uniqueKeys;
    }

    public EList getIndexes() {
        if (indexes == null) indexes = new EObjectWithInverseResolvingEList.ManyInverse(Index.class, this, 25, 7);
        return indexes;
    }

    public EList getForeignKeys() {
        // The opposite is feature 4, the foreign key's column list. ForeignKeyImpl in turn names
        // 26 as its opposite, so the two lists stay paired.
        if (foreignKeys == null) foreignKeys = new EObjectWithInverseResolvingEList.ManyInverse(ForeignKey.class, this, 26, 4);
        return foreignKeys;
    }

    public EList getAccessPatterns() {
        if (accessPatterns == null) accessPatterns = new EObjectWithInverseResolvingEList.ManyInverse(AccessPattern.class, this, 27, 2);
        return accessPatterns;
    }

    public ColumnSet getOwner() {
        // The owner is read from the container slot for feature 28, which ColumnSetImpl's
        // containment list fills.
        return (ColumnSet)container(28);
    }

    public void setOwner(ColumnSet newOwner) {
        // This passes 2, the column list feature of ColumnSetImpl, as the opposite feature for the
        // move.
        setContainer(newOwner, 28, 2, ColumnSet.class);
    }

    public EObject getType() {
        // The result of resolve is assigned back to the field, so later reads and basicGetType see
        // the resolved object.
        return type = resolve(type);
    }

    public EObject basicGetType() {
        return type;
    }

    public void setType(EObject newType) {
        EObject old = type;
        type = newType;
        // As with native type, the flag becomes true even when newType is null.
        typeESet = true;
        notifySet(29, old, type);
    }

    public void unsetType() {
        EObject old = type;
        type = null;
        typeESet = false;
        // This uses the same guard as unsetNativeType: without listeners, only the field and flag
        // change.
        if (eNotificationRequired()) chain(null, Notification.UNSET, 29, old, null).dispatch();
    }

    public boolean isSetType() {
        return typeESet;
    }
}
