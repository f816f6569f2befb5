/*
 * Keeps file contents in memory and hands them out as a fresh buffered stream, starting at the
 * first byte, on each call.
 */
package com.brabelia.metabase.repository.internal.util;

import com.brabelia.metabase.repository.api.BufferedInputStreamWrapper;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;

/**
 * A {@link BufferedInputStreamWrapper} over contents held in memory.
 */
public class BufferedInputStreamWrapperImpl implements BufferedInputStreamWrapper {

    private final byte[] contents;
    private final String fileName;

    public BufferedInputStreamWrapperImpl(byte[] contents, String fileName) {
        // The array is held as given, not copied, so later changes by the caller show in every
        // stream.
        this.contents = contents;
        this.fileName = fileName;
    }

    public String getFileName() {
        return this.fileName;
    }

    public BufferedInputStream getBufferedInputStream() {
        return new BufferedInputStream(new ByteArrayInputStream(this.contents));
    }
}
