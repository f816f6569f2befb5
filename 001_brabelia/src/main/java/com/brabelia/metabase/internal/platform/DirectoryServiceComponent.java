/*
 * Builds the repository entry points that the directory service hands out, all backed by one
 * connection pool and one JDBC command factory. `initialize` creates the pool from the environment
 * and only then calls `loadComponents`. `loadComponents` picks a database dialect from the driver
 * name, sometimes by opening a pooled connection, and builds shared context factories and
 * interceptors. From these it assembles a legacy `DirectoryService` proxy, a message-driven
 * `RemoteResource` and a local `IRepository` proxy. The two remote paths use the caller's security
 * context and run authorization; the local path runs only connection and transaction interceptors
 * under a fixed identity.
 */
package com.brabelia.metabase.internal.platform;

import com.brabelia.common.comm.platform.RemoteResourceImpl;
import com.brabelia.common.comm.platform.server.MessageServiceAgent;
import com.brabelia.common.config.CurrentConfiguration;
import com.brabelia.common.config.api.ResourceDescriptor;
import com.brabelia.common.config.api.exceptions.ConfigurationException;
import com.brabelia.common.jdbc.JDBCPlatform;
import com.brabelia.common.jdbc.JDBCPlatformFactory;
import com.brabelia.core.factory.ThreadLocalFactoryStrategy;
import com.brabelia.core.proxy.SecurityContextFactory;
import com.brabelia.core.proxy.ServerSecurityServiceInterceptor;
import com.brabelia.core.proxy.ServiceInterceptor;
import com.brabelia.core.proxy.ServiceProxyFactory;
import com.brabelia.core.proxy.TerminalServiceInterceptor;
import com.brabelia.metabase.platform.DirectoryService;
import com.brabelia.metabase.platform.MetabasePlatformPlugin;
import com.brabelia.metabase.repository.api.IRepository;
import com.brabelia.metabase.repository.internal.interceptor.AuthorizationInterceptor;
import com.brabelia.metabase.repository.internal.interceptor.IndexingServiceInterceptor;
import com.brabelia.metabase.repository.internal.interceptor.JdbcConnectionContextFactory;
import com.brabelia.metabase.repository.internal.interceptor.JdbcConnectionInterceptor;
import com.brabelia.metabase.repository.internal.interceptor.JdbcRepositoryInterceptor;
import com.brabelia.metabase.repository.internal.interceptor.JdbcRepositoryInterceptorAdapter;
import com.brabelia.metabase.repository.internal.interceptor.JdbcTransactionInterceptor;
import com.brabelia.metabase.repository.jdbc.commands.JDBCCommandFactory;
import com.brabelia.platform.resource.RemoteResource;

import java.sql.Connection;
import java.util.Properties;

public class DirectoryServiceComponent {
    
    /**
     * Must exist before `loadComponents` runs, because `getDbmsString` borrows a connection from
     * it for "sequelink" drivers and both connection interceptors are built around it.
     */
    private ConnectionPoolImpl connectionPool;
    private RemoteResource remoteObject;
    private DirectoryService legacyRemoteObject;
    private IRepository localObject;
    
    /**
     * Dialect key chosen from the driver name; it is passed to `JDBCCommandFactory` and read back
     * through `getDbmsString()` by callers outside this class.
     */
    private String dbmsString;
    
    /**
     * Interceptor chain of the message-driven remote object only, kept so it can be registered
     * again with a listener registry.
     */
    private ServiceInterceptor[] serviceInterceptor;
    private TerminalServiceInterceptor terminalServiceInterceptor;
    /**
     * When true, `getDriverName` reads the driver from `env` instead of the deployed
     * configuration; it only has an effect if set before `initialize`.
     */
    private boolean useLocalConfiguration = false;

    public void initialize(Properties env) throws ConfigurationException {
        // Pool first, components second: the dialect probe and the interceptors both need the
        // pool.
        this.connectionPool = new ConnectionPoolImpl(env);
        this.loadComponents(env);
    }
    
    /**
     * Package-private switch; it must be called before `initialize`, since the driver name is read
     * only during `loadComponents`.
     */
    void setUseLocalConfiguration() {
        this.useLocalConfiguration = true;
    }
    
