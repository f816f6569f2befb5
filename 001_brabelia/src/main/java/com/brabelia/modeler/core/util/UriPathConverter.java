package com.brabelia.modeler.core.util;

/**
 * Converts model paths (URIs) between their relative and absolute forms.
 */
public interface UriPathConverter {

    /**
     * @param relativePath a path, relative to the folder of <code>basePath</code> unless it is absolute
     * @param basePath the path of the model that holds the relative path
     * @return the absolute path
     */
    String makeAbsolute(String relativePath, String basePath);
}
