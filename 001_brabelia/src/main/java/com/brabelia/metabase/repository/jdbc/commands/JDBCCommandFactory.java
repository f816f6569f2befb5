/*
 * Builds JDBC repository commands from a shared SqlResourceBundle of SQL templates. Every command
 * gets that bundle, the caller's RepositoryParameters and the result of
 * connectionContextFactory.create(), which is called once for each command built. createCommand
 * picks a command by name in three stages: case-insensitive short names that go through the
 * createX methods, then the fully qualified class names of known command classes, and finally
 * reflective creation of any other class name. Undo checkout commands also get authService, which
 * only the three-argument constructor sets. The fields are assigned only in the constructors, so
 * every command from one factory shares the same bundle and connection context factory.
 */
package com.brabelia.metabase.repository.jdbc.commands;

import com.brabelia.core.BrabeLiaCoreException;
import com.brabelia.core.BrabeLiaRuntimeException;
import com.brabelia.core.util.ReflectionHelper;
import com.brabelia.core.util.SqlResourceBundle;
import com.brabelia.metabase.repository.RepositoryCommand;
import com.brabelia.metabase.repository.RepositoryCommandFactory;
import com.brabelia.metabase.repository.RepositoryParameters;
import com.brabelia.metabase.repository.RepositoryPlugin;
import com.brabelia.metabase.repository.internal.interceptor.JdbcConnectionContextFactory;
import com.brabelia.metabase.repository.internal.interceptor.RepositoryAuthorizationService;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.core.runtime.IStatus;

/**
 * <p>
 * JDBCCommandFactory is an implementation of the RepositoryCommandFactory
 * and provides the commands using JDBC calls. This class instantiates
 * the RepositoryCommands based on the RepositoryParameters passed in.
 * </p>
 * 
 */
public class JDBCCommandFactory implements RepositoryCommandFactory {

    /**
     * DBMS contains the Strings of the supported Database templates
     */
    public static class DBMS {
        /**
         * Each value is a template name that can be passed as dbmsTemplate to the String
         * constructor, which hands it to SqlResourceBundle.getBundle when choosing the bundle.
         */
        public static final String ORACLE = "oracle"; //$NON-NLS-1$
        public static final String DB2 = "db2"; //$NON-NLS-1$
        public static final String SQL_SERVER = "sqlserver";       //$NON-NLS-1$
        public static final String DERBY = "derby";     //$NON-NLS-1$
        public static final String SYBASE = "sybase";   //$NON-NLS-1$
    }

    /**
     * Base name of the resource bundle holding the template information 
     */
    public static final String SQL_RESOURCE_BUNDLE_BASE_NAME = "com.brabelia.metabase.repository.jdbc.sql.sql";   //$NON-NLS-1$

    /**
     * Interceptor for the commands 
     */
    private JdbcConnectionContextFactory connectionContextFactory;

    
    /**
     * Only the three-argument constructor assigns this field. With either two-argument constructor
     * it stays null, and that null is what UndoCheckoutCommand receives from createUndoCheckout
     * and from createCommand.
     */
    private RepositoryAuthorizationService authService;

    /**
     * Resource bundle that returns the templates
     */
    private SqlResourceBundle bundle;

    /**
     * Constructor for <code>JDBCCommandFactory</code>.
     * @param dbmsTemplate The name of the Database template to load RepositoryCommands from
     * @param connectionContextFactory Interceptor for the commands 
     * @param authService Authorization service passed to the undo checkout commands
     */    
    public JDBCCommandFactory(final String dbmsTemplate, final  JdbcConnectionContextFactory connectionContextFactory, final RepositoryAuthorizationService authService) {
        // Java requires the delegating this(...) call to come first, so the bundle is loaded and
        // connectionContextFactory is stored before authService is assigned.
        this(dbmsTemplate, connectionContextFactory);
        this.authService = authService;
    }


