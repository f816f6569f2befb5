package com.brabelia.core.util;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * File and path helpers.
 */
public class FileUtils {

    /**
     * @return the parts joined by the file separator, without doubling a separator that a part
     * already ends with; an empty last part leaves a trailing separator
     */
    public static String buildDirectoryPath(String[] parts) {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < parts.length; i++) {
            // A separator goes only between a non-empty prefix and the next part, so {"a", "b/",
            // "c"} gives "a/b/c" on Unix and leading empty parts add nothing.
            if (i > 0 && buf.length() > 0 && buf.charAt(buf.length() - 1) != File.separatorChar
                && buf.charAt(buf.length() - 1) != '/') {
                buf.append(File.separatorChar);
            }
            buf.append(parts[i]);
        }
        return buf.toString();
    }

    /**
     * Copies a file, replacing the target file (or an empty directory at the target path) and
     * creating missing parent directories.
     */
    public static void copy(String fromFileName, String toFileName) throws IOException {
        File to = new File(toFileName);
        if (to.getParentFile() != null) {
            // The result of mkdirs is ignored; a failure shows up as an IOException from the copy.
            to.getParentFile().mkdirs();
        }
        Files.copy(new File(fromFileName).toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /** Moves a file, replacing an existing target only when <code>overwrite</code> is true. */
    public static void rename(String fromFileName, String toFileName, boolean overwrite) throws IOException {
        if (overwrite) {
            Files.move(new File(fromFileName).toPath(), new File(toFileName).toPath(), StandardCopyOption.REPLACE_EXISTING);
        } else {
            // Without REPLACE_EXISTING an existing target makes the move throw.
            Files.move(new File(fromFileName).toPath(), new File(toFileName).toPath());
        }
    }

    /** Writes the rest of the stream to the file (the stream is not closed). */
    public static void write(InputStream in, File file) throws IOException {
        Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /** Deletes the directory with everything in it. */
    public static void removeDirectoryAndChildren(File dir) {
        File[] children = dir.listFiles();
        // listFiles returns null for a file that is not a readable directory; then only the delete
        // below runs.
        for (int i = 0; children != null && i < children.length; i++) {
            if (children[i].isDirectory()) {
                removeDirectoryAndChildren(children[i]);
            } else {
                children[i].delete();
            }
        }
        // Succeeds only once all children are gone; the results of the deletes are not checked.
        dir.delete();
    }

    /** @return the files (not directories) directly in the directory, or null if it is not a readable directory */
    public static File[] findAllFilesInDirectory(String dirName) {
        return findAllFilesInDirectoryHavingExtension(dirName, ""); //$NON-NLS-1$
    }

    /**
     * @return the files directly in the directory whose names end with <code>extension</code> (e.g.
     * ".jar"), or null if it is not a readable directory
     */
    public static File[] findAllFilesInDirectoryHavingExtension(String dirName, final String extension) {
        return new File(dirName).listFiles(new FileFilter() {
            public boolean accept(File f) {
                // An empty extension matches every file.
                return f.isFile() && f.getName().endsWith(extension);
            }
        });
    }

    /** @return the text after the last dot of the last path segment, or null if it has no dot */
    public static String getExtension(String path) {
        int dot = path.lastIndexOf('.');
        int slash = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
        // Comparing with the last slash ignores dots in directory names: "a.b/c" gives null,
        // "x.tar.gz" gives "gz", "f." gives "".
        return dot > slash ? path.substring(dot + 1) : null;
    }

    /**
     * Creates, writes, reads and deletes a file in the directory.
     * @throws IOException if one of these steps fails
     */
    public static void testDirectoryPermissions(String dirName) throws IOException {
        File test = File.createTempFile("permtest", ".tmp", new File(dirName)); //$NON-NLS-1$ //$NON-NLS-2$
        byte[] data = {1, 2, 3};
        Files.write(test.toPath(), data);
        boolean readBack = Files.readAllBytes(test.toPath()).length == data.length;
        // The file is deleted before readBack is checked, so it is not left behind when the
        // content differs.
        if (!test.delete() || !readBack) {
            throw new IOException("Unable to read or delete " + test); //$NON-NLS-1$
        }
    }
}
