/*
 * Each test here runs one installer task through TransformationController and then checks what the
 * task left behind. The helper run writes a tasks.xml holding only that task and an activities.xml
 * holding only activity A of target T, and points both sides of the controller at the test's
 * configuration database. The install step runs before every test. It creates a Derby in-memory
 * database from the shipped configuration.sql and writes a bootstrap file naming that database. It
 * puts that file's lib folder on the thread's context class loader, then imports MODEL as the Next
 * Startup configuration. Results are read back through CurrentConfiguration (reset before each
 * read), through JDBCConfigurationReader, or from files. restore undoes the class loader, the
 * system properties and the report file.
 */
package com.brabelia.installer.transformation.etl.tasks.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brabelia.api.exception.BrabeLiaException;
import com.brabelia.common.config.CurrentConfiguration;
import com.brabelia.common.config.api.Configuration;
import com.brabelia.common.config.api.ConfigurationModelContainer;
import com.brabelia.common.config.model.ConfigurationModelContainerImpl;
import com.brabelia.common.util.crypto.CryptoUtil;
import com.brabelia.installer.server.release.ConfigMigrateProcessTask;
import com.brabelia.installer.server.release.ConfigUpgradeProcessTask;
import com.brabelia.installer.transformation.apiimpl.TransformationController;
import com.brabelia.installer.transformation.etl.tasks.general.VerifyRepositoryVersion;
import com.brabelia.installer.transformation.etl.tasks.security.PCUTask;
import com.brabelia.installer.transformation.etl.tasks.vdb.LoadVDBsTask;
import com.brabelia.metadata.runtime.RuntimeMetadataCatalog;
import com.brabelia.platform.config.spi.jdbc.JDBCConfigurationReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The configuration tasks, each run by the engine as the task of an activity against a
 * temporary installation whose bootstrap file names an embedded Derby configuration database.
 */
public class ConfigTasksTest {

    /**
     * The name of the one binding in MODEL; the change-repository test checks it, and the binding
     * import renames it to Copy.
     */
    private static final String DTC = "DesignTimeCatalog Connector"; //$NON-NLS-1$
    /**
     * The attribute text of the server.port property. Tests replace 31000 inside it (for example
     * with 31001) to build a source model whose port differs from the installed one.
     */
    private static final String PORT = "Name=\"server.port\" Value=\"31000\""; //$NON-NLS-1$
    /**
     * The Derby driver class, named as the Driver of the model's binding and passed to the
     * change-repository task as the target Driver.
     */
    private static final String DRIVER = "org.apache.derby.iapi.jdbc.AutoloadedDriver"; //$NON-NLS-1$
    /** The Next Startup configuration installed before each test. */
    private static final String MODEL = "<ConfigurationDocument>" //$NON-NLS-1$
        + "<ComponentType Name=\"Connectors\" Product=\"true\"/>" //$NON-NLS-1$
        + "<ComponentType Name=\"JDBC Connector\" Parent=\"Connectors\"><PropertyDefinition Name=\"Driver\"/><PropertyDefinition Name=\"URL\"/>" //$NON-NLS-1$
        + "<PropertyDefinition Name=\"ConnectorClassPath\" DefaultValue=\"jdbc.jar\"/></ComponentType>" //$NON-NLS-1$
        + "<ComponentType Name=\"Configuration\"><PropertyDefinition Name=\"server.port\" DefaultValue=\"31000\"/></ComponentType>" //$NON-NLS-1$
        + "<ComponentType Name=\"ODBCService\"><PropertyDefinition Name=\"WaitForProcessEnd\" DefaultValue=\"false\"/></ComponentType>" //$NON-NLS-1$
        + "<ComponentType Name=\"SSL\"><PropertyDefinition Name=\"ssl.protocol\" DefaultValue=\"TLS\"/></ComponentType>" //$NON-NLS-1$
        + "<ComponentType Name=\"XATransactionManager\"><PropertyDefinition Name=\"brabelia.xatxnmgr.log_base_dir\"/>" //$NON-NLS-1$
        + "<PropertyDefinition Name=\"brabelia.xatxnmgr.max_timeout\" DefaultValue=\"60\"/></ComponentType>" //$NON-NLS-1$
        + "<SharedResource Name=\"SSL\" ComponentType=\"SSL\"/>" //$NON-NLS-1$
        + "<SharedResource Name=\"XATransactionManager\" ComponentType=\"XATransactionManager\"><Property Name=\"brabelia.xatxnmgr.log_base_dir\" Value=\"log\"/></SharedResource>" //$NON-NLS-1$
        + "<Configuration Name=\"Next Startup\" ComponentType=\"Configuration\"><Property " + PORT + "/>" //$NON-NLS-1$ //$NON-NLS-2$
        + "<ResourcePool Name=\"JDBC Shared Connection Pool\"><Property Name=\"brabelia.common.pooling.jdbc.Database\" Value=\"memory:old\"/></ResourcePool>" //$NON-NLS-1$
        + "<ResourcePool Name=\"DesignTimeCatalog Pool\"/>" //$NON-NLS-1$
        + "<ConnectorBinding Name=\"" + DTC + "\" ComponentType=\"JDBC Connector\" RoutingUUID=\"mmuuid:1\"><Property Name=\"Driver\" Value=\"" + DRIVER + "\"/>" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        + "<Property Name=\"URL\" Value=\"jdbc:derby:memory:old\"/><Property Name=\"ConnectorClassPath\" Value=\"old.jar\"/></ConnectorBinding>" //$NON-NLS-1$
        + "<Service Name=\"ODBCService\" ComponentType=\"ODBCService\"/>" //$NON-NLS-1$
        + "</Configuration></ConfigurationDocument>"; //$NON-NLS-1$

