/*
 * Starts and watches an external MMODBC server process for this service. initService checks the
 * product license, reads the service properties, builds the executable path from the install
 * directory and the ini path from the host directory, and reads the server port from that ini
 * file. It launches the process only if that port is not already in use, then starts two threads
 * that drain the process output and one thread that polls the port and reports the service state.
 * closeService and killService stop the polling and destroy the process held in the static process
 * field.
 */
package com.brabelia.odbc;

import com.brabelia.api.exception.BrabeLiaComponentException;
import com.brabelia.common.util.NetUtils;
import com.brabelia.common.util.PropertiesUtils;
import com.brabelia.core.util.FileUtils;
import com.brabelia.license.LicenseChecker;
import com.brabelia.platform.service.controller.AbstractService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.UnknownHostException;
import java.util.Properties;

public class ODBCServiceImpl extends AbstractService implements ODBCService {

    private static final String HOST_DIR = "brabelia.host.dir"; //$NON-NLS-1$
    private static final String INSTALL_DIR = "brabelia.installationDir"; //$NON-NLS-1$

    /**
     * Static, so every instance shares the last launched process; it stays as it was when
     * initService finds the port already in use.
     */
    public static Process process = null;

    public static final String OPENRDA_INI_FILE_LOCATION = "Openrdaloc"; //$NON-NLS-1$
    public static final String ATI_SERVER_KEY = "ServerKey"; //$NON-NLS-1$
	public static final String INTERVAL_CHECKS_SERVICE_STATE = "IntervalToCheckServiceState"; //$NON-NLS-1$

    /**
     * In seconds; ProcessTerminationThread multiplies it by 1000, so the default gives a 120000 ms
     * poll interval.
     */
    private static final int DEFAULT_CHECK_STATE_INTERVAL = 120;

    private ProcessTerminationThread thread = null;

    private String hostAddress = null;
    private String port = null;
    
    protected void initService(Properties props) throws Exception {
        if (!LicenseChecker.hasValidProductLicense("Integration API/ODBC", "5.5")) { //$NON-NLS-1$ //$NON-NLS-2$
            throw new BrabeLiaComponentException(ODBCPlugin.Util.getString("ODBCServiceImpl.no_license")); //$NON-NLS-1$
        }

        String openRDALoc = props.getProperty(OPENRDA_INI_FILE_LOCATION);
        if (openRDALoc == null) {
            throw new BrabeLiaODBCIPException(ODBCPlugin.Util.getString("ODBCServiceImpl.A_file_location_for_the_openrda.ini_bootstrap_file_must_be_specified_in_the_Service_properties_for_the_ODBCService._7")); //$NON-NLS-1$
        }
        // Optional: null or an empty string keeps the default interval.
        String processWaitString = props.getProperty(INTERVAL_CHECKS_SERVICE_STATE);

        String installProp = props.getProperty(INSTALL_DIR);
        String hostProp = props.getProperty(HOST_DIR);
        hostAddress = props.getProperty("brabelia.host.physical.address"); //$NON-NLS-1$


        String execMMODBC = FileUtils.buildDirectoryPath(new String[] {installProp, "odbc", "MMODBC"}); //$NON-NLS-1$ //$NON-NLS-2$
        String iniLoc = FileUtils.buildDirectoryPath(new String[] {hostProp, openRDALoc});


        int checkState = DEFAULT_CHECK_STATE_INTERVAL;
        if (processWaitString != null && processWaitString.length() != 0) {
            try {
                // For example, "60" gives 60 here and 60000 ms between checks; a non-numeric value
                // aborts startup with the exception below.
                checkState = Integer.parseInt(processWaitString);
            } catch(NumberFormatException e) {
                Object[] params = new Object[] {processWaitString};
                String msg = ODBCPlugin.Util.getString("ODBCServiceImpl.Unable_to_convert_the_String__{0}_into_a_proper_integer._ODBC_Service_startup_failed._4", params); //$NON-NLS-1$
                throw new BrabeLiaODBCIPException(e, msg);
            }
        }

        Properties odbcprops = PropertiesUtils.load(iniLoc);
        // Must be set before isODBCServiceRunning is called, since that method parses this port.
        this.port = odbcprops.getProperty("Port"); //$NON-NLS-1$

		// When the port is already bound, no process is started and only the monitoring thread
		// below runs.
		if (!isODBCServiceRunning()) {
		    // The executable and each argument are passed to Runtime.exec separately, so install
		    // or ini paths containing spaces stay whole.
		    process = Runtime.getRuntime().exec(new String[] {execMMODBC, "-i", iniLoc}); //$NON-NLS-1$
	
	    	// Both streams are drained, because a process whose output pipe fills can block.
	    	Thread stdOutThread = new StreamReader(process.getInputStream());
	    	Thread stdErrThread = new StreamReader(process.getErrorStream());
	
	    	stdOutThread.start();
	    	stdErrThread.start();
	    } else {
	    	ODBCPlugin.Util.log(2, ODBCPlugin.Util.getString("ODBCServiceImpl.ODBCService_is_already_running", this.port)); //$NON-NLS-1$
	    }
	    // Starts in either branch, so the state is reported even for a server this service did not
	    // launch.
	    thread = new ProcessTerminationThread(this, checkState);
		thread.start();
	}

