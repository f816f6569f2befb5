package com.brabelia.common.util.commandline;

import java.util.Properties;

/**
 * Work that a command line tool runs with the properties it has gathered.
 */
public interface ExecutionTarget {

    /**
     * Perform the work with the given properties.
     */
    void run(Properties props) throws Exception;
}
