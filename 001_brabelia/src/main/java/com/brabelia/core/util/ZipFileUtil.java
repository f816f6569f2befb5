package com.brabelia.core.util;

import java.io.File;
import java.io.IOException;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

/**
 * Helpers for zip and jar files.
 */
public class ZipFileUtil {

    /** @return the manifest of the jar file, or null if it has none or cannot be read */
    public static Manifest getManifest(File file) {
        try {
            // A missing file, or one that is not a zip, makes the constructor throw, which also
            // gives null.
            JarFile jar = new JarFile(file);
            try {
                return jar.getManifest();
            } finally {
                // The jar is closed on every path, including when getManifest fails.
                jar.close();
            }
        } catch (IOException e) {
            return null;
        }
    }
}
