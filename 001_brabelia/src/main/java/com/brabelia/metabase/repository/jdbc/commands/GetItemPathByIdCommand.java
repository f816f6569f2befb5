/*
 * Resolves an item's ID to its absolute path by looking up the item's name and parent ID, then
 * repeating the same lookup for each parent until a row has no parent. execute first checks
 * through canExecute that an ID is present. It then stores the ID on the result built in the
 * constructor and delegates to getPath, which either sets the path on that result or records an
 * error status. Problems are recorded through updateStatus rather than thrown; the only exception
 * passed on is MetabaseCoreException.
 */
package com.brabelia.metabase.repository.jdbc.commands;

import com.brabelia.core.id.ObjectID;
import com.brabelia.core.id.UUID;
import com.brabelia.core.util.SqlResourceBundle;
import com.brabelia.metabase.repository.MetabaseCoreException;
import com.brabelia.metabase.repository.RepositoryParameters;
import com.brabelia.metabase.repository.RepositoryPlugin;
import com.brabelia.metabase.repository.internal.interceptor.JdbcConnectionContext;
import com.brabelia.metabase.repository.results.RepositoryContentResult;
import com.brabelia.metabase.repository.results.RepositoryResult;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;

/**
 * This command returns the absolute path of an item in the path field of the result,
 * given the ObjectID of the requested item.
 */
public class GetItemPathByIdCommand extends AbstractJdbcCommand {
    
    /**
     * @param sqlResourceBundle
     * @param parameters
     * @param executionContext
     */
    protected GetItemPathByIdCommand(SqlResourceBundle sqlResourceBundle,
                                  RepositoryParameters parameters,
                                  JdbcConnectionContext executionContext) {
        super(sqlResourceBundle, parameters, executionContext);
        
        // The result is created up front so that a failed canExecute, or any later error, still
        // has a result to return.
        result = new RepositoryContentResult(parameters.getId(), parameters.getVersion(), status, parameters.getPath());
    }
    
    @Override
	public boolean canExecute() {
        boolean canExecute = true;

        if (this.params.getId() == null) {
            String msg = RepositoryPlugin.Util.getString("GetItemPathByIdCommand.The_RepositoryParameters_ID_reference_may_not_be_null_2"); //$NON-NLS-1$
            updateStatus(IStatus.ERROR, 1, msg, null);
            canExecute = false;
        }
        return canExecute;
    }
    /*
     * see com.brabelia.metabase.repository.RepositoryCommand#execute()
     */
    @Override
	public RepositoryResult execute() throws MetabaseCoreException {
 

        try {
            if (!canExecute()) {
                return this.result;
            }
            
            ObjectID id = this.params.getId();
            
            // this is needed because we are reusing the result that was previously created.
            result.setID(id);
            
            // getPath catches its own SQL and other errors and records them as status, so it
            // returns this.result in every case.
            return getPath(id);

        } catch (Throwable e) { // catches all errors
            // A MetabaseCoreException goes to the caller unchanged; any other throwable becomes an
            // error status with code 4.
            if (e instanceof MetabaseCoreException) {
                throw (MetabaseCoreException)e;
            }
            String msg = new StringBuffer()
                        .append(RepositoryPlugin.Util.getString("GetItemPathByIdCommand.Unexpected_error_trying_to_execute_command____1")) //$NON-NLS-1$
                        .append(e.getMessage())
                        .toString();
            updateStatus(IStatus.ERROR, 4, msg, e);
        }

        return result;
    }

