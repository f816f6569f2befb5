package com.brabelia.metamodels.db.model.processing.helper;

import com.brabelia.metamodels.db.model.component.ShredderRequestKey;
import com.brabelia.metamodels.db.model.exception.IDException;
import com.brabelia.metamodels.db.platform.api.IndexingServiceModelActionRequest;

import java.util.List;

/**
 * The ids of the design time catalog (metamodels, metaclasses, features, transactions) and the
 * shredding queue, both kept in the database.
 */
public interface IDHelper {

    long getMetaClassTypeID(String metaclassURI, String username) throws IDException;

    long getMetaClassFeatureID(String metaclassFeatureURI, String username) throws IDException;

    /** @return the ids (Long) of the metamodels, in the order of the URIs */
    List getMetaModelIDs(List metaModelURIList, String username) throws IDException;

    /**
     * The transaction is recorded under the txnID the caller gives.
     */
    void createTransaction(String userName, String actionName, long timeSubmitted, long txnID) throws IDException;

    /** @return whether the database has the shredding queue table; the queue methods do nothing without it */
    boolean isShreddingQueueAvailable(String userName);

    /**
     * Returns the key of the queued request; pass that key to removeFromShreddingQueue when the
     * request is done.
     */
    ShredderRequestKey addToShreddingQueue(IndexingServiceModelActionRequest requestMsg, String userName) throws IDException;

    /**
     * Puts the key's model on the queue again and returns the key it is queued under.
     */
    ShredderRequestKey addModelToReQueue(String userName, ShredderRequestKey key) throws IDException;

    /**
     * Takes the key's request off the shredding queue.
     */
    void removeFromShreddingQueue(ShredderRequestKey key) throws IDException;

    /** @return the key of the next queued request of the key's model, or null */
    ShredderRequestKey getNextFromShreddingQueue(ShredderRequestKey key) throws IDException;

    /** @return the keys of the requests left on the queue */
    List getKeysToRequeue(String userName) throws IDException;

    /** @return the keys of the models whose design time catalog shred failed */
    List getKeysToDTCQueue(String userName) throws IDException;

    /** @return the keys of the repository models missing from the model store */
    List getKeysToMMRQueue(String userName) throws IDException;
}
