/*
 * Sets up a throwaway installation for each test: a Derby database built from the setup SQL
 * scripts, holding a Next Startup configuration model with one connector binding, and a
 * lib/brabelia.properties that names that database. Each test starts the command tool as a
 * separate java process with that lib folder on the class path and the installation as its working
 * directory. It then checks the tool's output, its exit code of zero, or what the tool left in the
 * database or in files. The database is shut down before the tool runs, so the child process can
 * open it, and again after a test has read it back.
 */
package com.brabelia.installer.commandtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brabelia.common.config.api.Configuration;
import com.brabelia.common.extensionmodule.spi.jdbc.JDBCExtensionModuleUtil;
import com.brabelia.platform.config.spi.jdbc.JDBCConfigurationReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.Before;
import org.junit.Test;

/**
 * CommandTool runs in its own VM (it ends with System.exit) on a temporary installation whose
 * lib/brabelia.properties names a Derby configuration database holding a Next Startup model.
 */
public class CommandToolTest {

    /**
     * Parts is the one binding and carries a URL property; the export and import test copies it
     * under the name Copy.
     */
    private static final String MODEL = "<ConfigurationDocument><ComponentType Name=\"Connectors\" Product=\"true\"/>" //$NON-NLS-1$
        + "<ComponentType Name=\"JDBC Connector\" Parent=\"Connectors\"><PropertyDefinition Name=\"URL\"/></ComponentType>" //$NON-NLS-1$
        + "<Configuration Name=\"Next Startup\"><ConnectorBinding Name=\"Parts\" ComponentType=\"JDBC Connector\" RoutingUUID=\"mmuuid:1\">" //$NON-NLS-1$
        + "<Property Name=\"URL\" Value=\"jdbc:derby:parts\"/></ConnectorBinding></Configuration></ConfigurationDocument>"; //$NON-NLS-1$

    private File dir;
    private String url;

