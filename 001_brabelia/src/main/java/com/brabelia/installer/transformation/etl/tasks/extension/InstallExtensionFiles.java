package com.brabelia.installer.transformation.etl.tasks.extension;

import com.brabelia.api.exception.BrabeLiaException;
import com.brabelia.common.extensionmodule.spi.jdbc.JDBCExtensionModuleUtil;
import com.brabelia.core.util.Assertion;
import com.brabelia.installer.log.LogWriter;
import com.brabelia.installer.transformation.apiimpl.BaseObject;

import java.util.Properties;

/**
 * Works with the extension modules of the store that the <code>brabelia.common.pooling.*</code>
 * properties name. Its properties must name the extension (<code>extension.name</code>) and the
 * directory of its jars (<code>extension.jar.path</code>).
 */
public class InstallExtensionFiles extends BaseObject {

    private JDBCExtensionModuleUtil util;

    public void init(String name, Properties props, LogWriter logwriter) throws BrabeLiaException {
        super.init(name, props, logwriter);
        // Both names are checked before the util is built from the same properties.
        Assertion.isNotNull(props.getProperty(ExtensionConstants.EXT_NAME), ExtensionConstants.EXT_NAME + " must be specified"); //$NON-NLS-1$
        Assertion.isNotNull(props.getProperty(ExtensionConstants.EXT_JAR_PATH), ExtensionConstants.EXT_JAR_PATH + " must be specified"); //$NON-NLS-1$
        util = new JDBCExtensionModuleUtil(props);
    }

    /**
     * The content of the extension module, or null when the store has none of that name.
     */
    public byte[] getExtensionFile(String moduleName) throws BrabeLiaException {
        // util is set only in init, so a call before init throws a NullPointerException.
        return util.getSource(moduleName);
    }
}
