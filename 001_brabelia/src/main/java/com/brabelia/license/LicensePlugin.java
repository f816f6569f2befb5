package com.brabelia.license;

import com.brabelia.core.PluginUtil;
import com.brabelia.core.plugin.PluginUtilities;
import com.brabelia.core.util.PluginUtilImpl;
import com.brabelia.license.exception.LicenseVerificationException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.ISafeRunnable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.BundleContext;

public class LicensePlugin extends Plugin {
	public static final String PLUGIN_ID = "com.brabelia.license"; //$NON-NLS-1$
    /**
     * Status codes carried by the IStatus objects sent to listeners and thrown in CoreException.
     */
    public static final int LICENSE_INFO_CODE = 100;
    public static final int LICENSE_FAILURE_CODE = 101;
    public static final int LICENSE_MISSING_CODE = 102;
    public static final int LICENSE_CERT_MISSING_CODE = 103;
    
    private static final String BUNDLE_NAME = "com.brabelia.license.i18n"; //$NON-NLS-1$
    public static final PluginUtil Util = new PluginUtilImpl(PLUGIN_ID, BUNDLE_NAME, ResourceBundle.getBundle(BUNDLE_NAME));
    
    public static boolean DEBUG = false;

    
    public static final String DELIMITER = "."; //$NON-NLS-1$
    
    private static LicensePlugin INSTANCE;
    
    public static class EXTENSION_POINT {
    
        public static class LICENSE_NOTIFIER {
            public static final String ID = "licenseListener"; //$NON-NLS-1$
            /**
             * The full extension point id is PLUGIN_ID plus "." plus ID, which gives
             * "com.brabelia.license.licenseListener".
             */
            public static final String UNIQUE_ID = PLUGIN_ID + DELIMITER + ID;
            
            public static class ELEMENTS {
                /** Name of the listener class implementing {@link LicenseListener}. */
                public static final String CLASS = "class"; //$NON-NLS-1$
            }
            
            public static class ATTRIBUTES {
                /** Name of this listener */
                public static final String NAME = "name";           //$NON-NLS-1$
            }
        }
    }
    
    /** Indicator that this has been initialzied */
    private boolean initialized;
    
    /**
     * A non-null value marks initialization as failed. Nothing here clears it, so once set, later
     * initialize calls skip the certificate check and throw again at the CoreException below.
     */
    private String initializedFailureMessage;

    

    /** Listeners for license checking messages. Will be used as Singletons */
    private List notifiers;

    private final Object notifierLock = new Object(); 
    
    
    /** Location of the license directory. */
    private File licenseDirLocation = null;
    
    
    /**
     * Starts the plugin and registers the shared instance.
     */
    public void start(BundleContext context) throws Exception {
        super.start(context);
        // The shared instance used by all the static methods is available only after start.
        INSTANCE = this;
        ((PluginUtilImpl)Util).initializePlatformLogger(this);
    }

