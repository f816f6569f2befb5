/*
 * Reads one stored item by its UUID and version through JDBC, and fills the command result with
 * the item's metadata and content bytes. The constructor creates a RepositoryContentResult from
 * the parameters. execute checks the parameters with canExecute, gets a connection, and calls
 * readItem. readItem fills a SQL template from the resource bundle, runs it, and copies the first
 * row into that same result. Failures are recorded through updateStatus rather than thrown;
 * execute rethrows only MetabaseCoreException.
 */
package com.brabelia.metabase.repository.jdbc.commands;

import com.brabelia.core.id.ObjectID;
import com.brabelia.core.id.UUID;
import com.brabelia.core.util.ObjectConverterUtil;
import com.brabelia.core.util.SqlResourceBundle;
import com.brabelia.metabase.repository.MetabaseCoreException;
import com.brabelia.metabase.repository.RepositoryParameters;
import com.brabelia.metabase.repository.RepositoryPlugin;
import com.brabelia.metabase.repository.internal.interceptor.JdbcConnectionContext;
import com.brabelia.metabase.repository.results.RepositoryContentResult;
import com.brabelia.metabase.repository.results.RepositoryResult;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;

/**
 * GetItemByIdCommand
 */
public class GetItemByIdCommand extends AbstractJdbcCommand {

	protected GetItemByIdCommand(SqlResourceBundle bundle, RepositoryParameters params, JdbcConnectionContext connectionContext) {
		super(bundle, params, connectionContext);
		// The result must be a RepositoryContentResult because readItem casts it to store the
		// content bytes; it starts with the id, version and path from the parameters.
		result = new RepositoryContentResult(params.getId(), params.getVersion(), status, params.getPath());

	}
	
	/*
	 * @see com.brabelia.metabase.repository.RepositoryCommand#canExecute()
	 */
	public boolean canExecute() {
		// Both checks always run, so one call can record both errors. For example, a null path and
		// a null id record two ERROR statuses with code 1 and return false.
		boolean canExecute = true;
		if( params.getPath() == null || params.getPath().isEmpty()) {
			updateStatus(IStatus.ERROR,1, RepositoryPlugin.Util.getString("GetItemByIdCommand.The_RepositoryParameters_path_reference_may_not_be_null_3"), null);//$NON-NLS-1$
			canExecute = false;
		}
		if( params.getId() == null ) {
			updateStatus(IStatus.ERROR,1,RepositoryPlugin.Util.getString("GetItemByIdCommand.The_RepositoryParameters_ID_reference_may_not_be_null_2"),null); //$NON-NLS-1$
			canExecute = false;
		}
		return canExecute;
	}

	/*
	 * @see com.brabelia.metabase.repository.RepositoryCommand#execute()
	 */
	public RepositoryResult execute() throws MetabaseCoreException {
		try {
			// When validation fails, its errors are already recorded and the result is returned
			// without touching the database.
			if( canExecute() ) {
				ObjectID id = params.getId();
				String version = params.getVersion();
				IPath path = params.getPath();
				
				Connection conn = getConnection();
				//MetaBase passes in path for convenience when update Status
				RepositoryResult dbResult  = readItem(id, version, path.toString(), status, conn);
				// The merge casts the command result's status to MultiStatus, so that status must
				// be a MultiStatus.
				if( dbResult != null && dbResult.getStatus() != null ) {
					((MultiStatus)result.getStatus()).addAll(dbResult.getStatus());
				}
			}
		} catch( Throwable e ) {
			// A MetabaseCoreException propagates unchanged. Any other throwable becomes an ERROR
			// with code 4, whose message is the localized prefix followed by the exception's own
			// message.
			if( e instanceof MetabaseCoreException ) {
				throw (MetabaseCoreException)e;
			}
			String msg = new StringBuffer().append(RepositoryPlugin.Util.getString("GetItemByIdCommand.Unexpected_error_trying_to_execute_command____1")).append(e.getMessage()).toString(); //$NON-NLS-1$
			updateStatus(IStatus.ERROR,4,msg,null);
		}
		return result;
	}

