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
 * <p>GetVersionCommand is a Command instance which fetches a given version of a 
 * RepositoryEntry.
 * </p><p>
 * A call to canExecute() will return true if the "path" and "version" arguments provided by 
 * the RepositoryParameters embedded in this Command are non-null and non-empty.
 * </p><p>
 * If canExecute() returns true then execute() is called to fetch the entry 
 * designated by "path" in the repository.
 * </p>
 * 
 */
public class GetVersionCommand extends AbstractJdbcCommand {
	
	private String version;

	/**
	 * Construct a GetVersionCommand which will fetch the entry located at "path" in 
	 * the repository.
	 * 
	 * @param bundle The SQL bundle containing the sqls which this Command uses.
	 * @param params The RepositoryParameters which provide parameterization for this Command.
	 * @param connectionContext The JdbcConnectionContext giving this Command access to a 
	 * database connection.
	 */
	protected GetVersionCommand(SqlResourceBundle bundle, RepositoryParameters params, JdbcConnectionContext connectionContext) {
		super(bundle, params, connectionContext);		
		// The version is saved here because the nested lookup in execute() receives the same
		// params object and may change its version.
		version = params.getVersion();
		result = new RepositoryContentResult(params.getId(), params.getVersion(), status, params.getPath());
	}

	/***
	 * boolean canExecute()</p><p>
	 * 
	 * Checks input args to determine whether this Command is permitted to executed.<br>
	 * Return false if one of the following conditions is true:<br><UL>
	 * 		<li>RepositoryParameters.getPath() returns null or is an empty String</li>
	 * 		<li>RepositoryParameters.getVersion() returns null or a blank String</li>
	 * </UL>
	 */
	public boolean canExecute() {
		boolean canExecute = true;
		// Both checks always run, so a call with neither path nor version records two ERROR
		// statuses.
		if (params.getPath() == null || params.getPath().isEmpty()) {
			String msg = RepositoryPlugin.Util.getString("GetVersionCommand.The_path_may_not_be_null_or_empty_1"); //$NON-NLS-1$
			updateStatus(IStatus.ERROR, 1, msg, null);
			canExecute = false;
		}
		// Unlike the path, a version made only of spaces counts as empty here.
		if (params.getVersion() == null || params.getVersion().trim().length() == 0) {
			String msg = RepositoryPlugin.Util.getString("GetVersionCommand.The_version_may_not_be_null_or_empty_2"); //$NON-NLS-1$
			updateStatus(IStatus.ERROR, 1, msg, null);
			canExecute = false;
		}

		return canExecute;
	}

	/**
	 * RepositoryResult execute()</p><p>
	 * 
	 * Fetches the entry located at "path" in the repository in the requested version, 
	 * looking up its id by path first when none was given.<br>
	 * Returns the result of that lookup if it did not succeed.<br>
	 */	
	public RepositoryResult execute() throws MetabaseCoreException {		
		
		// look up the entry's info by path when no id was given
		ObjectID id = params.getId();
		if( id == null ) {
			// The lookup shares params, so the id it finds is stored back into params for the
			// later fetch by id.
			RepositoryCommand cmd = new GetItemInfoByPathCommand(getBundle(), params, getConnectionContext());

			RepositoryResult latestInfo = cmd.execute();
			id = latestInfo.getID();
			params.setId( id );
			// we have to make a copy of the results here
			super.appendResult(latestInfo, result);
			
			IStatus infoStatus = latestInfo.getStatus();
			// When the lookup by path fails, its status is copied into this command's status and
			// the fetch by id is skipped.
			if( !infoStatus.isOK() ) {
				super.updateStatus(infoStatus);
				return result;
			}
		}
		
		// we didn't get a failed result so retrieve the information
		if( status.isOK() ) {
			// The saved version is put back before fetching by id, so the requested version is
			// fetched and not whatever the lookup left in params.
			params.setVersion( this.version );
			result.setVersion(version);
			RepositoryCommand cmd = new GetItemByIdCommand(getBundle(), params, getConnectionContext());
			RepositoryResult cmdResult = cmd.execute();

			// we have to make a copy of the results here
			super.appendResult(result, cmdResult);

			// hand out the fresh result rather than our own
			result = cmdResult;
		}
		// If the status was already not OK, nothing is fetched and the result still holds only the
		// lookup data.
		return result;
	}
	
	
    static Class commandClass; 

    /**
     * String getCommandName() </p><p>
     * 
     * Returns the String which acts as a key to this command.<br>
     * @return String The name of this RepositoryCommand, used as a key to store it.
     */

    public String getCommandName() {
        return (commandClass == null
            ? commandClass = loadClass("com.brabelia.metabase.repository.jdbc.commands.GetVersionCommand") 
            : commandClass).getName(); 
    } 
    
    /* 
     * @see com.brabelia.metabase.repository.RepositoryCommand#getDescription()
     */
    public String getDescription() {
        return getCommandName();
    }

    /* 
     * @see com.brabelia.metabase.repository.RepositoryCommand#getLabel()
     */
    public String getLabel() {
        return getCommandName();
    } 

    /**
     * The <code>loadClass</code> method loads a Java Class using the passed argument 
     * string as the Class name. This method wraps the Class.forname() method in a 
     * try/catch.
     *
     * @param className The name of the Class to load.
     */
    static Class loadClass(String className){
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
