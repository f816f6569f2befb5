/*
 * Deletes one version of an entry, identified by the parameters' ID and version, with the bundle's
 * "DeleteItemVersion" and then "DeleteItemContentsVersion" statements. canExecute checks both
 * values and execute stops before any SQL when either is missing. Each delete records its own
 * failures as status entries and closes its statement, so the contents delete runs even after the
 * item delete fails. Only a MetabaseCoreException reaching the outer handler is rethrown; any
 * other throwable there becomes an error with code 4.
 */
package com.brabelia.metabase.repository.jdbc.commands;

import com.brabelia.core.id.UUID;
import com.brabelia.core.util.SqlResourceBundle;
import com.brabelia.metabase.repository.MetabaseCoreException;
import com.brabelia.metabase.repository.RepositoryParameters;
import com.brabelia.metabase.repository.RepositoryPlugin;
import com.brabelia.metabase.repository.internal.interceptor.JdbcConnectionContext;
import com.brabelia.metabase.repository.results.RepositoryResult;

import java.sql.SQLException;
import java.sql.Statement;

import org.eclipse.core.runtime.IStatus;

/**
 * RemoveItemVersionCommand
 */
public class RemoveItemVersionCommand extends AbstractJdbcCommand {
    /**
     * Protected constructor.
     * 
     */
    protected RemoveItemVersionCommand(SqlResourceBundle bundle, RepositoryParameters params, JdbcConnectionContext connectionContext) {
        super(bundle, params, connectionContext);
    }
    
    /**
     * Both checks always run, so a request missing both ID and version reports two errors, each
     * with code 1.
     */
    public boolean canExecute() {
        boolean canExecute = true;
        
        if (params.getId() == null) {
            String msg = RepositoryPlugin.Util.getString("RemoveItemVersionCommand.RepositoryParams_ID_may_not_be_null_2"); //$NON-NLS-1$
            updateStatus(IStatus.ERROR, 1, msg, null);
            canExecute = false;
        }

        
        if (params.getVersion() == null) {
            String msg = RepositoryPlugin.Util.getString("RemoveItemVersionCommand.RepositoryParams_version_may_not_be_null_3"); //$NON-NLS-1$
            updateStatus(IStatus.ERROR, 1, msg, null);
            canExecute = false;
        }
    	
        return canExecute;
    }
    
    public RepositoryResult execute() throws MetabaseCoreException {
    	try {
            if (! canExecute()) {
                return result;
            }
            
    		// A non-UUID ID throws ClassCastException here, which the outer handler records as an
    		// unexpected error.
    		UUID uuid = (UUID) params.getId();
    		
            Statement statement = null;
            String sql = null;
           
            try {
                String key = "RemoveItemVersionCommand.DeleteItemVersion"; //$NON-NLS-1$
                // This local array shadows the params field, which is why the version is read
                // through this.params.
                Object[] params = 
                    new Object[] {
                        new Long(UUID.getPart1(uuid)),
                        new Long(UUID.getPart2(uuid)),
                        this.params.getVersion()
                    };
                
                // The template receives part1, part2 and then the version, all formatted into the
                // SQL text rather than bound.
                sql = getBundle().getString(key, params);
                
                
                
                statement = getConnection().createStatement();
                
                int rowsUpdated = statement.executeUpdate(sql);
                
                // Any count other than exactly one row is a warning with code 2: zero rows for an
                // unknown version, or several rows if the key matches more than one.
                if (rowsUpdated != 1) {
                    String msg = RepositoryPlugin.Util.getString("RemoveItemVersionCommand.Unable_to_execute_the_query_4"); //$NON-NLS-1$
                    updateStatus(IStatus.WARNING, 2, msg, null);                    
                }
            } catch(SQLException e) {         
                // Unlike RemoveItemCommand, these messages leave out the SQL text; SQL failures
                // get code 3 and other throwables code 4.
                String msg = RepositoryPlugin.Util.getString("RemoveItemVersionCommand.Unable_to_execute_the_query,_and/or_process_the_results_5"); //$NON-NLS-1$
                updateStatus(IStatus.ERROR, 3, msg, e);
            } catch(Throwable e) {         
                String msg = RepositoryPlugin.Util.getString("RemoveItemVersionCommand.Unable_to_execute_the_query,_and/or_process_the_results_6"); //$NON-NLS-1$
                updateStatus(IStatus.ERROR, 4, msg, e);
            } finally {     
                // Setting the statement to null after a successful close keeps the next block's
                // finally from closing it a second time if that block fails early.
                if (statement != null) {
                    try {
                        statement.close();
                        statement = null;
                    } catch(SQLException e) {
                        updateStatus(IStatus.ERROR, 11, e.getMessage(), e); 
                    }
                }
            }

            // Runs even if the item delete failed, with the same ID parts and version.
            try {
                String key = "RemoveItemVersionCommand.DeleteItemContentsVersion"; //$NON-NLS-1$
                Object[] params = 
                    new Object[] {
                        new Long(UUID.getPart1(uuid)),
                        new Long(UUID.getPart2(uuid)),
                        this.params.getVersion()
                    };
                
                sql = getBundle().getString(key, params);
                
                
                
                statement = getConnection().createStatement();
                
                int rowsUpdated = statement.executeUpdate(sql);
                
                // The contents delete uses the same exactly-one-row rule and the same warning
                // message as the item delete.
                if (rowsUpdated != 1) {
                    String msg = RepositoryPlugin.Util.getString("RemoveItemVersionCommand.Unable_to_execute_the_query_4"); //$NON-NLS-1$
                    updateStatus(IStatus.WARNING, 2, msg, null);                    
                }
            } catch(SQLException e) {         
                String msg = RepositoryPlugin.Util.getString("RemoveItemVersionCommand.Unable_to_execute_the_query,_and/or_process_the_results_5"); //$NON-NLS-1$
                updateStatus(IStatus.ERROR, 3, msg, e);
            } catch(Throwable e) {         
                String msg = RepositoryPlugin.Util.getString("RemoveItemVersionCommand.Unable_to_execute_the_query,_and/or_process_the_results_6"); //$NON-NLS-1$
                updateStatus(IStatus.ERROR, 4, msg, e);
            } finally {     
                if (statement != null) {
                    try {
                        statement.close();
                        statement = null;
                    } catch(SQLException e) {
                        updateStatus(IStatus.ERROR, 11, e.getMessage(), e); 
                    }
                }
            }
    		

    	} catch (Throwable e) {
    	    // A MetabaseCoreException escapes as is; every other throwable becomes status code 4.
    	    if (e instanceof MetabaseCoreException) {
                throw (MetabaseCoreException) e;
            }
            String msg = new StringBuffer().append(RepositoryPlugin.Util.getString("RemoveItemVersionCommand.Unexpected_error_trying_to_execute_command____1")).append(e.getMessage()).toString(); //$NON-NLS-1$
            updateStatus(IStatus.ERROR, 4, msg, e);
    	}
        
        return result;
    }

    public String getCommandName() {
        return RepositoryPlugin.Util.getString("RemoveItemVersionCommand.RemoveItemVersionCommand_1"); //$NON-NLS-1$
    }
    
    public String getLabel() {
        return getCommandName();
    }
    
    public String getDescription() {
        // The description is a separate localized string, while the label repeats the command
        // name.
        return RepositoryPlugin.Util.getString("RemoveItemVersionCommand.Repository_command_to_remove_an_item_with_the_given_version_from_the_ITEMS_table_2"); //$NON-NLS-1$ 
     }
    
}
