package com.brabelia.metabase.repository.internal.util;

import org.eclipse.core.runtime.IPath;

/**
 * Tells the kinds of repository files apart by their extension (ignoring case).
 */
public class FileUtils {

    public static boolean isVdbArchiveFile(IPath path) {
        return hasExtension(path, "vdb"); //$NON-NLS-1$
    }

    public static boolean isXsdFile(IPath path) {
        return hasExtension(path, "xsd"); //$NON-NLS-1$
    }

    public static boolean isMetamodelFile(IPath path) {
        return hasExtension(path, "ecore"); //$NON-NLS-1$
    }

    /**
     * A null path, or a path with no extension, gives false. "A.VDB" counts as a vdb file.
     */
    private static boolean hasExtension(IPath path, String extension) {
        return path != null && extension.equalsIgnoreCase(path.getFileExtension());
    }
}