    /** Initialize the license utility. Locates the license and certificate files and loads the license.
     * @throws CoreException if the license or certificate file is missing or the license can't be loaded
     */    
    protected void initialize() throws CoreException {
        // Runs once per plugin instance. The flag is set only at the very end, so any failure
        // leaves it false and the next call runs again.
        if (this.initialized) {
            return;
        }// endif

        LicenseChecker.Notifier notifier = new LicenseNotifier();
        
        // create a class loader to access the plugin and the license directory. 
        List urls = new ArrayList(2);
        
        URL installUrl = null;
        URL licenseDirUrl = null;
        boolean bUsePluginDir = false;
        boolean bUseLicenseDir = false;
        File licenseDir = null;
        
        // First check for a license folder as a peer to the current folder
        // If so this is the one we'll use
        try { 
            installUrl = Platform.resolve(getBundle().getEntry("/")); //$NON-NLS-1$
            // The peer license folder is three levels above the bundle root. For a root of
            // .../eclipse/plugins/com.brabelia.license/, "../../../license/" resolves to a
            // "license" folder beside the "eclipse" folder.
            licenseDirUrl = new URL(installUrl.toString() + "../../../license/"); //$NON-NLS-1$
            licenseDirUrl = Platform.resolve(licenseDirUrl);
            licenseDir = getFile(licenseDirUrl);
            // The folder only has to exist to win. When it exists, the plugin directory is neither
            // added to the class loader nor searched for the license or certificate.
            if( licenseDir.exists() == true ) {
                urls.add(licenseDirUrl);
                bUseLicenseDir = true;
                bUsePluginDir = false;
            } else {
                bUsePluginDir = true;
                bUseLicenseDir = false;
            }
        } catch(FileNotFoundException err2) {
                bUsePluginDir = true;
                bUseLicenseDir = false;
        } catch (Throwable err2) {
                Util.log(err2);
                bUsePluginDir = true;
                bUseLicenseDir = false;
        } 
        
        // Only use the plugin dir if the above check failed
        if(bUsePluginDir == true) {
            // Exactly one of the two directories ends up on the class loader path.
            urls.add(installUrl);
        }
        
        // At this point we know what directory we are logically using
        try { 
            // See if the license exists
            URL resolvedFileUrl = Platform.resolve(installUrl);
            boolean licenseExists = false;
            
            
            // If bUsePluginDir is true check the plugin dir
            if(bUsePluginDir == true) {
                // The license file name is appended to the resolved bundle root, which ends in
                // "/", so a plain string concat forms the file URL.
                URL licenseUrl = new URL(resolvedFileUrl.toString()
                                                 + "BrabeLiaLicense.xml"); //$NON-NLS-1$
                File licenseFile = getFile(licenseUrl);
                licenseExists = licenseFile.exists();
                
                // we've found a valid location, its the plugin dir
                licenseDirLocation = getFile(resolvedFileUrl);
            }
            // If we didn't find it in the plugin dir check the license dir
            if(bUseLicenseDir == true && licenseExists == false && licenseDirUrl != null) {
                URL license2Url = new URL(licenseDirUrl.toString()
                                              + "BrabeLiaLicense.xml"); //$NON-NLS-1$
                File license2File = getFile(license2Url);
                licenseExists = license2File.exists();
                
                // we've found a valid location, its the license dir
                licenseDirLocation = getFile(licenseDirUrl);
            }
            
            // When the file is absent, the path in the message is the directory where it was
            // expected. licenseDirLocation is set to the same place so getLicenseDir reports it.
            if(licenseExists == false) {
                Object[] params = null;
                String aMsg = null;
                String sPath = ""; //$NON-NLS-1$
                
                // Report the peer license directory as the expected location
                if(bUseLicenseDir == true) {
                    sPath = licenseDir.getCanonicalPath();
                    licenseDirLocation = licenseDir;
                } else {
                    // Report the plugin directory as the expected location
                    URL resolvedInstallUrl = Platform.resolve(installUrl);
                    File installDir = getFile(resolvedInstallUrl);
                    sPath = installDir.getCanonicalPath();
                    licenseDirLocation = installDir;
                }
                
                // With no running product the message names only the path. Otherwise it also names
                // the product's "ownerName" property.
                if (Platform.getProduct() == null) {
                    params = new Object[] {sPath};
                    aMsg = Util.getString("LicensePlugin.Unable_to_file_license_file", params); //$NON-NLS-1$
                } else {
                    params = new Object[] {Platform.getProduct().getProperty("ownerName"), sPath};
                    aMsg = Util.getString("LicensePlugin.missingProductLicenseFile", params); //$NON-NLS-1$
                }
                
                this.initializedFailureMessage = aMsg;
                
                IStatus status = new Status(Status.ERROR, LicensePlugin.PLUGIN_ID,
                                            LICENSE_MISSING_CODE, aMsg, null);
                // Listeners hear about the missing license right away. The CoreException is thrown
                // further down, after the certificate check is skipped.
                this.fireMessage(status);
            }                    
        } catch( Throwable err2) {
            // Any error while locating the license is recorded as the failure message, which stops
            // the certificate check and the load.
            this.initializedFailureMessage = err2.getLocalizedMessage();
            Util.log(err2);
        } 
                
        // The certificate is only looked for when the license file was found.
        if(this.initializedFailureMessage == null) {
            try { 
                // Now check for the cert file
                URL resolvedFileUrl = Platform.resolve(installUrl);
                boolean certFileExists = false;
                String path = ""; //$NON-NLS-1$
                
                if(bUsePluginDir == true) {
                    URL certUrl = new URL(resolvedFileUrl.toString()
                                                     + "brabelia.cert"); //$NON-NLS-1$
                    File certFile = getFile(certUrl);
                    certFileExists = certFile.exists();
                    // path is the certificate's directory, used in the message if the file is
                    // absent. It stays "" if neither branch ran.
                    path = certFile.getParent();
                }
                if(bUseLicenseDir == true && certFileExists == false && licenseDirUrl != null) {
                    URL cert2Url = new URL(licenseDirUrl.toString()
                                                + "brabelia.cert"); //$NON-NLS-1$
                    File cert2File = getFile(cert2Url);
                    certFileExists = cert2File.exists();
                    path = cert2File.getParent();
                }
                
                if(certFileExists == false) {
                    // Either one pf these checks failed, so report the failure
                    Object[] params = null;
                    String msg = null;
                    if (Platform.getProduct() == null) {
                        params = new Object[] {path, "brabelia.cert"}; //$NON-NLS-1$
                        msg = Util.getString("LicensePlugin.Unable_to_file_cert_file", params); //$NON-NLS-1$
                    } else {
                        Object company = Platform.getProduct().getProperty("ownerName");  //$NON-NLS-1$
                        params = new Object[] {company, path, "brabelia.cert"}; //$NON-NLS-1$
                        msg = Util.getString("LicensePlugin.missingProductCertFile", params); //$NON-NLS-1$
                    }
                    
                    this.initializedFailureMessage = msg;
                    
                    IStatus status = new Status(Status.ERROR, LicensePlugin.PLUGIN_ID,
                                                LICENSE_CERT_MISSING_CODE, msg, null);
                    this.fireMessage(status);
                }
            } catch( Throwable err2) {
                this.initializedFailureMessage = err2.getLocalizedMessage();
                Util.log(err2);
            } 
        }
        
        // The loader searches the chosen license directory or plugin root first, and delegates to
        // this plugin's loader as parent.
        URL[] urlArray = (URL[])urls.toArray(new URL[urls.size()]);
        ClassLoader classLoader = new URLClassLoader(urlArray, getClass().getClassLoader());
    
        // Fail before loading once either file check, or an earlier call, has failed.
        if (this.initializedFailureMessage != null) {
            throw new CoreException(new Status(Status.ERROR,LicensePlugin.PLUGIN_ID, LICENSE_FAILURE_CODE, this.initializedFailureMessage, null));            
        }
        
        try {
            // load the license with the new class loader as the context class loader
            ClassLoader currentClassLoader = Thread.currentThread().getContextClassLoader();
            // The license is loaded with this loader as the context class loader, so lookups
            // through the thread context see the license directory. The previous loader is put
            // back after a successful load.
            Thread.currentThread().setContextClassLoader(classLoader);

            // The notifier is registered before loading so that verification failures raised
            // during the load reach the listeners.
            LicenseChecker.registerNotifier(notifier);
            LicenseChecker.loadLicense(classLoader);

            Thread.currentThread().setContextClassLoader(currentClassLoader);
        } catch (LicenseVerificationException lve) {
            // failure has already been notified - just catch and ignore
        } catch (Throwable e) {
            Object[] params = new Object[] {e.getLocalizedMessage()};
            String msg = Util.getString("LicensePlugin.Error_while_initializing_license_utility", params); //$NON-NLS-1$
            this.initializedFailureMessage = msg;
            IStatus status = new Status(Status.ERROR, LicensePlugin.PLUGIN_ID,
                                                LICENSE_FAILURE_CODE, msg, e);
            Util.log(status);
            throw new CoreException(status);
        }
        
        this.initialized = true;
    }
    
