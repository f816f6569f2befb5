package com.brabelia.installer.transformation.etl.tasks.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brabelia.api.exception.BrabeLiaException;
import com.brabelia.common.util.crypto.CryptoUtil;
import com.brabelia.installer.log.LogUtil;
import com.brabelia.installer.transformation.apiimpl.TransformationController;
import com.brabelia.installer.transformation.util.TransformUtil;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

import org.junit.Test;

/**
 * The SQL files of a directory run in name order against Derby, and the database validation
 * fails before they have created IDTABLE and passes after; the connection test reports its
 * connection in the installation's log folder.
 */
public class JDBCTasksTest {

    /**
     * The validation must fail before the SQL files have run and pass after them, and the two
     * inserts of the second file must both be counted.
     */
    @Test
    public void runsSqlFilesAndValidatesTheDatabase() throws Exception {
        File dir = Files.createTempDirectory("sql").toFile(); //$NON-NLS-1$
        // The file starts with a comment line and holds a statement over two lines, so both must
        // be handled for IDTABLE to be created.
        Files.write(new File(dir, "1.sql").toPath(), "-- the table\nCREATE TABLE IDTABLE (ID INT,\n NAME VARCHAR(10));\n".getBytes()); //$NON-NLS-1$ //$NON-NLS-2$
        // "1.sql" sorts before "2.SQL", so the table exists before the inserts run. The upper-case
        // extension must still be picked up, or the count below is 0 instead of 2.
        Files.write(new File(dir, "2.SQL").toPath(), "INSERT INTO IDTABLE VALUES (1, 'a');\nINSERT INTO IDTABLE VALUES (2, 'b');\n".getBytes()); //$NON-NLS-1$ //$NON-NLS-2$
        Properties p = new Properties();
        p.setProperty("brabelia.installationDir", dir.getPath()); //$NON-NLS-1$
        p.setProperty("brabelia.transformation.target.Protocol", "derby"); //$NON-NLS-1$ //$NON-NLS-2$
        // The in-memory database "tasks" lives for the VM, so the plain URL below reaches the same
        // data the tasks wrote.
        p.setProperty("brabelia.transformation.target.Database", "memory:tasks;create=true"); //$NON-NLS-1$ //$NON-NLS-2$
        p.setProperty(ExecuteSQLFromFileTask.PROP_FULL_SQL_DIR, dir.getPath());
        try {
            TransformUtil.runJDBCTask(DatabaseValidationTask.class.getName(), p, LogUtil.createLogWriter());
            // Reached only if the validation passes on a database without IDTABLE.
            fail();
        } catch (BrabeLiaException e) {
            // IDTABLE does not exist yet
        }
        TransformUtil.runJDBCTask(ExecuteSQLFilesTask.class.getName(), p, LogUtil.createLogWriter());
        TransformUtil.runJDBCTask(DatabaseValidationTask.class.getName(), p, LogUtil.createLogWriter());
        // There is no create=true here, so this connects only to the database the tasks already
        // used.
        ResultSet rs = DriverManager.getConnection("jdbc:derby:memory:tasks").createStatement().executeQuery("SELECT COUNT(*) FROM IDTABLE"); //$NON-NLS-1$ //$NON-NLS-2$
        rs.next();
        assertEquals(2, rs.getInt(1));
    }

