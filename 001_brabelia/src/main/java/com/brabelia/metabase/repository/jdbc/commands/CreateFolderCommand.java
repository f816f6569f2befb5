/*
 * Creates a folder path in a JDBC-backed repository, one entry per path segment, reusing entries
 * that already exist and inserting the ones that are missing. execute walks the segments from the
 * root. For each name it calls readEntryInfo to look it up under the current parent, and
 * putEntryInfo to insert it when absent, so each new entry's parent is the entry found or made for
 * the previous segment. Both helpers fill SQL templates from the bundle with escaped literals and
 * the two long halves of UUIDs. Errors are recorded on the inherited status, and the result
 * carries the last segment's ID and the folder item type.
 */
package com.brabelia.metabase.repository.jdbc.commands;

import com.brabelia.core.id.IDGenerator;
import com.brabelia.core.id.ObjectID;
import com.brabelia.core.id.UUID;
import com.brabelia.core.util.SqlResourceBundle;
import com.brabelia.metabase.repository.MetabaseCoreException;
import com.brabelia.metabase.repository.RepositoryParameters;
import com.brabelia.metabase.repository.RepositoryPlugin;
import com.brabelia.metabase.repository.internal.interceptor.JdbcConnectionContext;
import com.brabelia.metabase.repository.internal.message.MessageConstants;
import com.brabelia.metabase.repository.results.RepositoryResult;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;

/**
 * CreateFolderCommand
 */
public class CreateFolderCommand extends AbstractJdbcCommand {
    /**
     * Construct an instance of CreateFolderCommand.
     * 
     * @param bundle
     * @param params
     * @param connectionContext
     */
    protected CreateFolderCommand(SqlResourceBundle bundle, RepositoryParameters params, JdbcConnectionContext connectionContext) {
        super(bundle, params, connectionContext);
    }

    @Override
    public boolean canExecute() {
        boolean canExecute = true;

        // Both checks run even when the first one fails, so an empty path and a missing user name
        // can each be reported with code 1.
        if (params.getPath() == null || params.getPath().isEmpty()) {
            updateStatus(IStatus.ERROR,
                         1,
                         RepositoryPlugin.Util.getString("CreateFolderCommand.The_RepositoryParameters_path_reference_may_not_be_null_or_empty_1"), //$NON-NLS-1$
                         null);
            canExecute = false;
        }
        if (params.getUserName() == null || params.getUserName().length() == 0) {
            updateStatus(IStatus.ERROR,
                         1,
                         RepositoryPlugin.Util.getString("CreateFolderCommand.The_RepositoryParameters_username_reference_may_not_be_null_or_empty_2"), //$NON-NLS-1$
                         null);
            canExecute = false;

        }

        return canExecute;
    }

    /**
     * @see com.brabelia.metabase.repository.RepositoryCommand#execute()
     */
    public RepositoryResult execute() throws MetabaseCoreException {
        // When validation fails, the result is returned with the errors canExecute recorded, and
        // nothing is read or written.
        if (!canExecute()) return super.getResult();

        IPath path = this.params.getPath();
        Connection conn = getConnection();
        IStatus status = this.status;
        RepositoryResult existing = null;
        ObjectID parentId = null;
        ObjectID folderId = null;
        String entryName;

        String[] segments = path.segments();

        // check for existence and parentage sequence, creating missing entries
        for (int i = 0; i < segments.length; i++) {
            entryName = segments[i];
            // Looks the segment up under the entry found or created for the previous segment;
            // parentId is null only for the first segment, which selects the root-level query. For
            // example, with path a/b where a exists and b does not, the first pass finds a and
            // sets parentId to its ID, and the second pass inserts b under it.
            existing = readEntryInfo(entryName, parentId, path, status, conn);
            if (existing != null && status.isOK()) {
                parentId = existing.getID();
                folderId = existing.getID();
                // The folder to create already exists
                if (i == segments.length - 1) {
                    Object[] params = {entryName, getParentPath(path)};
                    updateStatus(IStatus.ERROR,
                                 12,
                                 RepositoryPlugin.Util.getString("CreateFolderCommand.A_folder_with_the_name_already_exists_under_1", params), //$NON-NLS-1$
                                 null);
                }
            } else {
                // New Entry Record
                UUID entryUUID = putEntryInfo(entryName, parentId, path, status, conn);
                // set parentId to current entry UUID
                parentId = entryUUID;
                // the latest entry is the folder so far
                folderId = entryUUID;
            }
        }

        // folderId is the ID of the entry for the last segment, whether it was found or just
        // inserted.
        super.result.setID(folderId);
        super.result.setItemType(MessageConstants.EntryTypeElementValues.FOLDER_INT_VALUE);
        return super.result;
    }