    /**
     * Only the URL path is used, so the result is meaningful only for file: URLs.
     */
    protected File getFile(URL url) {
        // Build the file from the URL path rather than from a URI
        String path = url.getPath();
        File result = new File(path);
        return result;
    }

    /**
     * Before initialization this computes a "license" folder inside the bundle root. Afterwards it
     * returns the location initialize settled on, which may be null if none was set.
     */
    public File getLicenseDir() {
        if( !this.initialized ) {
            try { 
                URL installUrl = Platform.resolve(getBundle().getEntry("/")); //$NON-NLS-1$
                URL licenseDirUrl = new URL(installUrl.toString() + "/license/"); //$NON-NLS-1$
                licenseDirUrl = Platform.resolve(licenseDirUrl);
                licenseDirLocation = getFile(licenseDirUrl);
            } catch(MalformedURLException err) {
                Util.log(err);
            } catch (IOException err) {
                Util.log(err);
            }
        }
        
        return licenseDirLocation;
    }    
    
    /** Fire the message to interested listeners of the extension point.
     * @param msg IStatus containing the message
     */
    protected synchronized void fireMessage(final IStatus msg) {
        synchronized(notifierLock) {
            if (this.notifiers == null) {
                this.notifiers = new ArrayList();
                
                String id = EXTENSION_POINT.LICENSE_NOTIFIER.UNIQUE_ID;
                IExtension[] extensions = PluginUtilities.getExtensions(id);
                for (int i = 0; i < extensions.length; i++) {
                    IExtension extension = extensions[i];
                    String element = EXTENSION_POINT.LICENSE_NOTIFIER.ELEMENTS.CLASS;
                    String attribute = EXTENSION_POINT.LICENSE_NOTIFIER.ATTRIBUTES.NAME;
                    
                    try {
                        Object instance = PluginUtilities.
                                          createExecutableExtension(extension, element, attribute);
                        // Only LicenseListener instances are kept. Others and creation failures
                        // are logged and skipped, so one bad extension does not block the rest.
                        if (instance instanceof LicenseListener) {
                            // add the instance to our list of notifiers
                            notifiers.add(instance);
                        } else {
                            Object[] params = new Object[] {extension.getUniqueIdentifier()};
                            String message = Util.getString("LicensePlugin.Extension_class_not_instanceof_LicenseNotifier", params); //$NON-NLS-1$
                            Util.log(message);
                        }
                    } catch (CoreException e) {
                        Util.log(e);
                    }
                }
            }
            
            // at this point we know what the message is so write out to the log
            Util.log(msg);
            
            Iterator iter = this.notifiers.iterator();
            while (iter.hasNext()) {
                final LicenseListener notifier = (LicenseListener)iter.next();
                
                try {
                    // dispatch the notifiers in safe mode  
                    ISafeRunnable runnable = new ISafeRunnable() { 
                        public void handleException(Throwable exception) {
                            String msg = Util.getString("LicensePlugin.Error_while_handling_message");
                            Util.log(IStatus.ERROR, exception, msg);
                        } 
                        public void run() throws Exception {
                            notifier.handleMessage(msg);
                        } 
                    }; 
                    // Platform.run isolates each listener, so an exception from one is logged
                    // through handleException and the remaining listeners still run.
                    Platform.run(runnable);
                    
                } catch (Throwable e) {
                    Util.log(e);
                }
            }
        }
    }
    
