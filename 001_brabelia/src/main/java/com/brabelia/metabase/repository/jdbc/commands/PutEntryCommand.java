/*
 * Writes the ENTRIES row for a new file with one prepared statement, after canExecute has checked
 * that the id, a non-empty path and a version are set. SQL failures are reported through the
 * status of the returned result rather than thrown.
 */
package com.brabelia.metabase.repository.jdbc.commands;

import com.brabelia.core.id.ObjectID;
import com.brabelia.core.id.UUID;
import com.brabelia.core.util.SqlResourceBundle;
import com.brabelia.metabase.repository.RepositoryParameters;
import com.brabelia.metabase.repository.RepositoryPlugin;
import com.brabelia.metabase.repository.internal.interceptor.JdbcConnectionContext;
import com.brabelia.metabase.repository.results.RepositoryResult;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

import org.eclipse.core.runtime.IStatus;

/**
 * Inserts the entry of a new file into the ENTRIES table: the entry takes the file's id, names the
 * file's current version and hangs under the parent folder (at the root when there is none).
 */
public class PutEntryCommand extends AbstractJdbcCommand {

    protected PutEntryCommand(SqlResourceBundle bundle, RepositoryParameters params, JdbcConnectionContext connectionContext) {
        super(bundle, params, connectionContext);
    }

    public boolean canExecute() {
        // Error code 1 when any of these is missing; the parent id is optional.
        if (params.getId() == null || params.getPath() == null || params.getPath().isEmpty() || params.getVersion() == null) {
            updateStatus(IStatus.ERROR, 1, RepositoryPlugin.Util.getString("PutEntryCommand.The_RepositoryParameters_ID,_path_and_version_may_not_be_null_1"), null); //$NON-NLS-1$
            return false;
        }
        return true;
    }

    public RepositoryResult execute() {
        if (!canExecute()) {
            return result;
        }
        // The SQL text comes from the bundle, so its nine parameters must be in the order set
        // below.
        String sql = getBundle().getString("PutEntryCommand.InsertEntry"); //$NON-NLS-1$
        PreparedStatement statement = null;
        try {
            statement = getConnection().prepareStatement(sql);
            // The name is the path's last segment, so for /models/a.xmi it is a.xmi, stored again
            // upper-cased in the default locale as parameter 4.
            String name = params.getPath().lastSegment();
            long part1 = UUID.getPart1(params.getId());
            long part2 = UUID.getPart2(params.getId());
            statement.setLong(1, part1);
            statement.setLong(2, part2);
            statement.setString(3, name);
            statement.setString(4, name.toUpperCase());
            // Parameters 5 and 6 repeat the two id parts, so the same id fills both places the
            // statement asks for it.
            statement.setLong(5, part1);
            statement.setLong(6, part2);
            statement.setString(7, params.getVersion());
            ObjectID parentId = params.getParentId();
            // No parent means SQL NULL in both parent columns, typed BIGINT to match the longs of
            // a set parent.
            if (parentId == null) {
                statement.setNull(8, Types.BIGINT);
                statement.setNull(9, Types.BIGINT);
            } else {
                statement.setLong(8, UUID.getPart1(parentId));
                statement.setLong(9, UUID.getPart2(parentId));
            }
            statement.executeUpdate();
            // The parent id reaches the result only after the insert succeeds; it may be null.
            result.setParentId(parentId);
        } catch (SQLException e) {
            // Code 3, with the SQL text in the message and the exception passed along.
            updateStatus(IStatus.ERROR, 3, RepositoryPlugin.Util.getString("PutEntryCommand.Unable_to_execute_the_query_2", sql), e); //$NON-NLS-1$
        } finally {
            // A failure to close is only printed, so it never changes the status of an insert that
            // worked.
            if (statement != null) {
                try {
                    statement.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    public String getCommandName() {
        return PutEntryCommand.class.getName();
    }

    public String getLabel() {
        return getCommandName();
    }

    public String getDescription() {
        return getCommandName();
    }
}
