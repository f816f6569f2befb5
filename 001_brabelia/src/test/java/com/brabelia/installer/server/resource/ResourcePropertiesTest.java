/*
 * Builds ResourceProperties over a file-backed adapter and over a memory-backed adapter, and
 * checks how bootstrap connection settings reach the per-resource property sets. The file case
 * writes a temporary bootstrap file and checks three derived values and the resource count. The
 * memory case sets connection properties on the adapter after ResourceProperties exists, and
 * checks that only resources fetched afterwards see them.
 */
package com.brabelia.installer.server.resource;

import static org.junit.Assert.assertEquals;

import com.brabelia.installer.server.resource.impl.FileResourcePropertyAdapter;
import com.brabelia.installer.server.resource.impl.MemoryMapToResourcePropertyAdapter;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Test;

/**
 * The resource property adapters map the configuration connection of a bootstrap file, or
 * properties held in memory, to the properties of each resource.
 */
public class ResourcePropertiesTest {

    @Test
    public void fileAdapterMapsTheConfigurationConnection() throws Exception {
        File f = File.createTempFile("brabelia", ".properties"); //$NON-NLS-1$ //$NON-NLS-2$
        // Only the installation directory and the Protocol, Database and User connection keys are
        // written, so every value asserted below is derived from these four.
        Files.write(f.toPath(), ("brabelia.installationDir=/opt/bl\nbrabelia.config.connection.Protocol=derby\n" //$NON-NLS-1$
            + "brabelia.config.connection.Database=memory:cfg\nbrabelia.config.connection.User=app\n").getBytes()); //$NON-NLS-1$
        ResourceProperties rp = new ResourceProperties(new FileResourcePropertyAdapter(f.getPath()));
        assertEquals("memory:cfg", rp.getProperty("com.brabelia.common.util.JDBCUtil.Database")); //$NON-NLS-1$ //$NON-NLS-2$
        // The URL joins the prefix, the Protocol and the Database: "jdbc:" + "derby" + ":" +
        // "memory:cfg" gives "jdbc:derby:memory:cfg".
        assertEquals("jdbc:derby:memory:cfg", rp.getResourceProperties("RuntimeMetadataService").getProperty("URL")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        // Derived from the installation directory: "/opt/bl" plus "/extensions/".
        assertEquals("/opt/bl/extensions/", rp.getResourceProperties("ExtensionSourceManager").getProperty("extension.jar.path")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        // This fixes the number of resources the file adapter produces, so adding or removing a
        // resource changes this count.
        assertEquals(12, rp.getResourceProperties().size());
    }

    @Test
    public void memoryAdapterAddsConnectionPropertiesToResourcesBuiltLater() {
        Properties p = new Properties();
        p.setProperty("a", "1"); //$NON-NLS-1$ //$NON-NLS-2$
        MemoryMapToResourcePropertyAdapter adapter = new MemoryMapToResourcePropertyAdapter(p);
        ResourceProperties rp = new ResourceProperties(adapter);
        // Fetched before the connection properties exist; the null check below shows this object
        // is not updated afterwards.
        Properties before = rp.getResourceProperties("Logging"); //$NON-NLS-1$
        Properties conn = new Properties();
        conn.setProperty("brabelia.common.pooling.jdbc.Database", "memory:x"); //$NON-NLS-1$ //$NON-NLS-2$
        adapter.setConnectionProperties(conn);
        assertEquals(null, before.getProperty("brabelia.common.pooling.jdbc.Database")); //$NON-NLS-1$
        assertEquals("memory:x", rp.getResourceProperties("Audit").getProperty("brabelia.common.pooling.jdbc.Database")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        // A resource built after the connection is set also gets the shared pool's resource name,
        // not just the connection key.
        assertEquals("JDBC Shared Connection Pool", rp.getResourceProperties("Audit").getProperty("brabelia.common.pooling.resource.name")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        // A plain key from the adapter's original Properties passes through unchanged.
        assertEquals("1", rp.getAllProperties().getProperty("a")); //$NON-NLS-1$ //$NON-NLS-2$
    }
}
