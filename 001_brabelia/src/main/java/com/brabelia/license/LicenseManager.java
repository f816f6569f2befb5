package com.brabelia.license;

import com.brabelia.license.domain.License;
import com.brabelia.license.domain.ProductLicense;
import com.brabelia.license.exception.InvalidLicenseException;
import com.brabelia.license.exception.LicenseVerificationException;
import com.brabelia.license.exception.UnlicensedProductException;
import com.brabelia.license.exception.UnverifiedLicenseException;
import com.brabelia.license.util.MessageIntegrityChecker;
import com.brabelia.license.util.XMLDocumentUtil;
import com.brabelia.license.xml.LicenseReader;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.jdom.Document;
import org.jdom.JDOMException;

/**
 * This is the main interface to the BrabeLia License package.  This interface loads
 * an XML based BrabeLia license file and confirms the values.
 */
public class LicenseManager {
    
    // path to signature element within XML document
    private static final String SIG_ELEM_PATH = "license.licenseInfo.signature"; //$NON-NLS-1$
    
    // XML license filename
    private String licenseFilename;
    
    // X.509 certificate filename
    private String certificateFilename;
    
    // XML license stream
    private InputStream licenseStream;
    
    // X.509 certificate stream
    private InputStream certificateStream;
    
    // MessageIntegrityChecker used to verify license integrity
    private MessageIntegrityChecker verifier = new MessageIntegrityChecker();
    
    // Utility to work with XML document
    private XMLDocumentUtil docUtil = new XMLDocumentUtil();
    
    // license info
    private License license;
    
    // XML document model
    private Document xmlDoc;
    
    /**
     * Construct an instance of the LicenseManager
     */
    public LicenseManager() {
    }
    
    /**
     * Get the license filename
     * @return the license filename, or null if not configured
     */
    String getLicenseFilename() { 
        return licenseFilename; 
    }
    
    /**
     * Set the XML license file name
     * @param name the XML license file name
     */
    public void setLicenseFilename(String name) {
        // Rejects null and empty names up front so that a non-null filename always names something
        // to open when loading.
        if ( name == null || name.length() == 0 ) {
            throw new IllegalArgumentException(
                    LicensePlugin.Util.getString("ERR.003.016.0009")); //$NON-NLS-1$
        }
        licenseFilename = name;
    }

    /**
     * Set the XML license stream.  This can be used if both the
     * license file and X.509 certificate are accessible as streams.
     * This is helpful, for example, to retrieve the license as 
     * embedded resources.
     * @param istream the license input stream; must not be null
     */
    public void setLicenseStream( InputStream istream ) {
        // A null stream is rejected so that a non-null stream field always has a source to read
        // from.
        if ( istream == null ) {
            throw new IllegalArgumentException(
                    LicensePlugin.Util.getString("ERR.003.016.0010")); //$NON-NLS-1$
        }
        licenseStream = istream;
    }

    /**
     * Get the X.509 certificate filename
     * @return the certificate filename, or null if not configured
     */
    String getCertificateFilename() { 
        return certificateFilename; 
    }
        
    /**
     * Set the X.509 certificate file name
     * @param name the X.509 certificate file name
     */
    public void setCertificateFilename( String name ) {
        if ( name == null || name.length() == 0 ) {
            throw new IllegalArgumentException(
                    LicensePlugin.Util.getString("ERR.003.016.0011")); //$NON-NLS-1$
        }
        certificateFilename = name;
    }
    
    /**
     * Set the X.509 certificate stream.  This can be used if both the
     * license file and X.509 certificate are accessible as streams.
     * This is helpful, for example, to retrieve the license as 
     * embedded resources.
     * @param istream the certificate input stream; must not be null
     */
    public void setCertificateStream( InputStream istream ) {
        if ( istream == null ) {
            throw new IllegalArgumentException(
                    LicensePlugin.Util.getString("ERR.003.016.0012")); //$NON-NLS-1$
        }
        certificateStream = istream;
    }

    /**
     * Load an XML license
     * @param filename the filename of the license to load (absolute or relative path).
     * @exception FileNotFoundException if the license file was not found
     * @exception IOException if an error occurred reading the file
     * @exception LicenseVerificationException if the X.509 certificate was not
     * supplied or the license could not be verified
     */
    public void loadLicense( String filename ) 
            throws FileNotFoundException, IOException, LicenseVerificationException {
        // Setting the name first means it replaces any earlier filename and, because filenames
        // take precedence, any configured license stream as well.
        setLicenseFilename(filename);
        loadLicense();
    }

