/*
 * Keeps a foreign key's two multiplicities, its column list, its referenced unique key and its
 * owning table. The columns form a two-way list paired with each column's foreign key list. The
 * unique key is a single reference with a set flag, and its opposite, feature 3 on the key, is
 * updated through swapInverse before the field changes. The table is the container, paired with
 * BaseTable feature 11.
 */
package com.brabelia.metamodels.relational.impl;

import com.brabelia.metamodels.relational.BaseTable;
import com.brabelia.metamodels.relational.Column;
import com.brabelia.metamodels.relational.ForeignKey;
import com.brabelia.metamodels.relational.MultiplicityKind;
import com.brabelia.metamodels.relational.UniqueKey;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.util.EObjectWithInverseResolvingEList;

/**
 * Implementation base of {@link ForeignKey} (features 2 to 6); the unique key (5) is unsettable and its
 * opposite is UniqueKey.foreignKeys (3).
 */
public abstract class ForeignKeyImpl extends RelationalEntityImpl implements ForeignKey {

    /**
     * These are the initial values, and they are also stored whenever a multiplicity setter
     * receives null.
     */
    protected static final MultiplicityKind FOREIGN_KEY_MULTIPLICITY_EDEFAULT = MultiplicityKind.ZERO_TO_MANY_LITERAL;
    protected static final MultiplicityKind PRIMARY_KEY_MULTIPLICITY_EDEFAULT = MultiplicityKind.ONE_LITERAL;

    protected MultiplicityKind foreignKeyMultiplicity = FOREIGN_KEY_MULTIPLICITY_EDEFAULT;
    protected MultiplicityKind primaryKeyMultiplicity = PRIMARY_KEY_MULTIPLICITY_EDEFAULT;
    protected EList columns = null;
    protected UniqueKey uniqueKey = null;
    protected boolean uniqueKeyESet = false;

    public MultiplicityKind getForeignKeyMultiplicity() {
        return foreignKeyMultiplicity;
    }

    public void setForeignKeyMultiplicity(MultiplicityKind newValue) {
        // For example, setForeignKeyMultiplicity(null) when the value is ONE stores ZERO_TO_MANY
        // and calls notifySet(2, ONE, ZERO_TO_MANY).
        notifySet(2, foreignKeyMultiplicity, foreignKeyMultiplicity = newValue == null ? FOREIGN_KEY_MULTIPLICITY_EDEFAULT : newValue);
    }

    public MultiplicityKind getPrimaryKeyMultiplicity() {
        return primaryKeyMultiplicity;
    }

    public void setPrimaryKeyMultiplicity(MultiplicityKind newValue) {
        notifySet(3, primaryKeyMultiplicity, primaryKeyMultiplicity = newValue == null ? PRIMARY_KEY_MULTIPLICITY_EDEFAULT : newValue);
    }

    public EList getColumns() {
        if (columns == null) columns = new EObjectWithInverseResolvingEList.ManyInverse(Column.class, this, 4, 26);
        return columns;
    }

    public UniqueKey getUniqueKey() {
        // What resolve returns is stored back, so the field may change on a read.
        return uniqueKey = (UniqueKey)resolve(uniqueKey);
    }

    public UniqueKey basicGetUniqueKey() {
        return uniqueKey;
    }

    public NotificationChain basicSetUniqueKey(UniqueKey newUniqueKey, NotificationChain msgs) {
        UniqueKey old = uniqueKey;
        uniqueKey = newUniqueKey;
        uniqueKeyESet = true;
        return chain(msgs, Notification.SET, 5, old, newUniqueKey);
    }

    public void setUniqueKey(UniqueKey newUniqueKey) {
        NotificationChain msgs = null;
        // The inverse swap runs only when the key changes, but basicSetUniqueKey always runs. So
        // setting the same key, or setting null on a fresh foreign key, still marks the reference
        // as set and chains a SET notification.
        if (newUniqueKey != uniqueKey) msgs = swapInverse(uniqueKey, newUniqueKey, 3, UniqueKey.class);
        msgs = basicSetUniqueKey(newUniqueKey, msgs);
        if (msgs != null) msgs.dispatch();
    }

    public NotificationChain basicUnsetUniqueKey(NotificationChain msgs) {
        UniqueKey old = uniqueKey;
        uniqueKey = null;
        uniqueKeyESet = false;
        return chain(msgs, Notification.UNSET, 5, old, null);
    }

    public void unsetUniqueKey() {
        // swapInverse is an argument, so it runs before basicUnsetUniqueKey clears the field and
        // still receives the old key. It runs even when the key is already null.
        NotificationChain msgs = basicUnsetUniqueKey(swapInverse(uniqueKey, null, 3, UniqueKey.class));
        if (msgs != null) msgs.dispatch();
    }

    public boolean isSetUniqueKey() {
        return uniqueKeyESet;
    }

    public BaseTable getTable() {
        return (BaseTable)container(6);
    }

    public void setTable(BaseTable newTable) {
        setContainer(newTable, 6, 11, BaseTable.class);
    }
}
