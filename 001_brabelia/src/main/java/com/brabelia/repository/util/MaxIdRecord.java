/*
 * Read-only record that fetches the highest id stored across the objects and models stores with
 * one SQL aggregate query and exposes it as a long. Insert, update and delete all throw, and it
 * has no store or find key fields, so it is only used through its query.
 */
package com.brabelia.repository.util;

import com.brabelia.repository.record.AbstractRecord;
import com.brabelia.repository.record.field.LongField;

import java.util.Collections;
import java.util.List;

public final class MaxIdRecord extends AbstractRecord {

    private LongField maxId = new LongField("id"); //$NON-NLS-1$

    public MaxIdRecord() {
        super("Store.Objects", 1); //$NON-NLS-1$
        addField(this.maxId);
    }

    /**
     * The find query is the same parameterless query.
     */
    public StoredProcedureInput createFindStoredProcedure() {
        return createStoredProcedure();
    }

    /**
     * @see com.brabelia.repository.record.IRecord#createStoredProcedure()
     */
    public StoredProcedureInput createStoredProcedure() {
        StringBuffer sql = new StringBuffer();
        // The outer MAX runs over a UNION ALL of both id columns, so the result covers ids from
        // either table; the query takes no parameters.
        sql.append("SELECT MAX(").append(this.maxId.getStoreName()).append(") FROM ("); //$NON-NLS-1$ //$NON-NLS-2$
        sql.append("SELECT id FROM Store.Objects");  //$NON-NLS-1$
        sql.append(" UNION ALL ");  //$NON-NLS-1$
        sql.append("SELECT id FROM Store.Models");  //$NON-NLS-1$
        sql.append(") FOO");  //$NON-NLS-1$
        return new StoredProcedureInput(sql.toString(), Collections.EMPTY_LIST);
    }

    /**
     * @see com.brabelia.repository.record.IRecord#getFindKeyFields()
     */
    public List getFindKeyFields() {
        return null;
    }

    public long getMaxPersistedId() {
        Object val = this.maxId.getValue();
        // An unset id reads as 0.
        return val == null ? 0 : ((Long)val).longValue();
    }

    /**
     * @see com.brabelia.repository.record.IRecord#getStoreKeyFields()
     */
    public List getStoreKeyFields() {
        return null;
    }

    /**
     * @see com.brabelia.repository.record.IRecord#makeDelete()
     */
    public void makeDelete() {
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.brabelia.repository.record.IRecord#makeInsert()
     */
    public void makeInsert() {
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.brabelia.repository.record.IRecord#makeUpdate()
     */
    public void makeUpdate() {
        throw new UnsupportedOperationException();
    }

    public void setMaxPersistedId(long id) {
        this.maxId.set(id);
    }

}
