package com.brabelia.license;

import com.brabelia.license.exception.InvalidLicenseException;
import com.brabelia.license.exception.LicenseVerificationException;
import com.brabelia.license.exception.UnlicensedProductException;
import com.brabelia.license.exception.UnverifiedLicenseException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Properties;

import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

/**
 * Loads the product license and checks products against it, reporting messages through a Notifier.
 */
public class LicenseChecker {

	// ===========================================================================================================================
	// Constants

	static final String LICENSE_FILE   = "BrabeLiaLicense.xml"; //$NON-NLS-1$
	static final String CERT_FILE      = "brabelia.cert";       //$NON-NLS-1$
	static final String ABOUT_PLUGIN_NAME = "com.brabelia.modeler"; //$NON-NLS-1$
	static final String ABOUT_MAPPINGS_FILE  =  "about.mappings"; //$NON-NLS-1$
	
	// ===========================================================================================================================
	// Fields

    private static boolean licenseLoaded = false;
	/**
	 * Holds the single shared license state for every caller in the JVM; each load replaces what
	 * this manager holds rather than keeping a second copy.
	 */
	private static final LicenseManager licenseManager = new LicenseManager();
    /**
     * Starts silent so checks made before any registerNotifier call report nothing instead of
     * failing on a null notifier.
     */
    private static Notifier notifier = getNullNotifier();

	/**
	 * Register an object to receive notification messages.
	 * @param clientNotifier The Notifier
	 */
	public static void registerNotifier(Notifier clientNotifier) {
		// Replaces the previous notifier for all callers, because the field is static; passing
		// null makes every later failure or info message throw a NullPointerException.
		notifier = clientNotifier;
	}

	public static String getLicenseFileName() {
		return LICENSE_FILE;
	}
	
	/** Load the license from the license and certificate files.
	 * @throws LicenseVerificationException
	 */
	public static synchronized void loadLicense() throws LicenseVerificationException {
		try {
            // Both file names must be set before loadLicense on the manager, since that call reads
            // whichever sources were configured last.
            licenseManager.setLicenseFilename(LICENSE_FILE);
            licenseManager.setCertificateFilename(CERT_FILE);
			licenseManager.loadLicense();
			// Set only after a successful load, so a failed attempt leaves the flag false and the
			// next check tries to load again.
			licenseLoaded = true;
		} catch (FileNotFoundException e) {
			notifier.showFailureMessage(e.getMessage());
			throw new LicenseVerificationException(e, LicensePlugin.Util.getString("ERR.003.016.0003", LICENSE_FILE ));//$NON-NLS-1$
        } catch (IOException e) {
            notifier.showFailureMessage(e.getMessage());
            throw new LicenseVerificationException(e, LicensePlugin.Util.getString("ERR.003.016.0005", LICENSE_FILE )); //$NON-NLS-1$
        } catch (LicenseVerificationException e) {
            notifier.showFailureMessage(e.getMessage());
            throw new LicenseVerificationException(e, LicensePlugin.Util.getString("ERR.003.016.0005", LICENSE_FILE )); //$NON-NLS-1$
        }
	}

	/** Load the license and certificate as resources of the given ClassLoader.  Useful if a Thread is controlled by a
	 * ClassLoader other than LicenseChecker's.
	 * @param classLoader The client's ClassLoader; if null, LicenseChecker's ClassLoader is used.
	 * @throws LicenseVerificationException
	 */
	public static synchronized void loadLicense(ClassLoader classLoader) throws LicenseVerificationException {
		try {
			if (classLoader == null) {
				// A null loader falls back to this class's loader, so the context class loader may
				// be passed straight through even when it is unset.
				classLoader = LicenseChecker.class.getClassLoader();
			}
			InputStream licenseStream = classLoader.getResourceAsStream(LICENSE_FILE);
			InputStream certStream = classLoader.getResourceAsStream(CERT_FILE);
			// Each missing resource is reported and thrown separately, naming the file that was
			// not found; the license file is checked before the certificate.
			if (licenseStream == null) {
				notifier.showFailureMessage(LicensePlugin.Util.getString("ERR.003.016.0003", LICENSE_FILE)); //$NON-NLS-1$
				throw new LicenseVerificationException(LicensePlugin.Util.getString("ERR.003.016.0003", LICENSE_FILE)); //$NON-NLS-1$
			}
			if (certStream == null) {
				notifier.showFailureMessage(LicensePlugin.Util.getString("ERR.003.016.0004", CERT_FILE)); //$NON-NLS-1$
				throw new LicenseVerificationException(LicensePlugin.Util.getString("ERR.003.016.0004", CERT_FILE)); //$NON-NLS-1$
			}
            // The streams are handed to the manager, which takes ownership of them; this method
            // never closes them.
            licenseManager.setLicenseStream(licenseStream);
            licenseManager.setCertificateStream(certStream);
			licenseManager.loadLicense();
			licenseLoaded = true;
		} catch (FileNotFoundException e) {
			notifier.showFailureMessage(e.getMessage());
			throw new LicenseVerificationException(e, LicensePlugin.Util.getString("ERR.003.016.0003", LICENSE_FILE )); //$NON-NLS-1$
        } catch (IOException e) {
            notifier.showFailureMessage(e.getMessage());
            throw new LicenseVerificationException(e, LicensePlugin.Util.getString("ERR.003.016.0005", LICENSE_FILE )); //$NON-NLS-1$
        }
	}
    
