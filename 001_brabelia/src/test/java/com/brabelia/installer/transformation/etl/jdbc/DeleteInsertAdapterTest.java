/*
 * Creates two in-memory Derby databases with the same four tables, and runs DeleteInsertAdapter
 * through TransformationController. Tasks and targets come from XML files generated by the task
 * and target helpers. The controller deletes the target database's rows, copies the source rows
 * and writes a validation report. The assertions then read the target database and the report.
 * Seeding the target with a child row that references its parent checks the delete order: if
 * PARENT were deleted before CHILD, the foreign key would make the delete fail.
 */
package com.brabelia.installer.transformation.etl.jdbc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brabelia.common.jdbc.metadata.Column;
import com.brabelia.common.jdbc.metadata.Table;
import com.brabelia.installer.transformation.apiimpl.TransformationController;
import com.brabelia.installer.transformation.etl.tasks.jdbc.JDBCDeleteRowsInOrderTask;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;

import org.junit.Test;

/**
 * A DeleteInsertAdapter run against Derby deletes the target's rows in reverse target
 * order (the child table first, as its foreign key needs), copies the tables (plain, BLOB, the
 * permissions with their resource names rewritten, and one by its column directions) and writes the
 * validation report.
 */
public class DeleteInsertAdapterTest {

    /** Deletes by the ID column. */
    public static class DeleteById extends JDBCDeleteRowsInOrderTask {
        /**
         * Supplies ID as the only WHERE column for the row deletes.
         */
        protected Column[] getDeleteWhereColumns(Table selectTable) {
            return new Column[] {selectTable.lookupColumn("ID")}; //$NON-NLS-1$
        }
    }

    private static final String IO = "com.brabelia.installer.transformation.etl.jdbc.apiimpl.JDBCBasicIO"; //$NON-NLS-1$
    private static final String TASKS = "com.brabelia.installer.transformation.etl.tasks."; //$NON-NLS-1$

    /**
     * Splits on every ";", so none of the SQL passed in may contain a semicolon inside a literal.
     * The source connection is discarded, but its in-memory database stays for the controller to
     * open by name.
     */
    private static Connection db(String name, String sql) throws Exception {
        Connection c = DriverManager.getConnection("jdbc:derby:memory:" + name + ";create=true"); //$NON-NLS-1$ //$NON-NLS-2$
        Statement s = c.createStatement();
        for (String stmt : sql.split(";")) { //$NON-NLS-1$
            s.execute(stmt);
        }
        return c;
    }

    private static String task(String name, String clazz, String targetClass) {
        // Every task is created by JDBCTaskFactory and reads through JDBCBasicIO. Only the target
        // class differs, for example the BLOB writer for copyBlob.
        return "<Task Name=\"" + name + "\" ClassName=\"" + clazz + "\" Factory=\"com.brabelia.installer.transformation.etl.jdbc.apiimpl.JDBCTaskFactory\">" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            + "<Property Name=\"SourceClass\" Value=\"" + IO + "\"/><Property Name=\"TargetClass\" Value=\"" + targetClass + "\"/></Task>"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }

    private static String target(String name, String copyTask) {
        // Each target orders and keys by ID and runs three activities in order: delete, then the
        // given copy task, then validate.
        return "<Target Name=\"" + name + "\"><Property Name=\"OrderBy\" Value=\"ID\"/><Property Name=\"KeyNames\" Value=\"ID\"/>" //$NON-NLS-1$ //$NON-NLS-2$
            + "<Activity Name=\"DeleteData\"><Task Name=\"delete\"/></Activity><Activity Name=\"ReadWriteData\"><Task Name=\"" + copyTask //$NON-NLS-1$ //$NON-NLS-2$
            + "\"/></Activity><Activity Name=\"ValidateData\"><Task Name=\"validate\"/></Activity></Target>"; //$NON-NLS-1$
    }

