package com.brabelia.metabase.repository.jdbc.commands;

import com.brabelia.core.id.ObjectID;
import com.brabelia.core.id.UUID;
import com.brabelia.core.util.Assertion;
import com.brabelia.core.util.DateUtil;
import com.brabelia.core.util.SqlResourceBundle;
import com.brabelia.metabase.repository.MetabaseCoreException;
import com.brabelia.metabase.repository.RepositoryParameters;
import com.brabelia.metabase.repository.RepositoryPlugin;
import com.brabelia.metabase.repository.internal.interceptor.JdbcConnectionContext;
import com.brabelia.metabase.repository.results.RepositoryResult;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;

/**
 * This command is responsible for updating the check out information for the specified
 * item and version.
 */
public class UpdateLockInfoCommand extends AbstractJdbcCommand {

    /**
     * @param bundle is the bundle holding the SQL statements
     * @param params is a set of parameters used by this command
     * @param jdbcConnectionContext contains the source of the repository
     */
    protected UpdateLockInfoCommand(SqlResourceBundle bundle, RepositoryParameters params,
                                    JdbcConnectionContext jdbcConnectionContext) {
        // The bundle, parameters and connection context are handed unchanged to
        // AbstractJdbcCommand.
        super(bundle, params, jdbcConnectionContext);
    }

    /**
     * The path is required even when an id is given. A failed check records an ERROR status with
     * code 1 and returns false without touching the database.
     */
    public boolean canExecute() {
        boolean canExecute = true;

        // perform required param checks
        if (params.getPath() == null || params.getPath().isEmpty()) {
            updateStatus(
            IStatus.ERROR,
            1,
            RepositoryPlugin.Util.getString("UpdateLockInfoCommand.The_RepositoryParameters_path_reference_may_not_be_null_3"), //$NON-NLS-1$
            null);
            canExecute = false;
        }

        return canExecute;
    }

    /**
     * Resolves the item by path when no id is given, writes the lock columns, then re-reads the
     * item so the result carries the stored lock and modification fields. Core exceptions
     * propagate; any other failure becomes an ERROR status with code 4.
     */
    public RepositoryResult execute() throws MetabaseCoreException {
        try {

            // first check the parameters before continuing
            if (!canExecute()) {
                return result;
            }

            ObjectID id = params.getId();
            String version = params.getVersion();
            String userName = params.getUserName();
            IPath path = params.getPath();

            Connection conn = getConnection();

            // ---------------------------------------------------------------
            // process parameters
            // ---------------------------------------------------------------

            if (id == null && path != null) {
                // find the item by the path
                AbstractJdbcCommand cmd = new GetItemInfoByPathCommand(getBundle(), params, getConnectionContext());
                RepositoryResult cmdResult = cmd.execute();
                // if that was not successfull, return with the result
                IStatus infoStatus = cmdResult.getStatus();
                // On a failed lookup its status replaces this command's status and the lock update
                // is skipped entirely.
                if (!infoStatus.isOK()) {
                    // NOTE this will lose information about this command from
                    // being in the result, but if that's ok use this
                    super.updateStatus(infoStatus);
                    return result;
                }
                // The resolved id and version are written back into params so
                // GetItemInfoByIdCommand, which shares params, reads the same item.
                id = cmdResult.getID();
                version = cmdResult.getVersion();
                params.setId(id);
                params.setVersion(version);
            }

            // Update the state of the item
            updateLockInfo(userName, id, version, conn);

            // create a successful result
            result = new RepositoryResult(id, version, path, status);

            // apply additional relevant attributes
            AbstractJdbcCommand cmd = new GetItemInfoByIdCommand(getBundle(), params, getConnectionContext());
            // Nothing here rolls back the lock update when this check fails; only the status is
            // merged.
            if (cmd.canExecute()) {
                // execute and put the results in the current result object
                cmd.execute();
                // add on the results we want
                result.setCheckedOutTo(cmd.getResult().getCheckedOutTo());
                result.setCheckedOutTime(cmd.getResult().getCheckedOutTime());
                result.setLastModifiedDate(cmd.getResult().getLastModifiedDate());
                result.setLastModifiedUser(cmd.getResult().getLastModifiedUser());
            } else {
                // add on the results from the failed precondition
                // this will keep the good part of the result if some of the lock
                // info was set, but not all
                status.addAll(cmd.getResult().getStatus());
            }

        } catch (Throwable e) {
            // Core exceptions are rethrown unchanged so callers see them; everything else is
            // reported through status.
            if (e instanceof MetabaseCoreException) {
                throw (MetabaseCoreException)e;
            }
            String msg = new StringBuffer().append(RepositoryPlugin.Util.getString("UpdateLockInfoCommand.Unexpected_error_trying_to_execute_command____1")).append( e.getMessage()).toString(); //$NON-NLS-1$
            updateStatus(IStatus.ERROR,4,msg,  null);
        }

        return getResult();
    }

