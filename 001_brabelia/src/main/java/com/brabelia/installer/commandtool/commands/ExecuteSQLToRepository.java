package com.brabelia.installer.commandtool.commands;

import com.brabelia.common.jdbc.sql.SQLExecutionManager;
import com.brabelia.installer.commandtool.CommandTarget;

import java.sql.Connection;
import java.util.List;
import java.util.Properties;

/**
 * Runs the statements of a SQL file on the configuration database that the bootstrap properties
 * name. Arguments: the file and optionally the statement delimiter (";").
 */
public class ExecuteSQLToRepository implements CommandTarget {

    private Properties props = new Properties();

    public boolean init(List args) {
        if (args.isEmpty()) {
            System.out.println(usage());
            return false;
        }
        // SQLExecutionManager.run gets these as sqlfile and delimiter. Without a second argument
        // no delimiter key is set.
        props.setProperty("sqlfile", (String)args.get(0)); //$NON-NLS-1$
        if (args.size() > 1) {
            props.setProperty("delimiter", (String)args.get(1)); //$NON-NLS-1$
        }
        return true;
    }

    public boolean runCommand() throws Exception {
        Connection conn = null;
        try {
            // The connection comes from the current configuration, not from any argument.
            conn = SQLExecutionManager.getCurrentConfigurationConnection();
            new SQLExecutionManager().run(props, conn, System.out);
        } finally {
            // Closed even when a statement fails.
            if (conn != null) {
                conn.close();
            }
        }
        return true;
    }

    public String usage() {
        return "Usage: executeSQLFile <sql file> [<statement delimiter>]"; //$NON-NLS-1$
    }
}
