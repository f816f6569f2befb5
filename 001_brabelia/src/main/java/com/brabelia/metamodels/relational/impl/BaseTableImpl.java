/*
 * Holds the keys a base table contains. Foreign keys and unique constraints are containment lists
 * built on first call, and the single primary key is kept in a field. Setting the primary key runs
 * the inverse swap first, then records the new value, and dispatches the resulting notifications
 * as one chain.
 */
package com.brabelia.metamodels.relational.impl;

import com.brabelia.metamodels.relational.BaseTable;
import com.brabelia.metamodels.relational.ForeignKey;
import com.brabelia.metamodels.relational.PrimaryKey;
import com.brabelia.metamodels.relational.UniqueConstraint;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.util.EObjectContainmentWithInverseEList;

/**
 * Implementation base of {@link BaseTable}: the contained keys (features 11 to 13).
 */
public abstract class BaseTableImpl extends TableImpl implements BaseTable {

    protected EList foreignKeys = null;
    protected PrimaryKey primaryKey = null;
    protected EList uniqueConstraints = null;

    public EList getForeignKeys() {
        // This is a containment list, so adding a foreign key sets that key's table feature, 6, to
        // this table.
        if (foreignKeys == null) foreignKeys = new EObjectContainmentWithInverseEList(ForeignKey.class, this, 11, 6);
        return foreignKeys;
    }

    public PrimaryKey getPrimaryKey() {
        return primaryKey;
    }

    public NotificationChain basicSetPrimaryKey(PrimaryKey newPrimaryKey, NotificationChain msgs) {
        PrimaryKey old = primaryKey;
        primaryKey = newPrimaryKey;
        return chain(msgs, Notification.SET, 12, old, newPrimaryKey);
    }

    public void setPrimaryKey(PrimaryKey newPrimaryKey) {
        if (newPrimaryKey != primaryKey) {
            // swapInverse is evaluated as an argument before basicSetPrimaryKey overwrites the
            // field, so it still receives the old key. Both results travel in one chain that is
            // dispatched once.
            NotificationChain msgs = basicSetPrimaryKey(newPrimaryKey, swapInverse(primaryKey, newPrimaryKey, 4, PrimaryKey.class));
            if (msgs != null) msgs.dispatch();
        } else {
            // When the same key is set again, no inverse work is done; only notifySet is called on
            // feature 12, with equal old and new values.
            notifySet(12, newPrimaryKey, newPrimaryKey);
        }
    }

    public EList getUniqueConstraints() {
        if (uniqueConstraints == null) uniqueConstraints = new EObjectContainmentWithInverseEList(UniqueConstraint.class, this, 13, 4);
        return uniqueConstraints;
    }
}
