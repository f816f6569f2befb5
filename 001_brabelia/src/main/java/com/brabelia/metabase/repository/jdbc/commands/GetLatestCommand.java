/*
 * Fetches an item's content by path, finding its ID first when the parameters lack one. execute
 * checks that a non-empty path is given and clones the parameters. If no ID is set, it runs
 * GetItemInfoByPathCommand to obtain the ID and, when none was requested, the version. It then
 * runs GetItemByIdCommand with the clone and returns that command's result object, after
 * appendResult has been called with the earlier result.
 */
package com.brabelia.metabase.repository.jdbc.commands;

import com.brabelia.core.id.ObjectID;
import com.brabelia.core.util.SqlResourceBundle;
import com.brabelia.metabase.repository.MetabaseCoreException;
import com.brabelia.metabase.repository.RepositoryCommand;
import com.brabelia.metabase.repository.RepositoryParameters;
import com.brabelia.metabase.repository.RepositoryPlugin;
import com.brabelia.metabase.repository.internal.interceptor.JdbcConnectionContext;
import com.brabelia.metabase.repository.results.RepositoryContentResult;
import com.brabelia.metabase.repository.results.RepositoryResult;

import org.eclipse.core.runtime.IStatus;

/**
 * This command returns the latest version of the item with the supplied path.
 * A null or empty path results in an error.
 */
public class GetLatestCommand extends AbstractJdbcCommand {
    
    /**
     * @param sqlResourceBundle
     * @param parameters
     * @param executionContext
     */
    protected GetLatestCommand(SqlResourceBundle sqlResourceBundle, RepositoryParameters parameters, JdbcConnectionContext executionContext) {
        super(sqlResourceBundle, parameters, executionContext);
        // Created up front so that a failed path check or a failed info lookup still has a result
        // to return.
        result = new RepositoryContentResult(parameters.getId(), parameters.getVersion(), status, parameters.getPath());
    }
    
    /*
     * see RepositoryCommand.canExecute()
     */
    @Override
	public boolean canExecute() {
        boolean canExecute = true;

        // Only the path is required here, because execute can find a missing ID from the path.
        if (this.params.getPath() == null || this.params.getPath().isEmpty()) {
            String msg = RepositoryPlugin.Util.getString("GetLatestCommand.The_RepositoryParameters_path_reference_may_not_be_null_or_empty_1"); //$NON-NLS-1$
            updateStatus(IStatus.ERROR, 1, msg, null);
            canExecute = false;
        }
        return canExecute;
    } 
    
    /*
     * see RepositoryCommand.execute()
     */
    @Override
	public RepositoryResult execute() throws MetabaseCoreException {
        try {

            if (!canExecute()) {
                return this.result;
            }
            // The ID and version found by the lookup are set on this clone, not on params; the
            // lookup itself is given params.
            RepositoryParameters repParams = (RepositoryParameters)params.clone();


            // obtain the "current" version of the id.
            ObjectID id = params.getId();
            // With no ID, the path is resolved first. An explicitly requested version is kept;
            // otherwise the version reported by the lookup is used.
            if (id == null) {
                // get the current version's id.
                RepositoryCommand cmd = new GetItemInfoByPathCommand(getBundle(), params, getConnectionContext());
                RepositoryResult latestInfo = cmd.execute();
                id = latestInfo.getID();
                
                // fill in the id and version on the copied RepositoryParameters.
                repParams.setId(id);
                if (repParams.getVersion() == null)
                    repParams.setVersion(latestInfo.getVersion());

                 // tack on the latest info
                super.appendResult(latestInfo, this.result);
                
                // If the lookup failed, its status is copied to this command, and the content
                // fetch is skipped.
                IStatus infoStatus = latestInfo.getStatus();
                if (!infoStatus.isOK()) {
                    super.updateStatus(infoStatus);
                    return this.result;
                }
            }

            // no errors ?
            if (status.isOK()) {
                // The fetch runs on the clone, so it uses the resolved ID. Its result then
                // replaces this.result, so the caller receives the fetch command's result object.
                RepositoryCommand cmd = new GetItemByIdCommand(getBundle(), repParams, getConnectionContext());
                RepositoryResult cmdResult = cmd.execute();                
                super.appendResult(this.result, cmdResult);
                this.result = cmdResult;
            }
        } catch (Throwable e) { // catches all errors
            // A MetabaseCoreException from either nested command is rethrown; anything else
            // becomes error code 4 with the throwable's message.
            if (e instanceof MetabaseCoreException) {
                throw (MetabaseCoreException)e;
            }
            String msg = RepositoryPlugin.Util.getString("GetLatestCommand.Unexpected_error_trying_to_execute_command_1", e.getMessage()); //$NON-NLS-1$
            updateStatus(IStatus.ERROR, 4, msg, e);
        }        
        return this.result;
    }
    /*
     * @see com.brabelia.metabase.repository.RepositoryCommand#getCommandName()
     */
    @Override
    public String getCommandName() {
        return GetLatestCommand.class.getName() ;
    }      
    /*
     * @see com.brabelia.metabase.repository.RepositoryCommand#getLabel()
     */
    @Override
    public String getLabel() {
        return getCommandName() ;
    }   
    /*
     * @see com.brabelia.metabase.repository.RepositoryCommand#getDescription()
     */
    @Override
    public String getDescription() {
        return getCommandName() ;
    }

}