    /* 
     * @see org.eclipse.core.runtime.Plugin#stop(BundleContext)
     */
    public void stop(BundleContext context) throws Exception {
        // Each listener is shut down and removed. A later message would rebuild the list from the
        // extension point.
        super.stop(context);
        synchronized(notifierLock) {
            if (this.notifiers != null) {
                Iterator iter = this.notifiers.iterator();
                while (iter.hasNext()) {
                    LicenseListener notifier = (LicenseListener)iter.next();
                    // A shutdown exception propagates and leaves the remaining listeners in the
                    // list.
                    notifier.shutdown();
                    iter.remove();
                }
            }            
        }
    }

    
    /**
     * Check the BrabeLia license to see if it has been configured. Failure indicates the
     * product can't be run.
     * @param productName Product name
     * @param version version of the product to check for
     * @throws CoreException if there is no valid license
     */
    public static void checkLicense(String productName, String version) throws CoreException {
        // Requires start to have run, since INSTANCE is set there. Initialization is performed on
        // demand, and its failure is thrown before the product check.
        INSTANCE.initialize();
        boolean validLicense = LicenseChecker.hasValidProductLicense(productName, version);
        if (!validLicense) {
            Object[] params = new Object[] {productName, version};
            String msg = Util.getString("LicensePlugin.checkLicenseFailure", params); //$NON-NLS-1$
            throw new CoreException(new Status(IStatus.ERROR, LicensePlugin.PLUGIN_ID,
                    LICENSE_FAILURE_CODE, msg, null));	

        }
    }
	
    /**
     * Check the BrabeLia license to see if it has been configured. Failure indicates the
     * product can't be run.
     * @param productName Product name
     * @param version version of the product to check for
     * @param nUnits Number of Units Consumed
     * @throws CoreException if there is no valid license
     */
    public static void checkLicense(String productName, String version, int nUnits) throws CoreException {
        // Same as the two-argument form, but nUnits is passed to the checker. The message names
        // only the product and version.
        INSTANCE.initialize();
        boolean validLicense = LicenseChecker.hasValidProductLicense(productName, version, nUnits);
        if (!validLicense) {
            Object[] params = new Object[] {productName, version};
            String msg = Util.getString("LicensePlugin.checkLicenseFailure", params); //$NON-NLS-1$
            throw new CoreException(new Status(IStatus.ERROR, LicensePlugin.PLUGIN_ID,
                    LICENSE_FAILURE_CODE, msg, null));	

        }
    }

