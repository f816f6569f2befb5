package com.brabelia.metamodels.db.platform.api;

import com.brabelia.common.comm.api.Message;
import com.brabelia.metabase.repository.api.BufferedInputStreamWrapper;

/**
 * A request to the indexing service to add, remove or update a model in the model store.
 */
public interface IndexingServiceModelActionRequest extends Message {

    /** The names of the command types, by code: 0 add, 1 remove, 2 update. */
    String[] MESSAGE_TYPE_NAMES = {"ADD", "REMOVE", "UPDATE"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

    /**
     * Typed as Object; the basic request stores an ObjectID here.
     */
    Object getModelID();

    String getModelName();

    BufferedInputStreamWrapper getModelStream();

    /** @return the URI of the model's primary metamodel, or null */
    String getModelURI();

    String getUserName();

    String getModelVersion();

    /** @return 0 add, 1 remove, 2 update */
    int getCommandType();

    /**
     * The entry of MESSAGE_TYPE_NAMES at the command type, e.g. 2 gives "UPDATE".
     */
    String getCommandTypeString();

    /** @return the model's path in the repository, e.g. a file of the models folder of the repository */
    String getModelRepositoryPath();
}
