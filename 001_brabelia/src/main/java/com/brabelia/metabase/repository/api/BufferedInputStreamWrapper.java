package com.brabelia.metabase.repository.api;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.Serializable;

/**
 * The contents of a model file handed to the indexing service, with the file's name.
 */
public interface BufferedInputStreamWrapper extends Serializable {

    /** @return the file name without its extension */
    String getFileName();

    /** @return a stream over the contents, from their start */
    BufferedInputStream getBufferedInputStream() throws IOException;
}
