/*
 * Imports connector bindings: init keeps the raw argument list and run parses it, reads the whole
 * file once, and parses the same bytes twice, first for bindings and then for component types. All
 * work goes through a ConfigUpdateMgr opened under this command's principal. Types absent from the
 * model are added before any binding, bindings are added or skipped according to the replace flag,
 * and a single commit at the end stores the changes.
 */
package com.brabelia.installer.commandtool.commands;

import com.brabelia.api.exception.BrabeLiaException;
import com.brabelia.common.config.api.ComponentType;
import com.brabelia.common.config.api.ConnectorBinding;
import com.brabelia.common.config.model.ConfigurationModelContainerImpl;
import com.brabelia.common.config.xml.XMLConfigurationImportExportUtility;
import com.brabelia.installer.commandtool.CommandTarget;
import com.brabelia.installer.server.config.ConfigUpdateMgr;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Imports the connector bindings of a bindings file, with the connector types that the current
 * configuration lacks, into the current configuration. Arguments: the file; "true" to replace
 * bindings of the same name (else they are kept); "true" to keep the routing UUIDs of the file
 * (else new ones are made).
 */
public class ConnectorBindingImportUtil implements CommandTarget {

    private static final String PRINCIPAL = "ConnectorBindingImportUtil"; //$NON-NLS-1$

    private List args;

    public boolean init(List args) {
        if (args.isEmpty()) {
            System.out.println(usage());
            return false;
        }
        // Kept as given; run reads the flags from positions 1 and 2.
        this.args = args;
        return true;
    }

    public boolean runCommand() throws Exception {
        run(args);
        return true;
    }

    public String usage() {
        return "Usage: importCB <bindings file> [true to replace existing bindings] [true to keep the routing UUIDs]"; //$NON-NLS-1$
    }

    /**
     * Takes the same arguments as init; an empty list fails on get(0), since only init checks for
     * it.
     */
    public void run(List args) throws Exception {
        String fileName = (String)args.get(0);
        // Only a case-insensitive "true" turns a flag on; any other word or a missing argument
        // leaves it off, e.g. arguments "f.xml TRUE yes" give update on and keepUUIDs off.
        boolean update = args.size() > 1 && "true".equalsIgnoreCase((String)args.get(1)); //$NON-NLS-1$
        boolean keepUUIDs = args.size() > 2 && "true".equalsIgnoreCase((String)args.get(2)); //$NON-NLS-1$
        // Read into memory because the file is parsed twice; each parse gets its own stream over
        // the same bytes.
        byte[] content = Files.readAllBytes(Paths.get(fileName));

        ConfigUpdateMgr mgr = new ConfigUpdateMgr();
        mgr.init(PRINCIPAL);
        ConfigurationModelContainerImpl cmc = (ConfigurationModelContainerImpl)mgr.getConfigModel();
        XMLConfigurationImportExportUtility xml = new XMLConfigurationImportExportUtility();
        Collection bindings = xml.importExistingConnectorBindings(new ByteArrayInputStream(content), mgr.getEditor(), keepUUIDs);
        // A null result stops the command before any type or binding is added to the model.
        if (bindings == null) {
            throw new BrabeLiaException("No connector bindings found in " + fileName); //$NON-NLS-1$
        }
        for (Iterator it = xml.importComponentTypes(new ByteArrayInputStream(content), mgr.getEditor()).iterator(); it.hasNext();) {
            ComponentType type = (ComponentType)it.next();
            // Existing types are never replaced here, whatever the update flag.
            if (cmc.getComponentType(type.getFullName()) == null) {
                cmc.addComponentType(type);
            }
        }
        for (Iterator it = bindings.iterator(); it.hasNext();) {
            ConnectorBinding cb = (ConnectorBinding)it.next();
            // Without update, a binding whose name exists is reported and left as it is; with
            // update, addObject receives the binding whether or not one exists.
            if (!update && cmc.getConfiguration().getConnectorBinding(cb.getName()) != null) {
                System.out.println("Connector binding " + cb.getName() + " exists and is not replaced"); //$NON-NLS-1$ //$NON-NLS-2$
            } else {
                cmc.addObject(cb);
                System.out.println("Imported connector binding " + cb.getName()); //$NON-NLS-1$
            }
        }
        // One commit covers all types and bindings added above.
        mgr.commit();
    }
}
