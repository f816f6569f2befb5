/*
 * Creates, changes and removes named authorization policies stored in relational tables, running
 * SQL text looked up by key in a resource bundle chosen for the configured database type. Each
 * public operation wraps its steps in a TransactionRunnable and hands it to executeAsTransaction,
 * which borrows a pooled connection for the token's user, turns auto-commit off, runs the steps,
 * commits when the returned status is OK and rolls back otherwise. The steps are private helpers
 * that each run one or more prepared statements and report through an UpdateResult holding a row
 * count and an optional error status, so most failures travel back as statuses rather than
 * exceptions. Resources are stored by the two long parts of their UUID, taken either from a
 * supplied uuid string or from a path lookup through a JDBC command factory built around the same
 * connection.
 */
package com.brabelia.metabase.repository.authorization;

import com.brabelia.api.exception.security.AuthorizationMgmtException;
import com.brabelia.core.factory.ShortCircuitedFactoryStrategy;
import com.brabelia.core.id.IDGenerator;
import com.brabelia.core.id.UUID;
import com.brabelia.core.util.ArgCheck;
import com.brabelia.core.util.SqlResourceBundle;
import com.brabelia.metabase.repository.RepositoryCommand;
import com.brabelia.metabase.repository.RepositoryParameters;
import com.brabelia.metabase.repository.RepositoryPlugin;
import com.brabelia.metabase.repository.internal.interceptor.JdbcConnectionContext;
import com.brabelia.metabase.repository.internal.interceptor.JdbcConnectionContextFactory;
import com.brabelia.metabase.repository.jdbc.ConnectionPool;
import com.brabelia.metabase.repository.jdbc.commands.JDBCCommandFactory;
import com.brabelia.metabase.repository.results.RepositoryResult;
import com.brabelia.platform.security.api.SessionToken;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Date;
import java.util.Iterator;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;

/**
 * Holds a connection pool and a database type string; apart from the lazily loaded SQL bundle it
 * keeps no state between calls, so each call to create, change or destroy runs in its own
 * transaction.
 */
public class AuthManager {

	// uuids of the built in items
	public static final String ROOT_UUID                       = "mmuuid:050c3e80-e7ed-1edd-b425-dee4f8c4241c"; //$NON-NLS-1$
    /**
     * Ids of the built-in models; create passes each of the twelve constants from here to
     * BUILT_IN_PRIMITIVE_TYPE_UUID to addPolPermsForGlobalResource, so every new policy gets a
     * full-access row for each. Each string has to go through IDGenerator.stringToObject and be
     * cast to UUID; if that fails, the grant fails and create rolls back.
     */
    public static final String BUILT_IN_DATATYPE_UUID          = "mmuuid:6b862080-3019-1e20-921b-eeee28353879"; //$NON-NLS-1$
    public static final String XML_SCHEMA_UUID_1999            = "mmuuid:1da96d2e-fc8c-1f0b-aa25-a4ec5e156765"; //$NON-NLS-1$
    public static final String XML_MAGIC_SCHEMA_UUID_1999      = "mmuuid:2343c130-fc8c-1f0b-aa25-a4ec5e156765"; //$NON-NLS-1$
    public static final String XML_SCHEMA_INSTANCE_UUID_1999   = "mmuuid:26f5d0c4-fc8c-1f0b-aa25-a4ec5e156765"; //$NON-NLS-1$
    public static final String XML_SCHEMA_UUID_2000_10         = "mmuuid:60624ce0-fc7a-1f0b-a813-96dd78086d7a"; //$NON-NLS-1$
    public static final String XML_MAGIC_SCHEMA_UUID_2000_10   = "mmuuid:624a93b9-fc7a-1f0b-a813-96dd78086d7a"; //$NON-NLS-1$
    public static final String XML_SCHEMA_INSTANCE_UUID_2000_10= "mmuuid:632f7658-fc7a-1f0b-a813-96dd78086d7a"; //$NON-NLS-1$
    public static final String XML_SCHEMA_UUID_2001            = "mmuuid:b017498c-fc82-1f0b-9301-8cc12cf53072"; //$NON-NLS-1$
    public static final String XML_MAGIC_SCHEMA_UUID_2001      = "mmuuid:a8a3ee88-fc82-1f0b-9301-8cc12cf53072"; //$NON-NLS-1$
    public static final String XML_SCHEMA_INSTANCE_UUID_2001   = "mmuuid:ac653e49-fc82-1f0b-9301-8cc12cf53072"; //$NON-NLS-1$
    public static final String BUILT_IN_RELATIONSHIP_TYPE_UUID = "mmuuid:4a92d6c0-41cd-1f04-9a10-e53b219c8f76"; //$NON-NLS-1$ 
    public static final String BUILT_IN_PRIMITIVE_TYPE_UUID    = "mmuuid:826e7300-35f2-1efb-970b-fc1a6045b79b"; //$NON-NLS-1$

	// used to get the bundle for the sql commands
	private static final String BUNDLE_NAME = "com.brabelia.metabase.repository.jdbc.sql.sql";  //$NON-NLS-1$

	// path of the repository root
    public static final String ROOT_PATH = "/"; //$NON-NLS-1$

    // plugin id used in the returned statuses
    private static final String PLUGIN_ID = "com.brabelia.metabase.repository"; //$NON-NLS-1$

    // keys of the sql commands in the bundle
    private static final String ADD_POLICY = "AuthManager.AddPolicy";  //$NON-NLS-1$    
    /**
     * Shared by addPolPerms and addPolPermsForGlobalResource; its statement receives seven
     * parameters in this order: policy name, UUID part 1, UUID part 2, then the create, read,
     * update and delete flag strings.
     */
    private static final String ADD_POL_PERMS = "AuthManager.AddPolPerms"; //$NON-NLS-1$
    /**
     * Receives UUID part 1, UUID part 2 and then the policy name, so the name comes last here but
     * first in the add statement.
     */
    private static final String DEL_POL_PERMS = "AuthManager.DelPolPerms"; //$NON-NLS-1$
    /**
     * Receives only the policy name; destroy treats zero deleted rows from it as a failure.
     */
    private static final String DEL_ALL_POL_PERMS = "AuthManager.DelAllPolPerms"; //$NON-NLS-1$
    /**
     * Receives the policy name followed by one user name and runs once for each added user.
     */
    private static final String ADD_POL_USERS = "AuthManager.AddPolUsers"; //$NON-NLS-1$
    /**
     * Takes the same two parameters as ADD_POL_USERS and runs once for each removed user.
     */
    private static final String DEL_POL_USERS = "AuthManager.DelPolUsers"; //$NON-NLS-1$
    /**
     * Receives only the policy name; unlike its permission counterpart, destroy accepts zero
     * deleted rows from it.
     */
    private static final String DEL_ALL_POL_USERS = "AuthManager.DelAllPolUsers"; //$NON-NLS-1$
    /**
     * Receives only the policy name; destroy requires exactly one deleted row.
     */
    private static final String DEL_POLICY = "AuthManager.DelPolicy"; //$NON-NLS-1$
    /**
     * Receives the current date string, the grantor and the policy name, in that order.
     */
    private static final String UPDATE_POLICY = "AuthManager.UpdatePolicy"; //$NON-NLS-1$
    /**
     * A query on the policy name; policyExists only tests whether it returns at least one row.
     */
    private static final String EXISTING = "AuthManager.ExistingPolicy"; //$NON-NLS-1$