    /**
     * Doubles single quotes so the value can be placed inside an SQL string literal.
     */
    private static String escapeLiteral(final String value) {
        // Example: it's becomes it''s; null passes through as null, so the template receives null.
        return value == null ? null : value.replace("'", "''"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Used only for the duplicate-folder message: a/b/c yields a/b, and a one-segment path yields
     * the literal ROOT.
     */
    private String getParentPath(IPath path) {
        if (path.segmentCount() == 1) {
            return "ROOT";
        }
        return path.removeLastSegments(1).toString();
    }

    /**
     * Looks up the entry with the given name under the given parent; returns null if there is none.
     * 
     * @param jdbcConnection
     */
    @SuppressWarnings("resource")
    private RepositoryResult readEntryInfo( final String name,
                                            final ObjectID parentId,
                                            final IPath path,
                                            final IStatus status,
                                            final Connection jdbcConnection ) throws MetabaseCoreException {
        RepositoryResult result = null;
        String key;
        Object[] params;
        Statement statement = null;
        String sql = null;

        try {
            // Names are matched in upper case, against the upper-cased copy that putEntryInfo
            // stores beside the original. The parent UUID is passed as its two long parts; with no
            // parent, a root-level query is used instead.
            if (parentId != null) {
                key = "CreateFolderCommand.SelectEntryByNameAndParent"; //$NON-NLS-1$
                UUID parentuuid = (UUID)parentId;
                params = new Object[] {
                    escapeLiteral(name.toUpperCase()), new Long(UUID.getPart1(parentuuid)), new Long(UUID.getPart2(parentuuid))};
            } else {
                key = "CreateFolderCommand.SelectRootEntryByName"; //$NON-NLS-1$
                params = new Object[] {escapeLiteral(name.toUpperCase())};
            }

            sql = getBundle().getString(key, params);

            // Execute the query and realize the results
            statement = jdbcConnection.createStatement();

            if (!statement.execute(sql)) {
                updateStatus(IStatus.ERROR,
                             3,
                             new StringBuffer().append(RepositoryPlugin.Util.getString("CreateFolderCommand.Failed_to_execute_the_query_4")).append(sql).toString(), //$NON-NLS-1$
                             null);
            }
            // get the results and save as a RepositoryResult
            final ResultSet sqlResults = statement.getResultSet();
            // Only the first row is read; no row means the name is absent under that parent, and
            // null is returned, which makes execute insert it.
            if (sqlResults.next()) {
                // realize the data mapped from result set a records.
                long entryIdP1 = sqlResults.getLong(1);
                long entryIdP2 = sqlResults.getLong(2);
                String entryName = sqlResults.getString(3);
                long itemId1 = sqlResults.getLong(4);
                long itemId2 = sqlResults.getLong(5);
                String itemVersion = sqlResults.getString(6);
                long parentEntryId1 = sqlResults.getLong(7);
                long parentEntryId2 = sqlResults.getLong(8);

                final ObjectID entryID = new UUID(entryIdP1, entryIdP2);
                ObjectID parentID = null;
                // A parent is set only when both halves are nonzero, so halves (5, 0) give no
                // parent ID.
                if (parentEntryId1 != 0 && parentEntryId2 != 0) {
                    parentID = new UUID(parentEntryId1, parentEntryId2);
                }

                // Zero item ID halves mean no item is attached to the entry, so the version is
                // dropped.
                if (itemId1 == 0 && itemId2 == 0) itemVersion = null;
                result = new RepositoryResult(entryID, itemVersion, path, status);
                result.setName(entryName);
                result.setParentId(parentID);
            } else {
                return null;
            }
        } catch (SQLException e) {
            // The SQL text goes into the message, the status is marked as error code 3, and the
            // failure is rethrown so execute stops.
            final String msg = RepositoryPlugin.Util.getString("CreateFolderCommand.Unable_to_execute_the_query,_and/or_process_the_results_5", sql); //$NON-NLS-1$
            updateStatus(IStatus.ERROR, 3, msg, e);
            throw new MetabaseCoreException(e, msg);
        } finally {
            // The statement is closed on every path, including the early null return; under JDBC,
            // closing it also closes its result set.
            if (statement != null) {
                try {
                    statement.close();
                    statement = null;
                } catch (final SQLException e) {
                    throw new MetabaseCoreException(e);
                }
            }
        }
        return result;
    }

    /**
     * Inserts a new entry with the given name under the given parent and returns its UUID.
     * 
     * @param jdbcConnection
     */
    private UUID putEntryInfo( final String name,
                               final ObjectID parentId,
                               final IPath path,
                               final IStatus status,
                               final Connection jdbcConnection ) throws MetabaseCoreException {
        String key;
        Object[] params;
        Statement statement = null;
        UUID entryUUID = null;
        String sql = null;
        boolean autoCommit = false;

        try {
            // Create UUID for new entry
            // Check Parent Id to insert
            entryUUID = (UUID)IDGenerator.getInstance().create("mmuuid"); //$NON-NLS-1$

            // Both parent halves stay null for a root-level entry and are passed to the template
            // that way.
            Long parentIdPart1 = null;
            Long parentIdPart2 = null;
            if (parentId != null) {
                UUID parentuuid = (UUID)parentId;
                parentIdPart1 = new Long(UUID.getPart1(parentuuid));
                parentIdPart2 = new Long(UUID.getPart2(parentuuid));
            }

            // The insert stores the original name and an upper-cased copy, which readEntryInfo
            // queries against.
            key = "CreateFolderCommand.InsertEntry"; //$NON-NLS-1$
            params = new Object[] {
                new Long(UUID.getPart1(entryUUID)), new Long(UUID.getPart2(entryUUID)), escapeLiteral(name), escapeLiteral(name.toUpperCase()), parentIdPart1, parentIdPart2};

            sql = getBundle().getString(key, params);
            // The caller's auto-commit setting is saved and turned off so the finally block can
            // commit or roll back this insert and then restore the setting.
            autoCommit = jdbcConnection.getAutoCommit();
            jdbcConnection.setAutoCommit(false);
            // Execute the query and realize the results
            statement = jdbcConnection.createStatement();
            int entry_cntt = statement.executeUpdate(sql);

            // if a single entry record was inserted then return entryUUID
            if (entry_cntt == 1) {
                return entryUUID;
            }
            // If a row count other than one comes back, error code 3 is recorded, but the
            // generated UUID is still returned, so execute goes on using it as the parent.
            final String msg2 = RepositoryPlugin.Util.getString("CreateFolderCommand.Failed_to_execute_the_query_7", sql); //$NON-NLS-1$
            updateStatus(IStatus.ERROR, 3, msg2, null);
            return entryUUID;
        } catch (SQLException e) {
            final String msg = RepositoryPlugin.Util.getString("CreateFolderCommand.Unable_to_execute_the_query,_and/or_process_the_results_8", sql); //$NON-NLS-1$
            updateStatus(IStatus.ERROR, 3, msg, e);
            throw new MetabaseCoreException(e, msg);
        } finally {
            if (statement != null) {
                try {
                    statement.close();
                    statement = null;
                    // Rolls back when the result status code equals IStatus.ERROR and commits
                    // otherwise; this runs only if a statement was created.
                    if (result.getStatus().getCode() == IStatus.ERROR) {
                        jdbcConnection.rollback();
                    } else {
                        jdbcConnection.commit();
                    }
                    jdbcConnection.setAutoCommit(autoCommit);
                } catch (final SQLException e) {
                    throw new MetabaseCoreException(e);
                }
            }

        }
    }

    /**
     * 
     * @see com.brabelia.metabase.repository.RepositoryCommand#getCommandName()
     */
    @Override
    public String getCommandName() {
        // The label and description below reuse this fully qualified class name.
        return CreateFolderCommand.class.getName();
    }

    /**
     * 
     * @see com.brabelia.metabase.repository.RepositoryCommand#getLabel()
     */
    @Override
    public String getLabel() {
        return getCommandName();
    }

    /**
     * 
     * @see com.brabelia.metabase.repository.RepositoryCommand#getDescription()
     */
    @Override
    public String getDescription() {
        return getCommandName();
    }
}