    /**
     * Assembles all three entry points in one pass. Every interceptor and factory made here is
     * shared by more than one chain, so changing one affects several paths.
     */
    void loadComponents(Properties env) throws ConfigurationException {
        this.dbmsString = this.getDbmsString(env);
        // One context factory instance is handed to the command factory, both connection
        // interceptors and the transaction interceptor, so they all consult the same connection
        // context.
        JdbcConnectionContextFactory connectionContextFactory = new JdbcConnectionContextFactory(new ThreadLocalFactoryStrategy());
        JDBCCommandFactory commandFactory = new JDBCCommandFactory(this.dbmsString, connectionContextFactory, new PlatformRepositoryAuthorizationService());
        SecurityContextFactory serverSecurityContextFactory = new SecurityContextFactory(new ThreadLocalFactoryStrategy());
        // This context is fixed to the "BrabeLiaAdmin" identity. Only the local object gets it;
        // the remote paths use the caller's context.
        SecurityContextFactory hardCodedServerSecurityContextFactory = new SecurityContextFactory(new ThreadLocalFactoryStrategy(), "BrabeLiaAdmin"); //$NON-NLS-1$
        // The two connection interceptors differ only in their security context factory: caller
        // identity for the remote chains, the fixed identity for the local chain.
        JdbcConnectionInterceptor connectionInterceptor = new JdbcConnectionInterceptor(this.connectionPool, serverSecurityContextFactory, connectionContextFactory);
        JdbcConnectionInterceptor hardCodedConnectionInterceptor = new JdbcConnectionInterceptor(this.connectionPool, hardCodedServerSecurityContextFactory, connectionContextFactory);
        JdbcTransactionInterceptor transactionInterceptor = new JdbcTransactionInterceptor(connectionContextFactory);
        // Checking is on only when the property equals "true" ignoring case; a missing property or
        // any other value such as "yes" turns it off.
        String prop = CurrentConfiguration.getProperty("brabelia.authorization.metabase.CheckingEnabled"); //$NON-NLS-1$
        boolean checkingAuthorization = prop != null && prop.equalsIgnoreCase(Boolean.TRUE.toString());
        AuthorizationInterceptor authorizationInterceptor = 
        	new AuthorizationInterceptor(serverSecurityContextFactory, new PlatformRepositoryAuthorizationService(), checkingAuthorization, commandFactory);

        // The remote and legacy chains receive the same interceptor instances, apart from the
        // per-chain security and indexing interceptors built inside each configure method.
        this.configureRemoteObject(commandFactory, serverSecurityContextFactory, connectionInterceptor, transactionInterceptor, authorizationInterceptor);
        this.configureLegacyRemoteObject(commandFactory, serverSecurityContextFactory, connectionInterceptor, transactionInterceptor, authorizationInterceptor);
        // The local object gets the fixed-identity context and connection interceptor, and no
        // authorization interceptor.
        this.configureLocalObject(commandFactory, hardCodedServerSecurityContextFactory, hardCodedConnectionInterceptor, transactionInterceptor);
    }
    
    /**
     * Builds the `DirectoryService` proxy used by `submitRequest` and `ping` callers. It is the
     * only chain that starts with `DirectoryServiceSecurityInterceptor`, and its terminal step is
     * the interceptor adapter rather than `JdbcRepositoryInterceptor`.
     */
    void configureLegacyRemoteObject(
        JDBCCommandFactory commandFactory, 
        SecurityContextFactory serverSecurityContextFactory, 
        JdbcConnectionInterceptor connectionInterceptor,  
        JdbcTransactionInterceptor transactionInterceptor, 
        AuthorizationInterceptor authorizationInterceptor) {
        //these are for the Indexing management interceptor
        IndexingServiceInterceptor indexingServiceInterceptor = 
            new IndexingServiceInterceptor(serverSecurityContextFactory);
        
        // Listed order runs security, connection, indexing, authorization and then transaction, so
        // authorization is checked after a connection is obtained and before the transaction
        // interceptor.
        ServiceInterceptor[] interceptors =
            new ServiceInterceptor[] { new DirectoryServiceSecurityInterceptor(serverSecurityContextFactory), 
                    connectionInterceptor,
                    indexingServiceInterceptor, 
                    authorizationInterceptor,
                    transactionInterceptor,
            };

        // the processor is a wrapper around the factory
        JdbcRepositoryInterceptorAdapter processor = new JdbcRepositoryInterceptorAdapter(commandFactory);
        // now create the remote object using the proxy factory
        ServiceProxyFactory proxyFactory = new ServiceProxyFactory();
        // The proxy factory returns an object implementing `DirectoryService`; each call is routed
        // through the interceptors above into the adapter.
        this.legacyRemoteObject = 
            (DirectoryService) proxyFactory.create(DirectoryService.class,
                                                               interceptors, 
                                                               processor);
    }

