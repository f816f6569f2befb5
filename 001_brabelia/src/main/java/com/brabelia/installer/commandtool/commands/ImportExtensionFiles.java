package com.brabelia.installer.commandtool.commands;

import com.brabelia.common.extensionmodule.spi.jdbc.JDBCExtensionModuleUtil;
import com.brabelia.installer.commandtool.CommandTarget;

import java.io.File;
import java.util.List;
import java.util.Properties;

/**
 * Stores a file as an extension module of the configuration database, replacing the module of
 * the same name. Arguments: the file and optionally the module name (the file's name), its type
 * ("JAR File") and its description.
 */
public class ImportExtensionFiles implements CommandTarget {

    private List args;

    public boolean init(List args) {
        if (args.isEmpty()) {
            System.out.println(usage());
            return false;
        }
        this.args = args;
        return true;
    }

    public boolean runCommand() throws Exception {
        String fileName = (String)args.get(0);
        // Defaults: the name is the last path element, e.g. "lib/x.jar" gives "x.jar"; the
        // description is the name.
        String name = args.size() > 1 ? (String)args.get(1) : new File(fileName).getName();
        String type = args.size() > 2 ? (String)args.get(2) : "JAR File"; //$NON-NLS-1$
        String description = args.size() > 3 ? (String)args.get(3) : name;
        // The module is replaced when one of that name exists.
        new JDBCExtensionModuleUtil(new Properties()).importExtensionModule(fileName, name, type, description);
        System.out.println("Imported extension module " + name + " from " + fileName); //$NON-NLS-1$ //$NON-NLS-2$
        return true;
    }

    public String usage() {
        return "Usage: importExt <file> [<module name>] [<module type>] [<description>]"; //$NON-NLS-1$
    }
}
