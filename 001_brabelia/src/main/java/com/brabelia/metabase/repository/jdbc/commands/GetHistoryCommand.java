/*
 * Returns the history of a file entry. The path is resolved with GetItemInfoByPathCommand, and
 * when it names a file, the result of GetItemLabelsByIdCommand run on the same parameters becomes
 * this command's result. A failed lookup gives a new RepositoryHistoryResult built from the
 * current result's id, status and path. A folder path raises BrabeLiaRuntimeException instead of
 * setting a status.
 */
package com.brabelia.metabase.repository.jdbc.commands;

import com.brabelia.api.exception.BrabeLiaRuntimeException;
import com.brabelia.core.util.SqlResourceBundle;
import com.brabelia.metabase.repository.MetabaseCoreException;
import com.brabelia.metabase.repository.RepositoryCommand;
import com.brabelia.metabase.repository.RepositoryParameters;
import com.brabelia.metabase.repository.RepositoryPlugin;
import com.brabelia.metabase.repository.internal.interceptor.JdbcConnectionContext;
import com.brabelia.metabase.repository.results.RepositoryHistoryResult;
import com.brabelia.metabase.repository.results.RepositoryResult;

import org.eclipse.core.runtime.IStatus;

public class GetHistoryCommand extends AbstractJdbcCommand {

    protected GetHistoryCommand(final SqlResourceBundle bundle,
                                final RepositoryParameters params,
                                final JdbcConnectionContext connectionContext){
        super(bundle, params, connectionContext);

    }


    /** 
     * @see com.brabelia.metabase.repository.jdbc.commands.AbstractJdbcCommand#canExecute()
     */
    public boolean canExecute() {
        // A null or empty path is refused with error code 1, and no lookup runs.
        boolean canExecute = true;
        if( params.getPath() == null || params.getPath().isEmpty() ) {
            updateStatus(IStatus.ERROR,
                         1,
                         RepositoryPlugin.Util.getString("GetHistoryCommand.The_RepositoryParameters_path_reference_may_not_be_null_1"),//$NON-NLS-1$
                         null);
            canExecute = false;
        }        
        return canExecute;
    }

    /** 
     * @see com.brabelia.metabase.repository.RepositoryCommand#execute()
     */
    public RepositoryResult execute() throws MetabaseCoreException {
        if( !canExecute() ) {
            return result;
        }
        
        // The lookup and the labels command below share this command's parameters and connection
        // context. The labels command is given params, not the id the lookup resolved.
        RepositoryCommand cmd = new GetItemInfoByPathCommand(getBundle(),params,getConnectionContext());
        RepositoryResult itemInfo = cmd.execute();        
        IStatus infoStatus = itemInfo.getStatus();
        // On a failed lookup its status is merged, and the caller receives a
        // RepositoryHistoryResult carrying this command's id, status and path instead of the
        // lookup's result.
        if( !infoStatus.isOK() ) {
            super.updateStatus(infoStatus);
            return new RepositoryHistoryResult(result.getID(),result.getStatus(),result.getPath());
        }
        
         
        if( itemInfo.isFile() ) {
            
            GetItemLabelsByIdCommand iLabCmd = new GetItemLabelsByIdCommand(getBundle(),params,getConnectionContext());
            // Only the labels command's status is merged here. Its result then replaces the shared
            // result field and is returned as the history.
            updateStatus(iLabCmd.execute().getStatus());
            result = iLabCmd.getResult();
            
            return result;
        }
        // Folders end in an unchecked exception rather than an error status. execute has no catch,
        // so this exception, like any exception from the nested commands, reaches the caller
        // directly.
        throw new BrabeLiaRuntimeException(RepositoryPlugin.Util.getString("GetHistoryCommand.History_is_not_available_for_folders._1"));//$NON-NLS-1$
    }

    static Class commandClass;
    /** 
     * @see com.brabelia.metabase.repository.jdbc.commands.AbstractJdbcCommand#getCommandName()
     */
    public String getCommandName() {
        Class cls = commandClass;
        if( cls == null ) {
            cls = commandClass = loadClass("com.brabelia.metabase.repository.jdbc.commands.GetHistoryCommand");
        }
        return cls.getName();
    }
    
    /** 
     * @see com.brabelia.metabase.repository.RepositoryCommand#getLabel()
     */
    public String getLabel() {
        return getCommandName();
    }
    
    /** 
     * @see com.brabelia.metabase.repository.RepositoryCommand#getDescription()
     */
    public String getDescription() {
        // Unlike the label, which is the class name, the description is a localized text.
        return RepositoryPlugin.Util.getString("GetHistoryCommand.Gets_the_history_for_a_given_file/folder_entry._4");//$NON-NLS-1$
    }  

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
} //END CLASS
