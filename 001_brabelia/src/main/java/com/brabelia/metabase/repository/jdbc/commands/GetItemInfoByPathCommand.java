/*
 * Resolves a repository path to the entry it names by walking the path segments from the root,
 * with one query per segment, then loads item information for a file entry. execute looks up the
 * first segment at the root and each later segment below the entry id found for the one before.
 * readEntryInfo returns a fresh RepositoryResult for each lookup, or null when nothing is found.
 * The last segment's result becomes the command result. When it has both an id and a version, a
 * GetItemInfoByIdCommand sharing the same bundle, parameters and connection context is run, and
 * its result is appended. Names are upper-cased and quote-escaped before each lookup.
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

/**
 * GetItemInfoByPathCommand
 */
public class GetItemInfoByPathCommand extends AbstractJdbcCommand {

	protected GetItemInfoByPathCommand(SqlResourceBundle bundle, RepositoryParameters params, JdbcConnectionContext connectionContext) {
		super(bundle, params, connectionContext);
	}
	
	/* (non-Javadoc)
	 * @see com.brabelia.metabase.repository.jdbc.AbstractJdbcCommand#canExecute()
	 */
	public boolean canExecute() {
		// Only the path is required, because the id and version are what this command finds.
		if( params.getPath() == null || params.getPath().isEmpty()) {
			updateStatus(IStatus.ERROR,1, RepositoryPlugin.Util.getString("GetItemInfoByPathCommand.The_RepositoryParameters_path_reference_may_not_be_null_2"), null);//$NON-NLS-1$
			return false;
		}
		return true;
	}

	/*
	 * @see com.brabelia.metabase.repository.RepositoryCommand#execute()
	 */
	public RepositoryResult execute() throws MetabaseCoreException {
		try {
			if( canExecute() ) {
				IPath path = params.getPath();
				
				Connection conn = getConnection();
	
				// first check for root folder
				if( path.segmentCount() == 0 || path.isRoot() ) {
					return result;
				} else {
					RepositoryResult tmp = null;
					ObjectID parentId = null;
					
					String[] segments = path.segments();
					// work parent path and find target
					for(int i=0; i<segments.length; i++) {
						String entryName = segments[i];
						tmp = readEntryInfo(entryName, parentId, path, status, conn);						
						// The walk continues only while the lookup returns a result whose status
						// is OK. A null result ends it early, and the starting result is returned
						// instead of any partial match.
						if( tmp != null && tmp.getStatus() != null && tmp.getStatus().isOK()) {
							parentId = tmp.getID();
						} else {
							return result;
						}
					}
					// From here the command result is the last segment's lookup result, not the
					// one built before the walk.
					result = tmp;
					// The version is non-null only for file entries, because readEntryInfo clears
					// it when both item-id parts are zero. A non-file entry therefore returns with
					// entry information only.
					if( tmp.getID() != null && tmp.getVersion() != null ) {
						// The shared parameters object is changed here. The nested command reads
						// the id and version from it, and they remain set afterwards.
						params.setId(tmp.getID());
						params.setVersion(tmp.getVersion());
						GetItemInfoByIdCommand cmd = new GetItemInfoByIdCommand(getBundle(), params, getConnectionContext());
						// A MetabaseCoreException from the nested command goes to the catch below
						// and is rethrown.
						tmp = cmd.execute();
						// On an OK status the nested result is merged into this result. Otherwise
						// only its status is recorded on this command.
						if( tmp.getStatus().isOK() ) {
							super.appendResult(tmp, result);
						} else {
							super.updateStatus(tmp.getStatus());
						}
					}
				}
			}
		} catch( Throwable e ) {
			// Every throwable is printed to standard error, including a MetabaseCoreException that
			// is then rethrown.
			e.printStackTrace(System.err);
			if( e instanceof MetabaseCoreException ) {
				throw (MetabaseCoreException)e;
			}
			String msg = new StringBuffer().append(RepositoryPlugin.Util.getString("GetItemInfoByPathCommand.Unexpected_error_trying_to_execute_command____1")).append(e.getMessage()).toString(); //$NON-NLS-1$
			updateStatus(IStatus.ERROR,4,msg,e);
		}
		return getResult();
	}