	/**
	 * Returns false instead of throwing: every license exception is routed to the notifier as a
	 * failure message. A non-empty message from a successful check is shown as info and still
	 * counts as valid.
	 */
	public static boolean hasValidProductLicense(String productName, String version, boolean checkIP) {
        try {
            String license = checkProductLicense(productName, version, checkIP);
            if (license != null && license.length() > 0) {
                notifier.showInfoMessage(license);
            }
            return true;
        } catch (UnverifiedLicenseException e) {
            notifier.showFailureMessage(e.getMessage());
        } catch (UnlicensedProductException e) {
            notifier.showFailureMessage(e.getMessage());
        } catch (InvalidLicenseException e) {
            notifier.showFailureMessage(e.getMessage());
        } catch (LicenseVerificationException e) {
            notifier.showFailureMessage(e.getMessage());
        } 
        return false;
    }
	
	/** Determine if the specified product is licensed for the current date.
	 * @param productName The product name.
	 * @param version The license version number to use.  "%" will force the use of a fall-back version %.
	 * @return boolean specifying if the current license specifies that the product is validly licensed.
	 */
	public static boolean hasValidProductLicense(String productName, String version) {
		try {
			String license = checkProductLicense(productName, version);
			if (license != null && license.length() > 0) {
				notifier.showInfoMessage(license);
			}
            return true;
        } catch (UnverifiedLicenseException e) {
            notifier.showFailureMessage(e.getMessage());
        } catch (UnlicensedProductException e) {
            notifier.showFailureMessage(e.getMessage());
        } catch (InvalidLicenseException e) {
            notifier.showFailureMessage(e.getMessage());
        } catch (LicenseVerificationException e) {
            notifier.showFailureMessage(e.getMessage());
        } 
        return false;
    }


	/** Determine if the specified product is licensed for the specified number of units.  Request must be
	 * less than or equal to the number of units specified in the license.
	 * @param productName The product name.
	 * @param version The license version number to use.  "%" will force the use of a fall-back version %.
	 * @param nUnitsRequested The number of units being checked.
	 * @return boolean specifying if the current license specifies that the product is licensed for the number of units specified.
	 */
	public static boolean hasValidProductLicense(String productName, String version, int nUnitsRequested) {
        try {
            String license = checkProductLicense(productName, version, nUnitsRequested);
            if (license != null && license.length() > 0) {
                notifier.showInfoMessage(license);
            }
            return true;

        } catch (UnverifiedLicenseException e) {
            notifier.showFailureMessage(e.getMessage());
        } catch (UnlicensedProductException e) {
            notifier.showFailureMessage(e.getMessage());
        } catch (InvalidLicenseException e) {
            notifier.showFailureMessage(e.getMessage());
        } catch (LicenseVerificationException e) {
            notifier.showFailureMessage(e.getMessage());
        } 
        return false;
	}
	
