/*
 * Reads the metadata of one repository entry by its UUID, for a given version or for no version,
 * and fills the inherited result without any content. execute checks the parameters, marks both
 * the parameters and the result as a file, then calls readItemInfo. readItemInfo picks one of two
 * SQL templates depending on whether a version was given, runs it, and maps the first row's 14
 * columns into the result. A row whose two item-id parts are both zero is treated as a non-file:
 * both file flags are reset to false and the version is dropped. GetItemInfoByPathCommand also
 * runs this command once it has resolved a path to an id and version.
 */
package com.brabelia.metabase.repository.jdbc.commands;

import com.brabelia.core.id.ObjectID;
import com.brabelia.core.id.UUID;
import com.brabelia.core.util.SqlResourceBundle;
import com.brabelia.metabase.repository.MetabaseCoreException;
import com.brabelia.metabase.repository.RepositoryParameters;
import com.brabelia.metabase.repository.RepositoryPlugin;
import com.brabelia.metabase.repository.internal.interceptor.JdbcConnectionContext;
import com.brabelia.metabase.repository.results.RepositoryResult;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;

/**
 * GetItemInfoByIdCommand
 */
public class GetItemInfoByIdCommand extends AbstractJdbcCommand {

	protected GetItemInfoByIdCommand(SqlResourceBundle bundle, RepositoryParameters params, JdbcConnectionContext connectionContext) {
		// Unlike GetItemByIdCommand, no result is created here, so the result comes from the
		// superclass as it stands.
		super(bundle, params, connectionContext);
	}
	
	/*
	 * @see com.brabelia.metabase.repository.RepositoryCommand#canExecute()
	 */
	public boolean canExecute() {
		// Both checks always run, so a null path and a null id together record two ERROR statuses
		// with code 1.
		boolean canExecute = true;
		if( params.getPath() == null || params.getPath().isEmpty()) {
			updateStatus(IStatus.ERROR,1, RepositoryPlugin.Util.getString("GetItemInfoByIdCommand.The_RepositoryParameters_path_reference_may_not_be_null_3"), null);//$NON-NLS-1$
			canExecute = false;
		}
		if( params.getId() == null ) {
			updateStatus(IStatus.ERROR,1,RepositoryPlugin.Util.getString("GetItemInfoByIdCommand.The_RepositoryParameters_ID_reference_may_not_be_null_2"),null); //$NON-NLS-1$
			canExecute = false;
		}
		return canExecute;
	}

	/*
	 * @see com.brabelia.metabase.repository.RepositoryCommand#execute()
	 */
	public RepositoryResult execute() throws MetabaseCoreException {
		try {
			if( canExecute() ) {
				ObjectID id = params.getId();
				String version = params.getVersion();
				IPath path = params.getPath();
				
				Connection conn = getConnection();
				//MetaBase passes in path for convenience when update Status
				params.setFile(true);
		      result.setFile(true);
	        
				RepositoryResult dbResult  = readItemInfo(id, version, path.toString(), status, conn);
				// The merge casts the command result's status to MultiStatus.
				if( dbResult != null && dbResult.getStatus() != null ) {
					((MultiStatus)result.getStatus()).addAll(dbResult.getStatus());
				}
			}
		} catch( Throwable e ) {
			// A MetabaseCoreException is rethrown. Any other throwable becomes an ERROR with code
			// 4, carrying the prefix and the exception message.
			if( e instanceof MetabaseCoreException ) {
				throw (MetabaseCoreException)e;
			}
			String msg = new StringBuffer().append(RepositoryPlugin.Util.getString("GetItemInfoByIdCommand.Unexpected_error_trying_to_execute_command____1")).append(e.getMessage()).toString(); //$NON-NLS-1$
			updateStatus(IStatus.ERROR,4,msg,null);
		}
		return getResult();
	}

