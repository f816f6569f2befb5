/*
 * Deletes a repository resource named by path or id, together with everything under it when it is
 * a container. It first looks up the item to learn its id, whether it is a file and its type, and
 * stops with an error status when the item, or any file beneath a container, is checked out to a
 * user other than the caller. Files are removed first, then containers in reverse listing order,
 * and the container itself last. Each removal uses RemoveEntryCommand, plus RemoveItemCommand for
 * files. The shared params are updated in place with the looked-up id, file flag and item type.
 */
package com.brabelia.metabase.repository.jdbc.commands;

import com.brabelia.core.id.ObjectID;
import com.brabelia.core.util.SqlResourceBundle;
import com.brabelia.metabase.repository.MetabaseCoreException;
import com.brabelia.metabase.repository.RepositoryCommand;
import com.brabelia.metabase.repository.RepositoryParameters;
import com.brabelia.metabase.repository.RepositoryPlugin;
import com.brabelia.metabase.repository.internal.interceptor.JdbcConnectionContext;
import com.brabelia.metabase.repository.results.RepositoryChildrenResult;
import com.brabelia.metabase.repository.results.RepositoryResult;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import org.eclipse.core.runtime.IStatus;

public class RemoveCommand extends AbstractJdbcCommand {

    /**
     * Construct an instance of RemoveCommand.
     * 
     */
    protected RemoveCommand( SqlResourceBundle bundle, RepositoryParameters params, JdbcConnectionContext connectionContext ) {
        super(bundle,params, connectionContext);
    }

    @Override
	public boolean canExecute() {
        // Both path and user name must be non-empty; the user name is compared with lock holders
        // later.
        boolean canExecute = true;
        // make sure certain properties of the parameters are set
        if (params.getPath() == null || params.getPath().isEmpty()) {
            String msg = RepositoryPlugin.Util
                .getString("RemoveCommand.RepositoryParameter_path_may_not_be_null_or_empty_1"); //$NON-NLS-1$
            updateStatus(IStatus.ERROR, 1, msg, null);
            canExecute = false;
        }
        if (params.getUserName() == null || params.getUserName().length() == 0) {
            String msg = RepositoryPlugin.Util
                .getString("RemoveCommand.RepositoryParameter_username_may_not_be_null_or_empty_2"); //$NON-NLS-1$
            updateStatus(IStatus.ERROR, 1, msg, null);
            canExecute = false;
        }

        return canExecute;
    }

    /* 
     *  @see com.brabelia.metabase.repository.RepositoryCommand#execute()
     */
    @Override
	public RepositoryResult execute() throws MetabaseCoreException {
        try {
            if (!canExecute()) {
                return result;
            }

            ObjectID id = params.getId();
            String userName = params.getUserName();
            RepositoryResult latestInfo = null;

            // Without an id, the path lookup supplies it, and it is written back into params so
            // that later commands built from params see it.
            if ( id == null ) {
                // The ID must be found for the path and will be needed to remove the resource
                RepositoryCommand cmd = new GetItemInfoByPathCommand(getBundle(),params, getConnectionContext());
                latestInfo = cmd.execute();
                id = latestInfo.getID();
                // get is file, itemtype
                params.setId( id );
                
                params.setFile(latestInfo.isFile());
                params.setItemType(latestInfo.getItemType());
            } else {
                // get is file, item type
                AbstractJdbcCommand cmd = new GetItemInfoByIdCommand(getBundle(), params, getConnectionContext());
                // With an id already given, the lookup is needed only for the file flag and the
                // item type.
                latestInfo = cmd.execute();
                params.setFile(latestInfo.isFile());
                params.setItemType(latestInfo.getItemType());
            }

            // A lookup that is not OK has its status copied onto this result, and nothing is
            // removed.
            IStatus infoStatus = latestInfo.getStatus();
            if (!infoStatus.isOK()) {
                super.updateStatus(infoStatus);
                return result;
            } else if (id == null) {
                String msg = RepositoryPlugin.Util.getString("RemoveCommand.File_resource_does_not_exist", params.getPath()); //$NON-NLS-1$
                updateStatus(IStatus.ERROR, 7, msg, null);
                return result;
            } 

            result.setID(id);
            result.setItemType(params.getItemType());
            // checkLockStatus only adds an error; the status check below is what stops the
            // removal.
            checkLockStatus(latestInfo,userName);
            result.setCheckedOutTo(latestInfo.getCheckedOutTo());
            
            if (!status.isOK()) {
            	return result;
            }
            
            
            // A file is removed directly, and its contents go with it.
            if ( params.isFile() ) {
            
                // The resource is data.  Remove contents in it as well
                remove(latestInfo); // remove parameters will be set from here
                    
            } else {
            	// 1st, Get children
            	// 2nd, check these are not checked out by another user
            	// 3rd, remove the files
            	// 4th, remove containers/dirs in reverse order
            	// 5th, remove the resource
            	
            	// this will be a recursive search of all items IDs and types

            	// Need to disregard the depth setting for this.
            	RepositoryParameters subParams = (RepositoryParameters) params.clone();
            	// Depth is forced on a clone, so the caller's params keep their own depth setting.
            	subParams.setDepth(2); 
            	
            	GetChildrenCommand chCmd = new GetChildrenCommand(getBundle(), subParams, getConnectionContext());
            	RepositoryChildrenResult childResult = (RepositoryChildrenResult) chCmd.execute();
            	
            	if (! childResult.getStatus().isOK()) {
            		updateStatus(childResult.getStatus());
            		return result;
            	}
            	
            	RepositoryResult[] tmp = childResult.getAllChildren();
            	List allResults = Arrays.asList(tmp);
            	
            	// Now iterate and check the locks. 
            	Iterator iter = allResults.iterator();
            	// Every file is checked for a foreign lock before anything is deleted, so a lock
            	// found anywhere aborts with nothing removed.
            	while (iter.hasNext()) {
            		RepositoryResult theResult = (RepositoryResult) iter.next();
            		if (theResult.isFile()) {

                        // Each file gets its own cloned params, so setting its id and path does
                        // not change params.
                        RepositoryParameters prms = (RepositoryParameters) params.clone();        
                        prms.setId(theResult.getID());
            			prms.setPath(theResult.getPath());

            			AbstractJdbcCommand cmd = new GetItemInfoByIdCommand(getBundle(), prms, getConnectionContext());
            			RepositoryResult lockStatus = cmd.execute();
            			checkLockStatus(lockStatus,userName);
            			
            			if ( !status.isOK() ) {
            				return result;
            			}
            		}
            	}

            	// We are OK - no locks are in place
            	// Now iterate and remove the files in this container
                iter = allResults.iterator();
                // Removal errors pile up in status without stopping the loop; the check after the
                // container pass decides whether the root is removed.
                while (iter.hasNext()) {
                    RepositoryResult theResult = (RepositoryResult) iter.next();
                    if (theResult.isFile()) {
                        remove(theResult);
                    }
                }

                // Finally remove all sub containers.
                ListIterator iter2 = allResults.listIterator(allResults.size());
                while (iter2.hasPrevious()) {
                    RepositoryResult theResult = (RepositoryResult) iter2.previous();
                    if (! theResult.isFile()) {
                        remove(theResult);
                    }
                }
            	if ( !status.isOK() ) {
            		return result;
            	} 
            	remove(latestInfo);
            }
            
        } catch (Throwable e) {
            // The trace is printed, then handled as elsewhere: MetabaseCoreException is rethrown,
            // and anything else becomes error code 4.
            e.printStackTrace();
            if (e instanceof MetabaseCoreException) {
                throw (MetabaseCoreException)e;
            }
            String msg = new StringBuffer().append(RepositoryPlugin.Util.getString("RemoveCommand.Unexpected_error_trying_to_execute_command____5")).append(e.getMessage()).toString();//$NON-NLS-1$
            updateStatus(IStatus.ERROR, 4, msg, e);
        }
        return result;
    }

