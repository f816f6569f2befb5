/*
 * Checks whether a JDBC connection to the configured target database can be opened, and records
 * the outcome. process reads the driver, URL parts and credentials from the task properties, loads
 * the driver class, starts a ConnectionThread with the built URL and then polls the testCompleted
 * flag, giving up after a fixed number of waits. Results go to the task log, to a report file and,
 * for failures, to an error file. Both files are static, so each is created once and shared by
 * every instance of the class.
 */
package com.brabelia.installer.transformation.etl.tasks.jdbc;

import com.brabelia.api.exception.BrabeLiaException;
import com.brabelia.core.util.Assertion;
import com.brabelia.installer.log.LogUtil;
import com.brabelia.installer.log.LogWriter;
import com.brabelia.installer.transformation.apiimpl.BasicTask;
import com.brabelia.installer.util.InstallerUtil;

import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

public class JDBCConnectionTestTask extends BasicTask {

    private static LogWriter reportFile = null;
    private static LogWriter errorFile = null;
    private static final int DEFAULT_CHECKS = 5;
    
    public static final String LOG_FILE     = "brabelia.test.logfile";
    public static final String ERROR_FILE   = "brabelia.test.errorfile";

    private static final String DEFAULT_LOG_FILE = "defaultTestConn.log";
    private static final String DEFAULT_ERROR_FILE = "error.file";

    /**
     * Read by the polling loop in process and set through testCompleted and testFailed; both
     * fields are reset at the start of each run.
     */
    private Boolean testCompleted = Boolean.FALSE;
    private Exception failedException = null;

    protected void process() throws BrabeLiaException {

        Properties connProps = getProperties();
        
        String driver = connProps.getProperty("brabelia.transformation.target.Driver");
        String serverUrl = connProps.getProperty("brabelia.transformation.target.Database");
        String protocol = connProps.getProperty("brabelia.transformation.target.Protocol");
        String logon = connProps.getProperty("brabelia.transformation.target.User");
        String password = connProps.getProperty("brabelia.transformation.target.Password");

        try {
            testCompleted = Boolean.FALSE;
            failedException = null;

            
            // prepare the report file
            if (reportFile == null) {
                String logPath = InstallerUtil.getInstallationPath(connProps,"log");
                String logFileName = connProps.getProperty(LOG_FILE, DEFAULT_LOG_FILE);
                reportFile = createFile(logPath + logFileName, false, false);
            }

            if (connProps == null || connProps.size() == 0) {
                throw new BrabeLiaException("No connection properties specified");
            }

            // Failures raised here as BrabeLiaException are written to the error file and end the
            // task without rethrowing.
            Assertion.isNotNull(driver,"Driver must be specified");
            Assertion.isNotNull(serverUrl,"Database URL must be specified");
            Assertion.isNotNull(protocol,"Protocol must be specified");
            Assertion.isNotNull(logon,"UserName must be specified");
            Assertion.isNotNull(password,"Password must be specified");
        } catch( BrabeLiaException mme ) {
            logErrorFileError(mme.getMessage());
            return;
        }

        try {
            // The JDBC login timeout is in seconds, so a driver may wait up to 480 seconds, much
            // longer than the polling below waits.
            DriverManager.setLoginTimeout(480);
            Class.forName(driver);
        } catch (ClassNotFoundException e) {
            String msg = "Unable to load JDBC driver - " + driver + ", check class path for driver jar file." + "\n " + e.getMessage();
            logErrorFileError(msg);
            return;
        }

        // The URL takes the form jdbc:protocol:server;user=...;password=..., with the properties
        // appended after semicolons.
        String jdbcUrl = "jdbc:" + protocol + ":" + serverUrl + ";" + "user=" + logon + ";" + "password=" + password;
        // URL without the password, used for logging
        String displayUrl = "jdbc:" + protocol + ":" + serverUrl + ";" + "user=" + logon;

        ConnectionThread dl = new ConnectionThread(this, jdbcUrl, serverUrl, connProps);
        dl.start();


        logInfo("\nConnecting with JDBC to " + displayUrl + "...");

        // Each pass sleeps 10 seconds and the sixth pass gives up, so the task waits about 60
        // seconds before treating the connection as hung; interrupts during sleep are ignored.
        int checks = 0;
        while (!isTestCompleted()) {
            try {
                Thread.sleep(10000);
            } catch (Exception e) {
            }
            if (++checks > DEFAULT_CHECKS) {
                failedException = new Exception("Request to connection " + serverUrl + " never returned");
                break;
            }

        }
        // Success is judged only by failedException being null.
        if (this.failedException == null) {
            logInfo("Successfully connected to " + serverUrl);
            logReportFileInfo("Successfully connected to " + serverUrl);
        } else {
            logReportFileError("**** FAILED **** \tConnection to " + serverUrl);
            logErrorFileError("**** FAILED **** \tConnection to " + serverUrl);
            if (failedException instanceof SQLException) {
                SQLException e = (SQLException) failedException;
                // SQLExceptions can be chained; each one in the chain is written to the task log,
                // the report file and the error file.
                while (e != null) {
                    logError(e, "Unable to connect to " + displayUrl);
                    logReportFileError("\t" + e.getMessage());
                    logErrorFileError("\t" + e.getMessage());
                    e = e.getNextException();
                }
            } else {
                logErrorFileError("\t" + failedException.getMessage());
            }

        }

        logInfo("***************************************************\n");
        logReportFileInfo("***************************************************\n");
    }
 
    protected boolean isTestCompleted() {
        synchronized (testCompleted) {
            return this.testCompleted.booleanValue();
        }

    }

    protected void testCompleted() {
        synchronized (testCompleted) {
            this.testCompleted = Boolean.TRUE;
        }

    }

    protected void testFailed(Exception failedE) {
        this.failedException = failedE;
    }

    protected void logReportFileInfo(String msg) {
        if (reportFile != null) {
            reportFile.logInfo(msg);
        }
    }

    protected void logReportFileError(String msg) {
        if (reportFile != null) {
            reportFile.logError(msg);
        }
    }

    /**
     * Synchronized so that callers on this instance do not create the error file twice; if
     * creation fails, the next call tries again.
     */
    protected synchronized void logErrorFileError(String msg) {
        // Delay the creation of the error file until the first time a message
        // is logged
        if (errorFile == null) {
            String fName = getProperties().getProperty(ERROR_FILE, DEFAULT_ERROR_FILE);
            String path = InstallerUtil.getInstallationPath(getProperties(),"log");
            errorFile = createFile(path + fName, false, false);
        }
        if (errorFile != null) {
            errorFile.logError(msg);
        }
    }

    /**
     * Returns null on failure after logging to the report file, if that file already exists.
     */
    protected LogWriter createFile(String fileName, boolean append, boolean captureSystemOut) {
        try {
            LogWriter file = LogUtil.createLogFileWriter(fileName, append, captureSystemOut);
            return file;
        } catch (Exception e) {
            logReportFileError("Error Creating file " + fileName);
            return null;
        }
    }

}
