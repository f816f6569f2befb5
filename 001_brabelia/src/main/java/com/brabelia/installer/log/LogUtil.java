package com.brabelia.installer.log;

import com.brabelia.api.exception.BrabeLiaException;
import com.brabelia.installer.log.impl.LogWriterImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

/**
 * Creates the installer's log writers: to System.out, or to a file.
 */
public final class LogUtil {

    private LogUtil() {
    }

    /**
     * Return a log writer that writes to System.out.
     */
    public static LogWriter createLogWriter() {
        // Writes to System.out.
        return new LogWriterImpl();
    }

    /**
     * Return a log writer appending to the given file.
     */
    public static LogWriter createLogFileWriter(String fileName) throws BrabeLiaException {
        // Appends, and leaves System.out as it is.
        return createLogFileWriter(fileName, true, false);
    }

    /**
     * Return a log writer to the given file, its directories created as needed; with
     * <code>captureSystemOut</code>, System.out is sent to the file too.
     */
    public static LogWriter createLogFileWriter(String fileName, boolean append, boolean captureSystemOut) throws BrabeLiaException {
        FileLogWriter writer = new FileLogWriter();
        try {
            writer.createFile(fileName, append, captureSystemOut);
        } catch (Exception e) {
            throw new BrabeLiaException(e, "Unable to create log file " + fileName); //$NON-NLS-1$
        }
        return writer;
    }

    /**
     * Return a log writer to a new file <code>&lt;directory&gt;&lt;prefix&gt;&lt;yyyyMMdd_HHmmss&gt;.&lt;extension&gt;</code>.
     */
    public static LogWriter createDatedLogFile(String directory, String prefix, String extension, Properties props, boolean append, boolean captureSystemOut) throws BrabeLiaException {
        // Second resolution: two calls within one second get the same name, and append decides
        // whether the second call adds to the first file.
        String date = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()); //$NON-NLS-1$
        // Joined without a separator, so the directory needs its trailing one. "logs/" with prefix
        // "install_" gives "logs/install_<date>.<extension>".
        return createLogFileWriter(directory + prefix + date + "." + extension, append, captureSystemOut); //$NON-NLS-1$
    }

    /**
     * A log writer to a file.
     */
    static class FileLogWriter extends LogWriterImpl {

        public void createFile(String path, boolean append, boolean stdout) throws Exception {
            // Made absolute so getParentFile is not null for a bare file name.
            File f = new File(path).getAbsoluteFile();
            // The result of mkdirs is ignored; a failure shows up when the stream is opened.
            f.getParentFile().mkdirs();
            // Auto-flush, so every println reaches the file at once.
            PrintStream out = new PrintStream(new FileOutputStream(f, append), true);
            setOutputStream(out);
            if (stdout) {
                // System.out stays replaced for the rest of the JVM; nothing here restores it.
                System.setOut(out);
            }
        }
    }
}
