/*
 * Rewrites an entry's item row with a new version, name and, for nested paths, parent folder,
 * using the parameters' ID, version and path. The name is the path's last segment, escaped for SQL
 * text, and it is passed both as typed and upper-cased. When the path has more than one segment,
 * CreateFolderCommand first runs on the parent path with the same user name; its result ID becomes
 * the parent ID in both params and the result. A single-segment path uses the root statement and
 * sets the result's parent to null. Failures become status entries, with only a
 * MetabaseCoreException reaching the outer handler rethrown.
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

public class UpdateEntryDetailsCommand extends AbstractJdbcCommand {
  
    /**
     * Protected constructor.
     * 
     */
    protected UpdateEntryDetailsCommand(SqlResourceBundle bundle, RepositoryParameters params, JdbcConnectionContext connectionContext) {
        super(bundle, params, connectionContext);
    }

    /**
     * Version must be non-empty and ID non-null; both checks always run, each failure adds an
     * error with code 1, and the path is not checked here.
     */
    public boolean canExecute() {
        boolean canExecute = true;
        
        if (params.getVersion() == null || params.getVersion().length() == 0) {
            canExecute = false;
            String msg = RepositoryPlugin.Util.getString("UpdateEntryDetailsCommand._Version_may_not_be_null_or_zero_length_2"); //$NON-NLS-1$
            updateStatus(IStatus.ERROR, 1, msg, null);
        }
        

        if (params.getId() == null) {
            canExecute = false;
            String msg = RepositoryPlugin.Util.getString("UpdateEntryDetailsCommand._ID_may_not_be_null_or_zero_length_3"); //$NON-NLS-1$
            updateStatus(IStatus.ERROR, 1, msg, null);
        }
        
        return canExecute;
    }
    
    public RepositoryResult execute() throws MetabaseCoreException {
        try {
    		if (! canExecute()) {
                return this.result;
            }
    		
            Statement statement = null;
            String sql = null;
            
            try {
            
                // The ID must be a UUID; a failed cast is caught below and recorded with code 4.
                UUID uuid = (UUID) params.getId();
                
                // Single quotes are doubled because the name is formatted into the SQL text, so
                // "it's.txt" becomes "it''s.txt".
                String entryName = params.getPath().lastSegment().replaceAll("'", "''"); //$NON-NLS-1$ //$NON-NLS-2$
                
                String key = null;
                Object[] sqlParams = null;
                
                // Handle changing parent folder place
                if (params.getPath().segmentCount() > 1) {
                    RepositoryParameters tmpParams = new RepositoryParameters();
                    tmpParams.setPath(params.getPath().removeLastSegments(1));
                    tmpParams.setUserName(params.getUserName());
                    CreateFolderCommand cfc = new CreateFolderCommand(getBundle(), tmpParams, getConnectionContext());
                    cfc.execute();
                    // The parent ID goes into params because the SQL arguments below read it back
                    // from there.
                    params.setParentId(cfc.getResult().getID());
                    this.result.setParentId(cfc.getResult().getID());
                
                    key = "UpdateEntryDetailsCommand.UpdateEntryDetails"; //$NON-NLS-1$
                    
                    // Template order: version, ID part1, part2, name, upper-cased name, then
                    // parent part1 and part2.
                    sqlParams =  
                        new Object[] {
                        params.getVersion(),
                        new Long(UUID.getPart1(uuid)),
                        new Long(UUID.getPart2(uuid)),
                        entryName,
                        entryName.toUpperCase(),
                        new Long(UUID.getPart1(params.getParentId())),
                        new Long(UUID.getPart2(params.getParentId()))
                        };
                } else {
                    this.result.setParentId(null);
                    key = "UpdateEntryDetailsCommand.UpdateRootEntryDetails"; //$NON-NLS-1$
                    
                    // The root template takes the same first five values but no parent parts.
                    sqlParams = new Object[] {
                        params.getVersion(),
                        new Long(UUID.getPart1(uuid)),
                        new Long(UUID.getPart2(uuid)),
                        entryName,
                        entryName.toUpperCase()
                    };
                }
                
            
                sql = getBundle().getString(key, sqlParams);
                
                
                statement = getConnection().createStatement();
                
                // Execute the query statement
                int rowsUpdated = statement.executeUpdate(sql);
                // Any count other than exactly one row is a warning with code 2, not an error.
                if (rowsUpdated != 1) {
                    String msg = RepositoryPlugin.Util.getString("UpdateEntryDetailsCommand._UpdateEntryDetailsCommand_did_not_update_any_rows_4"); //$NON-NLS-1$
                    updateStatus(IStatus.WARNING, 2, msg, null);
                }
            } catch(SQLException e) {
                // These entries carry the raw exception message: code 3 for SQL failures, code 4
                // for others, and code 5 for a failed close.
                updateStatus(IStatus.ERROR, 3, e.getMessage(), e);
            } catch(Throwable e) {
                updateStatus(IStatus.ERROR, 4, e.getMessage(), e);
            } finally {
                if (statement != null) {
                    try { 
                        statement.close();
                        statement = null;
                    } catch(SQLException e) {
                        updateStatus(IStatus.ERROR, 5, e.getMessage(), e);
                    }
                }
            }
        
    	} catch (Throwable e) {
            // A MetabaseCoreException is passed on unchanged; any other throwable becomes status
            // code 4 with the localized prefix.
            if (e instanceof MetabaseCoreException) {
                throw (MetabaseCoreException) e;
            }
            String msg = new StringBuffer().append(RepositoryPlugin.Util.getString("UpdateEntryDetailsCommand.Unexpected_error_trying_to_execute_command____1")).append(e.getMessage()).toString(); //$NON-NLS-1$
            updateStatus(IStatus.ERROR, 4, msg, e);
    	}
        	
        return this.result;
    }


    public String getCommandName() {
        return RepositoryPlugin.Util.getString("UpdateEntryDetailsCommand.UpdateEntryDetailsCommand_5"); //$NON-NLS-1$
    }
      
    public String getLabel() {
        return getCommandName();
    }

    /**
     * The description is the same string as the command name and label.
     */
    public String getDescription() {
        return getCommandName();
    }
           
    

}
