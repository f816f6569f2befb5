package com.brabelia.metabase.repository.jdbc.commands;

import com.brabelia.core.id.ObjectID;
import com.brabelia.core.util.ArgCheck;
import com.brabelia.core.util.DateUtil;
import com.brabelia.core.util.SqlResourceBundle;
import com.brabelia.core.util.Version;
import com.brabelia.metabase.repository.MetabaseCoreException;
import com.brabelia.metabase.repository.RepositoryCommand;
import com.brabelia.metabase.repository.RepositoryParameters;
import com.brabelia.metabase.repository.RepositoryPlugin;
import com.brabelia.metabase.repository.internal.interceptor.JdbcConnectionContext;
import com.brabelia.metabase.repository.results.RepositoryCheckinResult;
import com.brabelia.metabase.repository.results.RepositoryResult;

import java.text.ParseException;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;

/**
 * Command to save data to a resource and update the lock information.
 */
public class CheckinCommand extends AbstractJdbcCommand {

    
    // =========================================================================
    // Constructors

    /**
     * Construct a CheckinCommand to checkin data associated with a resource.
     * @param params the RepositoryParameters entity holding the input values
     */
    protected CheckinCommand(SqlResourceBundle bundle, RepositoryParameters params, JdbcConnectionContext connectionContext) {
        super(bundle, params, connectionContext);
        ArgCheck.isNotNull(params);
        
        // Set the result's initial status to the current status.
        this.result = new RepositoryCheckinResult( params.getId(), params.getVersion(), this.status, params.getPath() );
    }

    // ==========================================================================
    // Operations - public

    /**
     *  Verify the command can be executed.
     * @return whether the command can be executed
     */
    public boolean canExecute() {
        // All checks run even after a failure, so the caller sees every missing parameter at once.
        boolean canExecute = true;

        // Check for null or empty path
        if ( params.getPath() == null || params.getPath().isEmpty() ) {
            String msg = RepositoryPlugin.Util.getString("CheckinCommand.The_RepositoryParameters_path_referenc_may_not_be_null_or_emtpy_1");  //$NON-NLS-1$
            updateStatus(IStatus.ERROR, 1, msg, null);
            canExecute = false;
        }
        
        // Check to make sure a UserName has been specified.
        if (params.getUserName() == null || params.getUserName().length() == 0) {
            String msg = RepositoryPlugin.Util.getString("CheckinCommand.The_RepositoryParameters_username_refernece_may_not_be_null_or_empty_1");  //$NON-NLS-1$
            updateStatus( IStatus.ERROR, 1, msg, null );
            canExecute = false;
        }
        
        if ( params.getLastModifiedDate() == null || params.getLastModifiedDate().length() == 0 ) {
            String msg = RepositoryPlugin.Util.getString("CheckinCommand.RepositoryParameter_last_modified_date_may_not_be_null_or_empty_1");  //$NON-NLS-1$
            updateStatus( IStatus.ERROR, 1, msg, null );
            canExecute = false;
        }
        
        // Validate that the date string is convertible to a date
        if ( canExecute ) {
        	try {
				DateUtil.convertStringToDate( params.getLastModifiedDate() );
			} catch ( ParseException e ) {
	            String msg = RepositoryPlugin.Util.getString("CheckinCommand.RepositoryParameter_last_modified_date_string_is_not_standard_BrabeLia_pattern_1", params.getLastModifiedDate() );  //$NON-NLS-1$
	            updateStatus( IStatus.ERROR, 1, msg, null );
	            canExecute = false;
			}        	
        }
        return canExecute;
    }

