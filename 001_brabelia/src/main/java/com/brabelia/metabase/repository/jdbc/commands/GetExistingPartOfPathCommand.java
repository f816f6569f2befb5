/*
 * Finds how much of a repository path already exists by walking its segments from the root and
 * stopping at the first name with no matching entry. The first segment is looked up among the root
 * entries. Each later segment is looked up among the children of the entry found for the segment
 * before it, with names bound in upper case. The longest existing prefix is stored as an absolute
 * path on the RepositoryContentResult built in the constructor, and that result is returned.
 * Failures go to the command's status rather than being thrown, except MetabaseCoreException.
 */
package com.brabelia.metabase.repository.jdbc.commands;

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

public class GetExistingPartOfPathCommand extends AbstractJdbcCommand {

    protected GetExistingPartOfPathCommand(final SqlResourceBundle bundle,
                                           final RepositoryParameters params,
                                           final JdbcConnectionContext connectionContext){
        super(bundle, params, connectionContext);
        // The result is built up front from the parameters, so that a refused path or an early
        // return still hands back a result carrying the shared status.
        result = new RepositoryContentResult(params.getId(),params.getVersion(),status,params.getPath());
    }

    /** 
     * @see com.brabelia.metabase.repository.jdbc.commands.AbstractJdbcCommand#canExecute()
     */
    public boolean canExecute() {
        // A null or empty path is refused with error code 1, and execute then returns the initial
        // result.
        if( params.getPath() == null || params.getPath().isEmpty() ) {
            updateStatus(IStatus.ERROR,
                         1,
                         RepositoryPlugin.Util.getString("GetExistingPartOfPathCommand.The_RepositoryParameters_path_reference_may_not_be_null_2"),//$NON-NLS-1$
                         null);            
            return false;
        }
        return true;
    }