    /**
     * Load an XML license
     * @exception FileNotFoundException if the license file was not found
     * @exception IOException if an error occurred reading the file
     * @exception LicenseVerificationException if the X.509 certificate was not
     * supplied or the license could not be verified
     */
    public void loadLicense() 
            throws FileNotFoundException, IOException, LicenseVerificationException {
        // Order matters: loading builds both the license and the XML document model that integrity
        // verification reads, so verification cannot run first. The license is kept only once it
        // has been verified.
        loadLicenseFromXML();
        License loaded = license;
        license = null;
        verifyLicenseIntegrity();
        license = loaded;
    }
        
    /**
     * Evaluate if this is a valid license for the supplied product name and
     * version.
     * @param productName the product
     * @param version the product version
     * @return the unexpired version
     * @exception InvalidLicenseException occurs if license is invalid for the product
     *		either because it is not in the license, or the version does not match
     * @exception UnlicensedProductException occurs if the product is not in the license
     * @exception UnverifiedLicenseException occurs if the license was not been loaded
     */
    public String isLicenseValid(String productName, String version)
            throws UnverifiedLicenseException, UnlicensedProductException,
                    InvalidLicenseException {
        // Every validity query requires a license to have been loaded first; without it the
        // license field is null.
        wasLicenseLoaded();
        return license.checkValidity(productName, version);
    }

    /**
     * Get the effectivity message of the product license for display in the about dialog.
     * @param productName the product name that the license should be checked
     * @param version the product version
     * @return the effectivity message
     * @throws InvalidLicenseException occurs if license is invalid for the product
     * @throws UnlicensedProductException occurs if the product is not in the license
     * @throws UnverifiedLicenseException occurs if the license could not be verified
     */
    public String getEffectivityMessageForAboutDialog(String productName, String version) 
        throws UnverifiedLicenseException, UnlicensedProductException,InvalidLicenseException {
        // Unlike the validity checks, this does not confirm a license was loaded, so calling it
        // first fails with a null pointer rather than an unverified license exception.
        return license.getEffectivityMessageForAboutDialog(productName, version);
    }

    /**
     * Call this method to put the license back into the state where the warning has not been
     * issued for the date effective restrictions.
     */
    public void resetExpireWarned() {
        // Requires a loaded license; there is no loaded check here, so calling it before loading
        // fails with a null pointer.
        license.resetExpireWarned();
    }


    /**
     * Evaluate if this is a valid license for the supplied product name,
     * version, and number of units.
     * @param productName the product
     * @param version the product version
     * @param nUnits the number of units
     * @return the unexpired version
     * @exception InvalidLicenseException occurs if license is invalid for the product
     *		either because it is not in the license, or the version does not match
     * @exception UnlicensedProductException occurs if the product is not in the license
     * @exception UnverifiedLicenseException occurs if the license was not been loaded
     */
    public String isLicenseValid(String productName, String version, int nUnits)
            throws UnverifiedLicenseException, UnlicensedProductException,
                    InvalidLicenseException {
        wasLicenseLoaded();
        return license.checkValidity(productName, version, nUnits);
    }

    /**
     * Evaluate if this is a valid license for the supplied product name and
     * version.
     * @param productName the product
     * @param version the product version
     * @param checkIP true if we should check localhost IP
     * @return the unexpired version
     * @exception InvalidLicenseException occurs if license is invalid for the product
     * either because it is not in the license, or the version does not match
     * @exception UnlicensedProductException occurs if the product is not in the license
     * @exception UnverifiedLicenseException occurs if the license was not been loaded
     */
    public String isLicenseValid(String productName, String version, boolean checkIP)
         throws  UnverifiedLicenseException, UnlicensedProductException,
                 InvalidLicenseException {
        wasLicenseLoaded();
        return license.checkValidity(productName, version, checkIP);
    }
    

    /**
     * Get the descriptor for the specific product license
     * @param productName the product
     * @param version the product version
     * @return the matching license's descriptor
     * @exception InvalidLicenseException occurs if license is invalid for the product
     *		either because it is not in the license, or the version does not match
     * @exception UnlicensedProductException occurs if the product is not in the license
     * @exception UnverifiedLicenseException occurs if the license was not been loaded
     */
    public LicenseDescriptor getLicenseDescriptor(String productName, String version)
            throws  UnverifiedLicenseException,
                    UnlicensedProductException,
                    InvalidLicenseException {
        wasLicenseLoaded();

        // The product lookup itself raises the unlicensed or invalid exceptions; the descriptor
        // pairs the whole license with the matching product entry.
        ProductLicense productLicense = license.getProductLicense(productName, version);
        LicenseDescriptor descriptor = new LicenseDescriptor(license, productLicense);
        return descriptor;
    }

