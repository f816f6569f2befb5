/*
 * Exports named connector types: init keeps the file and at least one type name, and runCommand
 * looks each name up in the current configuration model. It then writes the types through the
 * connector binding export with an empty binding array. A name with no type stops the command with
 * an exception before the file is opened.
 */
package com.brabelia.installer.commandtool.commands;

import com.brabelia.api.exception.BrabeLiaException;
import com.brabelia.common.config.CurrentConfiguration;
import com.brabelia.common.config.api.ComponentType;
import com.brabelia.common.config.api.ConfigurationModelContainer;
import com.brabelia.common.config.api.ConnectorBinding;
import com.brabelia.common.config.xml.XMLConfigurationImportExportUtility;
import com.brabelia.installer.commandtool.CommandTarget;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Properties;

/**
 * Writes connector types of the current configuration to a file that importCType reads.
 * Arguments: the file, then the names of the types.
 */
public class ConnectorTypeExportUtil implements CommandTarget {

    private static final String PRINCIPAL = "ConnectorTypeExportUtil"; //$NON-NLS-1$

    private String fileName;
    private List names;

    public boolean init(List args) {
        // The file and at least one type name are needed; unlike exportCB there is no all-types
        // default.
        if (args.size() < 2) {
            System.out.println(usage());
            return false;
        }
        fileName = (String)args.get(0);
        // A view of args; a name given twice is looked up twice and fills two array entries.
        names = args.subList(1, args.size());
        return true;
    }

    public boolean runCommand() throws Exception {
        ConfigurationModelContainer cmc = CurrentConfiguration.getConfigurationModel();
        ComponentType[] types = new ComponentType[names.size()];
        for (int i = 0; i < types.length; i++) {
            types[i] = cmc.getComponentType((String)names.get(i));
            if (types[i] == null) {
                throw new BrabeLiaException("No connector type " + names.get(i) + " in the configuration"); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
        Properties header = new Properties();
        header.setProperty("ApplicationCreatedBy", PRINCIPAL); //$NON-NLS-1$
        header.setProperty("UserCreatedBy", PRINCIPAL); //$NON-NLS-1$
        OutputStream out = null;
        try {
            out = new FileOutputStream(fileName);
            // No bindings are passed, only the resolved types.
            new XMLConfigurationImportExportUtility().exportConnectorBindings(out, new ConnectorBinding[0], types, header);
        } finally {
            if (out != null) {
                out.close();
            }
        }
        // names prints as a list, e.g. [TypeA, TypeB].
        System.out.println("Exported connector types " + names + " to " + fileName); //$NON-NLS-1$ //$NON-NLS-2$
        return true;
    }

    public String usage() {
        return "Usage: exportCType <connector type file to write> <connector type name> [<connector type name> ...]"; //$NON-NLS-1$
    }
}
