package com.brabelia.common.util.commandline;

import com.brabelia.common.jdbc.JDBCUtil;
import com.brabelia.common.util.PropertiesUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * Base of the interactive command line tools. <code>run(installPath, toolConfigXml)</code> asks to
 * go on, gathers the properties (tool config defaults, default property files, silent values,
 * then a prompt per property unless <code>-Dsilent=true</code>), shows them, tests the
 * connection, creates or reverts the keystore, writes the property files and runs the execution
 * target. The tool config reads:
 * <pre>
 * &lt;ToolConfiguration&gt;
 *   &lt;Property Name="..." Value="..."/&gt;                  default values
 *   &lt;DefaultPropertyFile&gt;relative path&lt;/DefaultPropertyFile&gt;  loaded over them when present
 *   &lt;Prompt Name="..." Text="..."/&gt;                     asked for, Enter keeps the value shown
 *   &lt;TestConnection/&gt;
 *   &lt;PropertyFile&gt;name&lt;/PropertyFile&gt;                  written to getConfigurationPropertyFilePath()
 *   &lt;LogPropertyFile Prefix="..."&gt;name&lt;/LogPropertyFile&gt;  the properties with that prefix, to getLogPropertyFilePath()
 *   &lt;Keystore&gt;create | revert&lt;/Keystore&gt;
 *   &lt;ExecutionTarget ClassName="..."/&gt;
 * &lt;/ToolConfiguration&gt;
 * </pre>
 * Relative paths are taken from the installation directory.
 */
public abstract class UICommandLineTool {

    public static final String INSTALL_DIR = "brabelia.installationDir"; //$NON-NLS-1$

    /**
     * The system properties as they were when the tool started.
     */
    protected Properties initialSystemProps;

    private String installPath;
    private Element config;
    private Properties properties = new Properties();
    private BufferedReader input;

    /**
     * Run the tool on the installation with the given tool configuration; exits with status 1 on
     * failure.
     */
    public void run(String installationPath, String toolConfigXml) {
        // Snapshot taken before the tool changes anything. The silent flag is read from it, so
        // setting "silent" later has no effect.
        initialSystemProps = PropertiesUtils.clone(System.getProperties(), false);
        String path = new File(installationPath).getAbsoluteFile().toPath().normalize().toString();
        // Normalizing drops "." and "..", and the trailing separator lets paths be joined by
        // concatenation: "/opt/app/../b" becomes "/opt/b/".
        installPath = path.endsWith(File.separator) ? path : path + File.separator;
        try {
            File configFile = new File(toolConfigXml);
            // The config path is tried as given, from the working directory, then under the
            // installation directory.
            if (!configFile.exists()) {
                configFile = new File(installPath + toolConfigXml);
            }
            config = new SAXBuilder().build(configFile).getRootElement();
            // A declined run returns normally rather than exiting with status 1.
            if (!okToRun()) {
                System.out.println("\nThe application was not run."); //$NON-NLS-1$
                return;
            }
            initializeProperties();
            // Only "true", in any case, means silent; an absent property leads to prompts.
            if (!Boolean.valueOf(initialSystemProps.getProperty("silent")).booleanValue()) { //$NON-NLS-1$
                promptForProperties();
            }
            displayProperties(getPropertiesToRun());
            if (config.getChild("TestConnection") != null && !testConnections()) { //$NON-NLS-1$
                System.out.print("\nThe connection test failed. Continue (y/n)?"); //$NON-NLS-1$
                // The default answer is "n", so an empty line or ended input stops the tool with
                // status 1.
                if (!getUserInput("n").equalsIgnoreCase("y")) { //$NON-NLS-1$ //$NON-NLS-2$
                    System.exit(1);
                }
            }
            // Null when the element is absent; then, as with any other value, no keystore step
            // runs.
            String keystore = config.getChildTextTrim("Keystore"); //$NON-NLS-1$
            if ("create".equalsIgnoreCase(keystore)) { //$NON-NLS-1$
                createKeystore();
            } else if ("revert".equalsIgnoreCase(keystore)) { //$NON-NLS-1$
                revertKeystore();
            }
            // after the keystore step: files and target get the key of the keystore it leaves
            Properties toRun = getPropertiesToRun();
            writePropertyFiles();
            Element target = config.getChild("ExecutionTarget"); //$NON-NLS-1$
            if (target != null) {
                // The class needs a public no-argument constructor and must implement
                // ExecutionTarget; otherwise the failure reaches the catch below and the tool
                // exits with status 1.
                ExecutionTarget t = (ExecutionTarget)Class.forName(target.getAttributeValue("ClassName")).newInstance(); //$NON-NLS-1$
                t.run(toRun);
            }
            System.out.println("\nThe application completed successfully."); //$NON-NLS-1$
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("\nThe application failed: " + e.getMessage()); //$NON-NLS-1$
            System.exit(1);
        }
    }

