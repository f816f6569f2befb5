/*
 * Fetches the contents of a model version through the directory service proxy each time the stream
 * is asked for, and holds the whole contents as a byte array in memory. The token and the id are
 * used only in the error message.
 */
package com.brabelia.metamodels.db.model.service.message;

import com.brabelia.core.id.ObjectID;
import com.brabelia.metabase.platform.DirectoryServiceFactory;
import com.brabelia.metabase.repository.api.BufferedInputStreamWrapper;
import com.brabelia.metabase.repository.api.RepositoryResultWithContentsStruct;
import com.brabelia.platform.security.api.SessionToken;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * The contents of a version of a repository model, read from the directory service only when the
 * stream is asked for.
 */
public class BasicLazyLoadModelInputStreamWrapper implements BufferedInputStreamWrapper {

    private final SessionToken token;
    private final ObjectID id;
    private final String path;
    private final String version;

    public BasicLazyLoadModelInputStreamWrapper(SessionToken token, ObjectID id, String path, String version) {
        this.token = token;
        this.id = id;
        this.path = path;
        this.version = version;
    }

    public String getFileName() {
        // With no slash, lastIndexOf gives -1 and the sum is 0, so the whole path is returned;
        // /models/a.xmi gives a.xmi.
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public BufferedInputStream getBufferedInputStream() throws IOException {
        try {
            // Each call goes to the directory service again, because nothing is cached between
            // calls.
            RepositoryResultWithContentsStruct result = DirectoryServiceFactory.getDirectoryServiceProxy().getVersion(path, version);
            if (result == null || result.contents == null) {
                throw new IOException("No contents of version " + version + " of " + path + " (" + id + ") for " + token.getUsername()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            }
            return new BufferedInputStream(new ByteArrayInputStream(result.contents));
        } catch (IOException e) {
            // Rethrown unchanged so that the missing-contents IOException above is not wrapped a
            // second time.
            throw e;
        } catch (Exception e) {
            // Any other failure of the proxy becomes an IOException that keeps the original as its
            // cause.
            throw new IOException(e.getMessage(), e);
        }
    }
}