	/** Check the product license and update the about dialog message with the license's expiration
	 * information (or clear it if there is no license message).
	 * 
	 * @return boolean specifying if the product is validly licensed
	 */
	public static boolean checkProductLicenseForExpiring(String productName, String version) {
		try {
			// Reset first so that an expiration warning already given earlier is produced again
			// for this check.
			licenseManager.resetExpireWarned();
			String license = checkProductLicense(productName, version);	
			if (license != null && license.length() > 0) {
				// The about-dialog text is fetched only when the check returned a message; an
				// empty or null message clears the dialog text instead.
				String sAboutMessage = licenseManager.getEffectivityMessageForAboutDialog(productName, version);
				updateLicenseExpiringAboutMessage(sAboutMessage);
				notifier.showInfoMessage(license);
				return true;
			}
			updateLicenseExpiringAboutMessage(""); //$NON-NLS-1$
			return true;
		} catch (UnverifiedLicenseException e) {
			notifier.showFailureMessage(e.getMessage());
		} catch (UnlicensedProductException e) {
			notifier.showFailureMessage(e.getMessage());
		} catch (InvalidLicenseException e) {
			notifier.showFailureMessage(e.getMessage());
		} catch (LicenseVerificationException e) {
			notifier.showFailureMessage(e.getMessage());
		} 
		return false;
	}
	
	/**
     * Update the contents of the "about.mappings" file for the modeler plugin.
     * @param sMessage The message string that will be used in the about.mappings file.
	 */
	public static void updateLicenseExpiringAboutMessage(String sMessage) {
		try {
			// Any failure here, including a missing bundle, missing file, or I/O error, ends up in
			// the catch below and leaves the mappings file unchanged without notice.
			Bundle bundle = Platform.getBundle(ABOUT_PLUGIN_NAME);
			Path path = new Path(ABOUT_MAPPINGS_FILE);
			URL fileURL = Platform.find(bundle, path);
			
			// The input stream is never closed after loading.
			InputStream is = fileURL.openStream();
            
			Properties props = new Properties();
			props.load(is);
			
			// Key "1" is the only entry changed; every other mapping read from the file is written
			// back as it was.
			props.setProperty("1", sMessage); //$NON-NLS-1$

			// The found URL may point inside the platform's own URL scheme; it is resolved to a
			// local URL so that its path can be opened as a File for writing.
			URL fileUrlResolved = Platform.resolve(fileURL);
			String pathResolved = fileUrlResolved.getPath();
			
			File mappingsFile = new File(pathResolved);
			OutputStream fos = new FileOutputStream(mappingsFile);
			// The file is rewritten in Properties format with no header comment.
			props.store(fos, null);
			fos.close();
			
		} catch (Exception e) {
			// just return to be nice to the user and not tell them.  
			return;
		}

	}

	/**
	 * Check to see if the product is licensed.  Return information from the license that will be used to display
	 * warning messages (if any).  If no warning messages are returned, no messages will be displayed to the user.
	 * @param productName The product name.
	 * @param version The license version number to use.  "%" will force the use of a fall-back version %.
	 * @return String info message that may get displayed to the user.
	 * @throws UnverifiedLicenseException The license failed signature verification. 
	 * @throws UnlicensedProductException The specified product is not licensed.
	 * @throws InvalidLicenseException The product license is not valid (e.g. expired, etc...).
	 * @throws LicenseVerificationException
	 */
	public static String checkProductLicense(String productName, String version) throws LicenseVerificationException, UnverifiedLicenseException, UnlicensedProductException, InvalidLicenseException {

        // Loads lazily on first use, through the thread's context class loader. This check is not
        // synchronized, so two threads may both load; each load replaces the manager's state, so
        // the later load wins.
        if (!licenseLoaded) {
            loadLicense(Thread.currentThread().getContextClassLoader());
        }

		// Any message returned by the manager is passed back unchanged; a null or empty result
		// means there is nothing to display.
		return licenseManager.isLicenseValid(productName, version);

    }

	/**
	 * Check to see if the product is licensed.  Return information from the license that will be used to display
	 * warning messages (if any).  If no warning messages are returned, no messages will be displayed to the user.
	 * @param productName The product name.
	 * @param version The license version number to use.  "%" will force the use of a fall-back version %.
	 * @param checkIP boolean indicating if ip address should be checked.
	 * @return String info message that may get displayed to the user.
	 * @throws UnverifiedLicenseException The license failed signature verification. 
	 * @throws UnlicensedProductException The specified product is not licensed.
	 * @throws InvalidLicenseException The product license is not valid (e.g. expired, etc...).
	 * @throws LicenseVerificationException
	 */
	public static String checkProductLicense(String productName, String version, boolean checkIP) throws LicenseVerificationException, UnverifiedLicenseException, UnlicensedProductException, InvalidLicenseException {

        if (!licenseLoaded) {
            loadLicense(Thread.currentThread().getContextClassLoader());
        }

        return licenseManager.isLicenseValid(productName, version, checkIP);

    }


