/*
 * These tests start DirectoryServiceImpl over a new Derby in-memory repository for each test and
 * check its versioned storage and its authorization policies. start builds the repository through
 * repository() and registers the service with DirectoryServiceFactory before initializing it; stop
 * ends it through the proxy's die and undoes the system property and class loader changes. Local
 * calls go through the factory's proxy. remote(user) builds a second proxy from
 * DirectoryServiceComponent's interceptor chain, with one interceptor in front that stamps the
 * user name on each call, so the policy checks apply as that user. The bootstrap file written by
 * repository() turns authorization checking on, and brabelia.config.none is set so that no
 * configuration database is needed.
 */
package com.brabelia.metabase.platform;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brabelia.api.exception.security.AuthorizationException;
import com.brabelia.common.config.CurrentConfiguration;
import com.brabelia.core.proxy.ServerSecurityServiceInterceptor;
import com.brabelia.core.proxy.ServiceInterceptor;
import com.brabelia.core.proxy.ServiceInvocation;
import com.brabelia.core.proxy.ServiceProxyFactory;
import com.brabelia.metabase.internal.platform.DirectoryServiceComponent;
import com.brabelia.metabase.internal.platform.DirectoryServiceImpl;
import com.brabelia.metabase.platform.authorization.MetaBaseAuthorizationPluginImpl;
import com.brabelia.metabase.repository.api.IRepository;
import com.brabelia.metabase.repository.api.LabelStruct;
import com.brabelia.metabase.repository.api.RepositoryCheckedException;
import com.brabelia.metabase.repository.api.RepositoryCheckinResultStruct;
import com.brabelia.metabase.repository.api.RepositoryResultStruct;
import com.brabelia.metabase.repository.api.RepositoryResultWithContentsStruct;
import com.brabelia.metabase.repository.api.VersionStruct;
import com.brabelia.metabase.repository.jdbc.JDBCRepository;
import com.brabelia.platform.security.api.AuthorizationPermission;
import com.brabelia.platform.security.api.AuthorizationRealm;
import com.brabelia.platform.security.api.BrabeLiaSessionID;
import com.brabelia.platform.security.api.PermissionResource;
import com.brabelia.platform.security.api.SessionToken;
import com.brabelia.platform.security.api.StandardAuthorizationActions;
import com.brabelia.platform.security.util.AuthorizationParameters;
import com.brabelia.platform.service.api.ServiceID;
import com.brabelia.platform.vm.controller.VMControllerID;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.UndeclaredThrowableException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Collections;
import java.util.Date;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The directory service, started as a service over an embedded Derby repository, keeps
 * versioned files (add, checkout, checkin, history, labels, remove), and its authorization policies
 * refuse and allow repository calls.
 */
public class DirectoryServiceTest {

    /**
     * A minimal XMI document used as file content in the policy tests.
     */
    private static final byte[] MODEL = "<xmi:XMI xmlns:xmi=\"http://www.omg.org/XMI\"/>".getBytes(); //$NON-NLS-1$
    /**
     * Static, and pre-incremented, so the first repository is memory:metabase1 and no two tests in
     * a VM share one.
     */
    private static int count;
    /**
     * Captured when the instance is created, before repository() wraps the context class loader;
     * stop puts it back.
     */
    private final ClassLoader loader = Thread.currentThread().getContextClassLoader();
    /**
     * Replaced in start with the repository's properties; remote initializes each component with
     * them.
     */
    private Properties props = new Properties();

    @Before
    public void start() throws Exception {
        props = repository();
        DirectoryService service = new DirectoryServiceImpl();
        // The service is registered with the factory before init, and the tests and stop reach it
        // through the factory's proxy.
        DirectoryServiceFactory.setDirectoryService(service);
        service.init(new ServiceID(1, new VMControllerID(1, "host")), null, props, null, null); //$NON-NLS-1$
    }

