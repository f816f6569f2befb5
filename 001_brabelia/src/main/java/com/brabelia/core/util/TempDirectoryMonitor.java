package com.brabelia.core.util;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the temporary directories recorded during a run (between turnOn and removeAll) so that
 * removeAll can delete them at the end of the run.
 */
public class TempDirectoryMonitor {

    /**
     * Guarded by the class lock that all methods hold.
     */
    private static final List directories = new ArrayList();

    /** Starts a run. */
    public static synchronized void turnOn() {
    }

    /** Deletes every recorded directory with its contents and ends the run. */
    public static synchronized void removeAll() {
        for (Iterator it = directories.iterator(); it.hasNext();) {
            FileUtils.removeDirectoryAndChildren((File)it.next());
        }
        // Cleared even when some deletes fail, so a later removeAll does not retry them.
        directories.clear();
    }
}
