/*
 * Deletes one row from the entries table by item id, resolving the id from the path first when
 * none is given. The severity of that lookup decides the outcome: an error is passed through, a
 * warning is reported as a missing resource with code 7, and in both cases the command returns
 * without deleting. The delete is literal SQL from the bundle, built from the two long parts of
 * the id. Problems are recorded as statuses on the result; only MetabaseCoreException is thrown.
 * The resolved id is written back into the shared params.
 */
package com.brabelia.metabase.repository.jdbc.commands;

import com.brabelia.core.id.UUID;
import com.brabelia.core.util.SqlResourceBundle;
import com.brabelia.metabase.repository.MetabaseCoreException;
import com.brabelia.metabase.repository.RepositoryCommand;
import com.brabelia.metabase.repository.RepositoryParameters;
import com.brabelia.metabase.repository.RepositoryPlugin;
import com.brabelia.metabase.repository.internal.interceptor.JdbcConnectionContext;
import com.brabelia.metabase.repository.results.RepositoryResult;

import java.sql.SQLException;
import java.sql.Statement;

import org.eclipse.core.runtime.IStatus;

public class RemoveEntryCommand extends AbstractJdbcCommand {

    /**
     * Construct an instance of RemoveEntryCommand.
     * 
     */
    protected RemoveEntryCommand( SqlResourceBundle bundle, RepositoryParameters params,
    		JdbcConnectionContext connectionContext ) {
        super(bundle,params, connectionContext);
    }

    @Override
	public boolean canExecute() {
        // Either an id or a path is enough; only both missing is rejected.
        boolean canExecute = true;
        // make sure certain properties of the parameters are set
        if (params.getId() == null && params.getPath() == null) {
            String msg = RepositoryPlugin.Util
                .getString("RemoveEntryCommand.RepositoryParams_path_and_id_both_cannot_be_null_1"); //$NON-NLS-1$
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

            // need to check if we have an id
            if ( params.getId() == null ) {
                // The ID must be found for the path and will be needed to remove the entries
                RepositoryCommand cmd = new GetItemInfoByPathCommand(getBundle(),params, getConnectionContext());
                RepositoryResult latestInfo = cmd.execute();
                IStatus infoStatus = latestInfo.getStatus();
                // Other non-OK severities, such as INFO or CANCEL, also return without deleting,
                // but add no status here.
                if (! infoStatus.isOK()) {
                	if (infoStatus.getSeverity() == IStatus.ERROR) {
                   	    super.updateStatus(infoStatus);
                	} else if (infoStatus.getSeverity() == IStatus.WARNING ) {
                        String msg = RepositoryPlugin.Util.getString("RemoveEntryCommand.File_resource_does_not_exist", params.getPath()); //$NON-NLS-1$
                        updateStatus(IStatus.ERROR, 7, msg, null);                			
                	}
                    return result;
                } else {
                    // Storing the id in params lets callers that share params see the resolved id.
                    params.setId( latestInfo.getID() );
                }
                
            }

            Statement statement = null;
            String sql = null;
            // ---------------------------------------------------------------------------------------
            // delete the item from the ENTRIES table.
            // ---------------------------------------------------------------------------------------
            try {
                // The id must be a UUID; any other ObjectID type throws ClassCastException, which
                // is caught below as code 4.
                UUID uuid = (UUID)params.getId();
                // delete string
                String key = "RemoveEntryCommand.DeleteEntry"; //$NON-NLS-1$
                Object[] params = new Object[] {new Long(UUID.getPart1(uuid)),new Long(UUID.getPart2(uuid))};
                sql = getBundle().getString(key, params);
                statement = getConnection().createStatement();
                // execute query
                int rowsUpdated = statement.executeUpdate( sql );
                // Zero rows, for instance when the entry is already gone, is only a warning.
                if ( rowsUpdated != 1 ){
                    String msg = RepositoryPlugin.Util.getString("RemoveEntryCommand.Failed_to_execute_the_query_3", sql);  //$NON-NLS-1$
                    updateStatus(IStatus.WARNING, 2, msg, null);
                }
            } catch (SQLException e) {
                String msg = RepositoryPlugin.Util.getString("RemoveEntryCommand.Unable_to_execute_the_query,_and/or_process_the_results_4", sql);  //$NON-NLS-1$
                updateStatus(IStatus.ERROR, 3, msg, e);
            } catch (Throwable e) {
                String msg = RepositoryPlugin.Util.getString("RemoveEntryCommand.Unable_to_execute_the_query,_and/or_process_the_results_5", sql);   //$NON-NLS-1$
                updateStatus(IStatus.ERROR, 4, msg, e);
            } finally {
                // The statement is closed on every path; a failed close adds code 11.
                if (statement != null) {
                    try {
                        statement.close();
                        statement = null;
                    } catch (SQLException e) {
                        updateStatus(IStatus.ERROR, 11, e.getMessage(), e);
                    }
                }
            }// try
                
        } catch (Throwable e) {
            // Only MetabaseCoreException propagates; any other failure becomes error code 4 and
            // the result is returned.
            if (e instanceof MetabaseCoreException) {
                throw (MetabaseCoreException)e;
            }
            String msg = new StringBuffer().append(RepositoryPlugin.Util.getString("RemoveEntryCommand.Unexpected_error_trying_to_execute_command____1")).append(e.getMessage()).toString();//$NON-NLS-1$
            updateStatus(IStatus.ERROR, 4, msg, e);
        }
        return result;
    }

    public String getCommandName() {
        return RepositoryPlugin.Util.getString("RemoveEntryCommand.RemoveEntryItemCommand_1"); //$NON-NLS-1$
    }

    @Override
	public String getLabel() {
        return getCommandName();
    }

    public String getDescription() {
        return RepositoryPlugin.Util.getString("RemoveEntryCommand.Repository_command_to_remove_an_item_from_the_ENTRIES_table_2"); //$NON-NLS-1$
    }

}
