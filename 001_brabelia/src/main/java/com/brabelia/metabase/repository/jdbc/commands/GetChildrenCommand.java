/*
 * Lists the entries below a repository path. It first resolves the path to an id with
 * GetItemInfoByPathCommand, then queries the rows whose parent is that id, or the root rows when
 * no id is resolved. A row with both item id parts non-zero becomes a file result; any other row
 * becomes a folder result, and at depth 2 each folder is filled by running a nested instance of
 * this command on cloned parameters. execute picks the plain or the detailed query from
 * params.isDetailIncluded. Both query methods replace the shared result field with a
 * RepositoryChildrenResult holding one child per kept row. During execute, failures are added to
 * the shared status instead of being thrown, except MetabaseCoreException.
 */
package com.brabelia.metabase.repository.jdbc.commands;

import com.brabelia.core.id.ObjectID;
import com.brabelia.core.id.UUID;
import com.brabelia.core.util.SqlResourceBundle;
import com.brabelia.metabase.repository.MetabaseCoreException;
import com.brabelia.metabase.repository.RepositoryCommand;
import com.brabelia.metabase.repository.RepositoryParameters;
import com.brabelia.metabase.repository.RepositoryPlugin;
import com.brabelia.metabase.repository.internal.interceptor.JdbcConnectionContext;
import com.brabelia.metabase.repository.results.RepositoryChildrenResult;
import com.brabelia.metabase.repository.results.RepositoryResult;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class GetChildrenCommand extends AbstractJdbcCommand {

    /**
     * The bundle supplies SQL text by key, and the connection context is handed on to every nested
     * command this one creates, so they all run on the same context.
     */
    protected GetChildrenCommand(final SqlResourceBundle bundle,
                                 final RepositoryParameters params,
                                 final JdbcConnectionContext connectionContext){
        super(bundle, params, connectionContext);
    }

    /** 
     * @see com.brabelia.metabase.repository.jdbc.commands.AbstractJdbcCommand#canExecute()
     */
    public boolean canExecute() {
        // A null or empty path stops the command before any query. The error, code 1, is added to
        // status rather than thrown, and execute then returns the result unchanged.
        boolean canExecute = true;
        if( params.getPath() == null || params.getPath().isEmpty() ) {
            IStatus cmdStatus = new Status(IStatus.ERROR,
                                           "com.brabelia.metabase.repository", //$NON-NLS-1$
                                           1,
                                           RepositoryPlugin.Util.getString("GetChildrenCommand.The_RepositoryParameters_path_reference_may_not_be_null_3"),//$NON-NLS-1$
                                           null);
            status.add(cmdStatus);
            canExecute = false;
        }        
        return canExecute;
    }
    /** 
     * @see com.brabelia.metabase.repository.RepositoryCommand#execute()
     */
    public RepositoryResult execute() throws MetabaseCoreException {
        try {
            if( !canExecute() ) {
                return result;
            }
            // This value is overwritten by the id the path lookup resolves, so a parent id
            // supplied by the caller does not choose which rows are listed.
            ObjectID parentId = params.getParentId();
            IPath path = params.getPath();
            
            //get the connection
            Connection conn = getConnection();
            boolean detailIncluded = params.isDetailIncluded();
            int itemType = params.getItemType();

            //resolve the parent id from the path
            RepositoryCommand cmd = new GetItemInfoByPathCommand(getBundle(),params,getConnectionContext());
            // The lookup runs on the same parameters and connection context. Its status and result
            // are merged into this command's before the check, so a failed lookup still reaches
            // the caller through the returned result.
            RepositoryResult latestInfo  = cmd.execute();
            super.updateStatus(latestInfo.getStatus());
            super.appendResult(latestInfo,result);
            if( !latestInfo.getStatus().isOK() ) {
                return result;
            } 
            
            // From here on the resolved id decides the query: a null id selects the root entries,
            // and any other id selects that entry's children.
            parentId = latestInfo.getID();
            
            //if depth is zero, then just return the entry for the parameter id
            if( params.getDepth() == 0) {
                // Depth 0 returns only the entry resolved for the path, as merged above, and runs
                // no child query.
                return result;
            }
            // Both branches make the same choice between the detailed and the plain query. Only
            // the detailed one receives itemType, so that item rows of other types can be dropped.
            if( path.segmentCount() == 0 || path.isRoot() ) {
                //no change if path is blank...assumes root
                if( detailIncluded ) {
                    result = getChildrenWithDetail(parentId,path,itemType,this.status,conn);
                } else {
                    result = getChildren(parentId,path,this.status,conn);
                }
            } else {
                if (parentId == null) {
                	parentId = latestInfo.getID();  
                }
                
                if( detailIncluded ) {
                    result = getChildrenWithDetail(parentId,path,itemType,this.status,conn);
                } else {
                    result = getChildren(parentId,path,this.status,conn);
                }
            }
            
        } catch(Throwable e) {
            // A MetabaseCoreException goes to the caller unchanged. Any other failure becomes an
            // error status with code 4, with its message appended to the localized text, and the
            // current result is returned.
            if( e instanceof MetabaseCoreException ) {
                throw ((MetabaseCoreException)e);
            }            
            String msg = new StringBuffer().append(RepositoryPlugin.Util.getString("GetChildrenCommand.Unexpected_error_trying_to_execute_command____1")).append(e.getMessage()).toString(); //$NON-NLS-1$
            updateStatus(IStatus.ERROR,4,msg,e);
        }
        return result;
    }
    /**
     * Gets the children of the given parent id (if null assumes root).
     * Folder children are expanded one more level when the depth is 2.
     * @param parentID
     * @param path
     * @param status
     * @param jdbcConnection
     * @return RepositoryResult with the information of descendants
     */
    private RepositoryResult getChildren(ObjectID parentID, IPath path, IStatus status, Connection jdbcConnection) {
        // The compound result starts from the parent id, the shared status object and the listed
        // path. The current result, which holds what execute merged from the path lookup, is
        // passed to appendResult in the same argument position execute gives the lookup result. It
        // is replaced only after the finally block.
        RepositoryChildrenResult compoundResult = new RepositoryChildrenResult(parentID,status,path);

        super.appendResult(result,compoundResult);
   
        Statement statement = null;   

        String sql = null;
        try {
            // The parent id is split into its two long parts, which the bundle formats into the
            // SQL text. A null id uses the root query, which takes no arguments.
            if( parentID != null ) {
                final String key = "GetChildrenCommand.SelectEntriesByParent";//$NON-NLS-1$
                final Object[] params = new Object[] {new Long(UUID.getPart1(parentID)), new Long(UUID.getPart2(parentID))};
                sql = getBundle().getString(key, params);
            } else {
                final String key = "GetChildrenCommand.SelectRootEntries";//$NON-NLS-1$
                sql = getBundle().getString(key);
            } 
            statement = jdbcConnection.createStatement();
            // execute returns false when the first result is not a result set. The error, code 3
            // with the SQL text, is recorded, but the method still goes on to read the result set.
            if( !statement.execute(sql) ) {
                IStatus cmdStatus = new Status(IStatus.ERROR,
                                               "com.brabelia.metabase.repository", //$NON-NLS-1$
                                               3,
                                               RepositoryPlugin.Util.getString("GetChildrenCommand.Failed_to_execute_the_query_1",sql),//$NON-NLS-1$
                                               null);
                this.status.add(cmdStatus);
            }
            ResultSet sqlResults = statement.getResultSet();
            IPath childPath = null;
            while( sqlResults.next() ) {
                // Column order for this query: entry id parts, entry name, item id parts, item
                // version, parent entry id parts. The detailed query orders its columns
                // differently.
                final long entryIdP1 = sqlResults.getLong(1);
                final long entryIdP2 = sqlResults.getLong(2);
                final String entryName = sqlResults.getString(3);
                final long itemIdP1 = sqlResults.getLong(4);
                final long itemIdP2 = sqlResults.getLong(5);
                final String itemVersion = sqlResults.getString(6);
                final long parentEntryIdP1 = sqlResults.getLong(7);
                final long parentEntryIdP2 = sqlResults.getLong(8);

                // Each child path is the listed path plus the entry name; for example, /models
                // plus orders gives /models/orders.
                childPath = path.append(entryName); 
                
                RepositoryResult childResult = null;

                ObjectID currentId = null;
                ObjectID parentId = null;
                // A row counts as a file only when both item id parts are non-zero. An item id of
                // (0, 7) or (7, 0) is handled as a folder and keyed by its entry id. For a file
                // row, setFile acts on this command's own params field, because the local params
                // array from the query step is out of scope here.
                if( itemIdP1 != 0L && itemIdP2 != 0L ) {
                    //we have an item, and that is what the id will refer to
                    params.setFile(true);
                    currentId = new UUID(itemIdP1,itemIdP2);
                    parentId = new UUID(parentEntryIdP1,parentEntryIdP2);
                    // A file result is keyed by the item id and carries the item version. Its
                    // parent id comes from the row's parent entry id columns.
                    childResult = new RepositoryResult(currentId,itemVersion,childPath,status);
                    childResult.setName(entryName);
                    childResult.setParentId(parentId);
                    childResult.setPath(childPath);
                    childResult.setFile(true);
                    //add this result to the compoundResult....
                    compoundResult.addChildResult(childResult);
                } else {
                    // Folder rows are keyed by the entry id. Depth 1 adds them directly and depth
                    // 2 expands them. Any other depth, for example 3, drops folder rows while file
                    // rows are still added.
                    currentId = new UUID(entryIdP1,entryIdP2);
                    parentId = new UUID(parentEntryIdP1,parentEntryIdP2);
                    if( params.getDepth() ==  1 ) {
                        //only need the one level of results
                        childResult = new RepositoryResult(currentId,itemVersion,childPath,status);
                        childResult.setName(entryName);
                        childResult.setParentId(parentId);
                        childResult.setPath(childPath);
                        childResult.setFile(false);
                        //add this result to the compoundResult....
                        compoundResult.addChildResult(childResult);                    
                    } else if( params.getDepth() == 2 ) {
                        //need two levels, so have a subcommand invocation execute for each child
                        RepositoryParameters childParams = (RepositoryParameters)params.clone();
                        // The clone gets no id, the child path and this folder as its parent, so
                        // the nested execute resolves the folder by path and lists its children.
                        // Whatever result that returns, including a failed one, is added as this
                        // folder's child.
                        childParams.setId(null);
                        childParams.setPath(childPath);
                        childParams.setParentId(currentId);
                        GetChildrenCommand getCmd = new GetChildrenCommand(getBundle(),childParams,getConnectionContext());
                        childResult = getCmd.execute();
                        compoundResult.addChildResult(childResult);
                    }
                }
            } //WHILE...results
            
        } catch(SQLException e) {
            // SQL failures are recorded with code 3 and the SQL text, and other failures with code
            // 4. In both cases the children read so far stay in the compound result, which is
            // still returned.
            String msg = RepositoryPlugin.Util.getString("GetChildrenCommand.Unable_to_execute_the_query,_and/or_process_the_results_3", sql);//$NON-NLS-1$
            IStatus cmdStatus = new Status(IStatus.ERROR,
                                           "com.brabelia.metabase.repository", //$NON-NLS-1$
                                           3,
                                           msg,
                                           e);
            this.status.add(cmdStatus);
        } catch(Throwable e) {
            String msg = RepositoryPlugin.Util.getString("GetChildrenCommand.Unable_to_execute_the_query,_and/or_process_the_results_4", sql);//$NON-NLS-1$
            IStatus cmdStatus = new Status(IStatus.ERROR,
                                           "com.brabelia.metabase.repository", //$NON-NLS-1$
                                           4,
                                           msg,
                                           e);
            this.status.add(cmdStatus);
        } finally {
            // Under JDBC, closing the statement also closes its result set. A failure to close is
            // only printed.
            if( statement != null ) {
                try {
                    //statement will free the resultset
                    statement.close();
                    statement = null;
                } catch(SQLException e) {
                    e.printStackTrace();
                }
            }
        }

        // The compound result replaces the shared result field, so execute's final return yields
        // it as well.
        this.result = compoundResult;
        
        return result;
    }
    
    /**
     * Gets the children of the given parent id (if null assumes root), with details.
     * Folder children are expanded one more level when the depth is 2.
     * @param parentID
     * @param path
     * @param type - item type to keep; a negative value keeps all types
     * @param status
     * @param jdbcConnection
     * @return RepositoryResult with the information of descendants, and details
     */
    private RepositoryResult getChildrenWithDetail(ObjectID parentID, IPath path, int type, IStatus status, Connection jdbcConnection) {
        // Works like getChildren, but reads the detailed query's fourteen columns, fills detail
        // fields on file results and can filter item rows by type.
        RepositoryChildrenResult compoundResult = new RepositoryChildrenResult(parentID,status,path);

        super.appendResult(result,compoundResult);
   
        Statement statement = null;   
        String sql = null;
        try {
            if( parentID != null ) {
                final String key = "GetChildrenCommand.SelectEntriesByParentDetailed";//$NON-NLS-1$
                final Object[] params = new Object[] {new Long(UUID.getPart1(parentID)), new Long(UUID.getPart2(parentID))};
                sql = getBundle().getString(key, params);
            } else {
                final String key = "GetChildrenCommand.SelectRootEntriesDetailed";//$NON-NLS-1$
                sql = getBundle().getString(key);
            } 
            statement = jdbcConnection.createStatement();
            if( !statement.execute(sql) ) {
                IStatus cmdStatus = new Status(IStatus.ERROR,
                                               "com.brabelia.metabase.repository", //$NON-NLS-1$
                                               3,
                                               RepositoryPlugin.Util.getString("GetChildrenCommand.Failed_to_execute_the_query_1",sql),//$NON-NLS-1$
                                               null);
                this.status.add(cmdStatus);
            }
            ResultSet sqlResults = statement.getResultSet();
            IPath childPath = null;
            while( sqlResults.next() ) {
                // Column order here: entry id parts, item id parts, item version, entry name,
                // comment, lock holder, locked date, creator, creation date, parent entry id
                // parts, item type.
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

                childPath = path.append(entryName); 
                
                RepositoryResult childResult = null;

                ObjectID currentId = null;
                ObjectID parentId = null;
                if( itemIdP1 != 0L && itemIdP2 != 0L ) {
                    //we have an item, and that is what the id will refer to
                    params.setFile(true);
                    currentId = new UUID(itemIdP1,itemIdP2);
                    parentId = new UUID(parentEntryIdP1,parentEntryIdP2);
                    // With type 2, an item row of type 3 is skipped, while type -1 keeps every
                    // item row. Folder rows are never filtered, and isFile was already set on
                    // params before this check.
                    if( type >= 0 ) {
                        if( type != itemType ) {
                            continue;
                        }
                    }
                    
                    childResult = new RepositoryResult(currentId,itemVersion,childPath,status);
                    childResult.setName(entryName);
                    childResult.setParentId(parentId);
                    childResult.setPath(childPath);
                    childResult.setFile(true);
                    childResult.setComment(comment);
                    // Lock holder and locked date fill the checked-out fields, and creator and
                    // creation date fill the last-modified fields. Folder results below get none
                    // of these details.
                    childResult.setCheckedOutTo(lockHolder);
                    childResult.setCheckedOutTime(lockedDate);
                    childResult.setLastModifiedUser(createdBy);
                    childResult.setLastModifiedDate(creationDate);
                    childResult.setItemType(itemType);
                    //add this result to the compoundResult....
                    compoundResult.addChildResult(childResult);
                } else {
                    // Folder rows follow the same depth rules as in getChildren. At depth 2 the
                    // nested command decides for itself whether to use the detailed query.
                    currentId = new UUID(entryIdP1,entryIdP2);
                    parentId = new UUID(parentEntryIdP1,parentEntryIdP2);
                    if( params.getDepth() ==  1 ) {
                        //only need the one level of results
                        childResult = new RepositoryResult(currentId,itemVersion,childPath,status);
                        childResult.setName(entryName);
                        childResult.setParentId(parentId);
                        childResult.setPath(childPath);
                        childResult.setFile(false);
                        //add this result to the compoundResult....
                        compoundResult.addChildResult(childResult);                    
                    } else if( params.getDepth() == 2 ) {
                        //need two levels, so have a subcommand invocation execute for each child
                        RepositoryParameters childParams = (RepositoryParameters)params.clone();
                        childParams.setId(null);
                        childParams.setPath(childPath);
                        childParams.setParentId(currentId);
                        GetChildrenCommand getCmd = new GetChildrenCommand(getBundle(),childParams,getConnectionContext());
                        childResult = getCmd.execute();
                        compoundResult.addChildResult(childResult);
                    }
                }
            } //WHILE...results
            
        } catch(SQLException e) {
            // Recorded the same way as in getChildren: code 3 for SQL failures and code 4
            // otherwise, with the rows read so far kept.
            String msg = RepositoryPlugin.Util.getString("GetChildrenCommand.Unable_to_execute_the_query,_and/or_process_the_results_3", sql);//$NON-NLS-1$
            IStatus cmdStatus = new Status(IStatus.ERROR,
                                           "com.brabelia.metabase.repository", //$NON-NLS-1$
                                           3,
                                           msg,
                                           e);
            this.status.add(cmdStatus);
        } catch (Throwable e) {
            String msg = RepositoryPlugin.Util.getString("GetChildrenCommand.Unable_to_execute_the_query,_and/or_process_the_results_4", sql);//$NON-NLS-1$
            IStatus cmdStatus = new Status(IStatus.ERROR,
                                           "com.brabelia.metabase.repository", //$NON-NLS-1$
                                           4,
                                           msg,
                                           e);
            this.status.add(cmdStatus);
        } finally {
            if( statement != null ) {
                try {
                    statement.close();
                    statement = null;
                } catch(SQLException e) {
                    e.printStackTrace();
                }
            }
        }
        
        this.result = compoundResult;
        
        return result;
    }

    /**
     * Holds the class loaded by name in getCommandName. It is static and unsynchronized, so
     * concurrent first calls may each load it, and each gets the same class.
     */
    static Class commandClass;
    /** 
     * @see com.brabelia.metabase.repository.jdbc.commands.AbstractJdbcCommand#getCommandName()
     */
    public String getCommandName() {
        Class cls = commandClass;
        if( cls == null ) {
            cls = commandClass = loadClass("com.brabelia.metabase.repository.jdbc.commands.GetChildrenCommand");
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
     * Turns a missing class into NoClassDefFoundError, so callers of getCommandName get an Error
     * rather than a checked exception.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
} //END CLASS