    /**
     * Executes the command to obtain current information about the resource and checkin data if resource is checked out. 
     * It will update the original values of the entity's contents, lock status and last modified date.
     * @return a RepositoryResult encapsulating results of the executed command.
     */
    public RepositoryResult execute() throws MetabaseCoreException {
        try {

            if (!canExecute()) {
                return result;
            }

            RepositoryResult latestInfo = null;
            ObjectID id = params.getId();
            String userName = params.getUserName();
            String lockHolder = null;
            String oldVersion = null;
            
            String newVersion = null;
            IPath oldPath = null;
            
            //------------------------------------------
            // Get Item details.
            //------------------------------------------
            if (id == null) {
            	// With no id, the item is found by path, and the id and parent id from that lookup
            	// are copied into params for the later commands.
            	RepositoryCommand cmd = new GetItemInfoByPathCommand( getBundle(), params, getConnectionContext() );
                latestInfo = cmd.execute();
                id = latestInfo.getID();
                params.setId(id);
                params.setParentId(latestInfo.getParentId());
                
                // If id found, verify the checkin file belongs to model
                if ( id != null ) {
                	// A lookup by path may find a different item than the model names; the checkin
                	// is refused with code 7 in that case.
                	ObjectID modelId = super.getModelId();
                	if ( modelId != null && ! id.equals(modelId) ) {
                        String msg = new StringBuffer().append( RepositoryPlugin.Util.getString("GetItemPathByIdCommand.Resource_Not_Found_for_the_given_id")).append(modelId).toString(); //$NON-NLS-1$
                        super.updateStatus( IStatus.ERROR, 7, msg, null);
                        return result;                		
                	}
                }
                
            } else {
                
                // Get the current path for this id
                RepositoryCommand tmpCmd = new GetItemPathByIdCommand(getBundle(), params, getConnectionContext() );
                // With a known id, its current stored path is fetched first so a move or rename
                // can be detected at the end.
                RepositoryResult tmpResult = tmpCmd.execute();
                // If error exists, exit
                if (tmpResult == null || tmpResult.getStatus() == null || !tmpResult.getStatus().isOK()) {
                    // A null result or null status passes this test but then fails on this line.
                    super.updateStatus(tmpResult.getStatus());
                    return result;
                }
                oldPath = tmpResult.getPath();
                
                RepositoryCommand cmd = new GetItemInfoByIdCommand(getBundle(), params, getConnectionContext() );
                latestInfo = cmd.execute();
            }

            // Update the status for any error(s)
            IStatus infoStatus = latestInfo.getStatus();
            if (!infoStatus.isOK()) {
                super.updateStatus(infoStatus);
                return result;
            }

            // Get the details form the latest info record.
            super.appendResult(latestInfo, result);
            lockHolder = latestInfo.getCheckedOutTo();
            oldVersion = latestInfo.getVersion();
            // Only items that carry a version are treated as files.
            result.setFile( (oldVersion != null) );
            
			// CASE 1: Someone else locked the resource
			if (lockHolder != null && !lockHolder.equalsIgnoreCase(userName)) {
                String msg = RepositoryPlugin.Util.getString("CheckinCommand.File_not_checked_out_by_user", params.getPath(), params.getUserName()); //$NON-NLS-1$
                updateStatus(IStatus.ERROR, 10, msg, null);
                return result;
			}

            // CASE 2: Problem checking in resource that was not checked out
            if (lockHolder == null) {
                String msg = RepositoryPlugin.Util.getString("CheckinCommand.File_is_not_currently_checked_out_1", params.getPath()); //$NON-NLS-1$
                updateStatus(IStatus.ERROR, 10, msg, null);
                return result;
            }
			
			// Get the new version of the item
			newVersion = Version.incrementVersion(oldVersion);
			
            //------------------------------------------
            // Update the Item contents
            //------------------------------------------
			params.setVersion(newVersion);
            PutItemCommand pic = new PutItemCommand(getBundle(), params, getConnectionContext() );
            RepositoryResult tmp = pic.execute();
            if (tmp != null && tmp.getStatus() != null && !tmp.getStatus().isOK()) {
                updateStatus(tmp.getStatus());
                return result;
            }
            
            //------------------------------------------
            // Update the Entry details
            //------------------------------------------
            UpdateEntryDetailsCommand uevc = new UpdateEntryDetailsCommand(getBundle(), params, getConnectionContext() );
            tmp = uevc.execute();
            // Each write stops the checkin on failure, so a failed item write leaves the entry
            // details untouched.
            if (tmp != null && tmp.getStatus() != null && !tmp.getStatus().isOK()) {
                updateStatus(tmp.getStatus());
                return result;
            }
            
            //------------------------------------------
            // Update the lock status
            //------------------------------------------
            if (params.getId() != null && params.getVersion() != null ) {

                // Unlock the resource
                params.setUserName(null);
                
                // Clear the lock on the old version
                params.setVersion(oldVersion);
                
                UpdateLockInfoCommand cmd = new UpdateLockInfoCommand( getBundle(), params, getConnectionContext() );
                tmp = cmd.execute();
                if (tmp != null && tmp.getStatus() != null && !tmp.getStatus().isOK()) {
                    // A failed unlock is recorded but does not stop the checkin, since the new
                    // contents are already stored.
                    updateStatus(tmp.getStatus());
                }

                // restore the new version
                params.setVersion(newVersion);
                // update the results
                result.setVersion(newVersion);
                result.setCheckedOutTo(null);
                result.setID(params.getId());
                result.setItemType(getItemType());
            }
            
            // Keeping the item checked out re-locks it for the same user on the new version.
            if (params.getId() != null && params.getVersion() != null && params.getKeepCheckedOut()) {

                // lock the resource
                params.setUserName(userName);
                params.setVersion(newVersion);
                UpdateLockInfoCommand cmd = new UpdateLockInfoCommand( getBundle(), params, getConnectionContext() );
                tmp = cmd.execute();
                if (tmp != null && tmp.getStatus() != null && !tmp.getStatus().isOK()) {
                    updateStatus(tmp.getStatus());
                }

                // update the results from the lock processing
                result.setVersion(newVersion);
                result.setCheckedOutTo(userName);
                // Runs even when the lock update failed, so tmp must still be non-null here.
                result.setCheckedOutTime(tmp.getCheckedOutTime());
                result.setLastModifiedDate(tmp.getLastModifiedDate());
                result.setLastModifiedUser(tmp.getLastModifiedUser());
            }
            
            // Validate if this was refactored for delete/create
            if(oldPath != null && !oldPath.equals(params.getPath().makeAbsolute())) {
                ((RepositoryCheckinResult)result).setEntityRefactored(true);
                ((RepositoryCheckinResult)result).setOldPath(oldPath);
            }

            result.setComment(params.getComments());

        } catch (Throwable e) {
        	// Repository exceptions propagate; any other throwable becomes an ERROR status with
        	// code 4.
        	if ( e instanceof MetabaseCoreException ) {
        		throw (MetabaseCoreException)e;
        	}
            String msg = new StringBuffer().append(RepositoryPlugin.Util.getString("CheckinCommand.Unexpected_error_trying_to_execute_command____1")).append(e.getMessage()).toString(); //$NON-NLS-1$
            updateStatus(IStatus.ERROR, 4, msg, null);
        }

        return result;
    }

    /**
     * Get the RepositoryCheckinResult for this command. 
     * Returns the status/result of the command's invocation.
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
        return RepositoryPlugin.Util.getString("CheckinCommand.Checkin_Command_1"); //$NON-NLS-1$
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
        return RepositoryPlugin.Util.getString("CheckinCommand.Repository_command_to_checkin_a_resource_1"); //$NON-NLS-1$
    }
}
