package com.brabelia.common.xa.atomikos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.atomikos.datasource.xa.XID;
import com.atomikos.datasource.xa.jdbc.JdbcTransactionalResource;
import com.brabelia.common.config.CurrentConfiguration;
import com.brabelia.common.extensionmodule.spi.jdbc.JDBCExtensionModuleUtil;
import com.brabelia.common.xa.ConnectorTransactionManager;
import com.brabelia.common.xa.MMTransactionManager;
import com.brabelia.common.xa.TransactionManagerFactory;
import com.brabelia.common.xa.XAServer;
import com.brabelia.common.xa.XATransactionException;
import com.brabelia.common.xa.atomikos.xaresource.XAServerImp;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.sql.XAConnection;
import javax.sql.XADataSource;
import javax.transaction.RollbackException;
import javax.transaction.Transaction;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The XA transaction manager of a VM (begin, commit, rollback, suspend, resume, export and import
 * of contexts, enlisting resources), the XA server and its log administrator, on two recording
 * resources. The configuration (this host with its log directory in a temporary folder, and the
 * XATransactionManager resource naming the in-VM JNDI stand-in) is an embedded Derby configuration
 * database named by the bootstrap file.
 */
public class MMTransactionManagerImplTest {

    /**
     * Created once in start and shared by every test, so each test must leave no transaction on
     * the thread.
     */
    private static MMTransactionManager tm;
    private static Recorder r1 = new Recorder();
    /**
     * Shared recorders; clear empties their call lists before each test.
     */
    private static Recorder r2 = new Recorder();

    /** An XA resource that records the calls the transaction manager makes on it. */
    static class Recorder implements XAResource {
        final List calls = new ArrayList();
        /**
         * 0 lets prepare succeed; any other value is thrown as the XAException error code.
         */
        int prepareError;

        public void start(Xid xid, int flags) { calls.add("start"); } //$NON-NLS-1$
        public void end(Xid xid, int flags) { calls.add("end"); } //$NON-NLS-1$
        public int prepare(Xid xid) throws XAException {
            calls.add("prepare"); //$NON-NLS-1$
            if (prepareError != 0) {
                throw new XAException(prepareError);
            }
            return XA_OK;
        }
        /**
         * commit1 marks one-phase and commit2 two-phase commit, so tests can tell which protocol
         * ran.
         */
        public void commit(Xid xid, boolean onePhase) { calls.add(onePhase ? "commit1" : "commit2"); } //$NON-NLS-1$ //$NON-NLS-2$
        public void rollback(Xid xid) { calls.add("rollback"); } //$NON-NLS-1$
        public void forget(Xid xid) { calls.add("forget"); } //$NON-NLS-1$
        /**
         * No branch is in doubt on these resources, so recovery scans find nothing here.
         */
        public Xid[] recover(int flag) { return new Xid[0]; }
        /**
         * Identity only, so r1 and r2 count as different resource managers and get separate
         * branches.
         */
        public boolean isSameRM(XAResource other) { return other == this; }
        public int getTransactionTimeout() { return 0; }
        public boolean setTransactionTimeout(int seconds) { return true; }