    /**
     * Check the BrabeLia license to see if it has been configured. Failure indicates the
     * product can't be run.
     * @param productName Product name
     * @param version version of the product to check for
     * @param checkIP can the machine check the IP license
     * @throws CoreException if there is no valid license
     */
    public static void checkLicense(String productName, String version, boolean checkIP) throws CoreException {
        // Same as the two-argument form, but checkIP is passed to the checker.
        INSTANCE.initialize();
        boolean validLicense = LicenseChecker.hasValidProductLicense(productName, version, checkIP);
        if (!validLicense) {
            Object[] params = new Object[] {productName, version};
            String msg = Util.getString("LicensePlugin.checkLicenseFailure", params); //$NON-NLS-1$
            throw new CoreException(new Status(IStatus.ERROR, LicensePlugin.PLUGIN_ID,
                    LICENSE_FAILURE_CODE, msg, null));	

        }
    }
        

	/** 
	 * Return the Descriptor for the named product.
	 * @param productName Name of the product to lookup
	 * @param version version of the product
	 * @return Descriptor for the named product
	 */
	public static LicenseDescriptor getLicenseDescriptor(String productName, String version) {
		// Unlike checkLicense, this does not initialize the plugin first.
		return LicenseChecker.getLicenseDescriptor(productName, version);
	}

    /** 
     * Return the Descriptor for the named product.
     * @param productName Name of the product to lookup
     * @param version version of the product
     * @param type license type
     * @param ipAddress IP address
     * @return Descriptor for the named product
     */
    public static LicenseDescriptor getLicenseDescriptor(String productName, String version, String type, String ipAddress) {
        return LicenseChecker.getLicenseDescriptor(productName, version, type, ipAddress);    
    }
    
    /**
     * Messages from the checker are routed through the shared instance, so start must have run.
     */
    protected static void fireFailureMessage(String msg) {
        IStatus status = new Status(IStatus.ERROR, LicensePlugin.PLUGIN_ID,
                                    LICENSE_FAILURE_CODE, msg, null);
        INSTANCE.fireMessage(status);
    }
    
    protected static void fireInfoMessage(String msg) {
        IStatus status = new Status(IStatus.INFO, LicensePlugin.PLUGIN_ID,
                                    LICENSE_INFO_CODE, msg, null);
        INSTANCE.fireMessage(status);
    }

    /**
     * Adapts the checker's callbacks to the plugin's listener dispatch. Failures go out with
     * LICENSE_FAILURE_CODE and info messages with LICENSE_INFO_CODE.
     */
    protected class LicenseNotifier implements LicenseChecker.Notifier {
        /**
        * Show failure message
        * @param message
        */
        public void showFailureMessage(String message) {
            LicensePlugin.fireFailureMessage(message);
        }
        
        /**
          * Show simple informative message
        * @param message
        */
        public void showInfoMessage(String message) {
            LicensePlugin.fireInfoMessage(message);
        }
    }
	
    
	/**
	 * Check whether a capability of a product is licensed 
	 * @param theProductName
	 * @param theCapabilityName
	 * @param theVersion
	 * @return true if both the product and the capability are licensed
	 */
	public static boolean isCapabilityLicensed(String theProductName, String theCapabilityName, String theVersion) {
		  // The capability is checked only when the product itself is licensed, and both use the
		  // same version. Neither check initializes the plugin.
		  boolean result = LicensePlugin.isProductLicensed(theProductName, theVersion);
		  if( result ) {
			  result = LicenseChecker.hasValidProductLicense(theCapabilityName, theVersion);
		  }
		  return result;
	  }


	/**
	 * Check whether a product is licensed 
	 * @param theProductName
	 * @param theVersion
	 * @return true if product is licensed
	 */
	public static boolean isProductLicensed(String theProductName, String theVersion) {
		return LicenseChecker.hasValidProductLicense(theProductName, theVersion);
	}

	/**
	 * Tries to initialize on first access. A failure is only logged, and the instance is returned
	 * anyway.
	 */
	public static LicensePlugin getInstance() {
        try { 
            if(!INSTANCE.initialized) INSTANCE.initialize();
        } catch(CoreException err) {
            Util.log(err);
        } 
		return INSTANCE;
	}

}