    /**
     * Resolved once when the class loads and reused as the message of every OK status that create,
     * change and destroy return.
     */
    private static final String SUCCESS = RepositoryPlugin.Util.getString("AuthManager.Authorization_Operation_was_a_success_1"); //$NON-NLS-1$
    
    // private members
    private final ConnectionPool pool;
    /**
     * Selects the database-specific variant of the SQL bundle in getBundle.
     */
    private final String dbmsString;
    /**
     * Not final because it stays null until getBundle first needs it, then is reused for the life
     * of this instance.
     */
    private SqlResourceBundle bundle;
    
	// Constructor
    /**
     * @param pool the <code>ConnectionPool</code> to use when connecting to the data source
     * @param token the <code>SessionToken</code>; must not be null
     */
    public AuthManager(final ConnectionPool pool, final SessionToken token, final String dbmsString) throws AuthorizationMgmtException {
        super();
        debug("DEBUG : Constructing AuthManager for RDBMS {0}", new Object[] {dbmsString});         //$NON-NLS-1$
        ArgCheck.isNotNull(pool);
        // The token is checked but not stored; each operation later uses the token carried by its
        // RepositoryAuthPolicy to choose the pooled connection.
        ArgCheck.isNotNull(token);
        // Requires a database type with at least one character, since getBundle later uses it to
        // select the SQL variant.
        ArgCheck.isNotZeroLength(dbmsString);

        this.pool = pool;
        this.dbmsString = dbmsString;
    }