	protected void closeService() throws Exception {
		// The poll loop checks this flag only after its current sleep, so one more state change
		// can follow.
		this.thread.setProcessTerminated();
        if (process != null) {
            process.destroy();
        }
    }
    
    protected void waitForServiceToClear() throws Exception {
    }
    
	protected void killService() {
		thread.setProcessTerminated();
	    if (process != null) {
		    process.destroy();
        }
	}

	/**
	 * A port in use counts as running; a null or non-numeric port, or an unknown host, counts as
	 * not running.
	 */
	protected boolean isODBCServiceRunning() {
	    try {
            return !NetUtils.isPortAvailable(this.hostAddress, Integer.parseInt(port));
        } catch (NumberFormatException err) {
            return false;
        } catch (UnknownHostException err) {
            return false;
        }
    }

	// Drains and logs the output of the MMODBC service process so that the
	// process does not block on a full output pipe.
	private static class StreamReader extends Thread {
	    InputStream stream;

		public StreamReader(InputStream s) {
			this.stream = s;
		}

		public void run() {
			String s;
			InputStreamReader isr = new InputStreamReader(this.stream);
			BufferedReader br = new BufferedReader(isr);

			try {
				// Reads until end of stream, which comes when the process closes its output.
				while ((s = br.readLine()) != null) {
				    ODBCPlugin.Util.log(new StringBuffer(ODBCPlugin.Util.getString("ODBCServiceImpl.[ATI_ODBC_Server_VM_log]__12")).append(s).toString()); //$NON-NLS-1$
				}
			} catch (Exception e) {
			    e.printStackTrace();
			    ODBCPlugin.Util.log(4, ODBCPlugin.Util.getString("ODBCServiceImpl.Failed_in_trying_to_capture_output_from_ATI_ODBC_Server_Process._13")); //$NON-NLS-1$
			} finally {
                try { br.close(); } catch (IOException err) {}
            }
            String stop = "end of it"; //$NON-NLS-1$
        }
	}

	private static class ProcessTerminationThread extends Thread {
		ODBCServiceImpl impl;
		boolean processTerminated = false;
        int checkstate;

        public ProcessTerminationThread(ODBCServiceImpl impl, int checkstateinterval) {
            this.impl = impl;
            // Converts the interval from seconds to milliseconds for Thread.sleep.
            this.checkstate = (checkstateinterval*1000);
			}

		protected synchronized void setProcessTerminated() { this.processTerminated = true; }

		public void run() {
			boolean isOpen = true;
			try {
				// The first check happens 30 seconds after the thread starts.
				Thread.sleep(30000);
			} catch (InterruptedException err) {
			}

			// Each pass reports state 1 when the port is in use and state 6 otherwise, then sleeps
			// for the configured interval.
			while (!processTerminated) {
                try {
	                isOpen = impl.isODBCServiceRunning();
                    if (isOpen) {
					    impl.changeState(1);
                    } else {
                        impl.changeState(6);
                    }
					Thread.sleep(checkstate);
				} catch (InterruptedException e) {} // ignore, this is the normal case upon termination.
			}

		}
	}


}
