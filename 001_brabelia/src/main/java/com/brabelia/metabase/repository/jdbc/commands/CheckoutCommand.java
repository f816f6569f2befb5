package com.brabelia.metabase.repository.jdbc.commands;

import com.brabelia.core.id.ObjectID;
import com.brabelia.core.util.SqlResourceBundle;
import com.brabelia.metabase.repository.MetabaseCoreException;
import com.brabelia.metabase.repository.RepositoryCommand;
import com.brabelia.metabase.repository.RepositoryParameters;
import com.brabelia.metabase.repository.RepositoryPlugin;
import com.brabelia.metabase.repository.internal.interceptor.JdbcConnectionContext;
import com.brabelia.metabase.repository.results.RepositoryResult;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * The <code>CheckoutCommand</code> is used to obtain a lock on an entity and update the lock pertinent fields.
 */
public class CheckoutCommand extends AbstractJdbcCommand {

    // =========================================================================================
    // Constructors
    
    /**
     * Construct a CheckoutCommand to acquire a lock on a resource. The parameters
     * must include a path and a user name.
     * @param params the RepositoryParameters entity holding the input values
     */
    protected CheckoutCommand(SqlResourceBundle bundle, RepositoryParameters params, JdbcConnectionContext connectionContext) {
        super(bundle, params, connectionContext);
    }

    // =========================================================================================
    // Operations (public) - Abstract method implementations

    /**
     *  Verify the command can be executed.
     * @return whether the command can be executed
     */
    public boolean canExecute() {
        // Both checks run, so a missing path and a missing user are reported together.
        boolean canExecute = true;
        
        // Check for null or empty path
        if ( params.getPath() == null || params.getPath().isEmpty() ) {
            // Unlike the other commands, the status is built directly with the repository plugin
            // id and code 1.
            IStatus cmdStatus =
                new Status(IStatus.ERROR, "com.brabelia.metabase.repository", 1, RepositoryPlugin.Util.getString("CheckoutCommand.The_RepositoryParameters_path_reference_may_not_be_null_3"), null); //$NON-NLS-1$ //$NON-NLS-2$
            status.add(cmdStatus);
            canExecute = false;
        }
        
        // Check for null UserName
        if (params.getUserName() == null || params.getUserName().length() == 0) {
            IStatus cmdStatus =
                new Status(IStatus.ERROR, "com.brabelia.metabase.repository", 1, RepositoryPlugin.Util.getString("CheckoutCommand.The_RepositoryParameters_username_reference_may_not_be_null_or_empty_1"), null); //$NON-NLS-1$ //$NON-NLS-2$
            status.add(cmdStatus);
            canExecute = false;
        }

        return canExecute;
    }

    /**
     * Executes the command to obtain a lock on a resource. 
     * @return a RepositoryResult encapsulating results of the executed command.
     * @throws MetabaseCoreException if problem getting ITEM information or updating lock information
     */
    public RepositoryResult execute() throws MetabaseCoreException {
        try {
            
            if (!canExecute()) {
                return result;
            }

            ObjectID id = params.getId();
            String version = params.getVersion();
            String userName = params.getUserName();
            RepositoryResult latestInfo = null;

            //------------------------------------------
            // Get Item info
            //------------------------------------------
            if (id == null) {
            	// With no id, the item is found by path, and its id and current version are copied
            	// into params so the lock targets that version.
            	RepositoryCommand cmd = new GetItemInfoByPathCommand( getBundle(), params, getConnectionContext() );
                latestInfo = cmd.execute();
                id = latestInfo.getID();
                version = latestInfo.getVersion();
                params.setId(id);
                params.setVersion(version);

            } else {
            	RepositoryCommand cmd = new GetItemInfoByIdCommand( getBundle(), params, getConnectionContext() );
                latestInfo = cmd.execute();
            }

            // Update the status for any error(s)
            IStatus infoStatus = latestInfo.getStatus();
            // A failed lookup ends the checkout with the lookup's status.
            if (!infoStatus.isOK()) {
                super.updateStatus(infoStatus);
                return result;
            }

            // Get the details form the latest info record.
            super.appendResult(latestInfo, result);

            // Validate the resource is not already checked out.
            if (latestInfo.getCheckedOutTo() != null) {
                String lockHolder = latestInfo.getCheckedOutTo();
                // CASE 1: File already checked out by this user
                if (lockHolder.equalsIgnoreCase(userName)) {
                    String msg = RepositoryPlugin.Util.getString("CheckoutCommand.You_already_have_checked_out_1", latestInfo.getPath()); //$NON-NLS-1$
                    updateStatus(IStatus.WARNING, 9, msg, null);
                    // CASE 2: File already checked out by another user
                } else {
                    String msg = RepositoryPlugin.Util.getString("CheckoutCommand.User_already_has_checked_out._1", userName, latestInfo.getPath()); //$NON-NLS-1$
                    updateStatus(IStatus.WARNING, 9, msg, null);
                }
                return result;
            }

            //------------------------------------------
            // Get Item Contents
            //------------------------------------------
            if (status.isOK()) {
                // Get the full entity for lookup
                RepositoryCommand cmd = new GetItemByIdCommand( getBundle(), params, getConnectionContext() );
                // The full item replaces the result, so the caller gets the contents along with
                // the lock details.
                RepositoryResult cmdResult = cmd.execute();
                super.appendResult(cmdResult, result);
                // Keep latest result to return
                result = cmdResult;
            }

            //------------------------------------------
            // Update the lock information
            //------------------------------------------
            if (status.isOK()) {
            	RepositoryCommand cmd = new UpdateLockInfoCommand( getBundle(), params, getConnectionContext()  );
                RepositoryResult cmdResult = cmd.execute();
                super.appendResult(cmdResult, result);
                // Update the status for any error(s)
                if (!cmdResult.getStatus().isOK()) {
                    super.updateStatus( cmd.getResult().getStatus() );
                }
            }

        } catch (Throwable e) {
            if (e instanceof MetabaseCoreException) throw (MetabaseCoreException)e;
            String msg = new StringBuffer().append(RepositoryPlugin.Util.getString("CheckoutCommand.Unexpected_error_trying_to_execute_command____1")).append(e.getMessage()).toString(); //$NON-NLS-1$
            // Unlike the other commands, the original throwable is kept in the status.
            updateStatus(IStatus.ERROR, 4, msg, e);
        }
        return result;
    }

    /**
     * Get the RepositoryResult. Returns the status/result of the command's invocation.
     */
    public RepositoryResult getResult() {
        return result;
    }

    /**
     * Get the human readable name for this command. This can be used by
     * a ContentFactory to determine if this command applies to an
     * ItemDelegate or PathDelegate.
     */
    public String getCommandName() {
        // The class name is returned, not a localized string.
        return CheckoutCommand.class.getName();
    }

    /**
     * Get the command label.
     * 
     * @return the command label to use for this command.
     */
    public String getLabel() {
        return getCommandName();
    }

    /**
     * Get a human readable description of this command. This can be used by
     * a ContentFactory to determine if this command applies to an
     * ItemDelegate or PathDelegate.
     */
    public String getDescription() {
        return null;
    }

}