    /**
     * Ask whether to go on; true when the answer is y.
     */
    protected abstract boolean okToRun();

    /**
     * Return the installation directory given on the command line, ending with a separator.
     */
    protected String getInstallationPath() {
        // Null until run has set it.
        return installPath;
    }

    /**
     * Return the directory the configuration property file is written to.
     */
    protected String getConfigurationPropertyFilePath() {
        return getInstallationPath();
    }

    /**
     * Return the directory the log property file is written to.
     */
    protected String getLogPropertyFilePath() {
        return getInstallationPath();
    }

    public Properties getProperties() {
        return properties;
    }

    public void setProperties(Properties props) {
        this.properties = props;
    }

    /**
     * Gather the properties: defaults, default property files, silent values, then the
     * installation directory.
     */
    protected void initializeProperties() throws Exception {
        // Later steps override earlier ones: config defaults, then each present file in document
        // order, then silent values. The installation directory comes last, so it always wins.
        Properties props = new Properties();
        setDefaultProperties(props);
        Iterator it = config.getChildren("DefaultPropertyFile").iterator(); //$NON-NLS-1$
        while (it.hasNext()) {
            String file = installPath + ((Element)it.next()).getTextTrim();
            // A missing default file is skipped without a message.
            if (new File(file).exists()) {
                loadDefaultProperties(props, file);
            }
        }
        loadSilentProperties(props);
        props.setProperty(INSTALL_DIR, installPath);
        setProperties(props);
    }