	/**
	 * Reads the entry with the given name below the given parent, or at the root if no parent is given.
	 * @param name
	 * @param parentId
	 * @param path
	 * @param status
	 * @param jdbcConnection
	 * @return the entry found, or null
	 */
	private RepositoryResult readEntryInfo(String name, ObjectID parentId, IPath path, IStatus status, Connection jdbcConnection) {
		// This local variable hides the command's result field. It stays null when no row is found
		// or any exception occurs, which ends the walk in execute.
		RepositoryResult result = null;
		Statement statement = null;

		String sql = null;

		try {
			if( parentId != null ) {
				String key = "GetItemInfoByPathCommand.SelectEntryByNameAndParent"; //$NON-NLS-1$
				// name, parent id part1, parent id part2
				UUID parentuuid = (UUID)parentId;
				// The name is upper-cased using the default locale and then quote-escaped; for
				// example, o'neil becomes O''NEIL. The parent id parts follow the name in the
				// template's argument order.
				Object[] params = new Object[] { escapeQuotes(name.toUpperCase()), new Long(UUID.getPart1(parentuuid)), new Long(UUID.getPart2(parentuuid)) };  
				sql = getBundle().getString(key, params);
			} else {
				String key = "GetItemInfoByPathCommand.SelectRootEntryByName"; //$NON-NLS-1$
				// name
				Object[] params = new Object[] { escapeQuotes(name.toUpperCase()) };
				sql = getBundle().getString(key, params);
			}
			statement = jdbcConnection.createStatement();
			boolean successful = statement.execute(sql);
			if (!successful) {
				String msg = RepositoryPlugin.Util.getString("GetItemInfoByPathCommand.Failed_to_execute_the_query_1", sql); //$NON-NLS-1$
				updateStatus(IStatus.ERROR,3, msg, null);
			}

			// get result set and build file if found
			ResultSet sqlResults = statement.getResultSet();
			if (sqlResults.next()) {
				// entryMmid1, entryMmid2, itemMmid1, itemMmid2, itemVersion,
				// entryName, itemComment, checkedOutTo, lockedDate,
				// createdBy, creationDate, parentMmid1, parentMmid2,
				// itemType;
				long entryIdP1 = sqlResults.getLong(1);
				long entryIdP2 = sqlResults.getLong(2);
				long itemIdP1 = sqlResults.getLong(3);
				long itemIdP2 = sqlResults.getLong(4);
				String itemVersion = sqlResults.getString(5);
				String entryName = sqlResults.getString(6);
				String comment = sqlResults.getString(7);
				String lockHolder = sqlResults.getString(8);
				String lockedDate = sqlResults.getString(9);
				String createdBy = sqlResults.getString(10);
				String creationDate = sqlResults.getString(11);
				long parentEntryIdP1 = sqlResults.getLong(12);
				long parentEntryIdP2 = sqlResults.getLong(13);
				int itemType = sqlResults.getInt(14);

				// Both item parts being zero marks a non-file. The shared parameters are flagged
				// for the current segment, so after the walk they describe the last segment looked
				// up.
				if (itemIdP1 == 0 && itemIdP2 == 0) {
					this.params.setFile(false);
					itemVersion = null;
				} else {
					this.params.setFile(true);
				}
				ObjectID entryId = null;
				// An id is built only when both parts are non-zero; otherwise it stays null.
				if( entryIdP1 != 0 && entryIdP2 != 0 ) {
					entryId = new UUID(entryIdP1, entryIdP2);
				}
				ObjectID parentEntryId = null;
				if( parentEntryIdP1 != 0 && parentEntryIdP2 != 0 ) {
					parentEntryId = new UUID(parentEntryIdP1, parentEntryIdP2);
				}
				
				// Each result gets the whole path rather than the segment, and the status object
				// that execute passed in.
				result = new RepositoryResult(entryId, itemVersion, path, status);
				result.setName(entryName);
				result.setParentId(parentEntryId);
				// The file flag follows the version, so a file entry whose version column is null
				// is still marked as a non-file.
				result.setFile(itemVersion != null);
				result.setComment(comment);
				result.setCheckedOutTo(lockHolder);
				result.setCheckedOutTime(lockedDate);
	         result.setLastModifiedDate(creationDate);
	         result.setLastModifiedUser(createdBy);
				result.setItemType(itemType);
			} else {
				// When no row is found, a WARNING with code 6 names the whole path, and null is
				// returned.
				String msg = RepositoryPlugin.Util.getString("GetItemInfoByPathCommand.No_item_found_for_name_2", path); //$NON-NLS-1$
				updateStatus(IStatus.WARNING,6, msg, null);
			}
		} catch (SQLException e) {
			String msg = RepositoryPlugin.Util.getString("GetItemInfoByPathCommand.Unable_to_execute_the_query,_and/or_process_the_results_3", sql); //$NON-NLS-1$
			updateStatus(IStatus.ERROR,3, msg, e);
		} catch (Throwable e) {
			// Non-SQL failures reuse the "no item found" message, recorded as ERROR code 4.
			String msg = RepositoryPlugin.Util.getString("GetItemInfoByPathCommand.No_item_found_for_name_2", path); //$NON-NLS-1$
			updateStatus(IStatus.ERROR,4, msg, e);
		} finally {
			// The statement is closed on every path once created. A failure to close is only
			// printed.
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
	 * Doubles each single quote so a name can sit inside a quoted SQL literal. A null value, or
	 * one with no quote, is returned as the same reference.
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
		// Loads and caches this class's own Class object on first use, without synchronization,
		// and returns its fully qualified name.
		return commandClass == null ? (commandClass = loadClass("com.brabelia.metabase.repository.jdbc.commands.GetItemInfoByPathCommand")).getName() : commandClass.getName(); //$NON-NLS-1$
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
	 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch(ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}		

}
