package com.brabelia.metabase.repository.jdbc.commands;

import com.brabelia.core.id.IDGenerator;
import com.brabelia.core.id.UUID;
import com.brabelia.core.util.SqlResourceBundle;
import com.brabelia.metabase.repository.MetabaseCoreException;
import com.brabelia.metabase.repository.RepositoryParameters;
import com.brabelia.metabase.repository.RepositoryPlugin;
import com.brabelia.metabase.repository.internal.interceptor.JdbcConnectionContext;
import com.brabelia.metabase.repository.results.EntryAuthPolicy;
import com.brabelia.metabase.repository.results.RepositoryAuthPoliciesResult;
import com.brabelia.metabase.repository.results.RepositoryResult;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.eclipse.core.runtime.IStatus;

/**
 * <p>
 * GetParentAuthPolsCommand is a JDBC implementation of a
 * GetParentAuthPolsCommand, which returns an ArrayList describing the 
 * authorization policies which apply to the parent of the RepositoryEntry being accessed.
 * </p><p>
 * GetParentAuthPolsCommand.canExecute() is true if the RepositoryParameters embedded 
 * in the command have a non-null, non-empty "path" argument designating some entry in the repository.
 * Otherwise, canExecute() returns false;
 * </p><p>
 * If canExecute() returns true, GetParentAuthPolsCommand.execute() fetches a List of 
 * EntryAuthPolicy instances which describe the policies which apply to the parent of the 
 * RepositoryEntry located at "path" in the repository.
 * </p>
 * 
 */

public class GetParentAuthPolsCommand extends AbstractJdbcCommand {

	/**
	 * Construct a GetParentAuthPolsCommand which will derive a List of policies 
	 * describing the policies of the parent of the RepositoryEntry located at "path" in 
	 * the repository.
	 * 
	 * @param bundle The SQL bundle containing the sqls which this Command uses.
	 * @param params The RepositoryParameters which provide parameterization for this Command.
	 * @param connectionContext The JdbcConnectionContext giving this Command access to a 
	 * database connection.
	 */
	protected GetParentAuthPolsCommand(SqlResourceBundle bundle, RepositoryParameters params, JdbcConnectionContext connectionContext) {
		super(bundle, params, connectionContext);
		// The result is built here so canExecute() and execute() have a result to return even when
		// nothing runs; it records the id, version and path as given at construction.
		result = new RepositoryAuthPoliciesResult(params.getId(), params.getVersion(), params.getPath(), status);
	}

	/***
	 * boolean canExecute()</p><p>
	 * 
	 * Checks input args to determine whether this Command is permitted to executed.<br>
	 * Return false if the following condition is true:<br><UL>
	 * 		<li>RepositoryParameters.getPath() returns null or is an empty String</li>
	 * </UL>
	 */
	public boolean canExecute() {
		if (params.getPath() == null || params.getPath().isEmpty()) {
			updateStatus(
					IStatus.ERROR, 
					1, 
					RepositoryPlugin.Util.getString("GetParentAuthPols.The_RepositoryParameters_path_reference_may_not_be_null_2"), //$NON-NLS-1$
					null);
			return false;
		} 
		return true;
	}

	/**
	 * RepositoryResult execute()</p><p>
	 * 
	 * Executes the query for the parent of the entry located at "path" in the repository.<br>
	 * populates the Command's RepositoryAuthPoliciesResult object with the List of 
	 * EntryAuthPolicy instances if the query was successfully executed.<br>
	 */
	public RepositoryResult execute() throws MetabaseCoreException {
		
		ArrayList authPolicies = null;
		
		try {
			
			// When the path is missing, the status is already ERROR and the result holds no policy
			// list.
			if ( !canExecute()) return result;
			
			UUID parentID = (UUID)params.getParentId();
			// fall back to a fixed default parent when none is given
			if (parentID == null) {
				// Used only when the parameters carry no parent id, so the query then returns the
				// policies of this fixed entry, not of the entry's real parent.
				parentID = (UUID)IDGenerator.getInstance().stringToObject("mmuuid:050c3e80-e7ed-1edd-b425-dee4f8c4241c");
			}
			// The query binds the id as two longs, so the UUID is split into its two parts in this
			// order.
			long entryIdPart1 = UUID.getPart1(parentID);
			long entryIdPart2 = UUID.getPart2(parentID);
			
			authPolicies = getAuthPolicies(entryIdPart1, entryIdPart2);

			((RepositoryAuthPoliciesResult)result).setAuthPolicies(authPolicies);

			
		} catch (Throwable e) {
	    	e.printStackTrace(System.err);
			// MetabaseCoreException is rethrown to the caller; every other failure is turned into
			// an ERROR status, and the result is still returned.
			if (e instanceof MetabaseCoreException) throw (MetabaseCoreException)e;
	    	String msg = RepositoryPlugin.Util.getString("GetParentAuthPols.Unexpected_error_trying_to_execute_command____1") + e.getMessage(); //$NON-NLS-1$
	    	updateStatus(
	    			IStatus.ERROR, 
	    			4, 
	    			msg, 
	    			e);
		}	
		
		return getResult();
	}
	