    /** 
     * @see com.brabelia.metabase.repository.RepositoryCommand#execute()
     */
    public RepositoryResult execute() throws MetabaseCoreException {
        try {
            if( !canExecute() ) {
                return result;
            }
            IPath path = params.getPath();
            return getExistingPath(path);
        } catch(Throwable e) {
            if( e instanceof MetabaseCoreException ) {
                throw ((MetabaseCoreException)e);
            }
            String msg = new StringBuffer().append(RepositoryPlugin.Util.getString("GetExistingPartOfPathCommand.Unexpected_error_trying_to_execute_command____1")).append(e.getMessage()).toString(); //$NON-NLS-1$
            updateStatus(IStatus.ERROR,4,msg,e);
            return result;
        }
    }
    /**
     * Finds the existing part of the path
     * @param path
     */
    private RepositoryResult getExistingPath(IPath path) {

        PreparedStatement pStatement = null;
        String existingPath = "";//$NON-NLS-1$
        // The result path is set to the root first, so a missing first segment, or an error before
        // or during the walk, leaves / as the answer.
        this.result.setPath( new Path(existingPath).makeAbsolute() );
        ResultSet rs = null;
        String key = "GetExistingPartOfPathCommand.SelectEntryByNameAndParent";//$NON-NLS-1$
        String sql = getBundle().getString(key);
        try {
            pStatement = getConnection().prepareStatement(sql);
            String[] segments = path.segments();
            String entryName = null;
            UUID entryId = null;
            // Example: for /A/B/C, where A is a root entry and B is under A but C is not under B,
            // the loop stops at C and the result is /A/B. The root path has no segments, so the
            // result stays /.
            for(int i=0;i<segments.length;i++) {
                entryName = segments[i];
                if( i == 0 ) {
                    //get items under root
                    entryId = getEntryUnderRoot(entryName);
                    if( entryId == null ) {
                        //didn't find any item at the root
                        return this.result;
                    }
                    //found an item under root
                    existingPath = existingPath + '/' + entryName;
                    continue;
                }
                // The statement prepared once is reused for each segment, binding the upper-cased
                // name and the two parts of the previous entry's id. The appended name keeps the
                // caller's case, so /a/b and /A/B bind the same values.
                pStatement.clearParameters();
                pStatement.setString(1,entryName.toUpperCase());
                pStatement.setLong(2,UUID.getPart1(entryId));
                pStatement.setLong(3,UUID.getPart2(entryId));
                rs = pStatement.executeQuery();
                // The first missing segment ends the walk, and later segments are not looked up.
                if( rs == null || !rs.next() ) {
                    break;
                }
                //found an item, add it to the valid path
                existingPath = existingPath + '/' + entryName;
                final long part1 = rs.getLong(1);
                final long part2 = rs.getLong(2);
                entryId = new UUID(part1,part2);

            }
            this.result.setPath( new Path(existingPath).makeAbsolute() );
        } catch(SQLException e) {
            // SQL failures use code 3 and other failures code 4. Because the final setPath is
            // skipped, the result keeps the root path, not the prefix found so far.
            String msg = RepositoryPlugin.Util.getString("GetExistingPartOfPathCommand.Unable_to_execute_the_query,_and/or_process_the_results_7", sql);//$NON-NLS-1$
            updateStatus(IStatus.ERROR,3,msg,e);
        } catch(Throwable e) {
            String msg = RepositoryPlugin.Util.getString("GetExistingPartOfPathCommand.Unable_to_execute_the_query,_and/or_process_the_results_8", sql);//$NON-NLS-1$
            updateStatus(IStatus.ERROR,4,msg,e);
        } finally {
            try {
                if( rs != null ) {
                    rs.close();
                }
                if( pStatement != null ) {
                    pStatement.close();
                }
            } catch(SQLException e) {
                e.printStackTrace();
            }
        }
        return this.result;
    }
    /**
     * Looks up an entry directly under the root by name.
     * @param entryName
     * @return the id of the entry, or null if none was found
     */
    private UUID getEntryUnderRoot(String entryName) {
        // Queries the root entries by upper-cased name and returns the first row's id as a UUID.
        // An SQL error is recorded with code 3 and gives null, the same as no match.
        PreparedStatement pStatement = null;
        ResultSet rs = null;
        String key = "GetExistingPartOfPathCommand.SelectRootEntryByName";//$NON-NLS-1$
        String sql = getBundle().getString(key);
        try {
            pStatement = getConnection().prepareStatement(sql);
            pStatement.setString(1,entryName.toUpperCase());
            rs = pStatement.executeQuery();
            if( rs != null && rs.next() ) {
                final long part1 = rs.getLong(1);
                final long part2 = rs.getLong(2);
                final UUID entryId = new UUID(part1,part2);
                return entryId;
            }
        } catch(SQLException e) {
            String msg = RepositoryPlugin.Util.getString("GetExistingPartOfPathCommand.Unable_to_execute_the_query,_and/or_process_the_results_9", sql);//$NON-NLS-1$
            updateStatus(IStatus.ERROR,3,msg,e);
        } finally {
            try {
                if( rs != null ) {
                    rs.close();
                }
                if( pStatement != null ) {
                    pStatement.close();
                }
            } catch(SQLException e) {
                e.printStackTrace();
            }
        }
        
        return null;
    }
    /**
     * Holds the class loaded by name in getCommandName. Concurrent first calls may each load it,
     * and each gets the same class.
     */
    static Class commandClass;
    /** 
     * @see com.brabelia.metabase.repository.jdbc.commands.AbstractJdbcCommand#getCommandName()
     */
    public String getCommandName() {
        Class cls = commandClass;
        if( cls == null ) {
            cls = commandClass = loadClass("com.brabelia.metabase.repository.jdbc.commands.GetExistingPartOfPathCommand");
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
        return getCommandName();
    }  

    /**
     * Turns a missing class into NoClassDefFoundError, so callers see an Error rather than a
     * checked exception.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
} //END CLASS