	/**
	 * Reads the item with the given id and version into the command result.
	 * @param itemID
	 * @param itemVersion
	 * @param path
	 * @param status
	 * @param jdbcConnection
	 * @return the command result
	 */
	private RepositoryResult readItem(ObjectID itemID, String itemVersion, String path, IStatus status, Connection jdbcConnection) {
		Statement statement = null;
		String sql = null;

		try {
			// The template takes three arguments in order: id part 1, id part 2, then the
			// quote-escaped version.
			String key = "GetItemByIdCommand.SelectItemByIdAndVersion"; //$NON-NLS-1$
			// id.part1, id.part2, version
			UUID itemUUID = (UUID)itemID;
			Object[] params = new Object[] { new Long(UUID.getPart1(itemUUID)), new Long(UUID.getPart2(itemUUID)), escapeQuotes(itemVersion) };
			sql = getBundle().getString(key, params);
			statement = jdbcConnection.createStatement();
			boolean successful = statement.execute(sql);
			// A false return records ERROR code 3, but processing still goes on to read the result
			// set.
			if (!successful) {
				updateStatus(IStatus.ERROR,
		        		 3,
					RepositoryPlugin.Util.getString("GetItemByIdCommand.Failed_to_execute_the_query_5", sql), //$NON-NLS-1$
					null);
			}

			// get result set and build file if found
			ResultSet sqlResults = statement.getResultSet();
			// Only the first row is used and any later rows are ignored. Columns 1, 2, 4 and 5 are
			// never read.
			if (sqlResults.next()) {
				// columns 3 and 6-12: version, comment, lock holder, lock date, creator, creation date, content, item type
			   String version = sqlResults.getString(3);
			   String comment = sqlResults.getString(6);
			   String lockHolder = sqlResults.getString(7);
			   String lockedDate = sqlResults.getString(8);
			   String createdBy = sqlResults.getString(9);
			   String creationDate = sqlResults.getString(10);
			   // Column 11 is read as a plain Object and converted to bytes only when it is
			   // non-null, so a null column leaves the content unset.
			   Object data = sqlResults.getObject(11);
			   int itemType = sqlResults.getInt(12);
			   
				result.setCheckedOutTo(lockHolder);
				result.setCheckedOutTime(lockedDate);
	         result.setLastModifiedDate(creationDate);
	         result.setLastModifiedUser(createdBy);
	         result.setComment(comment);
	         result.setVersion(version);
	         result.setFile(true);
	         if( data != null ) {
	         	((RepositoryContentResult)result).setContent(ObjectConverterUtil.convertToByteArray(data));
	         }
	         result.setItemType(itemType);
			} else {
				// When no row is found, a WARNING with code 6 names the id and version, and the
				// result keeps only what the constructor gave it.
				String msg = RepositoryPlugin.Util.getString("GetItemByIdCommand.No_file_found_for_id_and_version_6", itemID, itemVersion); //$NON-NLS-1$
				updateStatus(IStatus.WARNING,6, msg, null);
			}
		} catch (SQLException e) {
			// sql is still null if the failure happened before the template was filled.
			String msg = RepositoryPlugin.Util.getString("GetItemByIdCommand.Unable_to_execute_the_query,_and/or_process_the_results_7", sql); //$NON-NLS-1$
			updateStatus(IStatus.ERROR,3, msg, e);
		} catch (Throwable e) {
			String msg = RepositoryPlugin.Util.getString("GetItemByIdCommand.Unable_to_execute_the_query,_and/or_process_the_results_8", sql); //$NON-NLS-1$
			updateStatus(IStatus.ERROR,4, msg, e);
		} finally {
			// The statement is closed on every path once it exists. A failure to close is only
			// printed and never reaches the status.
			if (statement != null) {
				try {
					statement.close();
					statement = null;
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * Doubles each single quote so the value can sit inside a quoted SQL literal; for example,
	 * O'Neil becomes O''Neil. A null value, or one with no quote, is returned as the same
	 * reference. The extra 8 is only initial buffer capacity, and the buffer grows as needed.
	 */
	private static String escapeQuotes(String value) {
		if (value == null || value.indexOf('\'') < 0) {
			return value;
		}
		StringBuffer buffer = new StringBuffer(value.length() + 8);
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '\'') {
				buffer.append('\'');
			}
			buffer.append(c);
		}
		return buffer.toString();
	}

	
	/* 
	 * @see com.brabelia.core.util.NamedCommand#getCommandName()
	 */
	public String getCommandName() {
		// Loads the class once, caches it in the static field, and returns its fully qualified
		// name. The cache is unsynchronized, so concurrent first calls may each load the class.
		return commandClass == null ? (commandClass = loadClass("com.brabelia.metabase.repository.jdbc.commands.GetItemByIdCommand")).getName() : commandClass.getName(); //$NON-NLS-1$
	}

	/* 
	 * @see com.brabelia.core.util.NamedCommand#getLabel()
	 */
	public String getLabel() {
		return getCommandName();
	}
	
	public String getDescription() {
		return getCommandName();
	}

	static Class commandClass;
	/**
	 * Turns the checked ClassNotFoundException into an Error, so callers need no exception
	 * handling.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch(ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}		

}
