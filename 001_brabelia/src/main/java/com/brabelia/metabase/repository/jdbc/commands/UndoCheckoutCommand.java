/*
 * Releases the checkout lock on an item by chaining other JDBC commands that share this command's
 * bundle, connection context and parameters object. It resolves the item's latest info by path
 * when no ID is given, otherwise by ID. It then requires that the item is checked out and that the
 * caller either holds the lock (compared without case) or is a superuser according to the
 * authorization service. If those checks pass, it loads the item data and runs
 * UpdateLockInfoCommand with a null user name. Because the parameters object is shared and changed
 * along the way (ID, version, user name), the order of these sub-commands matters.
 */
package com.brabelia.metabase.repository.jdbc.commands;

import com.brabelia.core.id.ObjectID;
import com.brabelia.core.util.SqlResourceBundle;
import com.brabelia.metabase.repository.MetabaseCoreException;
import com.brabelia.metabase.repository.RepositoryCommand;
import com.brabelia.metabase.repository.RepositoryParameters;
import com.brabelia.metabase.repository.RepositoryPlugin;
import com.brabelia.metabase.repository.internal.interceptor.JdbcConnectionContext;
import com.brabelia.metabase.repository.internal.interceptor.RepositoryAuthorizationService;
import com.brabelia.metabase.repository.results.RepositoryResult;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * UndoCheckoutCommand
 */
public class UndoCheckoutCommand extends AbstractJdbcCommand {
    /**
     * May be null, in which case no user gets the superuser override and only the lock holder can
     * undo.
     */
    private RepositoryAuthorizationService authService;
	
    /**
     * Protected constructor.
     * 
     */
    protected UndoCheckoutCommand(SqlResourceBundle bundle, RepositoryParameters params, JdbcConnectionContext connectionContext, RepositoryAuthorizationService authService) {
        super(bundle, params, connectionContext);
        this.authService = authService;
    }

    /**
     * Unlike the other commands, this builds Status objects directly and adds them to status; both
     * checks always run and each failure carries code 1.
     */
    public boolean canExecute() {
        boolean canExecute = true;
        
        // A path is required even when an ID is supplied, so after this check the lookup branch
        // below is chosen only by whether the ID is null.
        if (params.getPath() == null || params.getPath().isEmpty()) {
            String msg = RepositoryPlugin.Util.getString("UndoCheckoutCommand.RepositoryParameter_path_may_not_be_null_or_empty_1"); //$NON-NLS-1$
            IStatus cmdStatus = new Status(IStatus.ERROR, "com.brabelia.metabase.repository", 1, msg, null); //$NON-NLS-1$
            status.add(cmdStatus);
            canExecute = false;
        }
        
        if (params.getUserName() == null || params.getUserName().length() == 0) {
            String msg = RepositoryPlugin.Util.getString("UndoCheckoutCommand.RepositoryParameter_username_may_not_be_null_or_empty_2"); //$NON-NLS-1$
            IStatus cmdStatus = new Status(IStatus.ERROR, "com.brabelia.metabase.repository", 1, msg, null); //$NON-NLS-1$
            status.add(cmdStatus);
            canExecute = false;
        }
        
        return canExecute;
    }
    
    public RepositoryResult execute() throws MetabaseCoreException {
        try {
            if (! canExecute()) {
                return result;
            }

            ObjectID id = params.getId();
            String version = params.getVersion();
            String userName = params.getUserName();
            RepositoryResult latestInfo = null;
             
           //get the latest item info
            if (id == null && params.getPath() != null) {
                // Get by path
                AbstractJdbcCommand cmd = new GetItemInfoByPathCommand(getBundle(), params, getConnectionContext());
                // The ID and version found by path are written back into the shared params so the
                // later GetItemByIdCommand and UpdateLockInfoCommand act on that same item.
                latestInfo = cmd.execute();
                id = latestInfo.getID();
                version = latestInfo.getVersion();
                params.setId(id);
                params.setVersion(version);
            } else {
                // get by ID/Version
                AbstractJdbcCommand cmd = new GetItemInfoByIdCommand(getBundle(), params, getConnectionContext());
                latestInfo = cmd.execute();
            }
            
            IStatus infoStatus = latestInfo.getStatus();
            // A failed lookup copies its status into this command and stops before any lock
            // checks.
            if (!infoStatus.isOK()) {
                super.updateStatus(infoStatus);
                return result;
            }
            
            super.appendResult(latestInfo, result);

            //nothing to undo when the item is not checked out
            if ( latestInfo == null || latestInfo.getCheckedOutTo() == null) {
                String msg = RepositoryPlugin.Util.getString("UndoCheckoutCommand.File_is_currently_not_checkedout,_cannot_undo_checkout_3"); //$NON-NLS-1$
                updateStatus(IStatus.WARNING, 10, msg, null);
                return result;
            }
            

            String lockHolder = latestInfo.getCheckedOutTo();

            // The lock holder is written to the result even when the user check below then rejects
            // the request.
            result.setCheckedOutTo(lockHolder);

            // Example: holder "ADMIN" and caller "admin" match; a caller "guest" passes only if
            // authService is non-null and isSuperUser("guest") is true, otherwise warning code 9
            // is returned.
            if (!lockHolder.equalsIgnoreCase(userName) && !(authService == null ? false : authService.isSuperUser(userName))) {
                String msg = RepositoryPlugin.Util.getString("UndoCheckoutCommand.File_is_current_checked_out_by_a_different_user_1", latestInfo.getPath(), lockHolder); //$NON-NLS-1$
                updateStatus(IStatus.WARNING, 9, msg, null);
                return result;
            }
            
            // Each later step runs only while the accumulated status is still OK.
            if (status.isOK()) {
                // Get existing data
                RepositoryCommand cmd = new GetItemByIdCommand(getBundle(), params, getConnectionContext());
                RepositoryResult cmdResult = cmd.execute();
                super.appendResult(result, cmdResult);
                // From here on the result returned is the item data loaded by ID, with the earlier
                // result passed to appendResult first.
                result = cmdResult;
            }
            
            if (status.isOK()) {
                // Unlock
                params.setUserName(null);
                AbstractJdbcCommand cmd = new UpdateLockInfoCommand(getBundle(), params, getConnectionContext());
                RepositoryResult cmdResult = cmd.execute();
                
                // params' user name is null at this point, so the result reports the item as no
                // longer checked out.
                result.setCheckedOutTo(params.getUserName());
                // The unlock command's status, success or failure, is merged into this command's
                // status.
                updateStatus(cmdResult.getStatus());
            }
            
        } catch (Throwable e) {
            if (e instanceof MetabaseCoreException) {
                throw (MetabaseCoreException) e;
            }
            String msg = new StringBuffer().append(RepositoryPlugin.Util.getString("UndoCheckoutCommand.Unexpected_error_trying_to_execute_command____3")).append(e.getMessage()).toString(); //$NON-NLS-1$
            updateStatus(IStatus.ERROR, 4, msg, e);
        }
        
        return getResult();
        
    }
    
    public String getCommandName() {
        return RepositoryPlugin.Util.getString("UndoCheckoutCommand.Undo_Checkout_Command_1"); //$NON-NLS-1$
    }
    public String getLabel() {
        return getCommandName();
    }
    /**
     * The label and the command name are the same localized string.
     */
    public String getDescription() {
        return RepositoryPlugin.Util.getString("UndoCheckoutCommand.Repository_command_that_undos_checout_on_a_file_resource._2"); //$NON-NLS-1$
    }

    
}