    /**
     * @param userName is the user name to be applied to the lock info, null values unset the lock
     */
    private int updateLockInfo(String userName, ObjectID itemID, String itemVersion, Connection jdbcConnection) {

        // The id is cast to UUID below, so any other ObjectID type throws ClassCastException,
        // which the Throwable handler records as status code 4.
        Assertion.isNotNull(itemID);

        String sql = null;
        Statement statement = null;
        int rowsUpdated = 0;

        try {
            String lockHolder = null;
            String lockTimestamp = null;
            
            // A null or empty userName leaves holder and timestamp null, which clears the lock.
            if(userName != null && userName.length() > 0) {
                lockHolder = userName;
                // the current date is the lock timestamp
               lockTimestamp = DateUtil.getCurrentDateAsString();                
            }
            
       
            UUID itemuuid = (UUID)itemID;
            // Positional: index 0 holder, 1 timestamp, 2 and 3 the two UUID parts, 4 version.
            // Reordering moves values into different slots of the bundle SQL.
            Object[] params = new Object[] {
                escapeSqlLiteral(lockHolder), lockTimestamp
                , new Long(UUID.getPart1(itemuuid)),
                new Long(UUID.getPart2(itemuuid)),
                escapeSqlLiteral(itemVersion)
            };
            sql = getBundle().getString("UpdateLockInfoCommand.UpdateLockInfo", params); //$NON-NLS-1$

            // Run the query
            statement = getConnection().createStatement();
            rowsUpdated = statement.executeUpdate(sql);

            // If the update affected one row we have succeeded
            if (rowsUpdated == 1) {
                String msg = RepositoryPlugin.Util.getString("UpdateLockInfoCommand.rows_updated_1", rowsUpdated); //$NON-NLS-1$
                updateStatus(IStatus.OK,2,msg,  null);
            } else {
                // If it wasn't 1, then no lock information was found
                String msg = RepositoryPlugin.Util.getString("UpdateLockInfoCommand.No_lock_information_was_updated_for_ID_and_version__1", itemID, itemVersion); //$NON-NLS-1$
                updateStatus(IStatus.ERROR,2,msg,  null);
            }
        } catch (SQLException e) {
            // from executeUpdate()
            String msg = RepositoryPlugin.Util.getString("UpdateLockInfoCommand.Unable_to_execute_the_query,_and/or_process_the_results_12", sql); //$NON-NLS-1$
            updateStatus(IStatus.ERROR,3,msg,  null);
        } catch (Throwable e) {
            String msg = RepositoryPlugin.Util.getString("UpdateLockInfoCommand.Unable_to_execute_the_query,_and/or_process_the_results_13", sql); //$NON-NLS-1$
            updateStatus(IStatus.ERROR,4,msg,  e);
        } finally {
            // A close failure is only printed, so it never overwrites the status already set.
            if (statement != null) {
                try {
                    statement.close();
                    statement = null;
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }

        return rowsUpdated;
    }

    /**
     * Doubles single quotes so the value can sit inside a quoted SQL literal, e.g. O'Neil becomes
     * O''Neil. Null passes through as null.
     */
    private static String escapeSqlLiteral(String value) {
        return value == null ? null : value.replace("'", "''"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * The label and the description both reuse this fully qualified class name.
     */
    public String getCommandName() {
        return UpdateLockInfoCommand.class.getName();
    }

    public String getLabel() {
        return getCommandName();
    }

    public String getDescription() {
        return getCommandName();
    }

}