    /**
     * Builds the message-driven `IRepository` endpoint. It has the same interceptor order as the
     * legacy chain, but starts with `ServerSecurityServiceInterceptor` and ends in
     * `JdbcRepositoryInterceptor`.
     */
    void configureRemoteObject(
        JDBCCommandFactory commandFactory, 
        SecurityContextFactory serverSecurityContextFactory, 
        JdbcConnectionInterceptor connectionInterceptor,  
        JdbcTransactionInterceptor transactionInterceptor, 
        AuthorizationInterceptor authorizationInterceptor) {
        //these are for the Indexing management interceptor
        IndexingServiceInterceptor indexingServiceInterceptor = 
            new IndexingServiceInterceptor(serverSecurityContextFactory);
        
        ServiceInterceptor[] interceptors =
            new ServiceInterceptor[] { new ServerSecurityServiceInterceptor(serverSecurityContextFactory), 
                    connectionInterceptor,
                    indexingServiceInterceptor, 
                    authorizationInterceptor,
                    transactionInterceptor,
            };

        // Saved so `getServiceInterceptors` can return the exact chain this agent uses.
        this.serviceInterceptor = interceptors;
        
        // the processor is a wrapper around the factory
        JdbcRepositoryInterceptor processor = new JdbcRepositoryInterceptor(commandFactory, serverSecurityContextFactory);
        // Saved for `getTerminalServiceInterceptor`, paired with the chain above when registering
        // with a listener registry.
        this.terminalServiceInterceptor = processor;
        // now create the remote object using a message service agent
        MessageServiceAgent agent = 
            new MessageServiceAgent(IRepository.class,
                                                               interceptors, 
                                                               processor);
        // Messages sent to the remote object are dispatched by the agent through the same
        // interceptors and processor.
        this.remoteObject = new RemoteResourceImpl(agent);
    }

    /**
     * Local chain: only connection and transaction interceptors, so calls made through it skip the
     * security, indexing and authorization steps.
     */
    void configureLocalObject(
        JDBCCommandFactory commandFactory, 
        SecurityContextFactory serverSecurityContextFactory, 
        JdbcConnectionInterceptor connectionInterceptor, 
        JdbcTransactionInterceptor transactionInterceptor) {
        // need to create list of interceptors
        ServiceInterceptor[] interceptors =
            new ServiceInterceptor[] { connectionInterceptor, transactionInterceptor };

        // the processor is a wrapper around the factory
        JdbcRepositoryInterceptor processor = new JdbcRepositoryInterceptor(commandFactory, serverSecurityContextFactory);
        // now create the local object using the proxy factory
        ServiceProxyFactory proxyFactory = new ServiceProxyFactory();
        
        // Proxy typed as `IRepository`; calls run connection, then transaction, then the
        // processor.
        this.localObject = (IRepository) proxyFactory.create(IRepository.class,
                                                               interceptors, 
                                                               processor);
    }
    
    /**
     * Only clears this field, after which `getConnectionPool` returns null. The interceptors built
     * in `loadComponents` keep their own reference to the pool.
     */
    public void stop() {
        // release connection pool
        this.connectionPool = null;
    }
    
    /**
     * Null until `loadComponents` has run.
     */
    public String getDbmsString() {
        return this.dbmsString;
    }