    /**
     * The password comes encrypted, as a setup tool passes it, to a database that checks it; the
     * file's last statement has no delimiter.
     */
    @Test
    public void runsTheLastStatementWithAnEncryptedPassword() throws Exception {
        File dir = Files.createTempDirectory("auth").toFile(); //$NON-NLS-1$
        Connection c = DriverManager.getConnection("jdbc:derby:memory:auth;create=true"); //$NON-NLS-1$
        // These are name, value pairs: built-in authentication with user "app" and password "pw",
        // and authentication required.
        String[] props = {"derby.authentication.provider", "BUILTIN", "derby.user.app", "pw", "derby.connection.requireAuthentication", "true"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
        PreparedStatement set = c.prepareStatement("CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY(?, ?)"); //$NON-NLS-1$
        for (int i = 0; i < props.length; i += 2) {
            set.setString(1, props[i]);
            set.setString(2, props[i + 1]);
            set.execute();
        }
        // Derby reports a completed shutdown by throwing, so the exception is the expected
        // outcome.
        try {
            DriverManager.getConnection("jdbc:derby:memory:auth;shutdown=true"); //$NON-NLS-1$
        } catch (SQLException e) {
            // the database is shut down, to start again checking passwords
        }
        // The same keystore path and password serve for init and for the key loaded below, so the
        // task can decrypt what the test encrypts.
        CryptoUtil.createKeystore(dir + "/ks", "k".toCharArray()); //$NON-NLS-1$ //$NON-NLS-2$
        CryptoUtil.init(dir + "/ks", "k".toCharArray()); //$NON-NLS-1$ //$NON-NLS-2$
        // The last statement has no ';'. A count of 1 below shows it still ran.
        Files.write(new File(dir, "1.sql").toPath(), "CREATE TABLE T (ID INT);\nINSERT INTO T VALUES (1)".getBytes()); //$NON-NLS-1$ //$NON-NLS-2$
        Properties p = new Properties();
        p.setProperty("brabelia.installationDir", dir.getPath()); //$NON-NLS-1$
        p.setProperty("brabelia.transformation.target.Protocol", "derby"); //$NON-NLS-1$ //$NON-NLS-2$
        p.setProperty("brabelia.transformation.target.Database", "memory:auth"); //$NON-NLS-1$ //$NON-NLS-2$
        p.setProperty("brabelia.transformation.target.User", "app"); //$NON-NLS-1$ //$NON-NLS-2$
        // Only the encrypted form is passed. The database accepts "pw" alone, so the task's
        // connection succeeds only if it decrypts the password first.
        p.setProperty("brabelia.transformation.target.Password", new String(CryptoUtil.encrypt(CryptoUtil.loadKey(dir + "/ks", "k".toCharArray()), "pw".toCharArray()))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        p.setProperty(ExecuteSQLFromFileTask.PROP_FULL_SQL_DIR, dir.getPath());
        TransformUtil.runJDBCTask(ExecuteSQLFilesTask.class.getName(), p, LogUtil.createLogWriter());
        // Reconnects with the plain password to read what the task wrote under authentication.
        ResultSet rs = DriverManager.getConnection("jdbc:derby:memory:auth", "app", "pw").createStatement().executeQuery("SELECT COUNT(*) FROM T"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        rs.next();
        assertEquals(1, rs.getInt(1));
    }

    @Test
    public void connectionTestReportsTheConnection() throws Exception {
        File dir = Files.createTempDirectory("conn").toFile(); //$NON-NLS-1$
        Properties p = new Properties();
        p.setProperty("brabelia.installationDir", dir.getPath()); //$NON-NLS-1$
        p.setProperty("brabelia.transformation.target.Driver", "org.apache.derby.iapi.jdbc.AutoloadedDriver"); //$NON-NLS-1$ //$NON-NLS-2$
        p.setProperty("brabelia.transformation.target.Protocol", "derby"); //$NON-NLS-1$ //$NON-NLS-2$
        // The report below must echo this value as given, ";create=true" included.
        p.setProperty("brabelia.transformation.target.Database", "memory:conn;create=true"); //$NON-NLS-1$ //$NON-NLS-2$
        p.setProperty("brabelia.transformation.target.User", "app"); //$NON-NLS-1$ //$NON-NLS-2$
        p.setProperty("brabelia.transformation.target.Password", "app"); //$NON-NLS-1$ //$NON-NLS-2$
        // run by the engine as the task of an activity
        Files.write(new File(dir, "tasks.xml").toPath(), ("<Tasks><Task Name=\"t\" ClassName=\"" + JDBCConnectionTestTask.class.getName() + "\"/></Tasks>").getBytes()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        // Task "t" and activity "A" here must match the names in tasks.xml, or the engine has
        // nothing to run.
        Files.write(new File(dir, "activities.xml").toPath(), ("<ActivityDriver><Activities><Activity Name=\"A\"/></Activities><Targets><Target Name=\"T\">" //$NON-NLS-1$ //$NON-NLS-2$
            + "<Activity Name=\"A\"><Task Name=\"t\"/></Activity></Target></Targets></ActivityDriver>").getBytes()); //$NON-NLS-1$
        p.setProperty("brabelia.transformation.activity.file", "activities.xml"); //$NON-NLS-1$ //$NON-NLS-2$
        p.setProperty("brabelia.transformation.task.file", "tasks.xml"); //$NON-NLS-1$ //$NON-NLS-2$
        p.setProperty("brabelia.transformation.process.class", "com.brabelia.installer.transformation.apiimpl.BasicProcessAdapter"); //$NON-NLS-1$ //$NON-NLS-2$
        p.setProperty("brabelia.transformation.activity.reader.class", "com.brabelia.installer.transformation.etl.apiimpl.XMLActivityReaderAdapter"); //$NON-NLS-1$ //$NON-NLS-2$
        new TransformationController().run(p);
        // The report is expected in log/defaultTestConn.log below the installation directory.
        String report = new String(Files.readAllBytes(new File(dir, "log/defaultTestConn.log").toPath())); //$NON-NLS-1$
        assertTrue(report, report.contains("Successfully connected to memory:conn;create=true")); //$NON-NLS-1$
    }
}