        /** A data source whose connections all give this resource. */
        XADataSource dataSource() {
            // Every other method answers null; one returning a primitive would then throw
            // NullPointerException.
            XAConnection c = (XAConnection)Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {XAConnection.class},
                (p, m, a) -> m.getName().equals("getXAResource") ? this : null); //$NON-NLS-1$
            return (XADataSource)Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {XADataSource.class},
                (p, m, a) -> m.getName().equals("getXAConnection") ? c : null); //$NON-NLS-1$
        }

        /**
         * Returns the calls so far and clears them, so each check sees only the calls since the
         * last take.
         */
        List take() {
            List l = new ArrayList(calls);
            calls.clear();
            return l;
        }
    }

    @BeforeClass
    public static void start() throws Exception {
        // Holds lib with the bootstrap file and serves as this host's log directory.
        File dir = Files.createTempDirectory("xa").toFile(); //$NON-NLS-1$
        // The in-memory database lives as long as the JVM; brabelia.properties names it again
        // below.
        try (Connection c = DriverManager.getConnection("jdbc:derby:memory:xacfg;create=true"); //$NON-NLS-1$
             InputStream in = new FileInputStream("setup/transform/sql/configuration.sql")) { //$NON-NLS-1$
            // Comments are cut to the line end before splitting on ";", so a semicolon inside one
            // cannot split a statement.
            for (String sql : new String(in.readAllBytes()).replaceAll("--.*", "").split(";")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                // Skips empty pieces, such as the text after the last ";".
                if (sql.trim().length() > 0) {
                    c.createStatement().execute(sql);
                }
            }
            // The host is named by getHostName so the configuration matches the host this test
            // runs on.
            String model = "<ConfigurationDocument><SharedResource Name=\"XATransactionManager\" ComponentType=\"XATransactionManager\">" //$NON-NLS-1$
                + "<Property Name=\"brabelia.xatxnmgr.naming.factory.initial\" Value=\"stubs.jndi.InVMInitialContextFactory\"/></SharedResource>" //$NON-NLS-1$
                + "<Configuration Name=\"Next Startup\" ComponentType=\"Configuration\"><Host Name=\"" + InetAddress.getLocalHost().getHostName() //$NON-NLS-1$
                + "\" ComponentType=\"Host\"><Property Name=\"brabelia.log.dir\" Value=\"" + dir.getPath() + "\"/></Host></Configuration></ConfigurationDocument>"; //$NON-NLS-1$ //$NON-NLS-2$
            JDBCExtensionModuleUtil.writeModule(c, "Next Startup", "Configuration Model", "test", model.getBytes("UTF-8"), "test"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
        }
        File lib = new File(dir, "lib"); //$NON-NLS-1$
        lib.mkdirs();
        // Found through the class loader set below, which puts lib on the class path.
        Files.write(new File(lib, "brabelia.properties").toPath(), //$NON-NLS-1$
            "brabelia.config.connection.Protocol=derby\nbrabelia.config.connection.Database=memory:xacfg\n".getBytes()); //$NON-NLS-1$
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        // The loader with lib is in place only while the configuration is read and the manager
        // created; finally restores it even when creation fails.
        Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[] {lib.toURI().toURL()}, loader));
        try {
            CurrentConfiguration.reset();
            // The VM name "vm1" is used again for the XA server below.
            tm = TransactionManagerFactory.getTransactionManager("vm1"); //$NON-NLS-1$
        } finally {
            Thread.currentThread().setContextClassLoader(loader);
            CurrentConfiguration.reset();
        }
        // Each data source yields its recorder for every connection.
        tm.registerResource(new JdbcTransactionalResource("r1", r1.dataSource())); //$NON-NLS-1$
        tm.registerResource(new JdbcTransactionalResource("r2", r2.dataSource())); //$NON-NLS-1$
    }

    @AfterClass
    public static void stop() throws Exception {
        MMTransactionManagerImpl.shutdown(true);
    }

    @Before
    public void clear() {
        r1.take();
        r2.take();
        // aFailedPrepareRollsBackEveryResource sets this on r2; without the reset later two-phase
        // commits on r2 would fail.
        r2.prepareError = 0;
    }

    private static List calls(String... calls) {
        return Arrays.asList(calls);
    }

    @Test
    public void commitAndRollbackDriveTheEnlistedResource() throws Exception {
        tm.begin();
        tm.enlistResource(r1);
        tm.commit();
        // One enlisted resource is committed in one phase, with no prepare.
        assertEquals(calls("start", "end", "commit1"), r1.take()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        tm.begin();
        tm.enlistResource(r1);
        tm.rollback();
        assertEquals(calls("start", "end", "rollback"), r1.take()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }

    @Test
    public void aFailedPrepareRollsBackEveryResource() throws Exception {
        tm.begin();
        tm.enlistResource(r1);
        tm.enlistResource(r2);
        // Set after enlisting; two resources need two-phase commit, so prepare runs and r2 fails
        // it.
        r2.prepareError = XAException.XA_RBROLLBACK;
        try {
            tm.commit();
            fail();
        } catch (RollbackException expected) {
        }
        // Only r1's last call is checked, since whether it was prepared before r2 failed depends
        // on prepare order.
        List l = r1.take();
        assertEquals("rollback", l.get(l.size() - 1)); //$NON-NLS-1$
        assertEquals(calls("start", "end", "prepare", "rollback"), r2.take()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    }

    @Test
    public void suspendAndResume() throws Exception {
        tm.begin();
        tm.enlistResource(r1);
        Transaction t = tm.suspend();
        // Suspending detaches the transaction from the thread.
        assertNull(tm.getTransaction());
        tm.resume(t);
        String tid = tm.getTransaction().toString();
        TransactionContextImpl context = new TransactionContextImpl(new TransactionIDImpl(tid));
        // The same transaction can be suspended by context and resumed by its id string.
        tm.suspendTransaction(context);
        assertNull(tm.getTransaction());
        tm.resumeTransaction(tid);
        tm.commit();
        List l = r1.take();
        assertEquals("commit1", l.get(l.size() - 1)); //$NON-NLS-1$
        try {
            // After commit the id names no transaction, so resuming it throws.
            tm.resumeTransaction(tid);
            fail();
        } catch (XATransactionException expected) {
        }
    }

    /**
     * The context goes out and comes back: a sub-transaction in this VM, or (as from another VM) an
     * import of the propagation whose result is added to the transaction.
     */
    @Test
    public void exportAndImportTheContext() throws Exception {
        // Pass 1 marks the context as exported by another VM; pass 0 leaves it as exported here.
        for (int other = 0; other < 2; other++) {
            tm.begin();
            String tid = tm.getTransaction().toString();
            TransactionContextImpl context = new TransactionContextImpl(new TransactionIDImpl(tid));
            tm.exportTransaction(context);
            if (other == 1) {
                context.setExportingVmID("another VM"); //$NON-NLS-1$
            }
            tm.suspendTransaction(context);
            tm.importTransaction(context, r1);
            // The imported transaction is suspended and resumed by context, and r1 is enlisted and
            // delisted in it.
            tm.suspendTransaction(context);
            ((ConnectorTransactionManager)tm).resumeTransaction(context, r1);
            tm.enlistResource(r1);
            tm.delistResource(r1);
            tm.terminateSubTransaction(context, true);
            // Only an import from another VM leaves a result to add back.
            assertEquals(other == 1, context.hasResult());
            tm.resumeTransaction(tid);
            // The result goes back into the transaction before it commits.
            tm.addTransactionResult(context);
            tm.commit();
            // r1 sees a single one-phase branch in both passes.
            assertEquals(calls("start", "end", "commit1"), r1.take()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }
        // An id from another VM that names no transaction cannot be imported.
        TransactionContextImpl none = new TransactionContextImpl(new TransactionIDImpl("x")); //$NON-NLS-1$
        none.setExportingVmID("another VM"); //$NON-NLS-1$
        try {
            tm.importTransaction(none, r1);
            fail();
        } catch (XATransactionException expected) {
        }
    }

    /** Starts the branch on the XA server, enlists and delists r1 in it, and suspends it. */
    private static XAServer workOnBranch(Xid xid) throws Exception {
        // The same VM name as the manager.
        XAServer server = XAServerImp.getInstance("vm1"); //$NON-NLS-1$
        server.start(xid, XAResource.TMNOFLAGS);
        // Resuming attaches the branch's transaction to this thread, checked next.
        server.resume(xid);
        assertNotNull(tm.getTransaction());
        tm.enlistResource(r1);
        tm.delistResource(r1);
        // Leaves the thread with no transaction, so the next test begins with none.
        tm.suspend();
        return server;
    }

    /** A branch of an outside coordinator: started, worked on, ended, prepared and committed. */
    @Test
    public void xaServerRunsTwoPhaseCommit() throws Exception {
        // Each test uses its own global and branch ids, since the server and its log are shared by
        // all tests.
        Xid xid = new XID("global1", "branch1"); //$NON-NLS-1$ //$NON-NLS-2$
        XAServer server = workOnBranch(xid);
        server.end(xid, XAResource.TMSUCCESS);
        assertEquals(XAResource.XA_OK, server.prepare(xid));
        // false asks for two-phase commit, recorded as commit2.
        server.commit(xid, false);
        assertEquals(calls("start", "end", "prepare", "commit2"), r1.take()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    }

    /** A branch ended as failed is rolled back, not prepared. */
    @Test
    public void xaServerRollsBackAFailedBranch() throws Exception {
        Xid xid = new XID("global3", "branch3"); //$NON-NLS-1$ //$NON-NLS-2$
        XAServer server = workOnBranch(xid);
        // TMFAIL marks the branch as failed: prepare refuses with XA_RBROLLBACK and r1 is never
        // prepared.
        server.end(xid, XAResource.TMFAIL);
        try {
            server.prepare(xid);
            fail();
        } catch (XAException e) {
            assertEquals(XAException.XA_RBROLLBACK, e.errorCode);
        }
        // Rollback then ends the branch on r1.
        server.rollback(xid);
        assertEquals(calls("start", "end", "rollback"), r1.take()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }

    /** A prepared branch is found by recovery through the log administrator, rolled back, and gone. */
    @Test
    public void xaLogAdministratorRecoversAndRollsBack() throws Exception {
        Xid xid = new XID("global2", "branch2"); //$NON-NLS-1$ //$NON-NLS-2$
        XAServer server = workOnBranch(xid);
        server.end(xid, XAResource.TMSUCCESS);
        server.prepare(xid);
        // Only this prepared branch is in doubt, so the scan returns exactly it.
        Xid[] recovered = server.recover(XAResource.TMSTARTRSCAN);
        assertEquals(1, recovered.length);
        assertArrayEquals("global2".getBytes(), recovered[0].getGlobalTransactionId()); //$NON-NLS-1$
        server.rollback(xid);
        assertEquals(calls("start", "end", "prepare", "rollback"), r1.take()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        // After rollback the branch is no longer recoverable.
        assertEquals(0, server.recover(XAResource.TMSTARTRSCAN).length);
        try {
            server.rollback(xid);
            fail();
        } catch (XAException e) {
            // Rolling back a branch already finished gives XA_HEURHAZ.
            assertTrue(e.errorCode == XAException.XA_HEURHAZ);
        }
    }
}
