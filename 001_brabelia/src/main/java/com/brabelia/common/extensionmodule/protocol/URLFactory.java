package com.brabelia.common.extensionmodule.protocol;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Turns class path text into URLs.
 */
public final class URLFactory {

    /**
     * All members are static, so the class is never instantiated.
     */
    private URLFactory() {
    }

    /**
     * @param urls the URLs separated by <code>delimiter</code>; an entry without a protocol is a file path
     * @return the URLs, e.g. "file:/a.jar;lib/b.jar" gives file:/a.jar and the URL of the file lib/b.jar
     */
    public static URL[] parseURLs(String urls, String delimiter) throws MalformedURLException {
        List result = new ArrayList();
        // delimiter is a set of characters. Runs of delimiters and blank entries yield nothing.
        for (StringTokenizer st = new StringTokenizer(urls, delimiter); st.hasMoreTokens();) {
            String entry = st.nextToken().trim();
            if (entry.length() > 0) {
                // A colon at index 0 or 1 is not taken as a protocol, so "C:\a.jar" is treated as
                // a file path, while "http:/x" becomes a URL.
                result.add(entry.indexOf(':') > 1 ? new URL(entry) : new File(entry).toURI().toURL());
            }
        }
        return (URL[])result.toArray(new URL[result.size()]);
    }
}
