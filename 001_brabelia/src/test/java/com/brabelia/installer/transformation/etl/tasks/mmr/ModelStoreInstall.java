package com.brabelia.installer.transformation.etl.tasks.mmr;

import com.brabelia.common.config.CurrentConfiguration;
import com.brabelia.installer.transformation.apiimpl.TransformationController;
import com.brabelia.installer.transformation.etl.tasks.config.ImportConfiguration;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Properties;

/**
 * A temporary installation for the model loading tasks: an embedded Derby model store (user
 * STORE), a configuration database named by <code>lib/brabelia.properties</code> (on the context
 * class path), and a Next Startup configuration with the IndexingService service and shared
 * resource and the "JDBC Shared Connection Pool" pointing at the store.
 */
public class ModelStoreInstall {

    public final File dir;
    public final Connection store;

    public ModelStoreInstall(String name) throws Exception {
        // The temporary directory is the installation directory for every task run.
        dir = Files.createTempDirectory(name).toFile();
        // Derby's default schema is the user name, so the scripts' tables land in schema STORE,
        // the user the pool below connects as.
        store = DriverManager.getConnection("jdbc:derby:memory:" + name + ";create=true", "STORE", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        runScript(store, "setup/transform/store/Store.sql"); //$NON-NLS-1$
        runScript(store, "setup/transform/store/DesignTimeCatalog.sql"); //$NON-NLS-1$
        // The configuration lives in a second database, "<name>cfg", apart from the store.
        runScript(DriverManager.getConnection("jdbc:derby:memory:" + name + "cfg;create=true"), "setup/transform/sql/configuration.sql"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        write("lib/brabelia.properties", "brabelia.config.connection.Protocol=derby\nbrabelia.config.connection.Database=memory:" + name + "cfg\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        // The lib directory is put on the context class path, so brabelia.properties is found at
        // its root. Each instance nests one more loader over the previous one.
        Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[] {new File(dir, "lib").toURI().toURL()}, //$NON-NLS-1$
                                                                        Thread.currentThread().getContextClassLoader()));
        // the store's DDL and physical model; the metamodel view models go beside them, to transform/views
        write("transform/models/Store.xmi", new String(Files.readAllBytes(new File("setup/transform/models/Store.xmi").toPath()), "UTF-8")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        // The copy's path becomes shredder.systemVdb.path of the service.
        String vdb = write("transform/store/Store.sql", new String(Files.readAllBytes(new File("setup/transform/store/Store.sql").toPath()), "UTF-8")).getPath(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        // The property names become brabelia.common.pooling.jdbc.Protocol, .Database and .User.
        String pool = "<Property Name=\"brabelia.common.pooling.jdbc."; //$NON-NLS-1$
        // These system properties stay set for the VM. EXT_NAME must equal the Configuration name
        // in the document.
        System.setProperty(ImportConfiguration.EXT_FILE, write("config.xml", "<ConfigurationDocument>" //$NON-NLS-1$ //$NON-NLS-2$
            + "<ComponentType Name=\"IndexingService\"/>" //$NON-NLS-1$
            + "<SharedResource Name=\"IndexingService\" ComponentType=\"IndexingService\"><Property Name=\"shredder.uriConversions\" Value=\"\"/>" //$NON-NLS-1$
            + "<Property Name=\"brabelia.common.pooling.resource.name\" Value=\"JDBC Shared Connection Pool\"/></SharedResource>" //$NON-NLS-1$
            + "<Configuration Name=\"Next Startup\"><ResourcePool Name=\"JDBC Shared Connection Pool\">" + pool + "Protocol\" Value=\"derby\"/>" //$NON-NLS-1$ //$NON-NLS-2$
            + pool + "Database\" Value=\"memory:" + name + "\"/>" + pool + "User\" Value=\"STORE\"/></ResourcePool>" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            + "<Service Name=\"IndexingService\" ComponentType=\"IndexingService\"><Property Name=\"shredder.systemVdb.path\" Value=\"" + vdb + "\"/></Service>" //$NON-NLS-1$ //$NON-NLS-2$
            + "</Configuration></ConfigurationDocument>").getPath()); //$NON-NLS-1$
        System.setProperty(ImportConfiguration.EXT_NAME, "Next Startup"); //$NON-NLS-1$
        // The import runs through the engine like any other task, so it needs the installation
        // directory written above.
        run(ImportConfiguration.class.getName());
        CurrentConfiguration.reset();
    }

    private static void runScript(Connection c, String file) throws Exception {
        try (InputStream in = new FileInputStream(file)) {
            // Whole lines starting with "--" are dropped and the rest is split at every ';', so a
            // script may hold no ';' inside a literal. Blank pieces, such as the one after the
            // last ';', are skipped.
            for (String sql : new String(in.readAllBytes(), "UTF-8").replaceAll("(?m)^--.*$", "").split(";")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                if (sql.trim().length() > 0) {
                    c.createStatement().execute(sql);
                }
            }
        }
    }

    public File write(String name, String content) throws Exception {
        File f = new File(dir, name);
        // Missing parent directories are created. An existing file is overwritten.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), content.getBytes("UTF-8")); //$NON-NLS-1$
        return f;
    }

    /**
     * Runs the task as the only task of an activity of the transformation engine, with the given
     * target properties (name, value, ...).
     */
    public void run(String taskClass, String... props) throws Exception {
        // tasks.xml and activities.xml are rewritten on each run, so only the last task's files
        // remain.
        write("tasks.xml", "<Tasks><Task Name=\"t\" ClassName=\"" + taskClass + "\"/></Tasks>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        StringBuffer target = new StringBuffer();
        // The props come in pairs. An odd count fails on the missing value.
        for (int i = 0; i < props.length; i += 2) {
            target.append("<Property Name=\"").append(props[i]).append("\" Value=\"").append(props[i + 1]).append("\"/>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }
        write("activities.xml", "<ActivityDriver><Activities><Activity Name=\"A\"/></Activities><Targets><Target Name=\"T\">" + target //$NON-NLS-1$ //$NON-NLS-2$
            + "<Activity Name=\"A\"><Task Name=\"t\"/></Activity></Target></Targets></ActivityDriver>"); //$NON-NLS-1$
        Properties p = new Properties();
        p.setProperty("brabelia.installationDir", dir.getPath()); //$NON-NLS-1$
        p.setProperty("brabelia.transformation.activity.file", "activities.xml"); //$NON-NLS-1$ //$NON-NLS-2$
        p.setProperty("brabelia.transformation.task.file", "tasks.xml"); //$NON-NLS-1$ //$NON-NLS-2$
        p.setProperty("brabelia.transformation.process.class", "com.brabelia.installer.transformation.apiimpl.BasicProcessAdapter"); //$NON-NLS-1$ //$NON-NLS-2$
        p.setProperty("brabelia.transformation.activity.reader.class", "com.brabelia.installer.transformation.etl.apiimpl.XMLActivityReaderAdapter"); //$NON-NLS-1$ //$NON-NLS-2$
        new TransformationController().run(p);
    }

    /**
     * Returns the first column of the first row. The params are bound from index 1 in the given
     * order.
     */
    public int count(String sql, Object... params) throws Exception {
        PreparedStatement statement = store.prepareStatement(sql);
        for (int i = 0; i < params.length; i++) {
            statement.setObject(i + 1, params[i]);
        }
        ResultSet rs = statement.executeQuery();
        rs.next();
        return rs.getInt(1);
    }
}