    /**
     * Get the descriptor for the specific product license
     * @param productName the product
     * @param version the product version
     * @param type the type of the product license
     * @param ipAddr the IP address
     * @return the matching license's descriptor
     * @exception InvalidLicenseException occurs if license is invalid for the product
     *		either because it is not in the license, or the version does not match
     * @exception UnlicensedProductException occurs if the product is not in the license
     * @exception UnverifiedLicenseException occurs if the license was not been loaded
     */
    public LicenseDescriptor getLicenseDescriptor(String productName,
    							  String version, 
    							  String type, 
    							  String ipAddr)
            throws  UnverifiedLicenseException,
                    UnlicensedProductException,
                    InvalidLicenseException {
        wasLicenseLoaded();

        // This lookup also narrows the match by license type and IP address.
        ProductLicense productLicense = license
        	.getProductLicense(productName, version, type, ipAddr);

        LicenseDescriptor descriptor = new LicenseDescriptor(license, productLicense);
        return descriptor;
    }

    /**
     * See if the license file contains a valid XML document and populate
     * a license
     * @exception FileNotFoundException if the file does not exist
     * @exception IOException if there was a problem reading the file
     * @exception LicenseVerificationException if the file does not contain valid
     *		license data (e.g., well-formed XML, unique IDs)
     */
    private void loadLicenseFromXML()
	    throws FileNotFoundException, IOException, LicenseVerificationException {
        
        LicenseReader reader = null;

        // Set up license reader; requires license filename or stream
        if ( licenseFilename != null ) {
            reader = new LicenseReader(licenseFilename);
        } else if ( licenseStream != null ) {
            reader = new LicenseReader(licenseStream);
        } else {
            // intentional 'system' failure
            throw new IllegalStateException(
                    LicensePlugin.Util.getString("ERR.003.016.0013")); //$NON-NLS-1$
        }
        
        // load and verify license
        try {
            reader.init();
            license = reader.loadLicense();
            
            // retrieve XML document model for integrity verification
            xmlDoc = reader.getXMLDocument();

        } catch ( IOException e ) {
            throw e;
            
        } catch ( JDOMException e ) {
            throw new LicenseVerificationException( 
                    LicensePlugin.Util.getString("ERR.003.016.0014", e.getMessage())); //$NON-NLS-1$
            
        } catch ( NullPointerException e ) {
            throw new LicenseVerificationException(
                    LicensePlugin.Util.getString("ERR.003.016.0015", e.getMessage())); //$NON-NLS-1$

        } catch ( Exception e ) {
            throw new LicenseVerificationException(
                    LicensePlugin.Util.getString("ERR.003.016.0016", e.getMessage())); //$NON-NLS-1$
        }
    }

    /**
     * Verify digital signature of the XML document model
     * @exception LicenseVerificationException if the signature could not be
     * verified.
     */
    private void verifyLicenseIntegrity() throws LicenseVerificationException {
        
        boolean passed = false;
        
        try {
            // setup X.509 certificate within verifier
            if ( certificateFilename != null ) {
                verifier.setCertificateStream(certificateFilename);
            } else if ( certificateStream != null ) {
                verifier.setCertificateStream(certificateStream);
            } else {
                // intentional 'system' failure
                throw new IllegalStateException(
                        LicensePlugin.Util.getString("ERR.003.016.0017")); //$NON-NLS-1$
            }

            // set the document as constructed from the license XML file
            docUtil.setDocument(xmlDoc);

            // get the XML document as a string with the signature missing
            String messageToVerify = docUtil.getDocumentAsStringExcludingElement(SIG_ELEM_PATH);
            verifier.setMessage(messageToVerify);
            
            // get the signature (as an encoded string) from the XML document
            String encodedSig = docUtil.getElementContent(SIG_ELEM_PATH);
            verifier.setSignatureBytes(encodedSig);

            // setup verifier and verify
            verifier.init();
            passed = verifier.verify();
            verifier.finish();
        } catch ( Exception e) {
            e.printStackTrace();
            throw new LicenseVerificationException(
                    LicensePlugin.Util.getString("ERR.003.016.0018", e.getMessage()));  //$NON-NLS-1$
        }
        
        // A clean run that returns false means the signature did not match the document contents.
        if ( !passed ) {
            throw new LicenseVerificationException(
                    LicensePlugin.Util.getString("ERR.003.016.0019")); //$NON-NLS-1$
        }
    }