    /**
     * @param lockStatus
     * @param userName
     */
    private void checkLockStatus(RepositoryResult lockStatus, String userName) {
        // The container or file should not be checked out by anyone other than
        // the calling user
    	if (lockStatus != null && lockStatus.getCheckedOutTo() != null) {
    		// The comparison ignores case, so a lock held by USER1 counts as held by the caller
    		// user1.
    		String lockHolder = lockStatus.getCheckedOutTo();
    		if (! lockHolder.equalsIgnoreCase(userName)) {
    			String msg = RepositoryPlugin.Util.getString("RemoveCommand.User_already_has_checked_out._1",lockHolder,lockStatus.getPath()); //$NON-NLS-1$
    			updateStatus(
    					IStatus.ERROR,
    					9,
    					msg, 
    					null);
    		}
    	}
    } 
    
    /**
     * Builds a clone carrying the target's id, parent id, path and file flag, so the sub-commands
     * act on that item and not on the root. Both branches of the type check perform the same
     * removal.
     */
    private void remove( RepositoryResult result ) throws Exception {
        
        RepositoryParameters theParams = (RepositoryParameters)params.clone();

        // ID and ParentID must be set
        theParams.setId(result.getID());
        theParams.setParentId(result.getParentId());
        theParams.setPath(result.getPath());
        theParams.setFile(result.isFile());
        
        int itemType = params.getItemType();
        if ( result.isFile() && itemType >= 0 && itemType == result.getItemType() ) {
        	remove(theParams);
        } else {
        	remove(theParams);
        }
    }
            
    /**
     * @param theParams
     * @throws Exception
     */
    private void remove(RepositoryParameters theParams) throws Exception {
        // The entry row is always deleted, and the item contents only for files. Each
        // sub-command's status is merged into this command's status.
        RemoveEntryCommand rmc = new RemoveEntryCommand(getBundle(),theParams, getConnectionContext());
        updateStatus(rmc.execute().getStatus());
        if ( theParams.isFile() ) {
            RemoveItemCommand ric = new RemoveItemCommand(getBundle(),theParams, getConnectionContext());
            updateStatus(ric.execute().getStatus());
        }
    }

    public String getCommandName() {
        return RepositoryPlugin.Util.getString("RemoveCommand.Remove_Command_1"); //$NON-NLS-1$
    }

    @Override
	public String getLabel() {
        return getCommandName();
    }

    public String getDescription() {
        return RepositoryPlugin.Util.getString("RemoveCommand.Repository_command_to_remove_a_file_resource._2"); //$NON-NLS-1$
    }

}
