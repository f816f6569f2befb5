package com.brabelia.metabase.internal.platform;

import com.brabelia.api.exception.security.BrabeLiaSecurityException;
import com.brabelia.common.messaging.VMMessageBus;
import com.brabelia.core.id.IDGenerator;
import com.brabelia.core.id.ObjectID;
import com.brabelia.core.id.UUID;
import com.brabelia.core.proxy.SecurityContext;
import com.brabelia.core.util.SqlResourceBundle;
import com.brabelia.metabase.platform.DirectoryServiceFactory;
import com.brabelia.metabase.platform.DirectoryServiceProxy;
import com.brabelia.metabase.platform.MetabasePlatformPlugin;
import com.brabelia.metabase.repository.authorization.AuthManager;
import com.brabelia.metabase.repository.internal.events.DirectoryEvent;
import com.brabelia.metabase.repository.internal.interceptor.RepositoryAuthorizationService;
import com.brabelia.metabase.repository.jdbc.ConnectionPool;
import com.brabelia.metabase.repository.jdbc.commands.JDBCCommandFactory;
import com.brabelia.platform.registry.exception.RegistryException;
import com.brabelia.platform.security.membership.service.MembershipServiceImpl;
import com.brabelia.platform.service.api.exception.ServiceException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;

/**
 * Authorization of the directory service by the policies that {@link AuthManager} keeps in the
 * repository's database. A user may act on a path when a policy naming him grants the action
 * (create for add, delete for remove, update for the other changes, read otherwise) on the deepest
 * entry along the path that carries permissions (the root's are kept under
 * {@link AuthManager#ROOT_UUID}); with no permissions along the path he may not. The super user
 * (the directory service's <code>membership.superuser</code> property) may do everything. Entries
 * added and removed are announced on the VM message bus, where the metabase authorization plugin
 * listens.
 */
class PlatformRepositoryAuthorizationService implements RepositoryAuthorizationService {

    /**
     * The authorization interceptor passes the method name before the path. The descendants of a
     * removed folder are covered by the folder's permissions.
     */
    public boolean isAuthorized(SecurityContext context, String action, String path, boolean checkDescendants) {
        String user = context.getUserName();
        try {
            // The super user skips the database entirely, and no connection is taken.
            if (isSuperUser(user)) {
                return true;
            }
            ConnectionPool pool = directoryService().getConnectionPool();
            // Connections are taken per user and must go back to the pool in the finally below,
            // also when a query fails.
            Connection conn = pool.getConnection(user);
            try {
                SqlResourceBundle sql = SqlResourceBundle.getBundle(JDBCCommandFactory.SQL_RESOURCE_BUNDLE_BASE_NAME, getClass().getClassLoader());
                List entries = getEntries(conn, sql, path);
                // This is the column of the policy row whose value "1" grants the action. It is 2
                // for add, 5 for remove, 4 for checkin, checkout, undoCheckout and label, and 3
                // for every other method. Column 1 holds the policy passed to isMember.
                int bit = "add".equals(action) ? 2 : "remove".equals(action) ? 5 //$NON-NLS-1$ //$NON-NLS-2$
                    : "checkin".equals(action) || "checkout".equals(action) || "undoCheckout".equals(action) || "label".equals(action) ? 4 : 3; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                // Walks from the deepest existing entry up to the root. The first entry with any
                // policy rows decides, even if none of them grants the action. For "/a/b" with
                // rows only on "a", "a" decides and the root is never consulted.
                for (int i = entries.size() - 1; i >= 0; i--) {
                    ObjectID id = (ObjectID)entries.get(i);
                    List granting = new ArrayList();
                    boolean hasPermissions = false;
                    PreparedStatement s = null;
                    try {
                        s = conn.prepareStatement(sql.getString("GetParentAuthPolsCommand.SelectByEntryID")); //$NON-NLS-1$
                        s.setLong(1, UUID.getPart1(id));
                        s.setLong(2, UUID.getPart2(id));
                        ResultSet rs = s.executeQuery();
                        while (rs.next()) {
                            hasPermissions = true;
                            // The value is compared as text, so only exactly "1" grants.
                            if ("1".equals(rs.getString(bit))) { //$NON-NLS-1$
                                granting.add(rs.getString(1));
                            }
                        }
                    } finally {
                        // Closing the statement also closes its result set.
                        if (s != null) {
                            s.close();
                        }
                    }
                    if (hasPermissions) {
                        // An empty granting list here means denial.
                        return isMember(conn, sql, granting, user);
                    }
                }
                // No permissions anywhere along the path, not even on the root, means denial.
                return false;
            } finally {
                pool.returnConnection(conn);
            }
        } catch (Exception e) {
            // Any failure, including an unavailable directory service, is logged and treated as
            // denial.
            MetabasePlatformPlugin.Util.log(IStatus.ERROR, e, MetabasePlatformPlugin.Util.getString("PlatformRepositoryAuthorizationService.Unable_to_check_authorization_1", user, action, path)); //$NON-NLS-1$
            return false;
        }
    }

