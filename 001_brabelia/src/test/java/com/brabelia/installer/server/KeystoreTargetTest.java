/*
 * Drives the create, load and revert keystore targets over a temporary installation that has a lib
 * folder for keystores and a config/mmconfig.properties holding an encrypted db.Password. After
 * each step, the password is decrypted with the keystore and the password that step should leave
 * in place, and it must still read secret. The targets are therefore expected to re-encrypt the
 * PASSWORD properties whenever the key changes. A second test checks the same for
 * lib/brabelia.properties when the configuration is read from the class path.
 */
package com.brabelia.installer.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brabelia.common.config.CurrentConfiguration;
import com.brabelia.common.util.PropertiesUtils;
import com.brabelia.common.util.crypto.CryptoUtil;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Test;

/**
 * Create, load and revert the keystore; the *PASSWORD properties of mmconfig.properties
 * follow the key in place.
 */
public class KeystoreTargetTest {

    /**
     * Re-initialises CryptoUtil with the given keystore and password, decrypts the properties
     * whose names end in PASSWORD, and returns db.Password.
     */
    private static String password(String dir, String ks, String pwd) throws Exception {
        CryptoUtil.init(dir + "lib/" + ks, pwd.toCharArray()); //$NON-NLS-1$
        Properties p = PropertiesUtils.load(dir + "config/mmconfig.properties"); //$NON-NLS-1$
        return CryptoUtil.propertyDecryptEndsWith("PASSWORD", p).getProperty("db.Password"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Every target gets the same inputs: the installation folder, the old and the new password,
     * and lib/loaded.keystore as the keystore file to load.
     */
    private static void run(CreateKeystoreTarget target, String dir, String oldPwd, String newPwd) throws Exception {
        Properties p = new Properties();
        p.setProperty("brabelia.installationDir", dir); //$NON-NLS-1$
        p.setProperty(AbstractKeystoreTarget.OLD_PWD_PROPERTY_NAME, oldPwd);
        p.setProperty(AbstractKeystoreTarget.NEW_PWD_PROP_NAME, newPwd);
        p.setProperty("keystore.new.file", dir + "lib/loaded.keystore"); //$NON-NLS-1$ //$NON-NLS-2$
        target.run(p);
    }

    @Test
    public void createLoadRevert() throws Exception {
        String dir = Files.createTempDirectory("ks").toFile().getPath() + File.separator; //$NON-NLS-1$
        new File(dir + "config").mkdirs(); //$NON-NLS-1$
        String def = AbstractKeystoreTarget.DEFAULT_KEYSTORE_PASSWORD;
        // The test starts from a keystore under the default password, which the first create
        // receives as its old password.
        CryptoUtil.createKeystore(dir + "lib/metamatrixpki.keystore", def.toCharArray()); //$NON-NLS-1$
        CryptoUtil.init(dir + "lib/metamatrixpki.keystore", def.toCharArray()); //$NON-NLS-1$
        Properties config = new Properties();
        config.setProperty("db.Password", "secret"); //$NON-NLS-1$ //$NON-NLS-2$
        // db.Password is stored encrypted with the key now loaded in CryptoUtil, so each later
        // step must carry it over to the new key.
        PropertiesUtils.print(dir + "config/mmconfig.properties", CryptoUtil.propertyEncryptEndsWith("PASSWORD", config), null); //$NON-NLS-1$ //$NON-NLS-2$

        // After a create with new1, the original keystore file must open with new1 and still
        // decrypt the password to secret.
        run(new CreateKeystoreTarget(), dir, def, "new1"); //$NON-NLS-1$
        assertEquals("secret", password(dir, "metamatrixpki.keystore", "new1")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

        // The keystore to be loaded is created beforehand under new2, the new password the load
        // target is given.
        CryptoUtil.createKeystore(dir + "lib/loaded.keystore", "new2".toCharArray()); //$NON-NLS-1$ //$NON-NLS-2$
        run(new LoadKeystoreTarget(), dir, "new1", "new2"); //$NON-NLS-1$ //$NON-NLS-2$
        assertEquals("secret", password(dir, "loaded.keystore", "new2")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

        // The file is deleted first, so the assertion below shows that revert writes
        // lib/loaded.keystore again.
        new File(dir + "lib/loaded.keystore").delete(); //$NON-NLS-1$
        // Revert goes back to metamatrixpki.keystore under the default password, which is the pair
        // the check below decrypts with.
        run(new RevertKeystoreTarget(), dir, "new2", def); //$NON-NLS-1$
        assertTrue(new File(dir + "lib/loaded.keystore").exists()); //$NON-NLS-1$
        assertEquals("secret", password(dir, "metamatrixpki.keystore", def)); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * After a create with another password, the configuration read from the bootstrap file (on the
     * class path) opens the keystore that the bootstrap names, for its encrypted passwords.
     */
    @Test
    public void bootstrapOpensTheCreatedKeystore() throws Exception {
        String dir = Files.createTempDirectory("boot").toFile().getPath() + File.separator; //$NON-NLS-1$
        String def = AbstractKeystoreTarget.DEFAULT_KEYSTORE_PASSWORD;
        CryptoUtil.createKeystore(dir + "lib/metamatrixpki.keystore", def.toCharArray()); //$NON-NLS-1$
        CryptoUtil.init(dir + "lib/metamatrixpki.keystore", def.toCharArray()); //$NON-NLS-1$
        new File(dir + "config").mkdirs(); //$NON-NLS-1$
        PropertiesUtils.print(dir + "config/mmconfig.properties", new Properties(), null); //$NON-NLS-1$
        Properties boot = new Properties();
        boot.setProperty("brabelia.installationDir", dir); //$NON-NLS-1$
        boot.setProperty(AbstractKeystoreTarget.OLD_PWD_PROPERTY_NAME, def);
        boot.setProperty("brabelia.config.connection.Password", "secret"); //$NON-NLS-1$ //$NON-NLS-2$
        PropertiesUtils.print(dir + "lib/brabelia.properties", CryptoUtil.propertyEncryptEndsWith("PASSWORD", boot), null); //$NON-NLS-1$ //$NON-NLS-2$
        // Saved so that the finally block can put it back.
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        // A class loader over lib puts brabelia.properties on the class path, where the
        // configuration is read from.
        Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[] {new File(dir + "lib").toURI().toURL()}, loader)); //$NON-NLS-1$
        System.setProperty("brabelia.config.none", "true"); //$NON-NLS-1$ //$NON-NLS-2$
        try {
            run(new CreateKeystoreTarget(), dir, def, "new1"); //$NON-NLS-1$
            // Reading a property makes the configuration load from the bootstrap file now on the
            // class path, after the create has changed the keystore password.
            CurrentConfiguration.getProperty("brabelia.installationDir"); //$NON-NLS-1$
            boot = PropertiesUtils.load(dir + "lib/brabelia.properties"); //$NON-NLS-1$
            assertEquals("secret", CryptoUtil.propertyDecryptEndsWith("PASSWORD", boot).getProperty("brabelia.config.connection.Password")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        } finally {
            System.clearProperty("brabelia.config.none"); //$NON-NLS-1$
            Thread.currentThread().setContextClassLoader(loader);
            // Clears the loaded configuration, so later tests in this VM do not see this temporary
            // installation.
            CurrentConfiguration.reset();
        }
    }
}
