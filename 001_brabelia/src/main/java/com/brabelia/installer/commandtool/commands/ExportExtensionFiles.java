/*
 * Exports one extension module: init takes the module name and then the target file, and
 * runCommand fetches the module's bytes from the configuration database and writes them to the
 * file. It stops with an exception when the module is absent.
 */
package com.brabelia.installer.commandtool.commands;

import com.brabelia.api.exception.BrabeLiaException;
import com.brabelia.common.extensionmodule.spi.jdbc.JDBCExtensionModuleUtil;
import com.brabelia.installer.commandtool.CommandTarget;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Properties;

/**
 * Writes an extension module of the configuration database to a file. Arguments: the module name
 * and the file.
 */
public class ExportExtensionFiles implements CommandTarget {

    private String name;
    private String fileName;

    public boolean init(List args) {
        // Both arguments are required, the module name first and the file second.
        if (args.size() < 2) {
            System.out.println(usage());
            return false;
        }
        name = (String)args.get(0);
        fileName = (String)args.get(1);
        return true;
    }

    public boolean runCommand() throws Exception {
        // A null source means no module of that name; the check below turns it into an error
        // before any file is created.
        byte[] content = new JDBCExtensionModuleUtil(new Properties()).getSource(name);
        if (content == null) {
            throw new BrabeLiaException("No extension module " + name + " in the configuration database"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        // Files.write creates the file or truncates an existing one, so its old content is
        // replaced.
        Files.write(Paths.get(fileName), content);
        System.out.println("Exported extension module " + name + " to " + fileName); //$NON-NLS-1$ //$NON-NLS-2$
        return true;
    }

    public String usage() {
        return "Usage: exportExt <module name> <file to write>"; //$NON-NLS-1$
    }
}