    /** @return the ids of the root and of the existing entries along the path, root first */
    private static List getEntries(Connection conn, SqlResourceBundle sql, String path) throws Exception {
        List ids = new ArrayList();
        ids.add(IDGenerator.getInstance().stringToObject(AuthManager.ROOT_UUID));
        // "/a/b" gives the segments "a" and "b". A path without segments yields the root id alone.
        String[] segments = new Path(path).segments();
        for (int i = 0; i < segments.length; i++) {
            String key = i == 0 ? "GetExistingPartOfPathCommand.SelectRootEntryByName" : "GetExistingPartOfPathCommand.SelectEntryByNameAndParent"; //$NON-NLS-1$ //$NON-NLS-2$
            PreparedStatement s = null;
            try {
                s = conn.prepareStatement(sql.getString(key));
                // Lookups use the upper-case name, so "/Docs" and "/DOCS" resolve to the same
                // entry.
                s.setString(1, segments[i].toUpperCase());
                if (i > 0) {
                    // The ids list holds the root id plus one id per segment found, so ids.get(i)
                    // is the entry of segment i - 1.
                    ObjectID parent = (ObjectID)ids.get(i);
                    s.setLong(2, UUID.getPart1(parent));
                    s.setLong(3, UUID.getPart2(parent));
                }
                ResultSet rs = s.executeQuery();
                if (!rs.next()) {
                    // The walk stops at the first segment that does not exist, so a path being
                    // added is checked against its deepest existing ancestor.
                    break;
                }
                ids.add(new UUID(rs.getLong(1), rs.getLong(2)));
            } finally {
                if (s != null) {
                    s.close();
                }
            }
        }
        return ids;
    }

    /** @return whether the user belongs to one of the policies */
    private static boolean isMember(Connection conn, SqlResourceBundle sql, List policies, String user) throws SQLException {
        PreparedStatement s = null;
        try {
            // One statement is reused for every policy. An empty list returns false without a
            // query.
            s = conn.prepareStatement(sql.getString("PlatformRepositoryAuthorizationService.SelectPolicyUser")); //$NON-NLS-1$
            for (int i = 0; i < policies.size(); i++) {
                s.setString(1, (String)policies.get(i));
                // The user name is passed upper-cased, so membership ignores the case the user
                // logged in with.
                s.setString(2, user.toUpperCase());
                if (s.executeQuery().next()) {
                    return true;
                }
            }
        } finally {
            if (s != null) {
                s.close();
            }
        }
        return false;
    }

    public void processRepositoryChanges(DirectoryEvent event) {
        new VMMessageBus().processEvent(event);
    }

    public boolean isSuperUser(String user) throws ServiceException, BrabeLiaSecurityException {
        try {
            String superUser = directoryService().getProperties().getProperty(MembershipServiceImpl.SUPER_USER);
            // A null user is never the super user, and neither is anyone when the property is
            // unset, since equalsIgnoreCase(null) is false. The name match ignores case.
            return user != null && user.equalsIgnoreCase(superUser);
        } catch (java.rmi.RemoteException e) {
            throw new ServiceException(e, e.getMessage());
        }
    }

    private static DirectoryServiceProxy directoryService() throws ServiceException {
        try {
            return DirectoryServiceFactory.getDirectoryServiceProxy();
        } catch (RegistryException e) {
            // Registry failures reach callers as ServiceException.
            throw new ServiceException(e, e.getMessage());
        }
    }
}