    // public API methods
	public IStatus create(final RepositoryAuthPolicy rap) throws AuthorizationMgmtException {
        // Inserts the master row, then the requested resource grants, then twelve full-access
        // grants on the built-in models, then the users. Any non-OK step returns its status at
        // once, and executeAsTransaction then rolls back everything already written on this
        // connection.
        final TransactionRunnable runnable = new TransactionRunnable() {
            public IStatus run(final Connection conn) throws AuthorizationMgmtException {
                try {
                    debug("DEBUG : Begin AuthManager Create", null);                     //$NON-NLS-1$
                    // An invalid policy returns an ERROR status carrying its validation errors
                    // before any SQL runs; the connection has still been borrowed and is rolled
                    // back by executeAsTransaction.
                    if(!rap.isValid()) {
                        String msg = RepositoryPlugin.Util.getString("AuthManager.Invalid_arguements_for_create___{0}_1", rap.getValidationErrors());          //$NON-NLS-1$
                        return new Status(IStatus.ERROR, PLUGIN_ID, -1, msg, null);                        
                    }

                    // insert master record
                    if(policyExists(conn, rap.getName())) {
                        // If the existence query itself fails, policyExists answers true, so
                        // create also returns this name-clash message in that case.
                        String msg = RepositoryPlugin.Util.getString("AuthManager.Policy_with_name_{0}_already_exists_3", rap.getName());  //$NON-NLS-1$                    
                        return new Status(IStatus.ERROR, PLUGIN_ID, -1, msg, null);
                    }

                    // A zero row count means the master row was not written; an error status from
                    // addPolicy is returned as it is, otherwise a generic no-rows message is
                    // built.
                    UpdateResult result = addPolicy(conn, rap);
                    if(result.getRowsUpdated() == 0) {
                        if(result.getStatus() != null && !result.getStatus().isOK()) {
                            return result.getStatus();
                        }
                        String msg = RepositoryPlugin.Util.getString("AuthManager.No_rows_were_added_in_create_Authorization_1"); //$NON-NLS-1$
                        return new Status(IStatus.ERROR, PLUGIN_ID, -1, msg, null);                        
                    }

                    // insert resources
                    result = addPolPerms(conn, rap);
                    // An empty list of requested resources is allowed here: only an error status
                    // stops create, not a zero row count.
                    if(result.getStatus() != null && !result.getStatus().isOK()) {
                        return result.getStatus();
                    }

                    // grant the policy full access (create, read, update, delete) to the built in
                    // datatype, relationship type, primitive type and XML schema models

                    String uuidString = BUILT_IN_DATATYPE_UUID;
                    // Each of the twelve built-in grants follows the same pattern: an error status
                    // is returned first, and a zero row count with no error is also turned into an
                    // error, so every grant has to insert a row. All twelve use one message key.
                    result = addPolPermsForGlobalResource(conn, rap, uuidString);
                    if(result.getStatus() != null && !result.getStatus().isOK()) {
                        return result.getStatus();
                    }
                    if(result.getRowsUpdated() == 0) {
                        if(result.getStatus() != null && !result.getStatus().isOK()) {
                            return result.getStatus();
                        }
                        String msg = RepositoryPlugin.Util.getString("AuthManager.PolPerm_for_ BuiltIn_Data_Type_Model_for_new_Policy_could_not_be_added_1"); //$NON-NLS-1$
                        return new Status(IStatus.ERROR, PLUGIN_ID, -1, msg, null);                        
                    }

                    // The XML grants run as three groups of three, first the schema ids, then the
                    // magic schema ids, then the schema instance ids, each group in the order
                    // 1999, 2000_10, 2001.
                    uuidString = XML_SCHEMA_UUID_1999;
                    result = addPolPermsForGlobalResource(conn, rap, uuidString);
                    if(result.getStatus() != null && !result.getStatus().isOK()) {
                        return result.getStatus();
                    }
                    if(result.getRowsUpdated() == 0) {
                        if(result.getStatus() != null && !result.getStatus().isOK()) {
                            return result.getStatus();
                        }
                        String msg = RepositoryPlugin.Util.getString("AuthManager.PolPerm_for_ BuiltIn_Data_Type_Model_for_new_Policy_could_not_be_added_1"); //$NON-NLS-1$
                        return new Status(IStatus.ERROR, PLUGIN_ID, -1, msg, null);                        
                    }

                    uuidString = XML_SCHEMA_UUID_2000_10;
                    result = addPolPermsForGlobalResource(conn, rap, uuidString);
                    if(result.getStatus() != null && !result.getStatus().isOK()) {
                        return result.getStatus();
                    }
                    if(result.getRowsUpdated() == 0) {
                        if(result.getStatus() != null && !result.getStatus().isOK()) {
                            return result.getStatus();
                        }
                        String msg = RepositoryPlugin.Util.getString("AuthManager.PolPerm_for_ BuiltIn_Data_Type_Model_for_new_Policy_could_not_be_added_1"); //$NON-NLS-1$
                        return new Status(IStatus.ERROR, PLUGIN_ID, -1, msg, null);                        
                    }

                    uuidString = XML_SCHEMA_UUID_2001;
                    result = addPolPermsForGlobalResource(conn, rap, uuidString);
                    if(result.getStatus() != null && !result.getStatus().isOK()) {
                        return result.getStatus();
                    }
                    if(result.getRowsUpdated() == 0) {
                        if(result.getStatus() != null && !result.getStatus().isOK()) {
                            return result.getStatus();
                        }
                        String msg = RepositoryPlugin.Util.getString("AuthManager.PolPerm_for_ BuiltIn_Data_Type_Model_for_new_Policy_could_not_be_added_1"); //$NON-NLS-1$
                        return new Status(IStatus.ERROR, PLUGIN_ID, -1, msg, null);                        
                    }

                    uuidString = XML_MAGIC_SCHEMA_UUID_1999;
                    result = addPolPermsForGlobalResource(conn, rap, uuidString);
                    if(result.getStatus() != null && !result.getStatus().isOK()) {
                        return result.getStatus();
                    }
                    if(result.getRowsUpdated() == 0) {
                        if(result.getStatus() != null && !result.getStatus().isOK()) {
                            return result.getStatus();
                        }
                        String msg = RepositoryPlugin.Util.getString("AuthManager.PolPerm_for_ BuiltIn_Data_Type_Model_for_new_Policy_could_not_be_added_1"); //$NON-NLS-1$
                        return new Status(IStatus.ERROR, PLUGIN_ID, -1, msg, null);                        
                    }

                    uuidString = XML_MAGIC_SCHEMA_UUID_2000_10;
                    result = addPolPermsForGlobalResource(conn, rap, uuidString);
                    if(result.getStatus() != null && !result.getStatus().isOK()) {
                        return result.getStatus();
                    }
                    if(result.getRowsUpdated() == 0) {
                        if(result.getStatus() != null && !result.getStatus().isOK()) {
                            return result.getStatus();
                        }
                        String msg = RepositoryPlugin.Util.getString("AuthManager.PolPerm_for_ BuiltIn_Data_Type_Model_for_new_Policy_could_not_be_added_1"); //$NON-NLS-1$
                        return new Status(IStatus.ERROR, PLUGIN_ID, -1, msg, null);                        
                    }
                    
                    uuidString = XML_MAGIC_SCHEMA_UUID_2001;
                    result = addPolPermsForGlobalResource(conn, rap, uuidString);
                    if(result.getStatus() != null && !result.getStatus().isOK()) {
                        return result.getStatus();
                    }
                    if(result.getRowsUpdated() == 0) {
                        if(result.getStatus() != null && !result.getStatus().isOK()) {
                            return result.getStatus();
                        }
                        String msg = RepositoryPlugin.Util.getString("AuthManager.PolPerm_for_ BuiltIn_Data_Type_Model_for_new_Policy_could_not_be_added_1"); //$NON-NLS-1$
                        return new Status(IStatus.ERROR, PLUGIN_ID, -1, msg, null);                        
                    }

                    uuidString = XML_SCHEMA_INSTANCE_UUID_1999;
                    result = addPolPermsForGlobalResource(conn, rap, uuidString);
                    if(result.getStatus() != null && !result.getStatus().isOK()) {
                        return result.getStatus();
                    }
                    if(result.getRowsUpdated() == 0) {
                        if(result.getStatus() != null && !result.getStatus().isOK()) {
                            return result.getStatus();
                        }
                        String msg = RepositoryPlugin.Util.getString("AuthManager.PolPerm_for_ BuiltIn_Data_Type_Model_for_new_Policy_could_not_be_added_1"); //$NON-NLS-1$
                        return new Status(IStatus.ERROR, PLUGIN_ID, -1, msg, null);                        
                    }

                    uuidString = XML_SCHEMA_INSTANCE_UUID_2000_10;
                    result = addPolPermsForGlobalResource(conn, rap, uuidString);
                    if(result.getStatus() != null && !result.getStatus().isOK()) {
                        return result.getStatus();
                    }
                    if(result.getRowsUpdated() == 0) {
                        if(result.getStatus() != null && !result.getStatus().isOK()) {
                            return result.getStatus();
                        }
                        String msg = RepositoryPlugin.Util.getString("AuthManager.PolPerm_for_ BuiltIn_Data_Type_Model_for_new_Policy_could_not_be_added_1"); //$NON-NLS-1$
                        return new Status(IStatus.ERROR, PLUGIN_ID, -1, msg, null);                        
                    }

                    uuidString = XML_SCHEMA_INSTANCE_UUID_2001;
                    result = addPolPermsForGlobalResource(conn, rap, uuidString);
                    if(result.getStatus() != null && !result.getStatus().isOK()) {
                        return result.getStatus();
                    }
                    if(result.getRowsUpdated() == 0) {
                        if(result.getStatus() != null && !result.getStatus().isOK()) {
                            return result.getStatus();
                        }
                        String msg = RepositoryPlugin.Util.getString("AuthManager.PolPerm_for_ BuiltIn_Data_Type_Model_for_new_Policy_could_not_be_added_1"); //$NON-NLS-1$
                        return new Status(IStatus.ERROR, PLUGIN_ID, -1, msg, null);                        
                    }

                    // These are the last two built-in grants; after them the policy holds at least
                    // twelve permission rows beyond those in the request.
                    uuidString = BUILT_IN_RELATIONSHIP_TYPE_UUID;
                    result = addPolPermsForGlobalResource(conn, rap, uuidString);
                    if(result.getStatus() != null && !result.getStatus().isOK()) {
                        return result.getStatus();
                    }
                    if(result.getRowsUpdated() == 0) {
                        if(result.getStatus() != null && !result.getStatus().isOK()) {
                            return result.getStatus();
                        }
                        String msg = RepositoryPlugin.Util.getString("AuthManager.PolPerm_for_ BuiltIn_Data_Type_Model_for_new_Policy_could_not_be_added_1"); //$NON-NLS-1$
                        return new Status(IStatus.ERROR, PLUGIN_ID, -1, msg, null);                        
                    }

                    uuidString = BUILT_IN_PRIMITIVE_TYPE_UUID;
                    result = addPolPermsForGlobalResource(conn, rap, uuidString);
                    if(result.getStatus() != null && !result.getStatus().isOK()) {
                        return result.getStatus();
                    }
                    if(result.getRowsUpdated() == 0) {
                        if(result.getStatus() != null && !result.getStatus().isOK()) {
                            return result.getStatus();
                        }
                        String msg = RepositoryPlugin.Util.getString("AuthManager.PolPerm_for_ BuiltIn_Data_Type_Model_for_new_Policy_could_not_be_added_1"); //$NON-NLS-1$
                        return new Status(IStatus.ERROR, PLUGIN_ID, -1, msg, null);                        
                    }
                    
                    // insert users
                    result = addPolUsers(conn, rap);
                    // Users are added last; an empty user list adds nothing and still succeeds.
                    if(result.getStatus() != null && !result.getStatus().isOK()) {
                        return result.getStatus();
                    }

                    // This is the only path that returns OK, so it is the only outcome
                    // executeAsTransaction commits.
                    return new Status(IStatus.OK, PLUGIN_ID, -1, SUCCESS, null);
                } catch(Exception e) {
                    // Any exception inside the steps becomes an ERROR status carrying the
                    // exception, so executeAsTransaction rolls back instead of catching a
                    // throwable.
                    String msg = RepositoryPlugin.Util.getString("AuthManager.Unexpected_Exception_executing_create_Authorization_2"); //$NON-NLS-1$
                    return new Status(IStatus.ERROR, PLUGIN_ID, -1, msg, e);                    
                }
            }
        };
        
        // The policy's own token, not the one given to the constructor, decides which user the
        // pooled connection is borrowed for.
        IStatus result = executeAsTransaction(runnable, rap.getToken());        
        debug("DEBUG : End of AuthManager Create.  Success = " + result.isOK(), null); //$NON-NLS-1$
        return result;
    }

