/*
 * Exports a VDB definition: runCommand resolves the name and optional version to an ID through the
 * runtime metadata catalog. It reads that VDB's description from RT_VIRTUAL_DBS over a pooled
 * connection of the RuntimeMetadata resource and builds a VDB element carrying the name and, when
 * not null, the description. The element is written as a pretty-printed XML document to the file.
 * An unresolved ID and a missing row both leave the element null and end in the same exception,
 * before the file is opened.
 */
package com.brabelia.installer.commandtool.commands;

import com.brabelia.api.exception.BrabeLiaException;
import com.brabelia.common.config.CurrentConfiguration;
import com.brabelia.common.config.JDBCConnectionPoolHelper;
import com.brabelia.installer.commandtool.CommandTarget;
import com.brabelia.metadata.runtime.RuntimeMetadataCatalog;
import com.brabelia.metadata.runtime.api.VirtualDatabaseID;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Exports a version of a VDB of the runtime metadata catalog (its latest when no version is
 * given) as a VDB definition file, which importVDB loads again. Arguments: the VDB name, the file
 * and optionally the version.
 */
public class VDBExportUtil implements CommandTarget {

    private static final String PRINCIPAL = "VDBExportUtil"; //$NON-NLS-1$

    private String name;
    private String fileName;
    private String version;

    public boolean init(List args) {
        if (args.size() < 2) {
            System.out.println(usage());
            return false;
        }
        name = (String)args.get(0);
        fileName = (String)args.get(1);
        // With no third argument, null is passed as the version to the catalog lookup.
        version = args.size() > 2 ? (String)args.get(2) : null;
        return true;
    }

    public boolean runCommand() throws Exception {
        VirtualDatabaseID id = RuntimeMetadataCatalog.getVirtualDatabaseID(name, version);
        Element vdb = null;
        if (id != null) {
            Connection conn = null;
            PreparedStatement ps = null;
            ResultSet rs = null;
            try {
                // Opened only for a resolved ID; rs, ps and conn are closed in that order in
                // finally.
                conn = JDBCConnectionPoolHelper.getConnection(CurrentConfiguration.getResourceProperties("RuntimeMetadata"), PRINCIPAL); //$NON-NLS-1$
                ps = conn.prepareStatement("SELECT DESCRIPTION FROM RT_VIRTUAL_DBS WHERE VDB_NAME = ? AND VDB_VERSION = ?"); //$NON-NLS-1$
                ps.setString(1, id.getName());
                // The ID's version is bound as an int, so the query uses the resolved version even
                // when none was given.
                ps.setInt(2, id.getVersion());
                rs = ps.executeQuery();
                // Only the first row is read; no row leaves vdb null.
                if (rs.next()) {
                    vdb = new Element("VDB").setAttribute("Name", id.getName()); //$NON-NLS-1$ //$NON-NLS-2$
                    // A null description adds no attribute.
                    if (rs.getString(1) != null) {
                        vdb.setAttribute("Description", rs.getString(1)); //$NON-NLS-1$
                    }
                }
            } finally {
                if (rs != null) {
                    rs.close();
                }
                if (ps != null) {
                    ps.close();
                }
                if (conn != null) {
                    conn.close();
                }
            }
        }
        if (vdb == null) {
            // E.g. name Sales with version 2 gives "VDB Sales version 2 is not in the runtime
            // metadata catalog"; without a version that part is empty.
            throw new BrabeLiaException("VDB " + name + (version == null ? "" : " version " + version) + " is not in the runtime metadata catalog"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(fileName);
            new XMLOutputter(Format.getPrettyFormat()).output(new Document(vdb), out);
        } finally {
            if (out != null) {
                out.close();
            }
        }
        // Prints the resolved ID rather than the raw arguments.
        System.out.println("Exported VDB " + id + " to " + fileName); //$NON-NLS-1$ //$NON-NLS-2$
        return true;
    }

    public String usage() {
        return "Usage: exportVDB <vdb name> <vdb definition file to write> [<vdb version>]"; //$NON-NLS-1$
    }
}