	/*
	 * ArrayList getAuthPolicies()</p><p>
	 * 
	 * Returns the List of policies which apply to the entry whose id 
	 * is made of the given two parts.<br>
	 * @return ArrayList of EntryAuthPolicy instances.
	 */ 
	private ArrayList getAuthPolicies(long idPart1, long idPart2) {
		Connection jdbcConnection = null;
		String sql = null;
		ResultSet rs = null;
		PreparedStatement pStatement = null;
		String policyName = null;
		char createBit;
		char readBit;
		char updateBit;
		char deleteBit;
		ArrayList policies = new ArrayList();;

		try {
			String key = "GetParentAuthPolsCommand.SelectByEntryID"; //$NON-NLS-1$
			Object[] sqlParams = new Object[] {};
			// The SQL text comes from the bundle under this key and takes no format arguments; it
			// must have exactly two placeholders, bound in order to the two id parts.
			sql = getBundle().getString(key, sqlParams);
			jdbcConnection = getConnection();

			pStatement = jdbcConnection.prepareStatement( sql );

			// bind the two parts of the entry id
			pStatement.setLong(1,idPart1);
			pStatement.setLong(2,idPart2);

			rs = pStatement.executeQuery();
			// The null check keeps an empty list when no result set is returned.
			if(rs != null){
				while (rs.next()) {
					policyName = rs.getString(1);
					// Columns 2 to 5 are read as single characters, so a null or empty value fails
					// the whole read; that failure is reported with status code 4, not 3.
					createBit = rs.getString(2).charAt(0);
					readBit = rs.getString(3).charAt(0);
					updateBit = rs.getString(4).charAt(0);
					deleteBit = rs.getString(5).charAt(0);
					EntryAuthPolicy policy = new EntryAuthPolicy(policyName,createBit,readBit,updateBit,deleteBit);
					policies.add(policy);
				}
			}
			
		} catch (SQLException e) {
			// SQL failures get status code 3 and other failures get code 4; in both cases the
			// policies read so far are still returned.
			String msg = RepositoryPlugin.Util.getString("GetParentAuthPols.Unable_to_execute_the_query,_and/or_process_the_results_1", sql); //$NON-NLS-1$
			updateStatus(
					IStatus.ERROR, 
					3, 
					msg, 
					e);

		} catch (Throwable e) {
			String msg = RepositoryPlugin.Util.getString("GetParentAuthPols.Unable_to_execute_the_query,_and/or_process_the_results_2", sql); //$NON-NLS-1$
			updateStatus(
					IStatus.ERROR, 
					4,
					msg, 
					e);
		} finally {
			try {
				// Only the result set and the statement are closed here; the connection from
				// getConnection() is left open.
				if (rs != null) rs.close();
				if (pStatement != null) pStatement.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
		return policies;
	}
	
    static Class commandClass; 
	  

    /**
     * String getCommandName() </p><p>
     * 
     * Returns the String which acts as a key to this command.<br>
     * @return String The name of this RepositoryCommand, used as a key to store it.
     */

    public String getCommandName() {
        // The class is loaded once and cached in a static field, so the name is resolved by
        // reflection on first use only.
        return (commandClass == null
            ? commandClass = loadClass("com.brabelia.metabase.repository.jdbc.commands.GetParentAuthPolsCommand") 
            : commandClass).getName(); 
    } 
    
	/* 
	 * @see com.brabelia.metabase.repository.RepositoryCommand#getLabel()
	 */
	public String getLabel() {
        return getCommandName();
	}

	/* 
	 * @see com.brabelia.metabase.repository.RepositoryCommand#getDescription()
	 */
	public String getDescription() {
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
            // A missing class is raised as an Error, so callers of getCommandName() are not forced
            // to handle a checked exception.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