    /**
     * Rewrites a policy's date and grantor, then applies the removed and added resources and users
     * as deltas. Unlike create, it requires the name to exist already and does not grant the
     * built-in models again.
     */
    public IStatus change(final RepositoryAuthPolicy rap) throws AuthorizationMgmtException {
        final TransactionRunnable runnable = new TransactionRunnable() {
            public IStatus run(final Connection conn) throws AuthorizationMgmtException {
                try {
                    debug("DEBUG : Begin AuthManager Change", null);                     //$NON-NLS-1$
                    if(!rap.isValid()) {
                        String msg = RepositoryPlugin.Util.getString("AuthManager.Invalid_arguements_for_change_Authroizations___{0}_1", rap.getValidationErrors());                           //$NON-NLS-1$
                        return new Status(IStatus.ERROR, PLUGIN_ID, -1, msg, null);                        
                    }

                    // A missing name stops the change before any update; because a failed
                    // existence query answers true, that case counts as existing here.
                    if(!policyExists(conn, rap.getName())) {
                        String msg = RepositoryPlugin.Util.getString("AuthManager.Policy_of_name_{0}_does_not_exist_1", rap.getName()); //$NON-NLS-1$                    
                        return new Status(IStatus.ERROR, PLUGIN_ID, -1, msg, null);                        
                    }

                    // update the master record
                    final UpdateResult updateResult = updatePolicy(conn, rap);
                    // The row count of the update is not checked; only an error status stops the
                    // change.
                    if(updateResult.getStatus() != null && !updateResult.getStatus().isOK()) {
                        return updateResult.getStatus();
                    }

                    // update resources
                    UpdateResult result = removePolPerms(conn, rap);
                    // Removals run before additions, so a resource in both the removed and added
                    // lists is deleted first and then inserted again with the added flags.
                    if(result.getStatus() != null && !result.getStatus().isOK()) {
                        return result.getStatus();
                    }

                    result = addPolPerms(conn, rap);
                    if(result.getStatus() != null && !result.getStatus().isOK()) {
                        return result.getStatus();
                    }

                    // update users
                    result = removePolUsers(conn, rap);
                    // Users follow the same remove-then-add order as resources, and an empty list
                    // on either side is accepted.
                    if(result.getStatus() != null && !result.getStatus().isOK()) {
                        return result.getStatus();
                    }

                    result = addPolUsers(conn, rap);
                    if(result.getStatus() != null && !result.getStatus().isOK()) {
                        return result.getStatus();
                    }

                    debug("DEBUG : Success AuthManager change", null);                     //$NON-NLS-1$
                    return new Status(IStatus.OK, PLUGIN_ID, -1, SUCCESS, null);
                } catch(Exception e) {
                    String msg = RepositoryPlugin.Util.getString("AuthManager.Unexpected_Exception_updating_Authorization_Policy_information_1"); //$NON-NLS-1$
                    return new Status(IStatus.ERROR, PLUGIN_ID, -1, msg, null);                    
                }
            }
        };
        return executeAsTransaction(runnable, rap.getToken());                
    }

    /**
     * Checks that the name exists, then deletes the master row and every permission and user row
     * of the policy. All of it runs in one transaction, so a failure in a later delete also
     * restores the master row.
     */
    public IStatus destroy(final RepositoryAuthPolicy rap) throws AuthorizationMgmtException {
        final TransactionRunnable runnable = new TransactionRunnable() {
            // The suppression covers the inner class calling the enclosing class's private
            // helpers. Unlike create and change, this body has no catch, so an unchecked exception
            // reaches the Throwable handler in executeAsTransaction, which also rolls back.
            @SuppressWarnings("synthetic-access")
			public IStatus run(final Connection conn) throws AuthorizationMgmtException {
                debug("DEBUG : Begin AuthManager Destroy", null);                 //$NON-NLS-1$
                if(!rap.isValid()) {
                    String msg = RepositoryPlugin.Util.getString("AuthManager.Invalid_arguements_for_change_Authroizations___{0}_1", rap.getValidationErrors());                  //$NON-NLS-1$
                    return new Status(IStatus.ERROR, PLUGIN_ID, -1, msg, null);
                }

                if(!policyExists(conn, rap.getName())) {
                    String msg = RepositoryPlugin.Util.getString("AuthManager.Policy_of_name_{0}_does_not_exist_1", rap.getName());  //$NON-NLS-1$
                    return new Status(IStatus.ERROR, PLUGIN_ID, -1, msg, null);
                }

                // delete master record
                UpdateResult result = deletePolicy(conn, rap.getName());
                // Exactly one master row must go; zero, or two for a name stored twice, is an
                // error whose message carries the count.
                if(result.getRowsUpdated() != 1) {
                    if(result.getStatus() != null && !result.getStatus().isOK()) {
                        return result.getStatus();
                    }
                    String msg = RepositoryPlugin.Util.getString("AuthManager.Unexpected_number_of_rows_updated_during_destroy_policy___{0}_1", new Integer(result.getRowsUpdated())); //$NON-NLS-1$
                    return new Status(IStatus.ERROR, PLUGIN_ID, -1, msg, null);
                }

                // delete dependents
                result = removeAllPolPerms(conn, rap);
                // At least one permission row must be removed; zero rows is treated as an error
                // even when no error status was set.
                if(result.getRowsUpdated() == 0) {
                    if(result.getStatus() != null && !result.getStatus().isOK()) {
                        return result.getStatus();
                    }
                    String msg = RepositoryPlugin.Util.getString("AuthManager.No_rows_removed_in_PolicyUsers_for_destroy_Authorization_1"); //$NON-NLS-1$
                    return new Status(IStatus.ERROR, PLUGIN_ID, -1, msg, null);
                }
                
                // Users are optional: only an error status fails this step, so a policy with no
                // users can still be destroyed.
                result = removeAllPolUsers(conn, rap);
                if(result.getStatus() != null && !result.getStatus().isOK()) {
                    return result.getStatus();
                }

                debug("DEBUG : Success AuthManager Destroy", null);                 //$NON-NLS-1$
                return new Status(IStatus.OK, PLUGIN_ID, -1, SUCCESS, null);
            }
        };

        return executeAsTransaction(runnable, rap.getToken());
    }
    