    /**
     * Constructor for <code>JDBCCommandFactory</code>.
     * @param dbmsTemplate The name of the Database template to load RepositoryCommands from
     * @param connectionContextFactory Interceptor for the commands 
     */    
    public JDBCCommandFactory(final String dbmsTemplate, final  JdbcConnectionContextFactory connectionContextFactory) {
        // A null dbmsTemplate picks the getBundle overload without a template name; otherwise the
        // template is passed through, so DBMS.ORACLE gives getBundle(base name, "oracle", loader).
        // Both branches use this class's class loader, so the bundle is looked up where
        // JDBCCommandFactory itself was loaded from.
        this((dbmsTemplate != null 
              ? SqlResourceBundle.getBundle(JDBCCommandFactory.SQL_RESOURCE_BUNDLE_BASE_NAME, dbmsTemplate, JDBCCommandFactory.class.getClassLoader())
              : SqlResourceBundle.getBundle(JDBCCommandFactory.SQL_RESOURCE_BUNDLE_BASE_NAME, JDBCCommandFactory.class.getClassLoader())), 
             connectionContextFactory);
    }

    /**
     * Constructor for <code>JDBCCommandFactory</code>.
     * @param bundle The resource bundle
     * @param connectionContextFactory Interceptor for the commands 
     */    
    public JDBCCommandFactory(final SqlResourceBundle bundle,  final JdbcConnectionContextFactory connectionContextFactory) {
        // Neither argument is checked here. A null connectionContextFactory only shows up later,
        // as a NullPointerException from the first create method that calls create() on it.
        this.connectionContextFactory = connectionContextFactory;

        this.bundle = bundle;
    }

    /** 
     * Get the SqlResourceBundle
     * @return the bundle that is used to look up template information.
     */
    public SqlResourceBundle getSqlResourceBundle() {
        // The instance returned is the same bundle object passed to every command this factory
        // builds, so anything read from it matches what the commands use.
        return this.bundle;
    }

    /** 
     * @see com.brabelia.metabase.repository.RepositoryCommandFactory#createCheckout(RepositoryParameters)
     */    
    public RepositoryCommand createCheckout(final RepositoryParameters params ) {
        // create() runs for each command built rather than once per factory, so two checkouts
        // created from one factory each get the result of their own create() call.
        return new CheckoutCommand(bundle, params, this.connectionContextFactory.create());
    }

    /** 
     * @see com.brabelia.metabase.repository.RepositoryCommandFactory#createGetItemInfoByPath(RepositoryParameters)
     */
    public RepositoryCommand createGetItemInfoByPath(RepositoryParameters params ) {
        return new GetItemInfoByPathCommand(bundle, params, this.connectionContextFactory.create());
    }
    
    /** 
     * @see com.brabelia.metabase.repository.RepositoryCommandFactory#createCheckin(RepositoryParameters)
     */
    public RepositoryCommand createCheckin(final RepositoryParameters params) {
        return new CheckinCommand(bundle, params, this.connectionContextFactory.create());
    }

    /** 
     * @see com.brabelia.metabase.repository.RepositoryCommandFactory#createAdd(RepositoryParameters)
     */
    public RepositoryCommand createAdd(final RepositoryParameters params) {
    	// hasContents is the only test. Parameters with contents give an AddCommand. Parameters
    	// without contents give a CreateFolderCommand, so adding an empty item and creating a
    	// folder take the same route.
    	if (params.hasContents()) {
    		return new AddCommand(bundle, params, this.connectionContextFactory.create());
    	} else { //should be a folder
    		return new CreateFolderCommand(bundle, params, this.connectionContextFactory.create());
    	}
    }


    /** 
     * @see com.brabelia.metabase.repository.RepositoryCommandFactory#createGetCheckoutStatus(RepositoryParameters)
     */
    public RepositoryCommand createGetCheckoutStatus(final RepositoryParameters params) {
    	// With no id the lookup goes by path, using the same command class that
    	// createGetItemInfoByPath builds. Any non-null id, even one that does not match the path,
    	// selects the by-id lookup instead.
    	if (params.getId() == null) {
            return new GetItemInfoByPathCommand(bundle, params, this.connectionContextFactory.create());
    	}
        return new GetItemInfoByIdCommand(bundle, params, this.connectionContextFactory.create());
    }

