/*
 * Imports a file as an extension module of type "Configuration Model" through the JDBC extension
 * source. The file path and module name are read from the system properties via `extension.file`
 * and `extension.name`, not from the task properties. Both must be present or an assertion fails.
 * The description passed is `extName + " " + CONFIGDESCSUFFIX`, so the name "cfg" gives "cfg
 * Configuration Model" with two spaces, because the suffix already starts with a space.
 */
package com.brabelia.installer.transformation.etl.tasks.config;

import com.brabelia.api.exception.BrabeLiaException;
import com.brabelia.common.config.CurrentConfiguration;
import com.brabelia.common.extensionmodule.spi.jdbc.JDBCExtensionModuleTransactionFactory;
import com.brabelia.common.extensionmodule.spi.jdbc.JDBCExtensionModuleUtil;
import com.brabelia.common.util.PropertiesUtils;
import com.brabelia.core.util.Assertion;
import com.brabelia.installer.transformation.apiimpl.BasicTask;

import java.util.Properties;

public class ImportConfiguration extends BasicTask {
    private static final String CONFIGTYPE = "Configuration Model"; //$NON-NLS-1$
    private static final String CONFIGDESCSUFFIX = " " + CONFIGTYPE; //$NON-NLS-1$

    public static final String EXT_FILE = "extension.file"; //$NON-NLS-1$
    public static final String EXT_NAME = "extension.name"; //$NON-NLS-1$

    /**
     * These three fields are set during `process` and are only meaningful after it has run.
     */
    private String extPath = null;
    private String extName = null;
    private Properties initProps = null;



    protected void process() throws BrabeLiaException {
        // The reset happens before anything is read, so later configuration lookups start from
        // fresh state.
        CurrentConfiguration.reset();
        Properties sp = PropertiesUtils.clone(System.getProperties(), false);
        initProps = new Properties();
        initProps.putAll(sp);
        // Set after the copy, this overrides any value the system properties held for the factory
        // key.
        initProps.setProperty("brabelia.extensionsource.connection.Factory", JDBCExtensionModuleTransactionFactory.class.getName()); //$NON-NLS-1$

        extPath = initProps.getProperty(EXT_FILE);
        extName = initProps.getProperty(EXT_NAME);
        Assertion.isNotNull(extName, "No extension name was provided"); //$NON-NLS-1$
        Assertion.isNotNull(extPath, "No file location was provided"); //$NON-NLS-1$

        JDBCExtensionModuleUtil util = new JDBCExtensionModuleUtil(initProps);
        util.importExtensionModule(extPath, extName, CONFIGTYPE, extName + " "  + CONFIGDESCSUFFIX); //$NON-NLS-1$

        System.out.println("Successfully imported " + extName + " from " + extPath); //$NON-NLS-1$ //$NON-NLS-2$
    }




}
