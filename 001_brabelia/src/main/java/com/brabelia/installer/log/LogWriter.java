package com.brabelia.installer.log;

import java.io.PrintStream;
import java.util.List;

/**
 * Writes the installer's messages and keeps the warnings and errors for the closing summary.
 */
public interface LogWriter {

    /**
     * Direct the messages to the given file; with <code>stdout</code>, System.out goes there too.
     */
    void createFile(String path, boolean append, boolean stdout) throws Exception;

    void logInfo(String msg);

    void logWarning(String msg);

    void logError(String msg);

    /**
     * Warnings logged so far, kept for the closing summary.
     */
    List getWarnings();

    /**
     * Errors logged so far, kept for the closing summary.
     */
    List getErrors();

    /**
     * Return the stream the messages are written to.
     */
    PrintStream getOutputStream();

    /**
     * Write the closing summary and close the output.
     */
    void closeFile() throws Exception;
}