    /** 
     * @see com.brabelia.metabase.repository.RepositoryCommandFactory#createGetHistory(RepositoryParameters)
     */
    public RepositoryCommand createGetHistory(final RepositoryParameters params) {
        return new GetHistoryCommand(bundle, params, this.connectionContextFactory.create());
    }

	/** 
	  * @see com.brabelia.metabase.repository.RepositoryCommandFactory#createGetLatest(RepositoryParameters)
	  */
	public RepositoryCommand createGetLatest(final RepositoryParameters params) {
		return new GetLatestCommand(bundle, params, this.connectionContextFactory.create());
	}

	/** 
	 * @see com.brabelia.metabase.repository.RepositoryCommandFactory#createGetVersion(RepositoryParameters)
	 */
	public RepositoryCommand createGetVersion(final RepositoryParameters params) {
		return new GetVersionCommand(bundle, params, this.connectionContextFactory.create());
	}

    /** 
     * @see com.brabelia.metabase.repository.RepositoryCommandFactory#createGetChildren(RepositoryParameters)
     */
    public RepositoryCommand createGetChildren(final RepositoryParameters params) {
        return new GetChildrenCommand(bundle, params, this.connectionContextFactory.create());
    }

	/** 
	  * @see com.brabelia.metabase.repository.RepositoryCommandFactory#createUndoCheckout(RepositoryParameters)
	  */
	public RepositoryCommand createUndoCheckout(final RepositoryParameters params) {
		// This and the matching class-name branch in createCommand are the only places that pass
		// authService to a command.
		return new UndoCheckoutCommand(bundle, params, this.connectionContextFactory.create(), this.authService);
	}

	/** 
	 * @see com.brabelia.metabase.repository.RepositoryCommandFactory#createLabel(RepositoryParameters)
	 */
	public RepositoryCommand createLabel(RepositoryParameters params) {
		return new LabelCommand(bundle, params, this.connectionContextFactory.create());
	}

	/** 
	 * @see com.brabelia.metabase.repository.RepositoryCommandFactory#createModelDependencies(RepositoryParameters)
	 */
	public RepositoryCommand createModelDependencies(RepositoryParameters params) {
		return null;
	}

	/** 
	  * @see com.brabelia.metabase.repository.RepositoryCommandFactory#createRemove(RepositoryParameters)
	  */
	public RepositoryCommand createRemove(RepositoryParameters params) {
		return new RemoveCommand(bundle, params, this.connectionContextFactory.create());
	}
	
    /** 
	  * @see com.brabelia.metabase.repository.RepositoryCommandFactory#createExists(RepositoryParameters)
	  */
	public RepositoryCommand createExists(RepositoryParameters params) {
		return new ExistsCommand(bundle, params, this.connectionContextFactory.create());
	}

