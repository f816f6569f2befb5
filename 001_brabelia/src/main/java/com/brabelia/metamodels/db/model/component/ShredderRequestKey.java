/*
 * Holds the identity of a queued model request as plain fields, so it can be serialized, with the
 * model's UUID kept as two longs and rebuilt on demand. Keys are made by the two static createKey
 * factories, which fill the identity fields and leave shredNow and the per-store flags at their
 * defaults for later setters. The command that runs a request ANDs the store flags with the
 * configured switches, so clearing one here skips that store for this request alone.
 */
package com.brabelia.metamodels.db.model.component;

import com.brabelia.core.id.ObjectID;
import com.brabelia.core.id.UUID;
import com.brabelia.metamodels.db.platform.api.IndexingServiceModelActionRequest;

import java.io.Serializable;

/**
 * Identifies a model request on the shredding queue: its queue and transaction ids, the model
 * (UUID, name, version, path), the user, the action (0 add, 1 remove, 2 update), and whether it
 * may be shredded now and into which stores (the model store, the design time catalog).
 */
public class ShredderRequestKey implements Serializable {

    /**
     * The row id on the shredding queue, separate from transactionID, which
     * ShredderRequestContainer uses as the id the client is answered under.
     */
    private long queueID;
    /**
     * The two halves of the model's UUID; getObjectID joins them again.
     */
    private long uuid1;
    private long uuid2;
    private String modelName;
    private String version;
    private String path;
    private long transactionID;
    private String userName;
    private int action;
    /**
     * False until set, since neither factory sets it.
     */
    private boolean shredNow;
    /**
     * Starts true so a key can only narrow what the configuration enables: Command uses enableMMR
     * && isUseMMR(), and likewise for DTC.
     */
    private boolean useMMR = true;
    private boolean useDTC = true;

    public static ShredderRequestKey createKey(IndexingServiceModelActionRequest request, long queueID, long transactionID) {
        // Splits the model id into its two long parts; the action is the request's command type,
        // where Command treats 1 as remove and any other value as add or update.
        ObjectID id = (ObjectID)request.getModelID();
        return createKey(queueID, UUID.getPart1(id), UUID.getPart2(id), request.getModelName(), request.getModelVersion(),
                         request.getModelRepositoryPath(), transactionID, request.getUserName(), request.getCommandType());
    }

    public static ShredderRequestKey createKey(long queueID, long uuid1, long uuid2, String modelName, String version, String path,
                                               long transactionID, String userName, int action) {
        ShredderRequestKey key = new ShredderRequestKey();
        key.queueID = queueID;
        key.uuid1 = uuid1;
        key.uuid2 = uuid2;
        key.modelName = modelName;
        key.version = version;
        key.path = path;
        key.transactionID = transactionID;
        key.userName = userName;
        key.action = action;
        return key;
    }

    public long getQueueID() {
        return queueID;
    }

    public long getUUID1() {
        return uuid1;
    }

    public long getUUID2() {
        return uuid2;
    }

    public ObjectID getObjectID() {
        // Builds a new UUID from the two stored halves on each call.
        return new UUID(uuid1, uuid2);
    }

    /** @return the text form of the model's UUID */
    public String getUUID() {
        return getObjectID().toString();
    }

    public String getModelName() {
        return modelName;
    }

    public String getVersion() {
        return version;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        // Path is the only identity field that can change after creation, and toString shows the
        // new value.
        this.path = path;
    }

    public long getTransactionID() {
        return transactionID;
    }

    public String getUserName() {
        return userName;
    }

    public int getAction() {
        return action;
    }

    public boolean isToShredNow() {
        return shredNow;
    }

    public void setShredNow(boolean shredNow) {
        this.shredNow = shredNow;
    }

    public boolean isUseMMR() {
        return useMMR;
    }

    public void setUseMMR(boolean useMMR) {
        this.useMMR = useMMR;
    }

    public boolean isUseDTC() {
        return useDTC;
    }

    public void setUseDTC(boolean useDTC) {
        this.useDTC = useDTC;
    }

    public String toString() {
        // For queue 3, transaction 7, action 1 and path "/m.xmi" this gives "queue 3, transaction
        // 7, action 1: /m.xmi " followed by the UUID text.
        return "queue " + queueID + ", transaction " + transactionID + ", action " + action + ": " + path + " " + getUUID(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
    }
}