    /**
     * Set the default values of the tool config.
     */
    protected void setDefaultProperties(Properties props) {
        Iterator it = config.getChildren("Property").iterator(); //$NON-NLS-1$
        while (it.hasNext()) {
            Element e = (Element)it.next();
            // Both attributes must be present: setProperty rejects a null name or value with
            // NullPointerException.
            props.setProperty(e.getAttributeValue("Name"), e.getAttributeValue("Value")); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    /**
     * Load the named property file over the given properties.
     */
    protected void loadDefaultProperties(Properties props, String fileName) {
        try {
            // A file that cannot be read is only reported; the properties gathered so far stay in
            // place.
            props.putAll(PropertiesUtils.load(fileName));
        } catch (IOException e) {
            System.out.println("Unable to load property file " + fileName + ": " + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    /**
     * Set the values that are given without prompting; none here.
     */
    protected void loadSilentProperties(Properties props) {
    }

    private void promptForProperties() {
        Iterator it = config.getChildren("Prompt").iterator(); //$NON-NLS-1$
        while (it.hasNext()) {
            Element e = (Element)it.next();
            String name = e.getAttributeValue("Name"); //$NON-NLS-1$
            // The current value is offered as the default, so Enter keeps it; a property with no
            // value yet becomes "" on Enter.
            String value = properties.getProperty(name, ""); //$NON-NLS-1$
            // Without a Text attribute, the property name is the prompt.
            System.out.print("\n" + e.getAttributeValue("Text", name) + " [" + value + "]: "); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            properties.setProperty(name, getUserInput(value));
        }
    }

    /**
     * Return the next line typed, trimmed, or the default when it is empty or input has ended.
     */
    protected String getUserInput(String defaultValue) {
        try {
            if (input == null) {
                // One reader is kept across calls: a new BufferedReader per call would read ahead
                // and drop lines typed or piped for later prompts.
                input = new BufferedReader(new InputStreamReader(System.in));
            }
            String line = input.readLine();
            return line == null || line.trim().length() == 0 ? defaultValue : line.trim();
        } catch (IOException e) {
            return defaultValue;
        }
    }

    public void displayProperties(Properties props) {
        System.out.println("\nProperty Values:"); //$NON-NLS-1$
        PropertiesUtils.print(System.out, props);
    }

    /**
     * Test the connection of getTestConnectionProperties().
     */
    protected boolean testConnections() {
        System.out.print("\nTesting Connection Properties...\n"); //$NON-NLS-1$
        return testConnection(getTestConnectionProperties());
    }

    /**
     * Return the JDBC properties (<code>com.brabelia.common.util.JDBCUtil.*</code>) to test.
     */
    protected Properties getTestConnectionProperties() {
        // Returns the live properties, not a copy; override to test a narrower set.
        return getProperties();
    }

    /**
     * Open and close a connection to <code>jdbc:&lt;Protocol&gt;:&lt;Database&gt;</code> with the
     * driver, user and password of the <code>com.brabelia.common.util.JDBCUtil.*</code> properties.
     */
    protected boolean testConnection(Properties jdbcProps) {
        String p = "com.brabelia.common.util.JDBCUtil."; //$NON-NLS-1$
        String url = JDBCUtil.getDatabaseURL(jdbcProps);
        try {
            // Loading the driver class lets it register with DriverManager.
            Class.forName(jdbcProps.getProperty(p + "Driver")); //$NON-NLS-1$
            Connection c = DriverManager.getConnection(url, jdbcProps.getProperty(p + "User"), jdbcProps.getProperty(p + "Password")); //$NON-NLS-1$ //$NON-NLS-2$
            c.close();
            System.out.println("Connection to " + url + " succeeded."); //$NON-NLS-1$ //$NON-NLS-2$
            return true;
        } catch (Throwable e) {
            System.out.println("Connection to " + url + " failed: " + e); //$NON-NLS-1$ //$NON-NLS-2$
            return false;
        }
    }

    private void writePropertyFiles() {
        // Works on a copy, so removing the installation directory leaves getProperties untouched.
        Properties props = PropertiesUtils.clone(getProperties(), false);
        props.remove(INSTALL_DIR);
        Element file = config.getChild("PropertyFile"); //$NON-NLS-1$
        if (file != null) {
            writeProperties(getConfigurationPropertyFilePath() + file.getTextTrim(), props);
        }
        file = config.getChild("LogPropertyFile"); //$NON-NLS-1$
        if (file != null) {
            // Without a Prefix every name matches, so the log file gets all properties.
            String prefix = file.getAttributeValue("Prefix", ""); //$NON-NLS-1$ //$NON-NLS-2$
            Properties log = new Properties();
            for (Enumeration e = props.propertyNames(); e.hasMoreElements();) {
                String name = (String)e.nextElement();
                if (name.startsWith(prefix)) {
                    log.setProperty(name, props.getProperty(name));
                }
            }
            writeProperties(getLogPropertyFilePath() + file.getTextTrim(), log);
        }
    }

    /**
     * Write the properties to the file, creating its directory.
     */
    public void writeProperties(String fullPath, Properties props) {
        try {
            // getAbsoluteFile gives a bare file name a parent; a directory that cannot be made
            // shows up as the IOException of the write.
            new File(fullPath).getAbsoluteFile().getParentFile().mkdirs();
            PropertiesUtils.print(fullPath, props, getClass().getName());
            System.out.println("Wrote " + fullPath); //$NON-NLS-1$
        } catch (IOException e) {
            // Unchecked, so from run it reaches the catch there and the tool exits with status 1.
            throw new IllegalStateException("Unable to write " + fullPath + ": " + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    /**
     * Return a copy of the properties to give to the keystore and execution targets.
     */
    protected Properties getPropertiesToRun() throws Exception {
        // A copy, so whatever the keystore step or execution target changes in it stays out of
        // getProperties.
        return PropertiesUtils.clone(getProperties(), false);
    }

    protected void createKeystore() throws Exception {
        // A config asking for a keystore step needs a subclass that overrides this; otherwise run
        // exits with status 1.
        throw new UnsupportedOperationException(getClass().getName() + " does not create a keystore"); //$NON-NLS-1$
    }

    protected void revertKeystore() throws Exception {
        throw new UnsupportedOperationException(getClass().getName() + " does not revert the keystore"); //$NON-NLS-1$
    }
}