    /**
     * Static, so it keeps counting across the new instance JUnit makes for each test; every test
     * therefore gets its own database name (cfg0, cfg1, ...) in the same VM.
     */
    private static int count;
    private File dir;
    private String db;
    /**
     * The context class loader from before install swapped it, put back by restore.
     */
    private ClassLoader loader;

    /**
     * Opens the in-memory database, creating it if needed, and builds the tables from
     * configuration.sql. That path is resolved against the working directory, so the tests must
     * run from the project folder. The connection is returned open, and the change-repository test
     * reads through it.
     */
    private static Connection createDatabase(String name) throws Exception {
        Connection c = DriverManager.getConnection("jdbc:derby:memory:" + name + ";create=true"); //$NON-NLS-1$ //$NON-NLS-2$
        runScript(c, "setup/transform/sql/configuration.sql"); //$NON-NLS-1$
        return c;
    }

    /**
     * Removes every "--" comment up to the end of its line, splits the script at semicolons and
     * runs each non-blank piece as one statement. The script must therefore hold no semicolon or
     * "--" inside a literal.
     */
    private static void runScript(Connection c, String file) throws Exception {
        try (InputStream in = new FileInputStream(file)) {
            // Example: "a;-- x\nb;" becomes "a;\nb;", which splits into "a", "\nb" and ""; the
            // empty last piece is skipped by the check below.
            for (String sql : new String(in.readAllBytes()).replaceAll("--.*", "").split(";")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                if (sql.trim().length() > 0) {
                    c.createStatement().execute(sql);
                }
            }
        }
    }