    /**
     * Creates a repository database, and a bootstrap file that turns authorization checking on,
     * without a configuration database (undone by {@link #stop()}).
     * @return the properties of a directory service on the database
     */
    public static Properties repository() throws Exception {
        Properties props = new Properties();
        // Each call makes a new name, so the database is new and the script below builds it empty.
        String db = "memory:metabase" + (++count); //$NON-NLS-1$
        try (Connection c = DriverManager.getConnection("jdbc:derby:" + db + ";create=true"); //$NON-NLS-1$ //$NON-NLS-2$
             InputStream in = JDBCRepository.class.getResourceAsStream("metabase.sql")) { //$NON-NLS-1$
            // Removes "--" comments, splits at semicolons and runs each non-blank piece, so the
            // script must hold no semicolon or "--" inside a literal.
            for (String sql : new String(in.readAllBytes()).replaceAll("--.*", "").split(";")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                if (sql.trim().length() > 0) {
                    c.createStatement().execute(sql);
                }
            }
        }
        props.setProperty("brabelia.common.pooling.jdbc.Driver", "org.apache.derby.iapi.jdbc.AutoloadedDriver"); //$NON-NLS-1$ //$NON-NLS-2$
        props.setProperty("brabelia.common.pooling.jdbc.Protocol", "derby"); //$NON-NLS-1$ //$NON-NLS-2$
        props.setProperty("brabelia.common.pooling.jdbc.Database", db); //$NON-NLS-1$
        // The tests show that admin may add files without belonging to any policy.
        props.setProperty("membership.superuser", "admin"); //$NON-NLS-1$ //$NON-NLS-2$
        // no configuration database; the bootstrap properties turn authorization checking on
        File lib = Files.createTempDirectory("mb").toFile(); //$NON-NLS-1$
        Files.write(new File(lib, "brabelia.properties").toPath(), "brabelia.authorization.metabase.CheckingEnabled=true".getBytes()); //$NON-NLS-1$ //$NON-NLS-2$
        // Wraps whatever loader is current; stop restores the loader captured in the field, not
        // the one wrapped here.
        Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[] {lib.toURI().toURL()}, Thread.currentThread().getContextClassLoader()));
        System.setProperty("brabelia.config.none", "true"); //$NON-NLS-1$ //$NON-NLS-2$
        // Reset after the property and loader change, so the configuration is read again with no
        // database and with checking enabled.
        CurrentConfiguration.reset();
        return props;
    }

    @After
    public void stop() throws Exception {
        // Ends the service started in start through the same proxy the tests use.
        DirectoryServiceFactory.getDirectoryServiceProxy().die();
        System.clearProperty("brabelia.config.none"); //$NON-NLS-1$
        Thread.currentThread().setContextClassLoader(loader);
        CurrentConfiguration.reset();
    }

    @Test
    public void versionedFilesRoundTrip() throws Exception {
        IRepository repository = DirectoryServiceFactory.getDirectoryServiceProxy();
        repository.ping();
        String path = "/models/Parts.xmi"; //$NON-NLS-1$
        // The first version of an added file is 1.0, and the result carries a UUID.
        RepositoryResultStruct added = repository.add(path, "v1".getBytes(), new Date(), "first", false); //$NON-NLS-1$ //$NON-NLS-2$
        assertEquals("1.0", added.version); //$NON-NLS-1$
        assertNotNull(added.uuid);
        assertTrue(repository.exists(path));
        assertFalse(repository.exists("/models/Orders.xmi")); //$NON-NLS-1$
        assertEquals(1, repository.getChildren("/models", 1, "", false).children.length); //$NON-NLS-1$ //$NON-NLS-2$
        try {
            // Checking in a file that is not checked out throws RepositoryCheckedException.
            repository.checkin(path, "v2".getBytes(), new Date(), "second", false, null); //$NON-NLS-1$ //$NON-NLS-2$
            fail("checked in without checkout"); //$NON-NLS-1$
        } catch (RepositoryCheckedException e) {
            // the entry is not checked out
        }
        RepositoryResultWithContentsStruct out = (RepositoryResultWithContentsStruct)repository.checkout(path);
        assertArrayEquals("v1".getBytes(), out.contents); //$NON-NLS-1$
        assertTrue(repository.getStatus(path).checkedOut);
        // The checkin is dated a second after now; it makes version 1.1 and clears the checkout.
        RepositoryCheckinResultStruct in = repository.checkin(path, "v2".getBytes(), new Date(System.currentTimeMillis() + 1000), "second", false, null); //$NON-NLS-1$ //$NON-NLS-2$
        assertEquals("1.1", in.result.version); //$NON-NLS-1$
        assertFalse(repository.getStatus(path).checkedOut);
        assertArrayEquals("v2".getBytes(), repository.getLatest(path).contents); //$NON-NLS-1$
        // Older versions stay readable by number.
        assertArrayEquals("v1".getBytes(), repository.getVersion(path, "1.0").contents); //$NON-NLS-1$ //$NON-NLS-2$
        repository.checkout(path);
        repository.undoCheckout(path);
        assertFalse(repository.getStatus(path).checkedOut);
        // Labels version 1.0, so history[0], the oldest entry, carries REL1, and the label keeps
        // its own comment.
        repository.label(path, "REL1", new Date(), "1.0", "release"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        VersionStruct[] history = repository.getHistory(path, true);
        assertEquals(2, history.length);
        assertEquals("1.0", history[0].version); //$NON-NLS-1$
        assertEquals("first", history[0].audit.comment); //$NON-NLS-1$
        assertEquals("REL1", history[0].labels[0].label); //$NON-NLS-1$
        LabelStruct[] labels = repository.getLabels(path);
        assertEquals("release", labels[0].audit.comment); //$NON-NLS-1$
        // Removing the folder removes the file inside it as well.
        repository.remove("/models"); //$NON-NLS-1$
        assertFalse(repository.exists(path));
        assertFalse(repository.exists("/models")); //$NON-NLS-1$
    }

    @Test
    public void policiesRefuseAndAllow() throws Exception {
        IRepository local = DirectoryServiceFactory.getDirectoryServiceProxy();
        local.add("/models/Parts.xmi", MODEL, new Date(), null, false); //$NON-NLS-1$
        SessionToken token = new SessionToken(new BrabeLiaSessionID(1, "admin")); //$NON-NLS-1$
        AuthorizationPermission read = new AuthorizationPermission(new PermissionResource("/models", null), //$NON-NLS-1$
            new AuthorizationRealm("MetaBase"), StandardAuthorizationActions.DATA_READ); //$NON-NLS-1$
        // A policy named readers, made by admin, that gives bob DATA_READ on /models.
        AuthorizationParameters policy = new AuthorizationParameters("readers", "admin", token, Collections.singleton("bob"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            Collections.EMPTY_SET, Collections.singleton(read), Collections.EMPTY_SET);
        MetaBaseAuthorizationPluginImpl plugin = new MetaBaseAuthorizationPluginImpl();
        assertTrue(plugin.createAuthorizationPolicy(policy).isOK());
        // Creating a policy under a name already taken fails.
        assertFalse(plugin.createAuthorizationPolicy(policy).isOK()); // the name is taken
        // The resources include the file under the folder named in the permission.
        assertTrue(plugin.getResources(token).contains("/models/Parts.xmi")); //$NON-NLS-1$

        IRepository bob = remote("bob"); //$NON-NLS-1$
        assertArrayEquals(MODEL, bob.getLatest("/models/Parts.xmi").contents); //$NON-NLS-1$
        try {
            bob.add("/models/Orders.xmi", MODEL, new Date(), null, false); //$NON-NLS-1$
            fail("bob may only read"); //$NON-NLS-1$
        } catch (UndeclaredThrowableException e) {
            // Through the remote proxy, the refused call arrives as an
            // UndeclaredThrowableException whose cause is the AuthorizationException.
            assertTrue(e.getCause() instanceof AuthorizationException);
        }
        try {
            remote("carol").getLatest("/models/Parts.xmi"); //$NON-NLS-1$ //$NON-NLS-2$
            fail("carol is in no policy"); //$NON-NLS-1$
        } catch (UndeclaredThrowableException e) {
            assertTrue(e.getCause() instanceof AuthorizationException);
        }
        // admin may add without being in the policy; after the policy is destroyed, bob is
        // refused.
        remote("admin").add("/models/Orders.xmi", MODEL, new Date(), null, false); //$NON-NLS-1$ //$NON-NLS-2$
        assertTrue(plugin.destroyAuthorizationPolicy(policy).isOK());
        try {
            bob.getLatest("/models/Parts.xmi"); //$NON-NLS-1$
            fail("the policy is gone"); //$NON-NLS-1$
        } catch (UndeclaredThrowableException e) {
            assertTrue(e.getCause() instanceof AuthorizationException);
        }
    }

    @Test
    public void aUserTakenOutOfAPolicyLosesAccess() throws Exception {
        DirectoryServiceFactory.getDirectoryServiceProxy().add("/models/Parts.xmi", MODEL, new Date(), null, false); //$NON-NLS-1$
        SessionToken token = new SessionToken(new BrabeLiaSessionID(1, "admin")); //$NON-NLS-1$
        AuthorizationPermission read = new AuthorizationPermission(new PermissionResource("/models", null), //$NON-NLS-1$
            new AuthorizationRealm("MetaBase"), StandardAuthorizationActions.DATA_READ); //$NON-NLS-1$
        MetaBaseAuthorizationPluginImpl plugin = new MetaBaseAuthorizationPluginImpl();
        assertTrue(plugin.createAuthorizationPolicy(new AuthorizationParameters("readers", "admin", token, Collections.singleton("bob"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            Collections.EMPTY_SET, Collections.singleton(read), Collections.EMPTY_SET)).isOK());
        // The same four sets as at creation: bob is now in the fifth set and the fourth is empty,
        // and the test expects bob to be refused afterwards.
        assertTrue(plugin.changeAuthorizationPolicy(new AuthorizationParameters("readers", "admin", token, Collections.EMPTY_SET, //$NON-NLS-1$ //$NON-NLS-2$
            Collections.singleton("bob"), Collections.EMPTY_SET, Collections.EMPTY_SET)).isOK()); //$NON-NLS-1$
        try {
            remote("bob").getLatest("/models/Parts.xmi"); //$NON-NLS-1$ //$NON-NLS-2$
            fail("bob is taken out of the policy"); //$NON-NLS-1$
        } catch (UndeclaredThrowableException e) {
            assertTrue(e.getCause() instanceof AuthorizationException);
        }
    }

    /** A quote in a file name, a comment, a policy name or a user name is stored as given. */
    @Test
    public void quotesInNamesCommentsAndUsers() throws Exception {
        String path = "/models/O'Brien.xmi"; //$NON-NLS-1$
        DirectoryServiceFactory.getDirectoryServiceProxy().add(path, MODEL, new Date(), "don't", false); //$NON-NLS-1$
        SessionToken token = new SessionToken(new BrabeLiaSessionID(1, "admin")); //$NON-NLS-1$
        AuthorizationPermission update = new AuthorizationPermission(new PermissionResource("/models", null), //$NON-NLS-1$
            new AuthorizationRealm("MetaBase"), new StandardAuthorizationActions(StandardAuthorizationActions.DATA_READ.getValue() | StandardAuthorizationActions.DATA_UPDATE.getValue())); //$NON-NLS-1$
        assertTrue(new MetaBaseAuthorizationPluginImpl().createAuthorizationPolicy(new AuthorizationParameters("o'neil's editors", "o'neil", token, //$NON-NLS-1$ //$NON-NLS-2$
            Collections.singleton("o'neil"), Collections.EMPTY_SET, Collections.singleton(update), Collections.EMPTY_SET)).isOK()); //$NON-NLS-1$
        IRepository oneil = remote("o'neil"); //$NON-NLS-1$
        // The comment with its quote comes back as it was given.
        assertEquals("don't", oneil.getHistory(path, false)[0].audit.comment); //$NON-NLS-1$
        oneil.checkout(path);
        assertTrue(oneil.getStatus(path).checkedOut);
    }

    /** @return the repository as the directory service serves it to remote clients, called as the user */
    private IRepository remote(final String user) throws Exception {
        // A new component is initialized with the test's properties on every call and supplies the
        // chain and the terminal interceptor.
        DirectoryServiceComponent component = new DirectoryServiceComponent();
        component.initialize(props);
        ServiceInterceptor[] chain = component.getServiceInterceptors();
        ServiceInterceptor[] interceptors = new ServiceInterceptor[chain.length + 1];
        // Placed first, so the user name is set before any of the component's interceptors checks
        // it.
        interceptors[0] = new ServiceInterceptor() {
            public Object invoke(ServiceInvocation invocation) throws Throwable {
                invocation.setAttribute(ServerSecurityServiceInterceptor.USER_NAME_ATTRIBUTE, user);
                return invocation.invokeNext();
            }
        };
        // Copies the component's chain in after the user interceptor, keeping its order.
        System.arraycopy(chain, 0, interceptors, 1, chain.length);
        return (IRepository)new ServiceProxyFactory().create(IRepository.class, interceptors, component.getTerminalServiceInterceptor());
    }
}