    /**
     * @param itemID the ObjectID of the item.
     * @return the result holding the absolute path of the requested item.
     */
    private RepositoryResult getPath(ObjectID itemID) {
        PreparedStatement pStatement = null;
        String path = ""; //$NON-NLS-1$
        String key=null, sql = null;
        ResultSet rs= null;
        try {
            key = "GetItemPathByIdCommand.SelectItemById"; //$NON-NLS-1$
            
            long part1 = UUID.getPart1(itemID); 
            long part2 = UUID.getPart2(itemID);
                        
            // The statement is prepared once and re-bound on each pass, because every level of the
            // walk runs the same query with a different ID.
            sql = getBundle().getString(key);
            pStatement = getConnection().prepareStatement(sql);

            // Each pass reads one item: column 1 is its name, and columns 2 and 3 are the two
            // parts of its parent ID. Example: for item c under b under a, the path grows as c,
            // then b/c, then a/b/c. When a's parent columns are null, it becomes /a/b/c.
            while(true) { // walk up the parents until one has no parent id
                pStatement.clearParameters();
                pStatement.setLong(1, part1);
                pStatement.setLong(2, part2);
                rs = pStatement.executeQuery();
                if (rs != null && rs.next()) {
                    // The first row is the requested item, so its name is the last segment; the
                    // rows after it are ancestors and are prepended.
                    if(path.equals("")) { //this is the end file name //$NON-NLS-1$
                        path = rs.getString(1);
                    } else {
                        path = new StringBuffer(rs.getString(1))
                                            .append( '/' )
                                            .append(path).toString();
                    }
                    // The parent ID becomes the ID for the next pass. A null first part means this
                    // row is the root, so the path built so far is made absolute and stored.
                    part1 = rs.getLong(2);
                    if (rs.wasNull()) {
                        IPath absolutePath = new Path(path).makeAbsolute();
                        this.result.setPath(absolutePath);
                        break;
                    }
                    // The second part is read only when the first is non-null; a null here also
                    // ends the walk at this row.
                    part2 = rs.getLong(3);
                    if (rs.wasNull()) {
                        IPath absolutePath = new Path(path).makeAbsolute();
                        this.result.setPath(absolutePath);
                        break;
                    }
                } else { // matching path not found
                    // A missing row clears the path and records error code 7 with the requested
                    // path and ID. This happens whether the missing row is the item itself or an
                    // ancestor partway up.
                    this.result.setPath(null);
                    String pathName = (this.params.getPath() != null) ? this.params.getPath().toString() : ""; //$NON-NLS-1$
                    Object[] params = { pathName, itemID };
                    String msg = RepositoryPlugin.Util.getString("GetItemPathByIdCommand.Resource_Not_Found_for_the_given_id", params); //$NON-NLS-1$
                    updateStatus(IStatus.ERROR, 7, msg, null);
                    break;
                }
            }
        } catch (SQLException e) {
            // On a query failure the result keeps the path it already had, and error code 3 is
            // recorded with the SQL text.
            String msg = RepositoryPlugin.Util.getString("GetItemPathByIdCommand.Unable_to_execute_the_query,_and/or_process_the_results_7", sql); //$NON-NLS-1$
            updateStatus(IStatus.ERROR, 3, msg, e);
        } catch (Throwable e) {
            String msg = RepositoryPlugin.Util.getString("GetItemPathByIdCommand.Unable_to_execute_the_query,_and/or_process_the_results_8", sql); //$NON-NLS-1$
            updateStatus(IStatus.ERROR, 4, msg, e);
        } finally {
            // Closes the most recent result set and the statement; a failure to close is printed,
            // not recorded in the status.
            try {
                if (rs != null) {
                    rs.close();
                }
                if (pStatement != null) {
                    pStatement.close();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return this.result;
    }
    
    
    /*
     * @see com.brabelia.metabase.repository.RepositoryCommand#getCommandName()
     */
    @Override
    public String getCommandName() {
        // The fully qualified class name serves as the name, the label and the description.
        return GetItemPathByIdCommand.class.getName() ;
    }      
    /*
     * @see com.brabelia.metabase.repository.RepositoryCommand#getLabel()
     */
    @Override
    public String getLabel() {
        return getCommandName() ;
    }   
    /*
     * @see com.brabelia.metabase.repository.RepositoryCommand#getDescription()
     */
    @Override
    public String getDescription() {
        return getCommandName() ;
    }
}
