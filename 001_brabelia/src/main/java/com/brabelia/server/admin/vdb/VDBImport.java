package com.brabelia.server.admin.vdb;

import com.brabelia.common.vdb.api.VDBDefn;
import com.brabelia.core.util.ArgCheck;
import com.brabelia.metadata.runtime.RuntimeMetadataCatalog;
import com.brabelia.metadata.runtime.api.VirtualDatabaseID;
import com.brabelia.vdb.edit.loader.VDBReader;

import java.util.Properties;

/**
 * Loads the VDB definition file named by <code>vdbImportFile</code> into the runtime metadata
 * catalog as a new version of the VDB.
 */
public class VDBImport {

    private String fileName;

    public void init(Properties props) {
        // init must run before run; a missing property fails here rather than at run.
        fileName = props.getProperty("vdbImportFile"); //$NON-NLS-1$
        ArgCheck.isNotNull(fileName, "vdbImportFile must be specified"); //$NON-NLS-1$
    }

    public VirtualDatabaseID run() throws Exception {
        // A null name makes the VDB take the Name attribute of the file.
        VDBDefn defn = VDBReader.loadVDBDefn(fileName, null);
        return RuntimeMetadataCatalog.createVirtualDatabase(defn, "VDBImport"); //$NON-NLS-1$
    }
}
