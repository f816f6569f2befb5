package com.brabelia.installer.util;

import com.brabelia.api.exception.BrabeLiaException;
import com.brabelia.common.properties.TextManager;
import com.brabelia.common.util.crypto.CryptoUtil;
import com.brabelia.core.BrabeLiaRuntimeException;
import com.brabelia.installer.InstallerPlugin;
import com.brabelia.installer.server.AbstractKeystoreTarget;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.Properties;

/**
 * Helpers of the installer: the installation path and the setup of its resources.
 */
public final class InstallerUtil {

    public static final String INSTALL_DIR = "brabelia.installationDir"; //$NON-NLS-1$

    /**
     * The keystore holding the key that password properties are encrypted with.
     */
    private static final String KEYSTORE_FILE = "lib/metamatrixpki.keystore"; //$NON-NLS-1$

    private InstallerUtil() {
    }

    /**
     * Return the installation directory, <code>brabelia.installationDir</code>, ending with a
     * separator; null when it is not set (callers such as the resource property adapters test for
     * null).
     */
    public static String getInstallationPath(Properties props) {
        String dir = props.getProperty(INSTALL_DIR);
        // A value of only spaces counts as unset; the value is trimmed, so " inst " gives "inst" +
        // separator.
        if (dir == null || dir.trim().length() == 0) {
            return null;
        }
        return withSeparator(dir.trim());
    }

    /**
     * The installation directory as {@link #getInstallationPath(Properties)} gives it; an error
     * when it is not set.
     */
    public static String getRequiredInstallationPath(Properties props) throws BrabeLiaException {
        String path = getInstallationPath(props);
        if (path == null) {
            throw new BrabeLiaException("The property " + INSTALL_DIR + " is not set."); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return path;
    }

    /**
     * Return the given directory of the installation, ending with a separator. A missing
     * installation directory is an unchecked error here, as the callers resolve paths outside
     * checked code.
     */
    public static String getInstallationPath(Properties props, String relativeDirectory) {
        String path;
        try {
            path = getRequiredInstallationPath(props);
        } catch (BrabeLiaException e) {
            // Only the message is carried into the unchecked exception.
            throw new BrabeLiaRuntimeException(e.getMessage());
        }
        if (relativeDirectory == null || relativeDirectory.length() == 0) {
            return path;
        }
        // "inst/" + "extensions/" stays "inst/extensions/"; "inst/" + "lib" gets a separator added
        // at the end.
        return withSeparator(path + relativeDirectory);
    }

    /**
     * The files directly in the directory whose names end with the extension, ignoring case (so
     * ".SQL" finds "a.sql"), sorted by name; null if it is not a readable directory.
     */
    public static File[] findAllFilesInDirectoryHavingExtension(String dirName, final String extension) {
        File[] files = new File(dirName).listFiles(new FileFilter() {
            public boolean accept(File f) {
                return f.isFile() && f.getName().toLowerCase().endsWith(extension.toLowerCase());
            }
        });
        if (files != null) {
            // File ordering compares path names, and on some platforms it ignores case.
            Arrays.sort(files);
        }
        return files;
    }

    private static String withSeparator(String dir) {
        // "/" counts as a separator even where File.separator is "\", so a path ending in "/" gets
        // no second separator.
        return dir.endsWith("/") || dir.endsWith(File.separator) ? dir : dir + File.separator; //$NON-NLS-1$
    }

    /**
     * Registers the installer's messages with TextManager.
     */
    public static void initResourceBundles() {
        TextManager.INSTANCE.registerResourceBundle(InstallerPlugin.BUNDLE_NAME);
    }

    /**
     * Prepares the encryption of password properties with the installation's keystore, opened
     * with <code>brabelia.security.password.PasswordKeyStore</code> or the default keystore
     * password. Returns false, encryption disabled, when the installation has no keystore.
     */
    public static boolean initCrypto(Properties props) throws Exception {
        File ks = new File(getInstallationPath(props) + KEYSTORE_FILE);
        // Without a keystore, CryptoUtil is not initialised and the caller gets false.
        if (!ks.exists()) {
            return false;
        }
        String pwd = props.getProperty(AbstractKeystoreTarget.OLD_PWD_PROPERTY_NAME);
        // A set password, even an empty one, replaces the default keystore password.
        CryptoUtil.init(ks.getPath(), (pwd != null ? pwd : AbstractKeystoreTarget.DEFAULT_KEYSTORE_PASSWORD).toCharArray());
        return true;
    }
}
