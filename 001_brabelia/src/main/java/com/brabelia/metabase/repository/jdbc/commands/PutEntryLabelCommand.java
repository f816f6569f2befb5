/*
 * Inserts one label row for a versioned entry using a prepared statement whose SQL comes from the
 * bundle key "PutEntryLabelCommand.InsertLabel". execute first calls canExecute, which checks the
 * required parameters and records an error status when one is missing. A SQL failure is recorded
 * in the status, not thrown. In every case execute returns the inherited result object, so callers
 * must read its status to learn whether the label was stored.
 */
package com.brabelia.metabase.repository.jdbc.commands;

import com.brabelia.core.id.UUID;
import com.brabelia.core.util.DateUtil;
import com.brabelia.core.util.SqlResourceBundle;
import com.brabelia.metabase.repository.RepositoryParameters;
import com.brabelia.metabase.repository.RepositoryPlugin;
import com.brabelia.metabase.repository.internal.interceptor.JdbcConnectionContext;
import com.brabelia.metabase.repository.results.RepositoryResult;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.eclipse.core.runtime.IStatus;

/**
 * Inserts a label on a version of a file into the LABELS table, dated with the parameters' date
 * (now when none is given). A label name is used once per file, and only on a stored version.
 */
public class PutEntryLabelCommand extends AbstractJdbcCommand {

    protected PutEntryLabelCommand(SqlResourceBundle bundle, RepositoryParameters params, JdbcConnectionContext connectionContext) {
        super(bundle, params, connectionContext);
    }

    /**
     * Only id, version, label and user name are required; comments and the date are optional.
     * Error code 1 marks a missing required value.
     */
    public boolean canExecute() {
        if (params.getId() == null || params.getVersion() == null || params.getLabel() == null || params.getUserName() == null) {
            updateStatus(IStatus.ERROR, 1, RepositoryPlugin.Util.getString("PutEntryLabelCommand.The_RepositoryParameters_ID,_version,_label_and_username_may_not_be_null_1"), null); //$NON-NLS-1$
            return false;
        }
        return true;
    }

    public RepositoryResult execute() {
        // Returning early keeps the status set by canExecute in the result, and no statement is
        // prepared.
        if (!canExecute()) {
            return result;
        }
        String sql = getBundle().getString("PutEntryLabelCommand.InsertLabel"); //$NON-NLS-1$
        PreparedStatement statement = null;
        try {
            statement = getConnection().prepareStatement(sql);
            // The id is split into two longs for parameters 1 and 2. The order of the seven
            // bindings must match the placeholders in the bundle's SQL.
            statement.setLong(1, UUID.getPart1(params.getId()));
            statement.setLong(2, UUID.getPart2(params.getId()));
            statement.setString(3, params.getVersion());
            statement.setString(4, params.getLabel());
            statement.setString(5, params.getComments());
            statement.setString(6, params.getUserName());
            // When the parameters carry no last-modified date, DateUtil's current date string is
            // stored.
            statement.setString(7, params.getLastModifiedDate() != null ? params.getLastModifiedDate() : DateUtil.getCurrentDateAsString());
            statement.executeUpdate();
        } catch (SQLException e) {
            // The exception is not rethrown; the status gets code 3 and a message built from the
            // label, the version and the driver message.
            updateStatus(IStatus.ERROR, 3, RepositoryPlugin.Util.getString("PutEntryLabelCommand.Unable_to_label_version_2", params.getLabel(), params.getVersion(), e.getMessage()), e); //$NON-NLS-1$
        } finally {
            // The statement stays null when prepareStatement throws, so close is attempted only
            // after a successful prepare.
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

    /**
     * The fully qualified class name also serves as the label and the description.
     */
    public String getCommandName() {
        return PutEntryLabelCommand.class.getName();
    }

    public String getLabel() {
        return getCommandName();
    }

    public String getDescription() {
        return getCommandName();
    }
}