    /**
     * Throw an UnverifiedLicenseException if license was not loaded.
     * @exception UnverifiedLicenseException if the license was not loaded
     */
    private void wasLicenseLoaded() throws UnverifiedLicenseException {
        if ( license == null ) {
            throw new UnverifiedLicenseException(
                    LicensePlugin.Util.getString("ERR.003.016.0020")); //$NON-NLS-1$
        }
    }
    
    /** 
     * Test driver.
     * @param args the license filename, or "help" for help
     * @throws Exception if there is an error
     */
    public static void main( String[] args ) throws Exception {
        
        // test for command-line help
        if ( args.length == 0 || args[0].equals("help") ) { //$NON-NLS-1$
            System.out.println("\n" + //$NON-NLS-1$
                               "usage: java com.brabelia.common.LicenseManager [licenseFile] [certFile] [source] [productName] [version]" + //$NON-NLS-1$
                               "\n"); //$NON-NLS-1$
            System.out.println("  " + //$NON-NLS-1$
                               "where ");   //$NON-NLS-1$
            System.out.println("    licenseFile is file containing the license"); //$NON-NLS-1$
            System.out.println("             (default is BrabeLiaLicense.xml)");   //$NON-NLS-1$
            System.out.println("    certFile    is the file containing the certificate"); //$NON-NLS-1$
            System.out.println("             (default is brabelia.cert)");  //$NON-NLS-1$
            System.out.println("    source      is 'stream' or 'file' (default)"); //$NON-NLS-1$
            System.out.println("    productName is the name of the product to check license for"); //$NON-NLS-1$
            System.out.println("             (default is to not check license)");   //$NON-NLS-1$
            System.out.println("    version     is the product version to check a license for"); //$NON-NLS-1$
            System.out.println("             (default is to not check license)");   //$NON-NLS-1$
            System.exit(0);
        }
        

        String licenseFile  = (args.length > 0 ? args[0] : "BrabeLiaLicense.xml"); //$NON-NLS-1$
        String certFile     = (args.length > 1 ? args[1] : "brabelia.cert"); //$NON-NLS-1$
        String source       = (args.length > 2 ? args[2] : "file");             //$NON-NLS-1$
        String productName  = (args.length > 3 ? args[3] : null);
        String version      = (args.length > 4 ? args[4] : null);
        
        LicenseManager licenseManager = new LicenseManager();
        
        // Any source value other than "stream", ignoring case, falls back to loading from files.
        if ( source.equalsIgnoreCase("stream") ) { //$NON-NLS-1$
            testLoadFromStreams(licenseManager, licenseFile, certFile);
        } else {
            testLoadFromFiles(licenseManager, licenseFile, certFile);
        }

        // The license check runs only when both a non-empty product name and a version were
        // supplied, once without and once with the local IP check.
        if ( productName != null && productName.length() > 0 && version != null ) {
            testLicenseCheck(licenseManager, productName, version, false);
            testLicenseCheck(licenseManager, productName, version, true);
        }
    }
    
    /**
     * Test load from resource directly from file.
     * @param lm the license manager
     * @param licenseFile the name of the license file
     * @param certFile the name of the certificate file
     * @throws LicenseVerificationException if not successful
     * @throws IOException if file problem from either file or system
     */
    private static void testLoadFromFiles(LicenseManager lm,
    		        String licenseFile, String certFile)
        throws LicenseVerificationException, FileNotFoundException, IOException {
        
        // load from the two files
        lm.setLicenseFilename(licenseFile);
        lm.setCertificateFilename(certFile);
        System.out.println("\nAttempting to load and verify '" //$NON-NLS-1$
                + licenseFile + "' using certificate '" //$NON-NLS-1$
                + certFile + "'."); //$NON-NLS-1$
        
        // Load failures are printed rather than rethrown, so the driver goes on to the license
        // check, which then reports an unverified license if loading failed before the license was
        // read.
        try {
            lm.loadLicense();
            System.out.println("\nLicense was successfully loaded and verified.\n"); //$NON-NLS-1$
        } catch (LicenseVerificationException e) {
            System.out.println("\nLicense was NOT successfully loaded and verified.\n"); //$NON-NLS-1$
            e.printStackTrace();
        } catch (Exception e) {
            System.out.println("\nIO error occurred trying to load license.\n");  //$NON-NLS-1$
            e.printStackTrace();
        }
    }