    /**
     * Writes the content with the platform charset under dir, creating the parent folders first.
     * It returns the file so that callers can pass its path on.
     */
    private File write(String name, String content) throws Exception {
        File f = new File(dir, name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), content.getBytes());
        return f;
    }

    /**
     * Runs the task as the only task of activity A of target T with the given properties.
     */
    private void run(String taskClass, boolean jdbc, String... props) throws Exception {
        // The same IO class serves as both SourceClass and TargetClass of a JDBC task.
        String io = "com.brabelia.installer.transformation.etl.jdbc.apiimpl.JDBCBasicIO"; //$NON-NLS-1$
        // With jdbc set, the task is created by the JDBC task factory and carries the two IO
        // properties; otherwise the Task element is self-closed with just its name and class.
        write("tasks.xml", "<Tasks><Task Name=\"t\" ClassName=\"" + taskClass + "\"" + (jdbc //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            ? " Factory=\"com.brabelia.installer.transformation.etl.jdbc.apiimpl.JDBCTaskFactory\"><Property Name=\"SourceClass\" Value=\"" + io //$NON-NLS-1$
                + "\"/><Property Name=\"TargetClass\" Value=\"" + io + "\"/></Task>" : "/>") + "</Tasks>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        String target = ""; //$NON-NLS-1$
        // props holds name/value pairs. An odd count throws ArrayIndexOutOfBoundsException at
        // props[i + 1], and a value holding a quote or "<" is inserted unescaped and breaks the
        // XML.
        for (int i = 0; i < props.length; i += 2) {
            target += "<Property Name=\"" + props[i] + "\" Value=\"" + props[i + 1] + "\"/>"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }
        // Declares activity A. Target T gets the properties, followed by A running task t, so the
        // controller runs exactly one task.
        write("activities.xml", "<ActivityDriver><Activities><Activity Name=\"A\"/></Activities><Targets><Target Name=\"T\">" + target //$NON-NLS-1$ //$NON-NLS-2$
            + "<Activity Name=\"A\"><Task Name=\"t\"/></Activity></Target></Targets></ActivityDriver>"); //$NON-NLS-1$
        Properties p = new Properties();
        p.setProperty("brabelia.installationDir", dir.getPath()); //$NON-NLS-1$
        p.setProperty("brabelia.transformation.activity.file", "activities.xml"); //$NON-NLS-1$ //$NON-NLS-2$
        p.setProperty("brabelia.transformation.task.file", "tasks.xml"); //$NON-NLS-1$ //$NON-NLS-2$
        p.setProperty("brabelia.transformation.process.class", "com.brabelia.installer.transformation.apiimpl.BasicProcessAdapter"); //$NON-NLS-1$ //$NON-NLS-2$
        p.setProperty("brabelia.transformation.activity.reader.class", "com.brabelia.installer.transformation.etl.apiimpl.XMLActivityReaderAdapter"); //$NON-NLS-1$ //$NON-NLS-2$
        // Source and target both name the same in-memory database, so a JDBC task reads from and
        // writes to the installed configuration.
        for (String side : new String[] {"source", "target"}) { //$NON-NLS-1$ //$NON-NLS-2$
            p.setProperty("brabelia.transformation." + side + ".Protocol", "derby"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            p.setProperty("brabelia.transformation." + side + ".Database", "memory:" + db); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }
        new TransformationController().run(p);
    }

    /**
     * A temporary installation: the bootstrap file (on the class path) names a new configuration
     * database, into which ImportConfiguration loads the Next Startup model.
     */
    @Before
    public void install() throws Exception {
        // A new temporary installation folder for each test; the test class does not remove it.
        dir = Files.createTempDirectory("config").toFile(); //$NON-NLS-1$
        // Post-increment, so the first test uses cfg0.
        db = "cfg" + count++; //$NON-NLS-1$
        createDatabase(db);
        // The bootstrap file points the configuration connection at this test's database.
        write("lib/brabelia.properties", "brabelia.config.connection.Protocol=derby\nbrabelia.config.connection.Database=memory:" + db + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
        loader = Thread.currentThread().getContextClassLoader();
        // Makes lib reachable through the context class loader, with the previous loader as
        // parent, so a lookup of brabelia.properties through it can find the file just written.
        Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[] {new File(dir, "lib").toURI().toURL()}, loader)); //$NON-NLS-1$
        // These two system properties are set just before the import below runs; restore clears
        // them again.
        System.setProperty("extension.file", write("config.xml", MODEL).getPath()); //$NON-NLS-1$ //$NON-NLS-2$
        System.setProperty("extension.name", "Next Startup"); //$NON-NLS-1$ //$NON-NLS-2$
        run(ImportConfiguration.class.getName(), false);
        // Reset after the import, so the test's first read of the current configuration starts
        // from the imported model.
        CurrentConfiguration.reset();
    }

    @After
    public void restore() throws Exception {
        Thread.currentThread().setContextClassLoader(loader);
        System.clearProperty("extension.file"); //$NON-NLS-1$
        System.clearProperty("extension.name"); //$NON-NLS-1$
        // The upgrade test expects configCompare.rpt in the working directory, so it is deleted
        // here after every test.
        new File("configCompare.rpt").delete(); //$NON-NLS-1$
        CurrentConfiguration.reset();
    }

    /**
     * Resets before reading, so that a change made by the task run just before is seen.
     */
    private static Configuration current() throws Exception {
        CurrentConfiguration.reset();
        return CurrentConfiguration.getConfiguration();
    }

    @Test
    public void changeRepositoryWritesTheConfigurationPointedAtTheTarget() throws Exception {
        // A second, empty configuration database. The task is given its Driver, Protocol and
        // Database as the target, and the result is read from it directly.
        Connection target = createDatabase("target" + db); //$NON-NLS-1$
        run(ConfigChangeRepositoryTask.class.getName(), false, "brabelia.transformation.target.Driver", DRIVER, //$NON-NLS-1$
            "brabelia.transformation.target.Protocol", "derby", "brabelia.transformation.target.Database", "memory:target" + db); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        Configuration c = JDBCConfigurationReader.readModel(target, Configuration.NEXT_STARTUP_ID).getConfiguration();
        // Both pools and the binding URL named memory:old in MODEL; after the change, each of them
        // names the target database.
        assertEquals("memory:target" + db, c.getResourcePool("JDBC Shared Connection Pool").getProperty("brabelia.common.pooling.jdbc.Database")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        assertEquals("memory:target" + db, c.getResourcePool("DesignTimeCatalog Pool").getProperty("brabelia.common.pooling.jdbc.Database")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        assertEquals("jdbc:derby:memory:target" + db, c.getConnectorBinding(DTC).getProperty("URL")); //$NON-NLS-1$ //$NON-NLS-2$
    }

    @Test
    public void bindingsAreExportedAndImported() throws Exception {
        File export = new File(dir, "bindings.xml"); //$NON-NLS-1$
        run(ExportBindingsTask.class.getName(), false, "export.file", export.getPath()); //$NON-NLS-1$
        String xml = new String(Files.readAllBytes(export.toPath()));
        // The export must keep the binding's routing UUID and the name of its type.
        assertTrue(xml, xml.contains("RoutingUUID=\"mmuuid:1\"") && xml.contains("Name=\"JDBC Connector\"")); //$NON-NLS-1$ //$NON-NLS-2$
        // import the binding under another name, with a new routing UUID
        Files.write(export.toPath(), xml.replace(DTC, "Copy").getBytes()); //$NON-NLS-1$
        // Importing needs the JDBC factory (jdbc true). The binding keeps its URL, gets a routing
        // UUID other than mmuuid:1, and sits beside the original, which makes 2 bindings.
        run(ImportBindingsTask.class.getName(), true, "import.file", export.getPath()); //$NON-NLS-1$
        Configuration c = current();
        assertEquals("jdbc:derby:memory:old", c.getConnectorBinding("Copy").getProperty("URL")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        assertTrue(!"mmuuid:1".equals(c.getConnectorBinding("Copy").getRoutingUUID())); //$NON-NLS-1$ //$NON-NLS-2$
        assertEquals(2, c.getConnectorBindings().size());
    }

    @Test
    public void upgradeAddsTypesAndBindingsAndChangesProperties() throws Exception {
        // The source model differs from MODEL in three ways: port 31001, a binding Text of type
        // Text Connector, and that type with Connectors as parent, inserted before the SSL shared
        // resource.
        String source = MODEL.replace(PORT, PORT.replace("31000", "31001")) //$NON-NLS-1$ //$NON-NLS-2$
            .replace("<Service", "<ConnectorBinding Name=\"Text\" ComponentType=\"Text Connector\"/><Service") //$NON-NLS-1$ //$NON-NLS-2$
            .replace("<SharedResource Name=\"SSL\"", "<ComponentType Name=\"Text Connector\" Parent=\"Connectors\"/><SharedResource Name=\"SSL\""); //$NON-NLS-1$ //$NON-NLS-2$
        File backup = new File(dir, "backup.xml"); //$NON-NLS-1$
        run(ConfigUpgradeProcessTask.class.getName(), false, "source.config.file", write("new.xml", source).getPath(), "bkup.config.file", backup.getPath()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        // After the upgrade, the port is 31001 and Connectors lists Text Connector among its
        // types. The binding Text has that type, and the existing binding has no
        // ConnectorClassPath even though the source gives old.jar.
        ConfigurationModelContainer cmc = CurrentConfiguration.getConfigurationModel();
        assertEquals("31001", cmc.getConfiguration().getProperty("server.port")); //$NON-NLS-1$ //$NON-NLS-2$
        assertTrue(((ConfigurationModelContainerImpl)cmc).getProductType("Connectors").getComponentTypeIDs().contains(cmc.getComponentType("Text Connector").getID())); //$NON-NLS-1$ //$NON-NLS-2$
        assertEquals("Text Connector", cmc.getConfiguration().getConnectorBinding("Text").getComponentTypeID().getName()); //$NON-NLS-1$ //$NON-NLS-2$
        assertNull(cmc.getConfiguration().getConnectorBinding(DTC).getProperty("ConnectorClassPath")); //$NON-NLS-1$
        // The backup holds the configuration from before the upgrade, with port 31000, and the
        // report in the working directory records the change from 31000.
        assertTrue(new String(Files.readAllBytes(backup.toPath())).contains("Value=\"31000\"")); //$NON-NLS-1$
        assertTrue(new String(Files.readAllBytes(new File("configCompare.rpt").toPath())).contains("property changed from 31000")); //$NON-NLS-1$ //$NON-NLS-2$
    }

    @Test
    public void upgradeReadsTheSampleConfiguration() throws Exception {
        // The shipped sample configuration, resolved against the working directory, must upgrade
        // cleanly and bring in a binding Parts of type JDBC Connector.
        run(ConfigUpgradeProcessTask.class.getName(), false, "source.config.file", "setup/transform/nextstartup.xml", //$NON-NLS-1$ //$NON-NLS-2$
            "bkup.config.file", new File(dir, "backup.xml").getPath()); //$NON-NLS-1$ //$NON-NLS-2$
        assertEquals("JDBC Connector", CurrentConfiguration.getConfiguration().getConnectorBinding("Parts").getComponentTypeID().getName()); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * When the current configuration has no Configuration type, its system properties are left as
     * they are, and the rest of the upgrade is still done.
     */
    @Test
    public void upgradeLeavesThePropertiesOfAnUnknownTypeAlone() throws Exception {
        String type = "<ComponentType Name=\"Configuration\"><PropertyDefinition Name=\"server.port\" DefaultValue=\"31000\"/></ComponentType>"; //$NON-NLS-1$
        // Re-imports MODEL without the Configuration type over the configuration that install
        // already imported.
        System.setProperty("extension.file", write("config.xml", MODEL.replace(type, "")).getPath()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        run(ImportConfiguration.class.getName(), false);
        String source = MODEL.replace(PORT, PORT.replace("31000", "31001")) //$NON-NLS-1$ //$NON-NLS-2$
            .replace("<Service", "<ConnectorBinding Name=\"Text\" ComponentType=\"JDBC Connector\"/><Service"); //$NON-NLS-1$ //$NON-NLS-2$
        run(ConfigUpgradeProcessTask.class.getName(), false, "source.config.file", write("new.xml", source).getPath(), //$NON-NLS-1$ //$NON-NLS-2$
            "bkup.config.file", new File(dir, "backup.xml").getPath()); //$NON-NLS-1$ //$NON-NLS-2$
        Configuration c = current();
        // The port stays at 31000 even though the source says 31001, while the new binding Text is
        // still added.
        assertEquals("31000", c.getProperty("server.port")); //$NON-NLS-1$ //$NON-NLS-2$
        assertEquals("JDBC Connector", c.getConnectorBinding("Text").getComponentTypeID().getName()); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * The migration task hands the models to the adapter as plain containers, so the adapter keeps
     * its default flags: services and resources are left as they are.
     */
    @Test
    public void migrateChangesPropertiesButNotServices() throws Exception {
        // The source changes the port to 31002 and gives ODBCService a WaitForProcessEnd value of
        // true.
        String source = MODEL.replace(PORT, PORT.replace("31000", "31002")).replace("<Service Name=\"ODBCService\" ComponentType=\"ODBCService\"/>", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            "<Service Name=\"ODBCService\" ComponentType=\"ODBCService\"><Property Name=\"WaitForProcessEnd\" Value=\"true\"/></Service>"); //$NON-NLS-1$
        run(ConfigMigrateProcessTask.class.getName(), false, "source.config.file", write("new.xml", source).getPath()); //$NON-NLS-1$ //$NON-NLS-2$
        Configuration c = CurrentConfiguration.getConfiguration();
        // The port is taken from the source, but the service keeps no WaitForProcessEnd property,
        // and the run leaves brabelia.message.bus.type unset.
        assertEquals("31002", c.getProperty("server.port")); //$NON-NLS-1$ //$NON-NLS-2$
        assertNull(c.getServiceComponentDefn("ODBCService").getProperty("WaitForProcessEnd")); //$NON-NLS-1$ //$NON-NLS-2$
        assertNull(System.getProperty("brabelia.message.bus.type")); //$NON-NLS-1$
    }

    @Test
    public void repositoryVersionIsVerified() throws Exception {
        // A comma-separated list of versions is accepted; the run below with 5.0 must throw.
        run(VerifyRepositoryVersion.class.getName(), true, "brabelia.version", "4.2,4.3"); //$NON-NLS-1$ //$NON-NLS-2$
        try {
            run(VerifyRepositoryVersion.class.getName(), true, "brabelia.version", "5.0"); //$NON-NLS-1$ //$NON-NLS-2$
            fail();
        } catch (BrabeLiaException e) {
            // 4.3 is not compatible with 5.0
        }
    }

    @Test
    public void keystorePasswordIsValidated() throws Exception {
        String ks = new File(dir, "lib/metamatrixpki.keystore").getPath(); //$NON-NLS-1$
        // A keystore opened by "secret". The database password is encrypted with its key and is
        // then the only line of the bootstrap file.
        CryptoUtil.createKeystore(ks, "secret".toCharArray()); //$NON-NLS-1$
        String pwd = new String(CryptoUtil.encrypt(CryptoUtil.loadKey(ks, "secret".toCharArray()), "dbpwd".toCharArray())); //$NON-NLS-1$ //$NON-NLS-2$
        write("lib/brabelia.properties", "brabelia.config.connection.Password=" + pwd + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
        // The right password passes; with "wrong" the task throws BrabeLiaException.
        run(ValidateKeystorePassword.class.getName(), false, "keystore.new.pass", "secret"); //$NON-NLS-1$ //$NON-NLS-2$
        try {
            run(ValidateKeystorePassword.class.getName(), false, "keystore.new.pass", "wrong"); //$NON-NLS-1$ //$NON-NLS-2$
            fail();
        } catch (BrabeLiaException e) {
            // the keystore does not open
        }
    }

    @Test
    public void vdbsAreLoadedAsNewVersions() throws Exception {
        // Adds the runtime metadata tables to the same configuration database; this connection is
        // left open.
        runScript(DriverManager.getConnection("jdbc:derby:memory:" + db), "setup/transform/sql/runtime_metadata.sql"); //$NON-NLS-1$ //$NON-NLS-2$
        String def = write("Parts.DEF", "<VDB Name=\"Parts\" Description=\"parts\"/>").getPath(); //$NON-NLS-1$ //$NON-NLS-2$
        run(LoadVDBsTask.class.getName(), false, LoadVDBsTask.PROP_VDBDEFN_NAME, def);
        // Loading the same definition twice makes version 2, read after clearing the catalog
        // cache.
        run(LoadVDBsTask.class.getName(), false, LoadVDBsTask.PROP_VDBDEFN_NAME, def);
        RuntimeMetadataCatalog.clearCache();
        assertEquals(2, RuntimeMetadataCatalog.getVirtualDatabaseID("Parts", null).getVersion()); //$NON-NLS-1$
        // the latest version is removed before the load, which makes it again
        run(LoadVDBsTask.class.getName(), false, LoadVDBsTask.PROP_VDBDEFN_NAME, def, LoadVDBsTask.REMOVE_VDB, "true"); //$NON-NLS-1$
        RuntimeMetadataCatalog.clearCache();
        // With REMOVE_VDB set, version 2 is removed and then loaded again as 2; a definition path
        // that does not exist throws.
        assertEquals(2, RuntimeMetadataCatalog.getVirtualDatabaseID("Parts", null).getVersion()); //$NON-NLS-1$
        try {
            run(LoadVDBsTask.class.getName(), false, LoadVDBsTask.PROP_VDBDEFN_NAME, def + ".missing"); //$NON-NLS-1$
            fail();
        } catch (BrabeLiaException e) {
            // no such definition file
        }
    }

    @Test
    public void principalAccountNeedsNameAndPassword() throws Exception {
        // An empty AcctPW is accepted, but leaving AcctPW out altogether makes the task throw.
        run(PCUTask.class.getName(), false, "AcctName", "admin", "AcctPW", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        try {
            run(PCUTask.class.getName(), false, "AcctName", "admin"); //$NON-NLS-1$ //$NON-NLS-2$
            fail();
        } catch (BrabeLiaException e) {
            // AcctPW is missing
        }
    }
}
