/*
 * Exports every connector binding and component type from the "Next Startup" configuration to an
 * XML file. That configuration is read as an extension file from the source JDBC repository.
 * `process` builds the connection properties, initialises the shared `extFiles` helper and then
 * calls `exportAll`, which reads through that helper, so `exportAll` depends on `process` running
 * first. The file name comes from `export.file` and defaults to bindings.xml. System properties
 * are snapshotted beforehand, then restored and `CurrentConfiguration` reset in `finally`, whether
 * or not the export succeeds.
 */
package com.brabelia.installer.transformation.etl.tasks.config;

import com.brabelia.api.exception.BrabeLiaException;
import com.brabelia.common.config.CurrentConfiguration;
import com.brabelia.common.config.api.ComponentType;
import com.brabelia.common.config.api.ConfigurationObjectEditor;
import com.brabelia.common.config.api.ConnectorBinding;
import com.brabelia.common.config.model.BasicConfigurationObjectEditor;
import com.brabelia.common.config.xml.XMLConfigurationImportExportUtility;
import com.brabelia.installer.transformation.etl.tasks.extension.InstallExtensionFiles;
import com.brabelia.installer.transformation.etl.tasks.jdbc.JDBCBaseTask;
import com.brabelia.installer.transformation.util.TransformUtil;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.util.Collection;
import java.util.Iterator;
import java.util.Properties;

public class ExportBindingsTask extends JDBCBaseTask {

    private static final String EXPORT_FILE = "export.file";

    private static final String PRINCIPAL = "ExportBindingsTask"; //$NON-NLS-1$

    /**
     * Null until `process` creates and initialises it; `exportAll` dereferences it.
     */
    private InstallExtensionFiles extFiles = null;

    /**
     * 
     * @see com.brabelia.installer.transformation.apiimpl.BasicTask#process()
     */
    protected void process() throws BrabeLiaException {
        String filename = getProperties().getProperty(EXPORT_FILE,"bindings.xml"); //$NON-NLS-1$

        extFiles = new InstallExtensionFiles();

        // A clone rather than a reference, so changes made to system properties during the export
        // are undone by the restore in `finally`.
        Properties sys = (Properties) System.getProperties().clone();

        // The task's own properties are cloned so that the `putAll` and `setProperty` calls below
        // change only this copy.
        Properties p = (Properties) getProperties().clone();
        Properties remap = TransformUtil.mapSourceToJDBCConnectionResource(p);
        // Remapped source connection keys overwrite any same-named keys already in the copy.
        p.putAll(remap);
        p.setProperty("extension.name", "NOTUSEDBUTREQUIRED"); //$NON-NLS-1$ //$NON-NLS-2$
        p.setProperty("extension.jar.path", "NOTUSEDBUTREQUIRED"); //$NON-NLS-1$ //$NON-NLS-2$
        p.setProperty("brabelia.common.pooling.resource.name", "SourceResource"); //$NON-NLS-1$ //$NON-NLS-2$
        extFiles.init(PRINCIPAL, p, getLogWriter());

        try {
            exportAll(filename);
        } catch (Throwable e) {
            e.printStackTrace();
            throw new BrabeLiaException(e, "Error exporting all connector bindings."); //$NON-NLS-1$
        } finally {
            // System properties are restored before the reset, so the reset sees the original
            // settings.
            System.setProperties(sys);
            CurrentConfiguration.reset();
        }
    }

    protected void exportAll(String filename) throws Exception {
        FileOutputStream fileOutput = new FileOutputStream(filename);

        XMLConfigurationImportExportUtility xmlUtil = new XMLConfigurationImportExportUtility();
        Properties props = new Properties();
        props.put("ApplicationCreatedBy", "ConnectorBindingExportUtil"); //$NON-NLS-1$ //$NON-NLS-2$
        props.put("UserCreatedBy", "ConnectorBindingExportUtil"); //$NON-NLS-1$ //$NON-NLS-2$
        // A null result means the configuration was not found, and the error names the
        // destination.
        byte[] configext = extFiles.getExtensionFile("Next Startup"); //$NON-NLS-1$
        if (configext == null) {
            throw new BrabeLiaException("Unable to obtain Next Startup configuration from " + getDestination().getName()); //$NON-NLS-1$
        }
        ByteArrayInputStream bais = new ByteArrayInputStream(configext);
        ConfigurationObjectEditor coe = new BasicConfigurationObjectEditor(false);
        // Component types are read first from the same bytes that hold the bindings.
        Collection itypes = xmlUtil.importComponentTypes(bais, coe);
        // `ByteArrayInputStream.reset` returns to the default mark at position 0, so the same
        // bytes can be parsed a second time for the bindings.
        bais.reset();
        Collection ibindings = xmlUtil.importExistingConnectorBindings(bais, coe, true);
        // Returning here skips the export, so the file opened above stays empty.
        if(ibindings == null){
        	this.logWarning("No Connector Bindings found to export"); //$NON-NLS-1$
        	return;
        }
        // The arrays are sized from the collections and filled in iteration order. For example, 3
        // bindings give indexes 0 to 2.
        ConnectorBinding[] cbs = new ConnectorBinding[ibindings.size()];
        ComponentType[] cts = new ComponentType[itypes.size()];
        int i = 0;
        Iterator it = ibindings.iterator();
        while (it.hasNext()) {
            ConnectorBinding cb = (ConnectorBinding)it.next();
            cbs[i] = cb;
            i++;
        }
        i = 0;
        Iterator it1 = itypes.iterator();
        while (it1.hasNext()) {
            ComponentType ct = (ComponentType)it1.next();
            cts[i] = ct;
            i++;
        }
        // Writes both arrays together, with `props` recording the creating application and user.
        xmlUtil.exportConnectorBindings(fileOutput, cbs, cts, props);

    }
}
