package com.brabelia.metabase.repository.jdbc.commands;

import com.brabelia.core.id.IDGenerator;
import com.brabelia.core.id.ObjectID;
import com.brabelia.core.util.DateUtil;
import com.brabelia.core.util.SqlResourceBundle;
import com.brabelia.metabase.repository.MetabaseCoreException;
import com.brabelia.metabase.repository.RepositoryCommand;
import com.brabelia.metabase.repository.RepositoryParameters;
import com.brabelia.metabase.repository.RepositoryPlugin;
import com.brabelia.metabase.repository.internal.interceptor.JdbcConnectionContext;
import com.brabelia.metabase.repository.results.RepositoryResult;

import java.text.ParseException;

import org.eclipse.core.runtime.IStatus;

/**
 * Command to add a new entity to the repository.
 */
public class AddCommand extends AbstractJdbcCommand {
    
    /**
     * Used when the caller supplies no version, so every newly added entity starts its history at
     * this value.
     */
    public static String INITIAL_VERSION = "1.0"; //$NON-NLS-1$

    // =====================================================================
    //                    P U B L I C   M E T H O D S
    // =====================================================================

    /**
     * Constructor
     */
    protected AddCommand(SqlResourceBundle bundle, RepositoryParameters params, JdbcConnectionContext connectionContext) {
        super(bundle, params, connectionContext);
    }

    /**
     * This is called by a Command Manager to verify an encapsulated Command
     * may be executed. A Command Manager will only execute an encapsulated
     * Command if this method validates that the Command may be invoked.
     * 
     * @return true if execution may proceed, false if execution will be aborted.
     */
    public boolean canExecute() {
        // Every check below runs even after one fails, so the status collects all problems at
        // once, not just the first.
        boolean canExecute = true;

        // Check to make sure the currently unique resource path has been
        // specified.
        if ( params.getPath() == null || params.getPath().isEmpty() ) {
            String msg = RepositoryPlugin.Util.getString("AddCommand.RepositoryParameter_path_may_not_be_null_or_empty_1");  //$NON-NLS-1$
            updateStatus( IStatus.ERROR, 1, msg, null );
            canExecute = false;
        }

        // check to make sure the file has contents
        if ( params.getContents() == null ) {
            String msg = RepositoryPlugin.Util.getString("AddCommand.RepositoryParameter_Contents_may_not_be_null_or_empty_2");  //$NON-NLS-1$
            updateStatus( IStatus.ERROR, 1, msg, null );
            canExecute = false;
        }

        // Check to make sure a UserName has been specified.
        if (params.getUserName() == null || params.getUserName().length() == 0) {
            String msg = RepositoryPlugin.Util.getString("AddCommand.RepositoryParameter_username_may_not_be_null_or_empty_3");  //$NON-NLS-1$
            updateStatus( IStatus.ERROR, 1, msg, null );
            canExecute = false;
        }
        
        if ( params.getLastModifiedDate() == null || params.getLastModifiedDate().length() == 0 ) {
            String msg = RepositoryPlugin.Util.getString("AddCommand.RepositoryParameter_last_modified_date_may_not_be_null_or_empty_1");  //$NON-NLS-1$
            updateStatus( IStatus.ERROR, 1, msg, null );
            canExecute = false;
        }
        
        // Validate that the date string is convertible to a date
        if ( canExecute ) {
        	try {
				DateUtil.convertStringToDate( params.getLastModifiedDate() );
			} catch ( ParseException e ) {
	            String msg = RepositoryPlugin.Util.getString("AddCommand.RepositoryParameter_last_modified_date_string_is_not_standard_BrabeLia_pattern_1", params.getLastModifiedDate() );  //$NON-NLS-1$
	            updateStatus( IStatus.ERROR, 1, msg, null );
	            canExecute = false;
			}        	
        }

        return canExecute;
    }

