package com.brabelia.core.util;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Reads one file.
 */
public class FileUtil {

    private final String fileName;

    public FileUtil(String fileName) {
        this.fileName = fileName;
    }

    /** @return the contents of the file, or null if it cannot be read */
    public byte[] readBytesSafe() {
        try {
            // Any IOException, including a missing file, gives null, so callers cannot tell the
            // causes apart.
            return Files.readAllBytes(Paths.get(fileName));
        } catch (IOException e) {
            return null;
        }
    }
}