    /** 
     * @throws BrabeLiaRuntimeException If there is a problem finding the command based on the name for any reason. 
     * @see com.brabelia.metabase.repository.RepositoryCommandFactory#createCommand(java.lang.String, RepositoryParameters)
     */
    public RepositoryCommand createCommand(final String name, final RepositoryParameters params) {
        
    	/* ----------------------------------------------------------------------------------
    	 * The name is matched first against the short command names, then against the
    	 * fully qualified names of the known commands; any other name is instantiated by reflection.
    	  ---------------------------------------------------------------------------------- */    	
    	if (name.equalsIgnoreCase("add")) { //$NON-NLS-1$
            // Short names go through the createX methods, so their selection rules still apply:
            // "add" or "ADD" is checked with hasContents and can give a CreateFolderCommand.
            return createAdd(params);
        } else if (name.equalsIgnoreCase("checkin")) {  //$NON-NLS-1$
            return createCheckin(params);
        } else if (name.equalsIgnoreCase("checkout")) { //$NON-NLS-1$
            return createCheckout(params);
        } else if (name.equalsIgnoreCase("getChildren")) {  //$NON-NLS-1$
            return createGetChildren(params);
        } else if (name.equalsIgnoreCase("getLatest")) { //$NON-NLS-1$
            return createGetLatest(params);
        } else if (name.equalsIgnoreCase("getVersion")) { //$NON-NLS-1$
            return createGetVersion(params);
		} else if (name.equalsIgnoreCase("getStatus")) { //$NON-NLS-1$
			// "getStatus" is the short name for createGetCheckoutStatus, so whether params carries
			// an id decides between the by-id and by-path command.
			return createGetCheckoutStatus(params);
        } else if (name.equalsIgnoreCase("remove")) { //$NON-NLS-1$
            return createRemove(params);
        } else if (name.equalsIgnoreCase("undoCheckout")) { //$NON-NLS-1$
            return createUndoCheckout(params);
        } else if (name.equalsIgnoreCase("getHistory")) { //$NON-NLS-1$
            return createGetHistory(params);
        } else if (name.equalsIgnoreCase("label")) { //$NON-NLS-1$
            return createLabel(params);
        } else  if (name.equalsIgnoreCase("exists")) { //$NON-NLS-1$
            return createExists(params);
        } else  if (name.equalsIgnoreCase(AddCommand.class.getName())) { 
            // Matching a fully qualified class name skips the createX logic. This name always
            // builds AddCommand, even when params has no contents. The comparison ignores case
            // here too.
            return new AddCommand(bundle, params, this.connectionContextFactory.create());
        } else  if (name.equalsIgnoreCase(CheckinCommand.class.getName())) { 
            return new CheckinCommand(bundle, params, this.connectionContextFactory.create());
        } else  if (name.equalsIgnoreCase(CheckoutCommand.class.getName())) { 
            return new CheckoutCommand(bundle, params, this.connectionContextFactory.create());
        } else  if (name.equalsIgnoreCase(CreateFolderCommand.class.getName())) { 
            return new CreateFolderCommand(bundle, params, this.connectionContextFactory.create());
        } else  if (name.equalsIgnoreCase(GetChildrenCommand.class.getName())) { 
            return new GetChildrenCommand(bundle, params, this.connectionContextFactory.create());
        } else  if (name.equalsIgnoreCase(GetItemByIdCommand.class.getName())) { 
            // GetItemByIdCommand and several commands below have no short name and no createX
            // method, so this class-name match is the only way to build them without reflection.
            return new GetItemByIdCommand(bundle, params, this.connectionContextFactory.create());
        } else  if (name.equalsIgnoreCase(GetItemInfoByIdCommand.class.getName())) { 
            return new GetItemInfoByIdCommand(bundle, params, this.connectionContextFactory.create());
        } else  if (name.equalsIgnoreCase(GetItemInfoByPathCommand.class.getName())) { 
            return new GetItemInfoByPathCommand(bundle, params, this.connectionContextFactory.create());
        } else  if (name.equalsIgnoreCase(GetLatestCommand.class.getName())) { 
            return new GetLatestCommand(bundle, params, this.connectionContextFactory.create());
        } else  if (name.equalsIgnoreCase(GetVersionCommand.class.getName())) { 
            return new GetVersionCommand(bundle, params, this.connectionContextFactory.create());
        } else  if (name.equalsIgnoreCase(GetHistoryCommand.class.getName())) { 
            return new GetHistoryCommand(bundle, params, this.connectionContextFactory.create());
        } else  if (name.equalsIgnoreCase(LabelCommand.class.getName())) { 
            return new LabelCommand(bundle, params, this.connectionContextFactory.create());
        } else  if (name.equalsIgnoreCase(GetItemLabelsByIdCommand.class.getName())) { 
            return new GetItemLabelsByIdCommand(bundle, params, this.connectionContextFactory.create());
        } else  if (name.equalsIgnoreCase(PutEntryLabelCommand.class.getName())) { 
            return new PutEntryLabelCommand(bundle, params, this.connectionContextFactory.create());
        } else  if (name.equalsIgnoreCase(PutEntryCommand.class.getName())) { 
            return new PutEntryCommand(bundle, params, this.connectionContextFactory.create());
        } else  if (name.equalsIgnoreCase(PutItemCommand.class.getName())) { 
            return new PutItemCommand(bundle, params, this.connectionContextFactory.create());
        } else  if (name.equalsIgnoreCase(RemoveCommand.class.getName())) { 
            return new RemoveCommand(bundle, params, this.connectionContextFactory.create());
        } else  if (name.equalsIgnoreCase(RemoveEntryCommand.class.getName())) { 
            return new RemoveEntryCommand(bundle, params, this.connectionContextFactory.create());
        } else  if (name.equalsIgnoreCase(RemoveItemCommand.class.getName())) { 
            return new RemoveItemCommand(bundle, params, this.connectionContextFactory.create());
        } else  if (name.equalsIgnoreCase(RemoveItemVersionCommand.class.getName())) { 
            return new RemoveItemVersionCommand(bundle, params, this.connectionContextFactory.create());
        } else  if (name.equalsIgnoreCase(UndoCheckoutCommand.class.getName())) { 
            // Like createUndoCheckout, this passes authService, so it is null here as well when
            // the factory was built without it.
            return new UndoCheckoutCommand(bundle, params, this.connectionContextFactory.create(), this.authService);
        } else if (name.equalsIgnoreCase(UpdateEntryDetailsCommand.class.getName())) {
            return new UpdateEntryDetailsCommand(bundle, params, this.connectionContextFactory.create());
        } else if (name.equalsIgnoreCase(UpdateLockInfoCommand.class.getName())) {
            return new UpdateLockInfoCommand(bundle, params, this.connectionContextFactory.create());
        } else if (name.equalsIgnoreCase(GetItemPathByIdCommand.class.getName())) {
            return new GetItemPathByIdCommand(bundle, params, this.connectionContextFactory.create());
        } else if (name.equalsIgnoreCase(GetExistingPartOfPathCommand.class.getName())) {
            return new GetExistingPartOfPathCommand(bundle, params, this.connectionContextFactory.create());
        } else {
            // Fallback for any other name. The list holds only bundle then params, with no
            // connection context and no authService, so a reflectively created command gets
            // neither. The initial capacity of 1 just grows when the second element is added.
            Collection ctorObjs = new ArrayList(1);
            ctorObjs.add(bundle);
            ctorObjs.add(params);
            
            try {
                // The name is resolved with this class's class loader, so a command class that
                // loader cannot see ends in the BrabeLiaCoreException branch or in a null result.
                Object cmd = ReflectionHelper.create(name, 
                                            			ctorObjs, 
                                            			this.getClass().getClassLoader());

                // A null result, or an object that is not a RepositoryCommand, is not returned. It
                // falls through to the error log and then to the runtime exception below.
                if (cmd != null) {
                    if (cmd instanceof RepositoryCommand) {
                        return (RepositoryCommand)cmd;
                    }
                }
                
                RepositoryPlugin.Util.log(IStatus.ERROR, 
                						 	RepositoryPlugin.Util.getString("JDBCCommandFactory.Error_creating_instance_of_1", name));   //$NON-NLS-1$
            } catch(BrabeLiaCoreException err) {
                // The core exception is only logged here. The runtime exception thrown next is
                // built from the message alone, so callers do not get err as its cause.
                RepositoryPlugin.Util.log(err);
            }
            
            // no return so throw exception.
            throw new BrabeLiaRuntimeException(RepositoryPlugin.Util.getString("JDBCCommandFactory.Error_creating_instance_of_1", name)); //$NON-NLS-1$
        }
    }

}
