package com.brabelia.installer.transformation.etl.tasks.config;

import com.brabelia.api.exception.BrabeLiaException;
import com.brabelia.common.util.PropertiesUtils;
import com.brabelia.installer.util.InstallerUtil;

import java.io.File;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Builds and writes the bootstrap file, lib/brabelia.properties of the installation, that tells a
 * server where its configuration database is.
 */
public final class BootStrapFileUtil {

    private static final String BOOTSTRAP_FILE = "lib/brabelia.properties"; //$NON-NLS-1$
    private static final String SECURITY_PREFIX = "brabelia.security."; //$NON-NLS-1$
    /**
     * Password is not in this list, so a missing or empty password passes validation.
     */
    private static final String[] REQUIRED = {"brabelia.config.connection.Driver", "brabelia.config.connection.Protocol", //$NON-NLS-1$ //$NON-NLS-2$
        "brabelia.config.connection.Database", "brabelia.config.connection.User"}; //$NON-NLS-1$ //$NON-NLS-2$

    private BootStrapFileUtil() {
    }

    /**
     * Return, for each name of <code>names</code>, the value of <code>props</code> under the name
     * it maps to; names whose value is missing are left out.
     */
    public static Properties remap(Properties names, Properties props) {
        Properties result = new Properties();
        // Keys of names are the output names and their values are the names looked up in props:
        // names {a=b} with props {b=1} gives {a=1}.
        for (Enumeration e = names.propertyNames(); e.hasMoreElements();) {
            String name = (String)e.nextElement();
            String value = props.getProperty(names.getProperty(name));
            if (value != null) {
                result.setProperty(name, value);
            }
        }
        return result;
    }

    /**
     * Return the installation directory property.
     */
    public static Properties getInstallationProperties(Properties props) throws BrabeLiaException {
        Properties result = new Properties();
        result.setProperty(InstallerUtil.INSTALL_DIR, InstallerUtil.getRequiredInstallationPath(props));
        return result;
    }

    /**
     * Return the <code>brabelia.security.*</code> properties.
     */
    public static Properties getSecurityProperties(Properties props) {
        Properties result = new Properties();
        // propertyNames also lists the defaults of props, so inherited security properties are
        // copied as well; the result has no defaults.
        for (Enumeration e = props.propertyNames(); e.hasMoreElements();) {
            String name = (String)e.nextElement();
            if (name.startsWith(SECURITY_PREFIX)) {
                result.setProperty(name, props.getProperty(name));
            }
        }
        return result;
    }

    public static String getBootStrapFileName(Properties props) throws BrabeLiaException {
        // The path already ends with a separator: directory "inst" gives "inst" + separator +
        // "lib/brabelia.properties".
        return InstallerUtil.getRequiredInstallationPath(props) + BOOTSTRAP_FILE;
    }

    /**
     * Fails when a connection property other than the password is missing or empty.
     */
    public static void validateProperties(Properties props) throws BrabeLiaException {
        for (int i = 0; i < REQUIRED.length; i++) {
            String value = props.getProperty(REQUIRED[i]);
            // An empty value counts as unset; a value of only spaces passes.
            if (value == null || value.length() == 0) {
                throw new BrabeLiaException("The bootstrap property " + REQUIRED[i] + " is not set."); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
    }

    public static void writeBootstrapProperties(String fileName, Properties props) throws Exception {
        // getAbsoluteFile gives a bare file name a parent directory. The result of mkdirs is not
        // checked, and it is false for an existing directory as well.
        new File(fileName).getAbsoluteFile().getParentFile().mkdirs();
        PropertiesUtils.print(fileName, props, "BrabeLia bootstrap properties"); //$NON-NLS-1$
    }
}