    /**
     * Test load from stream.
     * @param lm the license manager
     * @param licenseFile the license file
     * @param certFile the certificate file
     * @throws LicenseVerificationException if not successful
     * @throws IOException if file problem from either file or system
     */
    private static void testLoadFromStreams(LicenseManager lm, 
                    String licenseFile, String certFile)
        throws LicenseVerificationException, FileNotFoundException, IOException {

        // use streams that are accessible as package resources
        InputStream licenseStream = getResourceStream(lm.getClass(), licenseFile);
        // A resource that cannot be found yields null rather than an exception, so it is checked
        // here and the driver exits.
        if ( licenseStream == null ) {
            System.err.println("License file " + licenseFile  //$NON-NLS-1$
                               + " not found in application classpath."); //$NON-NLS-1$
            System.exit(-1);
        }

        InputStream certStream = getResourceStream(lm.getClass(), certFile);
        if ( certStream == null ) {
            System.err.println("Certificate file " + certFile //$NON-NLS-1$
                               + " not found in application classpath.");     //$NON-NLS-1$
            System.exit(-1);
        }

        lm.setLicenseStream(licenseStream);
        lm.setCertificateStream(certStream);
        
        System.out.println("\nAttempting to load and verify '" //$NON-NLS-1$
                + licenseFile + "' using certificate '" //$NON-NLS-1$
                + certFile + "'."); //$NON-NLS-1$
        try {
        	
            lm.loadLicense();
            System.out.println("\nLicense was successfully loaded and verified.\n"); //$NON-NLS-1$
        } catch (LicenseVerificationException e) {
            System.out.println("\nLicense was NOT successfully loaded and verified.\n"); //$NON-NLS-1$
            e.printStackTrace();
        } catch (Exception e) {
            System.out.println("\nIO error occurred trying to load license.\n");                //$NON-NLS-1$
            e.printStackTrace();
        }
    }
    
    /**
     * Initiate test to validate license.
     * @param licenseManager the license manager
     * @param productName the product name
     * @param version the product version
     * @param checkIP true if we should check localhost IP
     */
    private static void testLicenseCheck(LicenseManager licenseManager, 
                String productName, String version, boolean checkIP) {
        System.out.println("\nAttempting to get a license for '" + productName  //$NON-NLS-1$
                + "' version '" + version + "'" + (checkIP ? " localhost IP check" : "")  //$NON-NLS-1$ //$NON-NLS-2$
                + "."); //$NON-NLS-1$

        try {
            licenseManager.isLicenseValid(productName, version, checkIP);
            System.out.println("\nLicense was successfully obtained.\n"); //$NON-NLS-1$
        } catch (UnverifiedLicenseException e) {
            System.out.println("\nLicense was NOT successfully loaded and verified.\n"); //$NON-NLS-1$
            e.printStackTrace();
        } catch (UnlicensedProductException e) {
            System.out.println("\nProduct '" + productName + "' version '" + version  //$NON-NLS-1$ //$NON-NLS-2$
                    + "' is not licensed.\n");                                          //$NON-NLS-1$
            e.printStackTrace();
        } catch (InvalidLicenseException e) {
            System.out.println("\nLicense for product '" + productName + "' version '" //$NON-NLS-1$ //$NON-NLS-2$
                    + version + "' is invalid.\n");                                     //$NON-NLS-1$
            e.printStackTrace();
        }
    }
    
    /**
     * Get a resource input stream from the specified filename.  This method
     * uses the class loader resources (like those coming from a jar file) to
     * find the resource.  The <code>appClass</code> input parameter 
     * indicates which class should be treated as the application class -
     * this class's class loader will be used.
     * @param appClass the application class
     * @param filename the file name (not path) of the resource
     * @return the input stream
     * @throws RuntimeException if an error occurs loading the resource
     */
    private static InputStream getResourceStream( Class appClass, String filename ) {
        InputStream inputStream = null;
        try {
            // The resource is looked up through the class loader of the given class, so the name
            // is resolved from the classpath root and not relative to that class's package.
            inputStream = appClass.getClassLoader().getResourceAsStream(filename);
        } catch (Exception e) {
            throw new RuntimeException( e.getMessage() );
        }
        return inputStream;
    }
}
