/*
 * Exports connector bindings: init keeps the target file and the optional binding names, and
 * runCommand resolves each name against the current configuration model, or takes every binding
 * when none is named. It gathers the connector type of each binding once and writes bindings and
 * types in one XML export, with a header naming this command. An unknown name stops the command
 * with an exception before the file is opened, so no file is created. Resolved bindings replace
 * the names in the working list, which then feeds both the export and the closing report.
 */
package com.brabelia.installer.commandtool.commands;

import com.brabelia.api.exception.BrabeLiaException;
import com.brabelia.common.config.CurrentConfiguration;
import com.brabelia.common.config.api.ComponentType;
import com.brabelia.common.config.api.Configuration;
import com.brabelia.common.config.api.ConfigurationModelContainer;
import com.brabelia.common.config.api.ConnectorBinding;
import com.brabelia.common.config.xml.XMLConfigurationImportExportUtility;
import com.brabelia.installer.commandtool.CommandTarget;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Writes connector bindings of the current configuration, with their connector types, to a
 * bindings file that importCB reads. Arguments: the file, then the names of the bindings (all
 * bindings when none is named).
 */
public class ConnectorBindingExportUtil implements CommandTarget {

    private static final String PRINCIPAL = "ConnectorBindingExportUtil"; //$NON-NLS-1$

    private String fileName;
    private List names;

    public boolean init(List args) {
        if (args.isEmpty()) {
            System.out.println(usage());
            return false;
        }
        fileName = (String)args.get(0);
        // subList is a view of args, so the caller's list must not be structurally changed before
        // runCommand; with only the file name given, names is empty and means all bindings.
        names = args.subList(1, args.size());
        return true;
    }

    public boolean runCommand() throws Exception {
        ConfigurationModelContainer cmc = CurrentConfiguration.getConfigurationModel();
        Configuration config = cmc.getConfiguration();
        // The list starts out holding either binding objects or name strings, and the loop turns
        // every entry into a ConnectorBinding; copying keeps the configuration's list and names
        // unchanged.
        List bindings = new ArrayList(names.isEmpty() ? config.getConnectorBindings() : names);
        // Keyed by full type name, so bindings that share a type export it once; LinkedHashMap
        // keeps the order of first use.
        Map types = new LinkedHashMap();
        for (int i = 0; i < bindings.size(); i++) {
            ConnectorBinding cb = names.isEmpty() ? (ConnectorBinding)bindings.get(i) : config.getConnectorBinding((String)bindings.get(i));
            if (cb == null) {
                throw new BrabeLiaException("No connector binding " + bindings.get(i) + " in the configuration"); //$NON-NLS-1$ //$NON-NLS-2$
            }
            bindings.set(i, cb);
            // A binding without a type ID, or whose type the model does not hold, adds no type.
            ComponentType type = cb.getComponentTypeID() == null ? null : cmc.getComponentType(cb.getComponentTypeID().getFullName());
            if (type != null) {
                types.put(type.getFullName(), type);
            }
        }
        Properties header = new Properties();
        header.setProperty("ApplicationCreatedBy", PRINCIPAL); //$NON-NLS-1$
        header.setProperty("UserCreatedBy", PRINCIPAL); //$NON-NLS-1$
        // Closed in finally even when the export throws; opening the stream creates the file or
        // truncates an existing one.
        OutputStream out = null;
        try {
            out = new FileOutputStream(fileName);
            new XMLConfigurationImportExportUtility().exportConnectorBindings(out, (ConnectorBinding[])bindings.toArray(new ConnectorBinding[bindings.size()]),
                (ComponentType[])types.values().toArray(new ComponentType[types.size()]), header);
        } finally {
            if (out != null) {
                out.close();
            }
        }
        // Reports only after the stream is closed, so a failed write prints no binding.
        for (Iterator it = bindings.iterator(); it.hasNext();) {
            System.out.println("Exported connector binding " + ((ConnectorBinding)it.next()).getName()); //$NON-NLS-1$
        }
        return true;
    }

    public String usage() {
        return "Usage: exportCB <bindings file to write> [<connector binding name> ...]  (all bindings when none is named)"; //$NON-NLS-1$
    }
}