    /**
     * Executes the command.
     * 
     * @return a RepositoryResult encapsulating results of the executed
     *         command.
     */
    public RepositoryResult execute() throws MetabaseCoreException {
        try {
            // A failed precondition returns the result whose status already holds the errors
            // recorded by canExecute.
            if (!canExecute()) return this.result;

            // Get item info and validate that item doesn't already exist in the repository
            RepositoryCommand cmd = new GetItemInfoByPathCommand( getBundle(), params, getConnectionContext() );
            RepositoryResult latestInfo = cmd.execute();
            IStatus infoStatus = latestInfo.getStatus();
            // An OK lookup means an item already sits at this path, so adding is refused with code
            // 8 rather than overwriting it.
            if (infoStatus.isOK()) {
                updateStatus(infoStatus);
                String msg = RepositoryPlugin.Util.getString("AddCommand.File_resource_already_exists", params.getPath()); //$NON-NLS-1$
                updateStatus( IStatus.ERROR, 8, msg, null );
                return this.result;
            } else if (infoStatus.getCode() == IStatus.ERROR ) {
                updateStatus(infoStatus);
                return this.result;
            }

            if (infoStatus.getCode() == 2 && infoStatus.getSeverity() == 6) {
            }

            // Set the version
            if (this.params.getVersion() == null || this.params.getVersion().length() == 0) {
                // The params and the result both get the initial version, so the rows written
                // below and the caller see the same value.
                this.params.setVersion(INITIAL_VERSION);
                this.result.setVersion(INITIAL_VERSION);
            }

            // Determine if its a file object
            if (this.params.hasContents()) {
                this.result.setFile(true);
            } else {
                this.result.setFile(false);
            }
            
            // Use the model's id if there is one
            ObjectID uuid = getModelId();
            // A model id takes precedence over any id already present in the params.
            if ( uuid != null ) {
            	this.params.setId( uuid ); 
            }
            
            // Determine if ObjectID exists
            if (this.params.getId() == null) {
                // If no ObjectID, then create one
                ObjectID id = IDGenerator.getInstance().create("mmuuid"); //$NON-NLS-1$
                // A fresh id is made only when neither the caller nor the model supplied one.
                this.params.setId(id);
            }

            this.result.setID(this.params.getId());
            this.result.setItemType(getItemType());

            // Validate that no object with this id exists in the repository
            RepositoryCommand gii = new GetItemInfoByIdCommand(getBundle(), this.params, getConnectionContext());
            // The id is checked before anything is written, so an add that collides on id leaves
            // no item or entry rows behind.
            if (gii.canExecute()) {
            	RepositoryResult giiResult = gii.execute();
            	if ( giiResult.getStatus().isOK() ) {
            		// something is in the repository with this UUID
                    updateStatus(giiResult.getStatus());
                    // This local array hides the params field for the rest of the block; the
                    // message argument is the name of the existing item.
                    Object[] params = new Object[] {giiResult.getName()};
                    String msg = RepositoryPlugin.Util.getString("AddCommand.File_resource_with_this_UUID_already_exists_in_the_repository_1", params); //$NON-NLS-1$
                    updateStatus( IStatus.ERROR, 8, msg, null );
                    return this.result;
            	}
            }
            
            // Need to persist the entity's file contents in the ITEM table
            PutItemCommand pic = new PutItemCommand(getBundle(), this.params, getConnectionContext());
            if (pic.canExecute()) {
                // When PutItemCommand cannot run, its result status is still merged below, so its
                // validation errors are reported.
                pic.execute();
            }
            updateStatus(pic.getResult().getStatus());

            // Create folders for file if there are multiple segments
            if (this.params.getPath().segmentCount() > 1) {
                // The last segment is the file name. So the parent is 1 less
                // then the segment count.
                RepositoryParameters tmpParams = new RepositoryParameters();
                // Dropping the last segment gives the parent folder; for a/b/c.xml the folder path
                // is a/b.
                tmpParams.setPath(this.params.getPath().removeLastSegments(1));
                tmpParams.setUserName(this.params.getUserName());

                CreateFolderCommand cfc = new CreateFolderCommand(getBundle(), tmpParams, getConnectionContext());
                cfc.execute();
                // The new entry is linked to the folder id returned by CreateFolderCommand, which
                // both the params and the result carry.
                this.params.setParentId(cfc.getResult().getID());
                this.result.setParentId(cfc.getResult().getID());
            }

            // Update/insert entry info
            PutEntryCommand piec = new PutEntryCommand(getBundle(), this.params, getConnectionContext());
            if (piec.canExecute()) {
                piec.execute();
            }
            updateStatus(piec.getResult().getStatus());

            // Lock the entity if it should stay checked out
            if (this.params.getKeepCheckedOut()) {
                // Validate that acquiring lock can be satisfied
                CheckoutCommand coc = new CheckoutCommand(getBundle(), this.params, getConnectionContext());
                // The checkout runs last, after the item and entry exist, since it locks what was
                // just written.
                if (coc.canExecute()) {
                    coc.execute();
                }
                updateStatus(coc.getResult().getStatus());
            }

            this.result.setComment(this.params.getComments());
        } catch (Throwable e) {
            // Repository exceptions are rethrown unchanged; any other throwable becomes an ERROR
            // status with code 4 and is not rethrown.
            if (e instanceof MetabaseCoreException) throw (MetabaseCoreException)e;
            String msg = new StringBuffer().append(RepositoryPlugin.Util.getString("AddCommand.Unexpected_error_trying_to_execute_command____6")).append(e.getMessage()).toString(); //$NON-NLS-1$
            updateStatus(IStatus.ERROR, 4, msg, null);
        }
        return this.result;
    }

    /**
     * Get the human readable name for this command. This can be used by
     * a ContentFactory to determine if this command applies to an
     * ItemDelegate or PathDelegate.
     */
    public String getCommandName() {
        return RepositoryPlugin.Util.getString("AddCommand.Add_Command_1"); //$NON-NLS-1$
    }

    /**
     * Get the command label.
     * 
     * @return the command label to use for this command.
     */
    public String getLabel() {
        return getCommandName();
    }

    /**
     * Get a human readable description of this command. This can be used by
     * a ContentFactory to determine if this command applies to an
     * ItemDelegate or PathDelegate.
     */
    public String getDescription() {
        return RepositoryPlugin.Util.getString("AddCommand.Repository_command_to_add_a_file_resource._2"); //$NON-NLS-1$
    }

}
