/*
 * Holds one model request to the indexing service in final fields, filled either from a caller's
 * stream and names or from a queued ShredderRequestKey. With a caller's stream, the constructor
 * wraps it in an anonymous BufferedInputStreamWrapper whose file name is the model name. With a
 * key, the given lazy wrapper is kept as the stream. The command code indexes MESSAGE_TYPE_NAMES
 * for both the string form and toString.
 */
package com.brabelia.metamodels.db.model.service.message;

import com.brabelia.core.id.ObjectID;
import com.brabelia.metabase.repository.api.BufferedInputStreamWrapper;
import com.brabelia.metamodels.db.model.component.ShredderRequestKey;
import com.brabelia.metamodels.db.platform.api.IndexingServiceModelActionRequest;

import java.io.BufferedInputStream;
import java.io.InputStream;

/**
 * A model request built from a stream of the model's contents, or from a queued request's key
 * with a wrapper that reads the contents from the repository when they are needed.
 */
public class BasicIndexingServiceModelActionRequest implements IndexingServiceModelActionRequest {

    private final Object modelID;
    private final BufferedInputStreamWrapper stream;
    private final int commandType;
    private final String modelName;
    private final String modelVersion;
    private final String userName;
    private final String modelRepositoryPath;

    /**
     * Builds a request with no model version: the delegating constructor stores null for it.
     */
    public BasicIndexingServiceModelActionRequest(ObjectID modelID, InputStream stream, int commandType, String modelName, String userName,
                                                  String modelRepositoryPath) {
        this(modelID, stream, commandType, modelName, null, userName, modelRepositoryPath);
    }

    public BasicIndexingServiceModelActionRequest(ObjectID modelID, final InputStream stream, int commandType, final String modelName,
                                                  String modelVersion, String userName, String modelRepositoryPath) {
        this.modelID = modelID;
        this.commandType = commandType;
        this.modelName = modelName;
        this.modelVersion = modelVersion;
        this.userName = userName;
        this.modelRepositoryPath = modelRepositoryPath;
        // The caller's stream stays unread until getBufferedInputStream is called, and its file
        // name is the model name rather than a path.
        this.stream = new BufferedInputStreamWrapper() {
            // Marked transient, so Java serialization of the wrapper leaves the caller's stream
            // out.
            private transient InputStream contents = stream;

            public String getFileName() {
                return modelName;
            }

            public BufferedInputStream getBufferedInputStream() {
                // An already buffered stream is returned as it is. Otherwise each call builds a
                // new buffer over the same underlying stream, so bytes that an earlier buffer read
                // ahead are not seen again.
                return contents instanceof BufferedInputStream ? (BufferedInputStream)contents : new BufferedInputStream(contents);
            }
        };
    }

    /**
     * A request for the model that a queued key names, read through the wrapper.
     */
    public BasicIndexingServiceModelActionRequest(BasicLazyLoadModelInputStreamWrapper wrapper, ShredderRequestKey key) {
        // Every field comes from the queued key, so the request repeats the key's action, version,
        // user and path. The contents are read only when the wrapper's stream is asked for.
        this.modelID = key.getObjectID();
        this.stream = wrapper;
        this.commandType = key.getAction();
        this.modelName = key.getModelName();
        this.modelVersion = key.getVersion();
        this.userName = key.getUserName();
        this.modelRepositoryPath = key.getPath();
    }

    public Object getModelID() {
        return modelID;
    }

    public String getModelName() {
        return modelName;
    }

    public BufferedInputStreamWrapper getModelStream() {
        return stream;
    }

    /** @return null: the primary metamodel is not known before the model is read */
    public String getModelURI() {
        return null;
    }

    public String getUserName() {
        return userName;
    }

    public String getModelVersion() {
        return modelVersion;
    }

    public int getCommandType() {
        return commandType;
    }

    public String getCommandTypeString() {
        // The code indexes the array directly: 0 gives ADD and 2 gives UPDATE, while a code
        // outside 0 to 2 throws ArrayIndexOutOfBoundsException.
        return MESSAGE_TYPE_NAMES[commandType];
    }

    public String getModelRepositoryPath() {
        return modelRepositoryPath;
    }

    public String toString() {
        // Command 2 with path /models/a.xmi gives UPDATE /models/a.xmi; the char is appended as a
        // space because the left operand is already a String.
        return getCommandTypeString() + ' ' + modelRepositoryPath;
    }
}