    /**
     * Takes the first substring match in a fixed order. For example, a driver name containing both
     * "db2" and "derby" yields "db2", because db2 is tested earlier. Each branch also stores the
     * result in the field.
     */
    private String getDbmsString(Properties env) throws ConfigurationException {
        String driverName = this.getDriverName(env);
        if(driverName.indexOf("oracle") > -1) { //$NON-NLS-1$
            this.dbmsString = "oracle"; //$NON-NLS-1$
            return this.dbmsString;
        }
        if(driverName.indexOf("db2") > -1) { //$NON-NLS-1$
            this.dbmsString = "db2"; //$NON-NLS-1$
            return this.dbmsString;
        }
        if(driverName.indexOf("sybase") > -1) { //$NON-NLS-1$
            this.dbmsString = "sybase"; //$NON-NLS-1$
            return this.dbmsString;
        }
        if(driverName.indexOf("sqlserver") > -1) { //$NON-NLS-1$
            this.dbmsString = "sqlserver"; //$NON-NLS-1$
            return this.dbmsString;
        }
        if(driverName.indexOf("derby") > -1) { //$NON-NLS-1$
            this.dbmsString = "derby"; //$NON-NLS-1$
            return this.dbmsString;
        }
        // a generic driver: ask the database itself which platform it is
        if(driverName.indexOf("sequelink") > -1) { //$NON-NLS-1$
        	// Only "sequelink" drivers reach this probe, which opens a pooled connection and lets
        	// the JDBC platform factory identify the database.
        	Connection conn = null;
        	try {
            	// try to find which dbms we are using
                conn = this.connectionPool.getConnection("DirectoryService"); //$NON-NLS-1$
				// Only four platforms are tested here; derby is not, so a derby database behind
				// this driver falls through to the final exception.
				JDBCPlatform platform = JDBCPlatformFactory.getPlatform(conn);
				if(platform.isOracle()) {
					this.dbmsString = "oracle";  //$NON-NLS-1$
	                return this.dbmsString;
				}
				if(platform.isDB2()) {
					this.dbmsString = "db2";  //$NON-NLS-1$
	                return this.dbmsString;
				}
				if(platform.isSybase()) {
					this.dbmsString = "sybase";  //$NON-NLS-1$
	                return this.dbmsString;
				}
				if(platform.isMSSQL()) {
					this.dbmsString = "sqlserver";  //$NON-NLS-1$
	                return this.dbmsString;
				}
        	} catch (Exception err) {
        		// Any failure, including failure to get a connection, is reported as an
        		// unsupported driver; the original exception is not attached.
        		throw new ConfigurationException(MetabasePlatformPlugin.Util.getString("DirectoryServiceImpl.Unsupported_driver__{0}._2", driverName)); //$NON-NLS-1$
        	} finally {
        		// The borrowed connection is closed on every exit path; errors from closing are
        		// ignored so they cannot hide the result.
        		if(conn != null) {
        			try { conn.close(); } catch (Exception e) {}
        		}
        	}
        }
        // Reached for a driver name matching none of the keywords, or a probed platform none of
        // the four checks accept.
        throw new ConfigurationException(MetabasePlatformPlugin.Util.getString("DirectoryServiceImpl.Unsupported_driver__{0}._2", driverName)); //$NON-NLS-1$
    }
    
    /**
     * Finds the JDBC driver class name, or throws `ConfigurationException` when none is found.
     */
    private String getDriverName(Properties env) throws ConfigurationException {
        // use env for a local configuration, otherwise the deployed resource
        String driverName = null;
        
        // Get driver name
        if(this.useLocalConfiguration || CurrentConfiguration.getConfiguration() == null) {
        	// using local properties
            String envDriverName = (String)env.get("brabelia.common.pooling.jdbc.Driver"); //$NON-NLS-1$
            // Only this branch lowercases the name; the value from the resource descriptor is
            // returned as stored.
            if(envDriverName != null) {
                driverName = envDriverName.toLowerCase();
            }
        } else {
        	// using deployed system
            Properties props = CurrentConfiguration.getResourceProperties("DirectoryService"); //$NON-NLS-1$
            // Two-step lookup: the "DirectoryService" resource names a pool, and that pool's
            // descriptor carries the driver. A missing link at either step leaves the name null.
            if(props != null) {
                String poolName = props.getProperty("brabelia.common.pooling.resource.name"); //$NON-NLS-1$
                ResourceDescriptor descr = CurrentConfiguration.getResourceDescriptor( poolName);
                if(descr != null) {
                    driverName = descr.getProperty("brabelia.common.pooling.jdbc.Driver"); //$NON-NLS-1$
                }
            }
        }
        
        // A null name from either branch ends here, so callers never receive null.
        if(driverName == null) {
        	throw new ConfigurationException(MetabasePlatformPlugin.Util.getString("DirectoryServiceImpl.No_driver_name_provided._1")); //$NON-NLS-1$
        }
        return driverName;
    }
    
    /**
     * Returns null after `stop`.
     */
    public ConnectionPoolImpl getConnectionPool() {
        return this.connectionPool;
    }
    
    public DirectoryService getLegacyRemoteObject() {
            return this.legacyRemoteObject;
    }
    
    /**
     * Message-driven endpoint built by `configureRemoteObject`; null before `initialize`.
     */
    public RemoteResource getRemoteObject() {
            return this.remoteObject;
    }
    
    /**
     * Fixed-identity proxy with no authorization checking.
     */
    public IRepository getLocalObject() {
        return this.localObject;
    }

    public ServiceInterceptor[] getServiceInterceptors() {
        return this.serviceInterceptor;
    }
    
    public TerminalServiceInterceptor getTerminalServiceInterceptor() {
        return this.terminalServiceInterceptor;
    }
}