	/**
	 * Check to see if the product is licensed for the specified number of units (nUnits) for the current date.
	 * Return information from the license that will be used to display
	 * warning messages if necessary.  If no warning messages are returned, no messages will be displayed to the user.
	 * @param productName The product name.
	 * @param version The license version number to use.  "%" will force the use of a fall-back version %.
	 * @param nUnits The number of units being checked.
	 * @return String info message that may get displayed to the user.
	 * @throws UnverifiedLicenseException The license failed signature verification. 
	 * @throws UnlicensedProductException The specified product is not licensed.
	 * @throws InvalidLicenseException The product license is not valid (e.g. expired, etc...).
	 * @throws LicenseVerificationException
	 */
	public static String checkProductLicense(String productName, String version, int nUnits) throws LicenseVerificationException, UnverifiedLicenseException, UnlicensedProductException, InvalidLicenseException {

        if (!licenseLoaded) {
            loadLicense(Thread.currentThread().getContextClassLoader());
        }

        return licenseManager.isLicenseValid(productName, version, nUnits);

    }
    
	/**
     * Get the license descriptor for the specified product.
     * @param productName The product whose license descriptor is to be retreived.
     * @param version The license version number to use.  "%" will force the use of a fall-back version %.
     * @return LicenseDescriptor LicenseDescriptor object for the specified product.
     */
    public static synchronized LicenseDescriptor getLicenseDescriptor(String productName, String version) {
        try {
            // These descriptor lookups are synchronized as a whole, unlike the checkProductLicense
            // methods, so the lazy load and the lookup here cannot interleave with another
            // synchronized load.
            if (!licenseLoaded) {
                loadLicense(Thread.currentThread().getContextClassLoader());
            }

            return licenseManager.getLicenseDescriptor(productName, version);

        } catch (LicenseVerificationException e) {
            notifier.showFailureMessage(e.getMessage());
        } catch (UnverifiedLicenseException e) {
            notifier.showFailureMessage(e.getMessage());
        } catch (UnlicensedProductException e) {
            notifier.showFailureMessage(e.getMessage());
        } catch (InvalidLicenseException e) {
            notifier.showFailureMessage(e.getMessage());
        } 
        // Null means the lookup failed and the cause has already been reported through the
        // notifier.
        return null;    
    }
    
    /**
     * Get the license descriptor for the specified product.
     * @param productName The product whose license descriptor is to be retreived.
     * @param version The license version number to use.  "%" will force the use of a fall-back version %.
     * @param type The license type that should be returned
     * @param ipAddress The ip address that should be checked
     * @return LicenseDescriptor LicenseDescriptor object for the specified product.
     */
    public static synchronized LicenseDescriptor getLicenseDescriptor(String productName, String version, String type, String ipAddress) {
        try {
            if (!licenseLoaded) {
                loadLicense(Thread.currentThread().getContextClassLoader());
            }

            return licenseManager.getLicenseDescriptor(productName, version, type, ipAddress);

        } catch (LicenseVerificationException e) {
            notifier.showFailureMessage(e.getMessage());
        } catch (UnverifiedLicenseException e) {
            notifier.showFailureMessage(e.getMessage());
        } catch (UnlicensedProductException e) {
            notifier.showFailureMessage(e.getMessage());
        } catch (InvalidLicenseException e) {
            notifier.showFailureMessage(e.getMessage());
        } 
        return null;    
    }

    /**
     * Sends both kinds of message to standard output, with nothing to tell a failure from an info
     * message; this suits console use.
     */
    static Notifier getSystemOutNotifier() {
		return new Notifier() {
			public void showFailureMessage(String message) {
				System.out.println(message);
			}
			public void showInfoMessage(String message) {
				System.out.println(message);
			}
		}; // end of anonymous inner class
    }
    
	static Notifier getNullNotifier() {
		return new Notifier() {
			public void showFailureMessage(String message) {
			}
			public void showInfoMessage(String message) {
			}
		}; // end of anonymous inner class
    }


	// ===========================================================================================================================
	// Inner Class
	
	public interface Notifier {
		void showFailureMessage(String message);
		void showInfoMessage(String message);
	}
	
}
