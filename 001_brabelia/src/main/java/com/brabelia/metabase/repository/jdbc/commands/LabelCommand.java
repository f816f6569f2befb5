/*
 * Labels a file's version after looking the file up by path, and returns the file's state with the
 * version labeled and the comments.
 */
package com.brabelia.metabase.repository.jdbc.commands;

import com.brabelia.core.util.SqlResourceBundle;
import com.brabelia.metabase.repository.MetabaseCoreException;
import com.brabelia.metabase.repository.RepositoryParameters;
import com.brabelia.metabase.repository.RepositoryPlugin;
import com.brabelia.metabase.repository.internal.interceptor.JdbcConnectionContext;
import com.brabelia.metabase.repository.results.RepositoryResult;

import org.eclipse.core.runtime.IStatus;

/**
 * Labels a version of the file at the path: the version given, else the latest one.
 */
public class LabelCommand extends AbstractJdbcCommand {

    protected LabelCommand(SqlResourceBundle bundle, RepositoryParameters params, JdbcConnectionContext connectionContext) {
        super(bundle, params, connectionContext);
    }

    /**
     * Path, label and user name must all be non-empty; otherwise the status gets error code 1 and
     * execute returns the result unchanged.
     */
    public boolean canExecute() {
        if (params.getPath() == null || params.getPath().isEmpty() || params.getLabel() == null || params.getLabel().length() == 0
            || params.getUserName() == null || params.getUserName().length() == 0) {
            updateStatus(IStatus.ERROR, 1, RepositoryPlugin.Util.getString("LabelCommand.The_RepositoryParameters_path,_label_and_username_may_not_be_null_or_empty_1"), null); //$NON-NLS-1$
            return false;
        }
        return true;
    }

    public RepositoryResult execute() throws MetabaseCoreException {
        if (!canExecute()) {
            return result;
        }
        // the path lookup sets the latest version into the parameters
        String version = params.getVersion();
        RepositoryResult info = new GetItemInfoByPathCommand(getBundle(), params, getConnectionContext()).execute();
        // A failed lookup's status is copied as is and nothing is labeled.
        if (!info.getStatus().isOK()) {
            updateStatus(info.getStatus());
            return result;
        }
        appendResult(info, result);
        // Folders can't be labeled: code 7, though the result already holds the folder's state
        // from appendResult.
        if (!info.isFile()) {
            updateStatus(IStatus.ERROR, 7, RepositoryPlugin.Util.getString("LabelCommand.Only_files_can_be_labeled_2", params.getPath()), null); //$NON-NLS-1$
            return result;
        }
        // A version the caller gave, say "2", is put back over the one the lookup stored; with
        // none, the lookup's version stays and gets the label.
        if (version != null) {
            params.setVersion(version);
        }
        PutEntryLabelCommand cmd = new PutEntryLabelCommand(getBundle(), params, getConnectionContext());
        updateStatus(cmd.execute().getStatus());
        // The version is set even when the label insert failed, so callers must check the status.
        result.setVersion(params.getVersion());
        result.setComment(params.getComments());
        return result;
    }

    public String getCommandName() {
        return LabelCommand.class.getName();
    }

    public String getLabel() {
        return getCommandName();
    }

    public String getDescription() {
        return getCommandName();
    }
}