    /**
     * Names are relative to the installation folder, and missing parent folders are created, so
     * nested names such as lib/brabelia.properties work.
     */
    private File write(String name, String content) throws Exception {
        File f = new File(dir, name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), content.getBytes());
        return f;
    }

    /** Closes the database, so that the tool's VM can open it. */
    private void shutdown() {
        try {
            DriverManager.getConnection(url + ";shutdown=true"); //$NON-NLS-1$
        } catch (SQLException e) {
            // Derby reports the shut down as an exception
        }
    }

    @Before
    public void install() throws Exception {
        dir = Files.createTempDirectory("cmd").toFile(); //$NON-NLS-1$
        String db = new File(dir, "db").getPath(); //$NON-NLS-1$
        // Kept in a field so that shutdown and the tests that read the database back use the same
        // embedded database.
        url = "jdbc:derby:" + db; //$NON-NLS-1$
        try (Connection c = DriverManager.getConnection(url + ";create=true")) { //$NON-NLS-1$
            for (String schema : new String[] {"configuration", "runtime_metadata"}) { //$NON-NLS-1$ //$NON-NLS-2$
                // Each script loses its -- comments up to the end of the line and is split on
                // semicolons, because one JDBC statement runs one SQL command; the blank pieces,
                // such as the one after the last semicolon, are skipped.
                for (String sql : Files.readString(Paths.get("setup/transform/sql/" + schema + ".sql")).replaceAll("--.*", "").split(";")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
                    if (sql.trim().length() > 0) {
                        c.createStatement().execute(sql);
                    }
                }
            }
            // Written on the same connection before the shutdown, so the model is in the database
            // when the tool's process opens it.
            JDBCExtensionModuleUtil.writeModule(c, "Next Startup", "Configuration Model", "", MODEL.getBytes(), "test"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        }
        // Embedded Derby lets only one VM at a time open a database, so it is closed here before
        // any tool process starts.
        shutdown();
        // The tool finds this file through its class path, where run puts the lib folder.
        write("lib/brabelia.properties", "brabelia.config.connection.Protocol=derby\nbrabelia.config.connection.Database=" + db + "\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }

    /** Runs the tool with the installation's lib folder on the class path; returns its output. */
    private String run(String... args) throws Exception {
        // The test's own class path comes first, supplying the tool and Derby classes; the lib
        // folder added after it supplies brabelia.properties.
        List cmd = new ArrayList(Arrays.asList("java", "-cp", System.getProperty("java.class.path") + File.pathSeparator + new File(dir, "lib"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            CommandTool.class.getName()));
        cmd.addAll(Arrays.asList(args));
        // The process runs in the installation folder, so relative names given as arguments, such
        // as users.properties, resolve there; standard error is merged into the output.
        Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
        // All output is read before waitFor, so the child cannot block on a full pipe buffer.
        String out = new String(p.getInputStream().readAllBytes());
        // The output is the assertion message, so a non-zero exit shows what the tool printed.
        assertEquals(out, 0, p.waitFor());
        return out;
    }

    @Test
    public void helpListsTheCommandsAndTheUsageOfOne() throws Exception {
        String help = run("HELP"); //$NON-NLS-1$
        assertTrue(help, help.contains("- exportVDB: export a VDB") && help.contains("- importUsers")); //$NON-NLS-1$ //$NON-NLS-2$
        // A command followed by help is expected to print the usage of that command.
        assertTrue(run("importCB", "help").contains("Usage: importCB <bindings file>")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }

    @Test
    public void bindingExportedWithAnArgumentFileIsImportedUnderANewName() throws Exception {
        File export = new File(dir, "cb.xml"); //$NON-NLS-1$
        // The argument is a properties file whose key 1 holds the export path, so the path reaches
        // the tool through FILE= rather than directly.
        run("exportCB", "FILE=" + write("args.properties", "1=" + export.getPath()).getPath()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        // Renaming the binding from Parts to Copy in the exported XML means the import is expected
        // to add a second binding beside Parts, as the count of 2 checks.
        Files.write(export.toPath(), new String(Files.readAllBytes(export.toPath())).replace("\"Parts\"", "\"Copy\"").getBytes()); //$NON-NLS-1$ //$NON-NLS-2$
        assertTrue(run("importCB", export.getPath()).contains("importCB completed")); //$NON-NLS-1$ //$NON-NLS-2$
        // The tool's process has ended by now, so this VM can open the database again.
        try (Connection c = DriverManager.getConnection(url)) {
            Configuration config = JDBCConfigurationReader.readModel(c, Configuration.NEXT_STARTUP_ID).getConfiguration();
            assertEquals("jdbc:derby:parts", config.getConnectorBinding("Copy").getProperty("URL")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            assertEquals(2, config.getConnectorBindings().size());
        }
        shutdown();
    }

    private Properties load(String name) throws Exception {
        Properties props = new Properties();
        try (InputStream in = new FileInputStream(new File(dir, name))) {
            props.load(in);
        }
        return props;
    }

    @Test
    public void usersAndVDBImportedAreExportedAsImported() throws Exception {
        write("users.properties", "membership.user.alice=secret1\nmembership.group.readers=alice\n"); //$NON-NLS-1$ //$NON-NLS-2$
        run("importUsers", "users.properties"); //$NON-NLS-1$ //$NON-NLS-2$
        run("exportUsers", "users-out.properties"); //$NON-NLS-1$ //$NON-NLS-2$
        // Compared as Properties, so key order and layout in the exported file do not matter, but
        // every user, password and group must come back unchanged.
        assertEquals(load("users.properties"), load("users-out.properties")); //$NON-NLS-1$ //$NON-NLS-2$
        write("Parts.DEF", "<VDB Name=\"Parts\" Description=\"parts data\"/>"); //$NON-NLS-1$ //$NON-NLS-2$
        run("importVDB", "Parts.DEF"); //$NON-NLS-1$ //$NON-NLS-2$
        run("exportVDB", "Parts", "parts-out.DEF"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        String vdb = Files.readString(new File(dir, "parts-out.DEF").toPath()); //$NON-NLS-1$
        // Matched as plain text, so the exact form, including the space before />, is part of the
        // check.
        assertTrue(vdb, vdb.contains("<VDB Name=\"Parts\" Description=\"parts data\" />")); //$NON-NLS-1$
    }

    @Test
    public void sqlFileRunsOnTheConfigurationDatabase() throws Exception {
        // The script has a comment line between its two statements; the tool is expected to skip
        // it and run both statements.
        run("executeSQLFile", write("t.sql", "CREATE TABLE T (A INT);\n-- a row\nINSERT INTO T VALUES (7);\n").getPath()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        try (Connection c = DriverManager.getConnection(url); ResultSet rs = c.createStatement().executeQuery("SELECT A FROM T")) { //$NON-NLS-1$
            assertTrue(rs.next());
            assertEquals(7, rs.getInt(1));
        }
        shutdown();
    }
}
