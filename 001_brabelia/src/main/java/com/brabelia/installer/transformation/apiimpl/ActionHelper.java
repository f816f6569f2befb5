package com.brabelia.installer.transformation.apiimpl;

import com.brabelia.common.util.OSPlatformUtil;

import java.io.File;
import java.util.Properties;

/**
 * Evaluates the condition properties of a target or activity; okToPerform returns null to perform,
 * or a message giving the first reason not to.
 */
public class ActionHelper {
	
	
	public static final String IS_TRUE = "is.true";
	public static final String VERIFY_DOES_EXIST = "file.doesexist";
	public static final String VERIFY_DOESNT_EXIST = "file.doesnotexist";
	public static final String ISNOT_APPSERVER = "isnot.appserver";
		
	public static final String IS_OS = "is.os";
	public static final String WINDOWS_OS = "windows";
	public static final String UNIX_BASED_OS = "unix";
	public static final String LINUX_BASED_OS = "linux";

	/**
	 * Default Constructor 
	 */
	public ActionHelper() {
	}
	
	public static String okToPerform(Properties props){
		// check the standard is.true property
		String istrue = props.getProperty(IS_TRUE);
		// An explicit true returns at once and skips all later checks; false stops processing; any
		// other value falls through to the file and OS checks.
		if (istrue != null){
			if (Boolean.TRUE.toString().equalsIgnoreCase(istrue.trim())){
				return null;
			} else if (Boolean.FALSE.toString().equalsIgnoreCase(istrue.trim())) {
				return getDoNotPerformText(IS_TRUE, istrue);
			}
		}
	
		// see if a file is specified that must exist
		String doesexist = props.getProperty(VERIFY_DOES_EXIST);
		// An empty value counts as absent, as in every later check.
		if (doesexist != null && doesexist.length() > 0) {
			File f = new File(doesexist);
			if (!f.exists()){
				// file does not exist, so do not perform
				return "Do Not Perform: File " + doesexist + " does not exist";
			}
		} 
		
		// see if a file is specified that must not exist
		String doesnotexist = props.getProperty(VERIFY_DOESNT_EXIST);
		if (doesnotexist != null && doesnotexist.length() > 0) {
			File f = new File(doesnotexist);
			if (f.exists()){
				// file does exist, so do not perform
				return "Do Not Perform: File " + doesnotexist + " does exist";
			}
		} 
		
		// check the OS, and return if not true
		String isOS = props.getProperty(IS_OS);
		// Names are matched case-insensitively; any name other than windows, linux or unix always
		// blocks the work.
		if (isOS != null && isOS.length() > 0) {
			if (isOS.equalsIgnoreCase(WINDOWS_OS)) {
				if (!OSPlatformUtil.isWindows()) {
					return 	"Do Not Perform: OS " + isOS + " is not the current OS";
				}
			} else if (isOS.equalsIgnoreCase(LINUX_BASED_OS)) {
				if (!OSPlatformUtil.isLinux()) {
					return 	"Do Not Perform: OS " + isOS + " is not the current OS";
				}
			} else if (isOS.equalsIgnoreCase(UNIX_BASED_OS)) {
				if (!OSPlatformUtil.isUnix()) {
					return 	"Do Not Perform: OS " + isOS + " is not the current OS";
				}
			} else {
				return "Do Not Perform: OS " + isOS + " is not either <Windows> or <Unix> Base OS";
			}
		}
		
		// see if the value specified matches the deployment platform, and
		// dont perform if there exists a match
		String isNotAppServer = props.getProperty(ISNOT_APPSERVER);
		if (isNotAppServer != null && isNotAppServer.length() > 0) {
			// Blocks only when both the excluded server and the deployment platform are set and
			// equal ignoring case.
			String serverPlatform = props.getProperty("brabelia.deployment.platform");
			if (serverPlatform != null && serverPlatform.length() > 0) {
				if (isNotAppServer.equalsIgnoreCase( serverPlatform )) {
					return "Do Not Perform: Application Server is " + isNotAppServer;
				}
			}
		}
				
		return null;
		
	}
	
	private static String getDoNotPerformText(String property, String value){
		return "Do Not Perform: Value passed in for property " + property + " is " + value;
			
	}

}
