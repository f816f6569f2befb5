/*
 * Reports whether a repository item exists at the path in the parameters. It runs
 * GetItemInfoByPathCommand with the same bundle, parameters and connection context and translates
 * that command's status. The constructor installs a RepositoryExistsResult so that execute can set
 * its exists flag. execute copies the delegate's status before adding a message of its own.
 */
package com.brabelia.metabase.repository.jdbc.commands;

import com.brabelia.core.util.SqlResourceBundle;
import com.brabelia.metabase.repository.MetabaseCoreException;
import com.brabelia.metabase.repository.RepositoryCommand;
import com.brabelia.metabase.repository.RepositoryParameters;
import com.brabelia.metabase.repository.RepositoryPlugin;
import com.brabelia.metabase.repository.internal.interceptor.JdbcConnectionContext;
import com.brabelia.metabase.repository.results.RepositoryExistsResult;
import com.brabelia.metabase.repository.results.RepositoryResult;

import org.eclipse.core.runtime.IStatus;

/**
 * ExistsCommand
 */
public class ExistsCommand extends AbstractJdbcCommand {
    public static String INITIAL_VERSION = "1.0"; //$NON-NLS-1$

    /**
     * Construct an instance of ExistsCommand.
     * 
     * @param bundle
     * @param params
     * @param connectionContext
     */
    protected ExistsCommand(SqlResourceBundle bundle, RepositoryParameters params,
			JdbcConnectionContext connectionContext) {
        super(bundle, params, connectionContext);
        // Replaces the inherited result with one that carries an exists flag; execute casts
        // super.result back to this type.
        super.result = new RepositoryExistsResult(params.getId(), params.getVersion(), params.getPath(), status);
    }

    @Override
    public boolean canExecute() {
        boolean canExecute = true;

        // A null or empty path is the only precondition, and it is recorded as error code 1.
        if (params.getPath() == null || params.getPath().isEmpty()) {
            String msg = RepositoryPlugin.Util.getString("ExistsCommand.RepositoryParameter_path_may_not_be_null_or_empty_1"); //$NON-NLS-1$
            updateStatus(IStatus.ERROR, 1, msg, null);
            canExecute = false;
        }

        return canExecute;
    }

    /**
     * @see com.brabelia.metabase.repository.RepositoryCommand#execute()
     */
    public RepositoryResult execute() throws MetabaseCoreException {
        try {
            if (!canExecute()) return super.result;

            RepositoryCommand cmd = new GetItemInfoByPathCommand(getBundle(), params, getConnectionContext());

            RepositoryResult latestInfo = cmd.execute();

            IStatus infoStatus = latestInfo.getStatus();
            // An OK lookup means the item exists: the lookup's status is copied, then an OK status
            // with code 8 is added.
            if (infoStatus.isOK()) {
                updateStatus(infoStatus);
                // Resource exists
                String msg = RepositoryPlugin.Util.getString("ExistsCommand.File_resource_already_exists", params.getPath()); //$NON-NLS-1$
                updateStatus(IStatus.OK, 8, msg, null);
                ((RepositoryExistsResult)super.result).setExists(true);
            } else if (infoStatus.getCode() == IStatus.ERROR) {
                updateStatus(infoStatus);
                ((RepositoryExistsResult)super.result).setExists(false);
            } else if (infoStatus.getCode() == 2) {
                // Code 2 from the lookup means not found, which is reported as an OK status with
                // code 6 rather than as an error. Any other code leaves exists at its initial
                // value.
                updateStatus(infoStatus);
                // Resource does not exist
                String msg = RepositoryPlugin.Util.getString("ExistsCommand.File_resource_does_not_exist", params.getPath()); //$NON-NLS-1$
                updateStatus(IStatus.OK, 6, msg, null);
                ((RepositoryExistsResult)super.result).setExists(false);
            }

        } catch (Throwable e) {
            // Repository exceptions propagate unchanged; any other throwable becomes error code 4
            // with its message appended, and the result is still returned.
            if (e instanceof MetabaseCoreException) {
                throw (MetabaseCoreException)e;
            }
            String msg = new StringBuffer().append(RepositoryPlugin.Util.getString("ExistsCommand.Unexpected_error_trying_to_execute_command____6")).append(e.getMessage()).toString(); //$NON-NLS-1$
            updateStatus(IStatus.ERROR, 4, msg, e);
        }
        return super.result;
    }

    /**
     * 
     * @see com.brabelia.metabase.repository.RepositoryCommand#getCommandName()
     */
    public String getCommandName() {
        return RepositoryPlugin.Util.getString("ExistsCommand.Exist_Command_1"); //$NON-NLS-1$
    }

    /**
     * 
     * @see com.brabelia.metabase.repository.RepositoryCommand#getLabel()
     */
    public String getLabel() {
        return getCommandName();
    }

    /**
     * 
     * @see com.brabelia.metabase.repository.RepositoryCommand#getDescription()
     */
    public String getDescription() {
        return RepositoryPlugin.Util.getString("ExistsCommand.Repository_command_to_check_existence_of_an_element"); //$NON-NLS-1$
    }
}