	/**
	 * Reads the info of the item with the given id and, if given, version into the command result.
	 * @param itemID
	 * @param itemVersion
	 * @param path
	 * @param status
	 * @param jdbcConnection
	 * @return the command result
	 */
	private RepositoryResult readItemInfo(ObjectID itemID, String itemVersion, String path, IStatus status, Connection jdbcConnection) {
		Statement statement = null;

		String sql = null;
		try {
			// With a version, SelectInfoByIdAndVersion is filled with id part 1, id part 2 and the
			// escaped version. Without one, SelectInfoById gets only the two id parts, and the
			// first row returned is used.
			if( itemVersion != null ) {
				String key = "GetItemInfoByIdCommand.SelectInfoByIdAndVersion"; //$NON-NLS-1$
				// id.part1, id.part2, itemVersion
				UUID itemUUID = (UUID)itemID;
				Object[] params = new Object[] { new Long(UUID.getPart1(itemUUID)), new Long(UUID.getPart2(itemUUID)), escapeQuotes(itemVersion) };
				sql = getBundle().getString(key, params);
			} else {
				String key = "GetItemInfoByIdCommand.SelectInfoById"; //$NON-NLS-1$
				// id.part1, id.part2
				UUID itemUUID = (UUID)itemID;
				Object[] params = new Object[] { new Long(UUID.getPart1(itemUUID)), new Long(UUID.getPart2(itemUUID)) };
				sql = getBundle().getString(key, params);
			}
			statement = jdbcConnection.createStatement();
			boolean successful = statement.execute(sql);
			// A false return records ERROR code 3, and reading the result set is still attempted.
			if (!successful) {
				String msg = RepositoryPlugin.Util.getString("GetItemInfoByIdCommand.Failed_to_execute_the_query_5", sql); //$NON-NLS-1$
				updateStatus(IStatus.ERROR,3, msg, null);
			}

			// get result set and build file if found
			ResultSet sqlResults = statement.getResultSet();
			// Only the first row is mapped; any others are ignored.
			if (sqlResults.next()) {
				// entryMidPart1,2, itemMidPart1,2, itemVerId,
				// entryName, itemComment, checkedOutTo, lockedDate,
				// createdBy, creationDate, parentMidPart1,2, itemType
				long entryIdP1 = sqlResults.getLong(1);
				long entryIdP2 = sqlResults.getLong(2);
				long itemIdP1 = sqlResults.getLong(3);
				long itemIdP2 = sqlResults.getLong(4);
				String version = sqlResults.getString(5);
				String name = sqlResults.getString(6);
				String comment = sqlResults.getString(7);
				String lockHolder = sqlResults.getString(8);
				String lockedDate = sqlResults.getString(9);
				String createdBy = sqlResults.getString(10);
				String creationDate = sqlResults.getString(11);
				long parentEntryIdP1 = sqlResults.getLong(12);
				long parentEntryIdP2 = sqlResults.getLong(13);
				int itemType = sqlResults.getInt(14);
				// Both item parts being zero means the entry has no item, so it is a non-file. For
				// example, item parts (0, 0) with column 5 set to "2" still leave version as null
				// and both file flags false.
				if (itemIdP1 == 0 && itemIdP2 == 0) {
					this.params.setFile(false);
					result.setFile(false);
					version = null;
				} else {
					this.params.setFile(true);
					result.setFile(true);
					
				}
				ObjectID entryId = null;
				// An id is built only when both parts are non-zero. Parts (5, 0) leave the id
				// null, the same as (0, 0).
				if( entryIdP1 != 0 && entryIdP2 != 0 ) {
					entryId = new UUID(entryIdP1, entryIdP2);
				}
				ObjectID parentEntryId = null;
				if( parentEntryIdP1 != 0 && parentEntryIdP2 != 0 ) {
					parentEntryId = new UUID(parentEntryIdP1, parentEntryIdP2);
				}
				
				// The result's ID becomes the entry id read from the row, or null, not the id
				// passed in. The result's parent id likewise comes from the row.
				result.setID(entryId);
				result.setName(name);
				result.setVersion(version);
				result.setParentId(parentEntryId);
				result.setComment(comment);
				result.setCheckedOutTo(lockHolder);
				result.setCheckedOutTime(lockedDate);
	         result.setLastModifiedDate(creationDate);
	         result.setLastModifiedUser(createdBy);
				result.setItemType(itemType);
			} else {
				// When no row is found, a WARNING with code 6 names the id and the version, which
				// may be null here.
				String msg = RepositoryPlugin.Util.getString("GetItemInfoByIdCommand.No_file_found_for_id_and_version_6", itemID, itemVersion); //$NON-NLS-1$
				updateStatus(IStatus.WARNING,6, msg, null);
				
			}
		} catch (SQLException e) {
			// SQL failures record ERROR code 3 and other throwables code 4. Both messages quote
			// sql, which is null if the failure came before the template was filled.
			String msg = RepositoryPlugin.Util.getString("GetItemInfoByIdCommand.Unable_to_execute_the_query,_and/or_process_the_results_7", sql); //$NON-NLS-1$
			updateStatus(IStatus.ERROR,3, msg, e);
		} catch (Throwable e) {
			String msg = RepositoryPlugin.Util.getString("GetItemInfoByIdCommand.Unable_to_execute_the_query,_and/or_process_the_results_8", sql); //$NON-NLS-1$
			updateStatus(IStatus.ERROR,4, msg, e);
		} finally {
			// The statement is closed on every path once created. A failure to close is printed
			// but not recorded.
			if (statement != null) {
				try {
					statement.close();
					statement = null;
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
		return getResult();
	}

	/**
	 * Doubles each single quote for use inside a SQL literal; for example, v'1 becomes v''1. A
	 * null value, or one without a quote, is returned unchanged.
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
		// Each command class has its own static cache, so this name is this class's own. The
		// lookup happens once and is unsynchronized.
		return commandClass == null ? (commandClass = loadClass("com.brabelia.metabase.repository.jdbc.commands.GetItemInfoByIdCommand")).getName() : commandClass.getName(); //$NON-NLS-1$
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
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch(ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}		

}
