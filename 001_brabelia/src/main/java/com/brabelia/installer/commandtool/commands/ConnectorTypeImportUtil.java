/*
 * Imports connector types: init keeps the file name and the replace flag, and runCommand opens a
 * ConfigUpdateMgr under this command's principal and reads every type from the file through its
 * editor. It adds each type that is new, or every type when replacing. An empty result stops the
 * command before any type is added; otherwise a single commit stores the additions.
 */
package com.brabelia.installer.commandtool.commands;

import com.brabelia.api.exception.BrabeLiaException;
import com.brabelia.common.config.api.ComponentType;
import com.brabelia.common.config.model.ConfigurationModelContainerImpl;
import com.brabelia.common.config.xml.XMLConfigurationImportExportUtility;
import com.brabelia.installer.commandtool.CommandTarget;
import com.brabelia.installer.server.config.ConfigUpdateMgr;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Imports the connector types of a file (as exportCType or exportCB write it) into the current
 * configuration. Arguments: the file; "true" to replace types of the same name (else they are
 * kept).
 */
public class ConnectorTypeImportUtil implements CommandTarget {

    private static final String PRINCIPAL = "ConnectorTypeImportUtil"; //$NON-NLS-1$

    private String fileName;
    private boolean update;

    public boolean init(List args) {
        if (args.isEmpty()) {
            System.out.println(usage());
            return false;
        }
        fileName = (String)args.get(0);
        // Only a case-insensitive "true" replaces; "yes" or a missing second argument keeps
        // existing types.
        update = args.size() > 1 && "true".equalsIgnoreCase((String)args.get(1)); //$NON-NLS-1$
        return true;
    }

    public boolean runCommand() throws Exception {
        ConfigUpdateMgr mgr = new ConfigUpdateMgr();
        mgr.init(PRINCIPAL);
        ConfigurationModelContainerImpl cmc = (ConfigurationModelContainerImpl)mgr.getConfigModel();
        Collection types;
        InputStream in = null;
        try {
            in = new FileInputStream(fileName);
            // Parsed inside try so the stream is closed even when parsing fails.
            types = new XMLConfigurationImportExportUtility().importComponentTypes(in, mgr.getEditor());
        } finally {
            if (in != null) {
                in.close();
            }
        }
        // Checked after the stream is closed; an empty result ends the command without a commit.
        if (types.isEmpty()) {
            throw new BrabeLiaException("No connector types found in " + fileName); //$NON-NLS-1$
        }
        for (Iterator it = types.iterator(); it.hasNext();) {
            ComponentType type = (ComponentType)it.next();
            // Without update an existing full name is skipped; with update addComponentType
            // receives the type whether or not one exists.
            if (!update && cmc.getComponentType(type.getFullName()) != null) {
                System.out.println("Connector type " + type.getFullName() + " exists and is not replaced"); //$NON-NLS-1$ //$NON-NLS-2$
            } else {
                cmc.addComponentType(type);
                System.out.println("Imported connector type " + type.getFullName()); //$NON-NLS-1$
            }
        }
        // One commit covers every type added above.
        mgr.commit();
        return true;
    }

    public String usage() {
        return "Usage: importCType <connector type file> [true to replace existing types]"; //$NON-NLS-1$
    }
}