    @Test
    public void deletesCopiesAndValidates() throws Exception {
        String tables = "CREATE TABLE PARENT (ID INT PRIMARY KEY, NAME VARCHAR(20));" //$NON-NLS-1$
            + "CREATE TABLE CHILD (ID INT PRIMARY KEY, PARENT_ID INT REFERENCES PARENT(ID), DATA BLOB);" //$NON-NLS-1$
            + "CREATE TABLE PERMS (ID INT PRIMARY KEY, RESOURCENAME VARCHAR(40));" //$NON-NLS-1$
            + "CREATE TABLE MAPPED (ID INT PRIMARY KEY, X VARCHAR(5), NAME VARCHAR(20))"; //$NON-NLS-1$
        // PARENT 2 has a NULL name, and the two BLOBs differ in length. PERMS holds two resource
        // names to be rewritten and one to be left alone.
        db("src", tables + ";INSERT INTO PARENT VALUES (1, 'a'), (2, NULL);INSERT INTO CHILD VALUES (10, 1, CAST(X'0102' AS BLOB)), (11, 2, CAST(X'03' AS BLOB))" //$NON-NLS-1$ //$NON-NLS-2$
            + ";INSERT INTO PERMS VALUES (1, 'JDBCSystem.Admin'), (2, 'ATIODBCSystem.x'), (3, 'Other');INSERT INTO MAPPED VALUES (1, 'x', 'n')"); //$NON-NLS-1$
        // The target starts with parent 9 and child 99 referencing it; the run must remove both.
        Connection tgt = db("tgt", tables + ";INSERT INTO PARENT VALUES (9, 'old');INSERT INTO CHILD VALUES (99, 9, NULL)"); //$NON-NLS-1$

        File dir = Files.createTempDirectory("migrate").toFile(); //$NON-NLS-1$
        Files.write(new File(dir, "tasks.xml").toPath(), ("<Tasks>" + task("delete", DeleteById.class.getName(), IO) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            + task("copy", TASKS + "jdbc.JDBCBasicReadWriteTask", IO) //$NON-NLS-1$ //$NON-NLS-2$
            + task("copyBlob", TASKS + "jdbc.JDBCBasicReadWriteBlobTask", "com.brabelia.installer.transformation.etl.jdbc.apiimpl.JDBCBaseBlobWriter") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            + task("perms", "com.brabelia.installer.migration.UpdatePermissions", IO) //$NON-NLS-1$ //$NON-NLS-2$
            + task("validate", TASKS + "report.ValidationReportTask", IO) + "</Tasks>").getBytes()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        Files.write(new File(dir, "activities.xml").toPath(), ("<ActivityDriver><Activities><Activity Name=\"DeleteData\"/>" //$NON-NLS-1$
            + "<Activity Name=\"ReadWriteData\"/><Activity Name=\"ValidateData\"/></Activities><Targets>" //$NON-NLS-1$
            + target("PARENT", "copy") + target("CHILD", "copyBlob") + target("PERMS", "perms") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
            // the column directions name the first and the third source column
            + "<Target Name=\"MAPPED\"><Property Name=\"OrderBy\" Value=\"ID\"/><Object ClassName=\"com.brabelia.installer.transformation.apiimpl.xml.PropertyMapAdapter\">" //$NON-NLS-1$
            + "<Map Name=\"columns\"><Property Name=\"ID\" Value=\"ID\"/><Property Name=\"NAME\" Value=\"NAME\"/></Map></Object>" //$NON-NLS-1$
            + "<Activity Name=\"ReadWriteData\"><Task Name=\"copy\"/></Activity></Target></Targets></ActivityDriver>").getBytes()); //$NON-NLS-1$

        Properties p = new Properties();
        p.setProperty("brabelia.installationDir", dir.getPath()); //$NON-NLS-1$
        p.setProperty("brabelia.transformation.activity.file", "activities.xml"); //$NON-NLS-1$ //$NON-NLS-2$
        p.setProperty("brabelia.transformation.task.file", "tasks.xml"); //$NON-NLS-1$ //$NON-NLS-2$
        p.setProperty("brabelia.transformation.process.class", DeleteInsertAdapter.class.getName()); //$NON-NLS-1$
        p.setProperty("brabelia.transformation.activity.reader.class", "com.brabelia.installer.transformation.etl.apiimpl.XMLActivityReaderAdapter"); //$NON-NLS-1$ //$NON-NLS-2$
        // The report file's name starts with this prefix; it is looked up below by that prefix.
        p.setProperty("reportFilePrefix", "validation"); //$NON-NLS-1$ //$NON-NLS-2$
        for (String side : new String[] {"source", "target"}) { //$NON-NLS-1$ //$NON-NLS-2$
            p.setProperty("brabelia.transformation." + side + ".Protocol", "derby"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            // Gives "memory:src" and "memory:tgt", the databases created above.
            p.setProperty("brabelia.transformation." + side + ".Database", "memory:" + ("source".equals(side) ? "src" : "tgt")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
        }
        new TransformationController().run(p);

        // Exactly two rows are expected, so the seeded parent 9 and child 99 are gone.
        ResultSet rs = tgt.createStatement().executeQuery("SELECT P.ID, P.NAME, C.ID, C.DATA FROM PARENT P LEFT JOIN CHILD C ON C.PARENT_ID = P.ID ORDER BY P.ID"); //$NON-NLS-1$
        assertTrue(rs.next());
        assertEquals("1 a 10", rs.getInt(1) + " " + rs.getString(2) + " " + rs.getInt(3)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        assertArrayEquals(new byte[] {1, 2}, rs.getBytes(4));
        assertTrue(rs.next());
        // NULL name concatenates as "null"; the one-byte BLOB's first byte is 3.
        assertEquals("2 null 11 3", rs.getInt(1) + " " + rs.getString(2) + " " + rs.getInt(3) + " " + rs.getBytes(4)[0]); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        assertTrue(!rs.next());
        rs = tgt.createStatement().executeQuery("SELECT RESOURCENAME FROM PERMS ORDER BY ID"); //$NON-NLS-1$
        String names = ""; //$NON-NLS-1$
        while (rs.next()) {
            names += rs.getString(1) + " "; //$NON-NLS-1$
        }
        // "JDBCSystem.Admin" becomes "System.JDBC.Admin", "ATIODBCSystem.x" becomes
        // "System.ODBC.x", and "Other" is unchanged.
        assertEquals("System.JDBC.Admin System.ODBC.x Other ", names); //$NON-NLS-1$
        rs = tgt.createStatement().executeQuery("SELECT ID, X, NAME FROM MAPPED"); //$NON-NLS-1$
        assertTrue(rs.next());
        // X is not in the column map, so the target row has NULL there while ID and NAME are
        // copied.
        assertEquals("1 null n", rs.getInt(1) + " " + rs.getString(2) + " " + rs.getString(3)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        File[] reports = dir.listFiles((d, n) -> n.startsWith("validation")); //$NON-NLS-1$
        String report = new String(Files.readAllBytes(reports[0].toPath()));
        // With limit -1 trailing empty pieces are kept, so n occurrences give n + 1 pieces. Three
        // means one "Succeed" for each of PARENT, CHILD and PERMS, the targets with a validate
        // activity.
        assertEquals(report, 3, report.split("Succeed", -1).length - 1); //$NON-NLS-1$
    }
}
