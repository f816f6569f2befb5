/*
 * Imports connector bindings from the file named by `import.file` by running
 * `ConnectorBindingImportUtil` with three positional arguments: the file, the `import.update`
 * value and the `import.uuid` value. The last two are null when those properties are absent.
 * Before the run, `brabelia.config.none` is removed from the system properties and
 * `CurrentConfiguration` is reset. Exceptions that are not already `BrabeLiaException`s are
 * wrapped.
 */
package com.brabelia.installer.transformation.etl.tasks.config;

import com.brabelia.api.exception.BrabeLiaException;
import com.brabelia.common.config.CurrentConfiguration;
import com.brabelia.core.util.Assertion;
import com.brabelia.installer.commandtool.commands.ConnectorBindingImportUtil;
import com.brabelia.installer.transformation.etl.tasks.jdbc.JDBCBaseTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class ImportBindingsTask extends JDBCBaseTask {

    private static final String IMPORT_FILE = "import.file"; //$NON-NLS-1$
    private static final String UPDATE_BINDINGS = "import.update"; //$NON-NLS-1$
    private static final String IMPORT_UUID = "import.uuid"; //$NON-NLS-1$

    /* (non-Javadoc)
     * @see com.brabelia.installer.transformation.apiimpl.BasicTask#process()
     */
    protected void process() throws BrabeLiaException {
        String filename = getProperties().getProperty(IMPORT_FILE);
        // Fails the task when `import.file` is absent.
        Assertion.isNotNull(filename, IMPORT_FILE + " must be specified");  //$NON-NLS-1$
        String updateBindings = getProperties().getProperty(UPDATE_BINDINGS);
        String importUUID = getProperties().getProperty(IMPORT_UUID);
        // The utility reads these arguments by position, so this order must stay file, update
        // flag, UUID flag.
        List args = new ArrayList(3);
        args.add(filename);
        args.add(updateBindings);
        args.add(importUUID);
        
        // `System.getProperties` returns the live object, so the removal takes effect at once and
        // is not restored after this task.
        Properties props = System.getProperties();
        props.remove("brabelia.config.none"); //$NON-NLS-1$
        System.setProperties(props);
        CurrentConfiguration.reset();
        ConnectorBindingImportUtil util = new ConnectorBindingImportUtil();
        try {
            util.run(args);
        } catch (Exception e) {
            // BrabeLiaExceptions are rethrown as they are, so their message is not wrapped
            // twice.
            if (e instanceof BrabeLiaException)
                throw (BrabeLiaException)e;
            throw new BrabeLiaException(e, "Error import connector bindings"); //$NON-NLS-1$
        }

    }
}
