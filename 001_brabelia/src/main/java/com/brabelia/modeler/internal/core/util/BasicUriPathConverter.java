package com.brabelia.modeler.internal.core.util;

import com.brabelia.modeler.core.util.UriPathConverter;

import java.util.LinkedList;
import java.util.StringTokenizer;

/**
 * Resolves relative model paths against the folder of a base path, '/'-separated, following "." and "..".
 * A path that starts with '/' or has a scheme (e.g. "http:") is already absolute.
 */
public class BasicUriPathConverter implements UriPathConverter {

    public String makeAbsolute(String relativePath, String basePath) {
        if (relativePath.startsWith("/") || relativePath.matches("[A-Za-z][A-Za-z0-9+.-]*:.*")) { //$NON-NLS-1$ //$NON-NLS-2$
            return relativePath;
        }
        // Backslashes in the base become '/', so both separators split alike; the relative path is
        // not converted.
        String base = basePath.replace('\\', '/');
        LinkedList segments = new LinkedList();
        // Only the base's folder, up to its last '/', is kept, and a base without '/' adds
        // nothing. Empty segments from "//" are dropped by the tokenizer.
        for (StringTokenizer t = new StringTokenizer(base.substring(0, base.lastIndexOf('/') + 1) + relativePath, "/"); t.hasMoreTokens();) { //$NON-NLS-1$
            String segment = t.nextToken();
            // ".." removes the previous segment unless there is none or it is "..". For example,
            // "a/b/m.xmi" with "../../../x" gives "../x".
            if (segment.equals("..") && !segments.isEmpty() && !segments.getLast().equals("..")) { //$NON-NLS-1$ //$NON-NLS-2$
                segments.removeLast();
            } else if (!segment.equals(".")) { //$NON-NLS-1$
                segments.add(segment);
            }
        }
        StringBuffer result = new StringBuffer(base.startsWith("/") ? "/" : ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        for (int i = 0; i < segments.size(); i++) {
            result.append(i == 0 ? "" : "/").append(segments.get(i)); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return result.toString();
    }
}
