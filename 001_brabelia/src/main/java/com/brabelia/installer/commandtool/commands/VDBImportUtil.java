package com.brabelia.installer.commandtool.commands;

import com.brabelia.installer.commandtool.CommandTarget;
import com.brabelia.server.admin.vdb.VDBImport;

import java.util.List;
import java.util.Properties;

/**
 * Loads a VDB definition file into the runtime metadata catalog as the next version of the VDB.
 * Argument: the file.
 */
public class VDBImportUtil implements CommandTarget {

    private Properties props = new Properties();

    public boolean init(List args) {
        if (args.isEmpty()) {
            System.out.println(usage());
            return false;
        }
        // VDBImport.init reads the file from the vdbImportFile key.
        props.setProperty("vdbImportFile", (String)args.get(0)); //$NON-NLS-1$
        return true;
    }

    public boolean runCommand() throws Exception {
        VDBImport vdbImport = new VDBImport();
        vdbImport.init(props);
        // Whatever run() returns is printed as the imported VDB.
        System.out.println("Imported VDB " + vdbImport.run()); //$NON-NLS-1$
        return true;
    }

    public String usage() {
        return "Usage: importVDB <vdb definition file>"; //$NON-NLS-1$
    }
}