    // protected methods
    protected IStatus executeAsTransaction(final TransactionRunnable runnable, final SessionToken token) throws AuthorizationMgmtException {
        // Borrows a connection from the pool under the token's user name, turns auto-commit off so
        // the runnable's statements form one transaction, and returns the connection to the pool
        // in the finally block.
        debug("DEBUG : Begin ExecuteAsTransaction", null);         //$NON-NLS-1$
        Connection conn = null;
        // Starts false so that an OK result commits; it becomes true on a non-OK status or any
        // throwable.
        boolean failed = false;

        try {
            conn = pool.getConnection(token.getUsername());
            // A null connection ends the call with an ERROR status; failed stays false, but the
            // finally block does nothing because conn is null.
            if (conn == null) {
                String msg = RepositoryPlugin.Util.getString("AuthManager.Unable_to_create_connection_for_{0}_1"); //$NON-NLS-1$
                return new Status(IStatus.ERROR, PLUGIN_ID, -1, msg, null);
            }
            // Without this, each helper's statement would commit on its own and a later failure
            // could not undo the earlier ones.
            conn.setAutoCommit(false);

            final IStatus result = runnable.run(conn);
            // The status alone decides the outcome: a create that fails on its fifth built-in
            // grant returns ERROR, failed becomes true and nothing is committed.
            failed = !result.isOK();
            if(!failed) {
                conn.commit();
            }
            debug("DEBUG : End ExecuteAsTransaction : success = " + !failed + " " + result.getMessage(), null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            return result;
        } catch(Throwable e) {
            // Catching Throwable also covers errors and unchecked exceptions from the runnable,
            // such as those from destroy, which has no catch of its own; the caller gets an ERROR
            // status instead of a throw.
            failed = true;
            String msg = RepositoryPlugin.Util.getString("AuthManager.Unexpected_Exception_executing_Authorization_Manager_request_2");                //$NON-NLS-1$
            return new Status(IStatus.ERROR, PLUGIN_ID, -1, msg, e);
        } finally {
            // The finally block settles the transaction however the try ended: it commits when
            // nothing failed and rolls back otherwise.
            if(conn != null) {
                try {
                    if(!failed) {
                        conn.commit();
                    } else {
                        conn.rollback();
                    }
                } catch(SQLException e1) {
                    // If the commit or rollback throws, a second rollback is attempted; if that
                    // also fails it is only logged, and the status chosen above is still returned.
                    try {
                        conn.rollback();
                    } catch(Exception e2) {
                        String msg = RepositoryPlugin.Util.getString("AuthManager.Error_rolling_back_failed_transaction_1"); //$NON-NLS-1$
                        RepositoryPlugin.Util.log(IStatus.ERROR, e2, msg);
                    }
                } finally {
                    // Auto-commit is switched back on before the connection goes back to the pool;
                    // a failure here is only logged.
                    if(conn != null) {
                        try {
                            conn.setAutoCommit(true);
                        } catch(SQLException e2 ) {
                            String msg = RepositoryPlugin.Util.getString("AuthManager.Error_setting_auto_commit_to_true_1"); //$NON-NLS-1$
                            RepositoryPlugin.Util.log(IStatus.ERROR, e2, msg);
                        }
                    }
                }
                // Reached even when the rollback or the auto-commit reset failed, because those
                // SQL errors are caught above.
                pool.returnConnection(conn);
            }
        }
    }

    // private interface methods
    private UpdateResult addPolicy(final Connection conn, final RepositoryAuthPolicy rap) {
        // Runs a single insert of the master row. On any exception the count is forced to 0 and an
        // ERROR status carries the SQL text and parameters, which create returns as its result.
        debug("DEBUG : Begin Add Policy", null); //$NON-NLS-1$
        PreparedStatement stmt = null;
        Object[] params = null;
        String sql = null;

        UpdateResult result = new UpdateResult();
        try {
            // Parameters are the name, two date strings and the grantor. Two separate Date objects
            // are formatted with Date.toString, so both values are stored as text and can differ
            // if the clock moves between the two calls.
            params = new Object[] { rap.getName(), new Date().toString(), new Date().toString(), rap.getGrantor() };
            sql = getBundle().getString(AuthManager.ADD_POLICY);

            stmt = conn.prepareStatement(sql);
            setParameters(stmt, params);
            result.setRowsUpdated(stmt.executeUpdate());
        } catch(Exception e) {
            String msg = RepositoryPlugin.Util.getString("AuthManager.Error_executing_{0}_with_params_{1}_1", sql, params);		 //$NON-NLS-1$
            result.setStatus(new Status(IStatus.ERROR, PLUGIN_ID, -1, msg, e));
            result.setRowsUpdated(0);
        } finally {
        	// The statement is closed here on every path that created one; a failure to close is
        	// only logged and does not change the result.
        	if (stmt != null) {
        		try {
        			stmt.close();
        			stmt = null;
        		} catch (SQLException e) {
        			String msg = RepositoryPlugin.Util.getString("AuthManager.Error_closing_statment_3"); //$NON-NLS-1$
        			RepositoryPlugin.Util.log(IStatus.ERROR, e, msg);
        		}
        	}
        }

        return result;
    }

    /**
     * Inserts one permission row for each added resource and sums the counts, so three resources
     * that each insert one row give 3. An exception on any of them resets the count to 0 and sets
     * an ERROR status, and earlier inserts are left to the caller's rollback.
     */
    private UpdateResult addPolPerms(final Connection conn, final RepositoryAuthPolicy rap) {
        debug("DEBUG : Begin Add Policy Permissions", null); //$NON-NLS-1$
        PreparedStatement stmt = null;
        Object[] params = null;
        String sql = null;

        UpdateResult result = new UpdateResult();
        try {
            for (final Iterator this_iter=rap.getAddedResources().iterator(); this_iter.hasNext();) {
                final AuthorizationResource next = (AuthorizationResource) this_iter.next();
                // Find entry id
                final String strUUID = next.uuid;
                UUID uuid = null;
                // A supplied uuid string takes priority; only when it is null is the resource name
                // resolved as a path, which queries the database through getIDForPath.
                if (strUUID != null) {
	                uuid = (UUID) IDGenerator.getInstance().stringToObject(strUUID);
                } else {
	                // getIDForPath logs and returns null when the lookup fails.
	                uuid = getIDForPath(conn, next.resourceName);
                }
                // The UUID is stored as two longs from UUID.getPart1 and UUID.getPart2, which fill
                // the two id parameters of the insert.
                params = new Object[] { rap.getName(),
                                        new Long(UUID.getPart1(uuid)),
                                        new Long(UUID.getPart2(uuid)),
                                        next.create.toString(),
                                        next.read.toString(),
                                        next.update.toString(),
                                        next.delete.toString()};
                // The SQL text is read on every pass, but getBundle loads the bundle only once.
                sql = getBundle().getString(AuthManager.ADD_POL_PERMS);

                // The previous pass's statement is closed before the next one is prepared, so at
                // most one is open at a time; the finally block closes the last one.
                if (stmt != null) {
                    stmt.close();
                }
                stmt = conn.prepareStatement(sql);
                setParameters(stmt, params);
                final int rowsUpdated = stmt.executeUpdate();
                result.setRowsUpdated(result.getRowsUpdated() + rowsUpdated);
            }
        } catch(Exception e) {
            String msg = RepositoryPlugin.Util.getString("AuthManager.Error_executing_{0}_with_params_{1}_1", sql, params);		//$NON-NLS-1$ 
            result.setStatus(new Status(IStatus.ERROR, PLUGIN_ID, -1, msg, e));
            result.setRowsUpdated(0);
        } finally {
        	if (stmt != null) {
        		try {
        			stmt.close();
        			stmt = null;
        		} catch (SQLException e) {
        			String msg = RepositoryPlugin.Util.getString("AuthManager.Error_closing_statment_3"); //$NON-NLS-1$
        			RepositoryPlugin.Util.log(IStatus.ERROR, e, msg);
        		}
        	}
        }

        return result;
    }

    /**
     * Inserts one permission row for a fixed built-in id, with all four permission parameters set
     * to the string "1". Unlike addPolPerms, it needs no path lookup and runs exactly one
     * statement.
     */
    private UpdateResult addPolPermsForGlobalResource(final Connection conn, final RepositoryAuthPolicy rap, final String uuidString) {
        debug("DEBUG : Begin Add Policy Permissions for Global Resource", null); //$NON-NLS-1$
        PreparedStatement stmt = null;
        Object[] params = null;
        String sql = null;

        UpdateResult result = new UpdateResult();
        try {
        	// Any exception from parsing the id or from the insert lands in the catch, which sets
        	// count 0 and an ERROR status.
        	UUID uuid = (UUID) IDGenerator.getInstance().stringToObject(uuidString); 
            params = new Object[] { rap.getName(),
                                    new Long(UUID.getPart1(uuid)),
                                    new Long(UUID.getPart2(uuid)),
                                    new Character('1').toString(),
                                    new Character('1').toString(),
                                    new Character('1').toString(),
                                    new Character('1').toString()};
            sql = getBundle().getString(AuthManager.ADD_POL_PERMS);

            stmt = conn.prepareStatement(sql);
            setParameters(stmt, params);
            final int rowsUpdated = stmt.executeUpdate();
            // result starts at 0, so the count is just this insert's own.
            result.setRowsUpdated(result.getRowsUpdated() + rowsUpdated);
        } catch(Exception e) {
            String msg = RepositoryPlugin.Util.getString("AuthManager.Error_executing_{0}_with_params_{1}_1", sql, params);		//$NON-NLS-1$ 
            result.setStatus(new Status(IStatus.ERROR, PLUGIN_ID, -1, msg, e));
            result.setRowsUpdated(0);
        } finally {
        	if (stmt != null) {
        		try {
        			stmt.close();
        			stmt = null;
        		} catch (SQLException e) {
        			String msg = RepositoryPlugin.Util.getString("AuthManager.Error_closing_statment_3"); //$NON-NLS-1$
        			RepositoryPlugin.Util.log(IStatus.ERROR, e, msg);
        		}
        	}
        }

        return result;
    }

    /**
     * Deletes the permission row for each removed resource, resolving ids the same way as
     * addPolPerms. The counts are summed, but change only checks the status, so removing a
     * resource that has no row is not an error.
     */
    private UpdateResult removePolPerms(final Connection conn, final RepositoryAuthPolicy rap) {
        debug("DEBUG : Begin Remove Policy Permissions", null); //$NON-NLS-1$
        PreparedStatement stmt = null;
        Object[] params = null;
        String sql = null;

        UpdateResult result = new UpdateResult();
        try {
            for (final Iterator this_iter=rap.getRemovedResources().iterator(); this_iter.hasNext();) {
                final AuthorizationResource entryPath = (AuthorizationResource) this_iter.next();
                // Find entry id
                final String strUUID = entryPath.uuid;
                UUID uuid = null;
                if (strUUID != null) {
                    uuid = (UUID) IDGenerator.getInstance().stringToObject(strUUID);
                } else {
                    uuid = getIDForPath(conn, entryPath.resourceName);
                }

                // The policy name goes last here, which is the order DEL_POL_PERMS expects.
                params = new Object[] { new Long(UUID.getPart1(uuid)), new Long(UUID.getPart2(uuid)), rap.getName() };
                sql = getBundle().getString(AuthManager.DEL_POL_PERMS);
                if (stmt != null) {
                    stmt.close();
                }
                stmt = conn.prepareStatement(sql);
                setParameters(stmt, params);
                
                final int rowsUpdated = stmt.executeUpdate();
                result.setRowsUpdated(result.getRowsUpdated() + rowsUpdated);
            }
        } catch(Exception e) {
            String msg = RepositoryPlugin.Util.getString("AuthManager.Error_executing_{0}_with_params_{1}_1", sql, params);			 //$NON-NLS-1$
            result.setStatus(new Status(IStatus.ERROR, PLUGIN_ID, -1, msg, e));
            result.setRowsUpdated(0);
        } finally {
        	if (stmt != null) {
        		try {
        			stmt.close();
        			stmt = null;
        		} catch (SQLException e) {
        			String msg = RepositoryPlugin.Util.getString("AuthManager.Error_closing_statment_3"); //$NON-NLS-1$
        			RepositoryPlugin.Util.log(IStatus.ERROR, e, msg);
        		}
        	}
        }

        return result;
    }

    /**
     * Deletes every permission row of the policy in one statement and leaves the row count for
     * destroy to check.
     */
    private UpdateResult removeAllPolPerms(final Connection conn, final RepositoryAuthPolicy rap) {
        debug("DEBUG : Begin Remove All Policy Permissions for {0}", new Object[] {rap.getName()});         //$NON-NLS-1$
        PreparedStatement stmt = null;
        Object[] params = null;
        String sql = null;

        UpdateResult result = new UpdateResult();
        try {
            params = new Object[] { rap.getName() };
            sql = getBundle().getString(AuthManager.DEL_ALL_POL_PERMS);

            stmt = conn.prepareStatement(sql);
            setParameters(stmt, params);
            result.setRowsUpdated(stmt.executeUpdate());
        } catch(Exception e) {
            String msg = RepositoryPlugin.Util.getString("AuthManager.Error_executing_{0}_with_params_{1}_1", sql, params);		 //$NON-NLS-1$
            result.setStatus(new Status(IStatus.ERROR, PLUGIN_ID, -1, msg, e));
            result.setRowsUpdated(0);
        } finally {
        	if (stmt != null) {
        		try {
        			stmt.close();
        			stmt = null;
        		} catch (SQLException e) {
        			String msg = RepositoryPlugin.Util.getString("AuthManager.Error_closing_statment_3"); //$NON-NLS-1$
        			RepositoryPlugin.Util.log(IStatus.ERROR, e, msg);
        		}
        	}
        }
        
        return result;
    }

    /**
     * Inserts one user-link row for each added user name and sums the counts; two users that each
     * insert one row give 2.
     */
    private UpdateResult addPolUsers(final Connection conn, final RepositoryAuthPolicy rap) {
        debug("DEBUG : Begin Add Policy Users", null);     //$NON-NLS-1$
        PreparedStatement stmt = null;
        Object[] params = null;
        String sql = null;
        UpdateResult result = new UpdateResult();
        try {
            for (final Iterator this_iter=rap.getAddedUserNames().iterator(); this_iter.hasNext();) {
                final String user = (String) this_iter.next();
                debug("DEBUG : Adding User " + user + " to " + rap.getName(), null);                 //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                params = new Object[] { rap.getName() , user };
                sql = getBundle().getString(AuthManager.ADD_POL_USERS);

                if (stmt != null) {
                    stmt.close();
                }
                stmt = conn.prepareStatement(sql);
                setParameters(stmt, params);
                final int rowsUpdated = stmt.executeUpdate();
                result.setRowsUpdated(result.getRowsUpdated() + rowsUpdated);                
                // The concatenation is still evaluated before debug discards it.
                debug("DEBUG : Adding User " + user + " to " + rap.getName() + " total rows updated = " + result, null);                 //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            }
        } catch(Exception e) {
            String msg = RepositoryPlugin.Util.getString("AuthManager.Error_executing_{0}_with_params_{1}_1", sql, params);		 //$NON-NLS-1$
            result.setStatus(new Status(IStatus.ERROR, PLUGIN_ID, -1, msg, e));
            result.setRowsUpdated(0);
        } finally {
        	if (stmt != null) {
        		try {
        			stmt.close();
        			stmt = null;
        		} catch (SQLException e) {
        			String msg = RepositoryPlugin.Util.getString("AuthManager.Error_closing_statment_3"); //$NON-NLS-1$
        			RepositoryPlugin.Util.log(IStatus.ERROR, e, msg);
        		}
        	}
        }        
        debug("DEBUG : Done adding PolUsers.  Rows updated = " + result.getRowsUpdated(), null);                 //$NON-NLS-1$
        return result;
    }

    /**
     * Deletes the link row for each removed user name; a user with no row adds 0 to the count and
     * is not reported.
     */
    private UpdateResult removePolUsers(final Connection conn, final RepositoryAuthPolicy rap) {
        debug("DEBUG : Begin Remove Policy Users", null); //$NON-NLS-1$
        PreparedStatement stmt = null;
        Object[] params = null;
        String sql = null;

        UpdateResult result = new UpdateResult();
        try {
            for (final Iterator this_iter=rap.getRemovedUserNames().iterator(); this_iter.hasNext();) {
                final String user = (String) this_iter.next();
                params = new Object[] { rap.getName() , user };
                sql = getBundle().getString(AuthManager.DEL_POL_USERS);

                if (stmt != null) {
                    stmt.close();
                }
                stmt = conn.prepareStatement(sql);
                setParameters(stmt, params);
                final int rowsUpdated = stmt.executeUpdate();
                result.setRowsUpdated(result.getRowsUpdated() + rowsUpdated);
            }
        } catch(Exception e) {
            String msg = RepositoryPlugin.Util.getString("AuthManager.Error_executing_{0}_with_params_{1}_1", sql, params);		//$NON-NLS-1$ 
            result.setStatus(new Status(IStatus.ERROR, PLUGIN_ID, -1, msg, e));
            result.setRowsUpdated(0);
        } finally {
        	if (stmt != null) {
        		try {
        			stmt.close();
        			stmt = null;
        		} catch (SQLException e) {
        			String msg = RepositoryPlugin.Util.getString("AuthManager.Error_closing_statment_3"); //$NON-NLS-1$
        			RepositoryPlugin.Util.log(IStatus.ERROR, e, msg);
        		}
        	}
        }

        return result;
    }

    /**
     * Deletes all user links of the policy in one statement; on failure it also passes the error
     * text to debug, which discards it.
     */
    private UpdateResult removeAllPolUsers(final Connection conn, final RepositoryAuthPolicy rap) {
        debug("DEBUG : Begin Remove All Policy Users for {0}", new Object[] {rap.getName()});         //$NON-NLS-1$
        PreparedStatement stmt = null;
        Object[] params = null;
        String sql = null;

        UpdateResult result = new UpdateResult();
        try {
            params = new Object[] { rap.getName() };
            sql = getBundle().getString(AuthManager.DEL_ALL_POL_USERS);
            stmt = conn.prepareStatement(sql);
            setParameters(stmt, params);
            result.setRowsUpdated(stmt.executeUpdate());
        } catch(Exception e) {
            String msg = RepositoryPlugin.Util.getString("AuthManager.Error_executing_{0}_with_params_{1}_1", sql, params);		//$NON-NLS-1$ 
            result.setStatus(new Status(IStatus.ERROR, PLUGIN_ID, -1, msg, e));
            result.setRowsUpdated(0);
            debug(msg + " failed : " + e.getMessage(), null);         //$NON-NLS-1$
        } finally {
        	if (stmt != null) {
        		try {
        			stmt.close();
        			stmt = null;
        		} catch (SQLException e) {
        			String msg = RepositoryPlugin.Util.getString("AuthManager.Error_closing_statment_3"); //$NON-NLS-1$
        			RepositoryPlugin.Util.log(IStatus.ERROR, e, msg);
        		}
        	}
        }

        return result;
    }

    /**
     * Resolves a repository path to its UUID: the root path maps straight to ROOT_UUID with no
     * query, and any other path is looked up with a get-item-info-by-path command. Any exception,
     * including the NullPointerException from a null path in equals, is logged and gives null.
     */
    private UUID getIDForPath(final Connection conn, final String entryPath) {
        debug("DEBUG : Begin get ID for {0}", new Object[] {entryPath});         //$NON-NLS-1$
        try {
            // This is an exact string match: only "/" takes the shortcut, and a path such as "/a"
            // goes to the database.
            if (entryPath.equals(AuthManager.ROOT_PATH)) {
                return (UUID) IDGenerator.getInstance().stringToObject(ROOT_UUID);
            }
            // A new command factory is built for each lookup, around the caller's connection
            // rather than a fresh one from the pool.
            final JDBCCommandFactory commandFactory = getCommandFactory(conn);

            final RepositoryParameters params = new RepositoryParameters();
            params.setPath(new Path(entryPath));

            // look up the item by its path
            final RepositoryCommand cmd = commandFactory.createGetItemInfoByPath(params);
            final RepositoryResult result = cmd.execute();
            // The id is cast to UUID; an id of another type throws ClassCastException, which the
            // catch turns into null.
            return (UUID) result.getID();        
        } catch(Exception e) {
            String msg = RepositoryPlugin.Util.getString("AuthManager.Error_getting_ID_for_entry_path_{0}_1"); //$NON-NLS-1$
            RepositoryPlugin.Util.log(IStatus.ERROR, e, msg);
            return null;
        } 
    }

    /**
     * Deletes the master row by name and reports how many rows were removed; destroy requires
     * exactly 1.
     */
    private UpdateResult deletePolicy(final Connection conn, final String policyName) {
        debug("DEBUG : Begin Authorizations delete policy {0}", new Object[]{policyName});         //$NON-NLS-1$
        PreparedStatement stmt = null;
        Object[] params = null;
        String sql = null;
        UpdateResult result = new UpdateResult();
        try {
            params = new Object[] { policyName };
            sql = getBundle().getString(AuthManager.DEL_POLICY);

            stmt = conn.prepareStatement(sql);
            setParameters(stmt, params);
            result.setRowsUpdated(stmt.executeUpdate());
        } catch(Exception e) {
            String msg = RepositoryPlugin.Util.getString("AuthManager.Error_executing_{0}_with_params_{1}_1", sql, params); 			 //$NON-NLS-1$
            result.setStatus(new Status(IStatus.ERROR, PLUGIN_ID, -1, msg, e));
            result.setRowsUpdated(0);
        } finally {
        	if (stmt != null) {
        		try {
        			stmt.close();
        			stmt = null;
        		} catch (SQLException e) {
        			String msg = RepositoryPlugin.Util.getString("AuthManager.Error_closing_statment_3"); //$NON-NLS-1$
        			RepositoryPlugin.Util.log(IStatus.ERROR, e, msg);
        		}
        	}
        }

        return result;
    }

    /**
     * Rewrites the date and grantor of the named row. The name is only the key parameter, so it
     * cannot change through this path.
     */
    private UpdateResult updatePolicy(final Connection conn, final RepositoryAuthPolicy rap) {
        debug("DEBUG : Begin Update Policy", null);         //$NON-NLS-1$
        PreparedStatement stmt = null;
        Object[] params = null;
        String sql = null;
        UpdateResult result = new UpdateResult();
        try {
            params = new Object[] { new Date().toString() , rap.getGrantor() , rap.getName() };
            sql = getBundle().getString(AuthManager.UPDATE_POLICY);

            stmt = conn.prepareStatement(sql);
            setParameters(stmt, params);
            result.setRowsUpdated(stmt.executeUpdate());
        } catch(Exception e) {
            String msg = RepositoryPlugin.Util.getString("AuthManager.Error_executing_{0}_with_params_{1}_1", sql, params); //$NON-NLS-1$
            result.setStatus(new Status(IStatus.ERROR, PLUGIN_ID, -1, msg, e));
            result.setRowsUpdated(0);
        } finally {
        	if (stmt != null) {
        		try {
        			stmt.close();
        			stmt = null;
        		} catch (SQLException e) {
        			String msg = RepositoryPlugin.Util.getString("AuthManager.Error_closing_statment_3"); //$NON-NLS-1$
        			RepositoryPlugin.Util.log(IStatus.ERROR, e, msg);
        		}
        	}
        }

        return result;
    }

    /**
     * Runs the EXISTING query and answers true as soon as it returns a row, without reading the
     * row's content. On any exception it logs and answers true, so create refuses the name while
     * change and destroy go on.
     */
    private boolean policyExists(final Connection conn, final String policyName) {
        debug("DEBUG : Checking for existing policy with name {0}", new Object[]{policyName});         //$NON-NLS-1$
        PreparedStatement stmt = null;
        String sql = null ;
        Object[] params = null;
        try {
            params = new Object[] { policyName };
            sql = getBundle().getString(AuthManager.EXISTING);

            stmt = conn.prepareStatement(sql);
            setParameters(stmt, params);
            stmt.execute();
            // execute() is used rather than executeQuery, so getResultSet is null if the statement
            // produced an update count; rs.next() then throws and the catch answers true.
            final ResultSet rs = stmt.getResultSet();
            if(rs.next() ) {
                return true;
            }
            return false;
        } catch(Exception e) {                
            String msg = RepositoryPlugin.Util.getString("AuthManager.Error_executing_{0}_with_params_{1}_1", sql, new Object[0]); //$NON-NLS-1$
            RepositoryPlugin.Util.log(IStatus.ERROR, e, msg);
            return true;
        } finally {
        	// Closing the statement also closes the ResultSet it produced, so rs needs no close of
        	// its own.
        	if (stmt != null) {
        		try {
        			stmt.close();
        			stmt = null;
        		} catch (SQLException e) {
        			String msg = RepositoryPlugin.Util.getString("AuthManager.Error_closing_statment_3"); //$NON-NLS-1$
        			RepositoryPlugin.Util.log(IStatus.ERROR, e, msg);
        		}
        	}
        }
    }

    // PRIVATE helpers
    private SqlResourceBundle getBundle() {
    	// Loaded on first use from the bundle base name together with dbmsString, then reused.
    	if(bundle == null) {
	    	bundle = SqlResourceBundle.getBundle(BUNDLE_NAME, dbmsString);
    	}
    	
    	return bundle;
    }

    /**
     * Builds a one-off factory chain: the strategy holds a JdbcConnectionContext around conn, the
     * context factory uses that strategy, and the command factory gets the same SQL bundle as the
     * rest of this class.
     */
    private JDBCCommandFactory getCommandFactory(final Connection conn) {
        final ShortCircuitedFactoryStrategy factoryEngine = new ShortCircuitedFactoryStrategy();
        final JdbcConnectionContextFactory contextFactory = new JdbcConnectionContextFactory(factoryEngine);
        // The context is set after the context factory is made but before any command is created,
        // so it is in place when getIDForPath builds its command.
        factoryEngine.setObject(new JdbcConnectionContext(conn));
        return new JDBCCommandFactory(getBundle(), contextFactory);
    }

    /**
     * Binds params by position starting at 1, as JDBC requires. A null is bound with setNull as
     * VARCHAR, since setNull needs an explicit SQL type. For {"p", null}, index 1 gets
     * setObject("p") and index 2 gets setNull(2, VARCHAR).
     */
    private static void setParameters(final PreparedStatement stmt, final Object[] params) throws SQLException {
        for (int i = 0; i < params.length; i++) {
            if (params[i] == null) {
                stmt.setNull(i + 1, Types.VARCHAR);
            } else {
                stmt.setObject(i + 1, params[i]);
            }
        }
    }

    // debug output is switched off
    private void debug(final String message, final Object[] params) {
    }

    // Helper class to manage Transactions for Authorization management
    protected abstract class TransactionRunnable {
        /**
         * executeAsTransaction commits, rolls back and returns the connection itself, so an
         * implementation only runs statements and reports the outcome through the status it
         * returns.
         */
        public abstract IStatus run(final Connection conn) throws AuthorizationMgmtException;
    }

    /**
     * Pairs an affected-row count with an optional status; a null status means no error was
     * recorded, which is why every caller tests for null before isOK.
     */
    protected class UpdateResult {
        private IStatus status;
        /**
         * Starts at 0 so that loops can add each statement's count to it.
         */
        private int rowsUpdated = 0;

        public UpdateResult() {
            super();
        }

        public int getRowsUpdated() {
            return rowsUpdated;
        }

        public IStatus getStatus() {
            return status;
        }

        /**
         * Helpers set 0 here after a failure, discarding any partial sum, so callers cannot tell
         * how many statements succeeded before the error.
         */
        public void setRowsUpdated(final int rows) {
            rowsUpdated = rows;
        }

        /**
         * Only the helpers' catch blocks set this, and each time to an ERROR status.
         */
        public void setStatus(final IStatus status) {
            this.status = status;
        }
    }
}
