/*
 * Command-line entry point that maps a case-insensitive command name to a CommandTarget class,
 * creates it by reflection and runs it. main handles the HELP forms, collects the remaining
 * arguments (expanding FILE=<properties file> entries), then calls run. run calls init, and if
 * that succeeds creates a resource pool manager, pauses, calls runCommand, and stops logging and
 * shuts the pool down in finally. COMMANDS and COMMAND_CLASS are parallel arrays matched by index,
 * and DESC supplies the help text by the same index.
 */
package com.brabelia.installer.commandtool;

import com.brabelia.common.log.LogManager;
import com.brabelia.common.pooling.api.ResourcePoolMgr;
import com.brabelia.common.pooling.impl.ResourcePoolMgrImpl;
import com.brabelia.common.util.PropertiesUtils;
import com.brabelia.installer.util.InstallerUtil;
import com.brabelia.platform.util.VMResources;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

/**
 * Command line tool that looks up the named command, initializes its
 * CommandTarget with the remaining arguments and runs it.
 */
public class CommandTool {

    private static final String HELP = "HELP"; //$NON-NLS-1$
    private static final String FILE = "FILE"; //$NON-NLS-1$
    private static final String EQUAL = "="; //$NON-NLS-1$
    /**
     * Parallel to COMMAND_CLASS: the name at index i selects the class at index i, so both arrays
     * must be edited together and kept in the same order.
     */
    private static final String[] COMMANDS = new String[] {
    	"exportVDB", //$NON-NLS-1$
    	"importVDB", //$NON-NLS-1$
    	"importExt", //$NON-NLS-1$
    	"executeSQLFile",
    	"exportExt", //$NON-NLS-1$
    	"exportCB", //$NON-NLS-1$
    	"importCB", //$NON-NLS-1$
    	"exportCType", //$NON-NLS-1$
    	"importCType", //$NON-NLS-1$
        "importUsers", //$NON-NLS-1$
        "exportUsers" //$NON-NLS-1$
    };
    /**
     * Indexed like COMMANDS but holds 9 entries for 11 commands; printHelpUsage prints an empty
     * description for the last two.
     */
    private static final String[] DESC = new String[] {
        "export a VDB that consist of models, connector binding and connector to create a VDB",  //$NON-NLS-1$
        "import the vdb defn file, connector binding(s) and connector(s) to deploy a VDB",  //$NON-NLS-1$
        "import an extension module file",  //$NON-NLS-1$
        "execute a set of sql statements that are delimited", //$NON-NLS-1$
        "export an extension module file",  //$NON-NLS-1$
        "export a connector binding", "import a connector binding", //$NON-NLS-1$ //$NON-NLS-2$
        "export a connector type",  //$NON-NLS-1$
        "import a connector type"  //$NON-NLS-1$
    };
    private static final String[] COMMAND_CLASS = new String[] {
    	"com.brabelia.installer.commandtool.commands.VDBExportUtil", //$NON-NLS-1$
    	"com.brabelia.installer.commandtool.commands.VDBImportUtil", //$NON-NLS-1$
        "com.brabelia.installer.commandtool.commands.ImportExtensionFiles", //$NON-NLS-1$
		"com.brabelia.installer.commandtool.commands.ExecuteSQLToRepository", //$NON-NLS-1$
        "com.brabelia.installer.commandtool.commands.ExportExtensionFiles", //$NON-NLS-1$ 
        "com.brabelia.installer.commandtool.commands.ConnectorBindingExportUtil", //$NON-NLS-1$
        "com.brabelia.installer.commandtool.commands.ConnectorBindingImportUtil", //$NON-NLS-1$        
        "com.brabelia.installer.commandtool.commands.ConnectorTypeExportUtil", //$NON-NLS-1$
        "com.brabelia.installer.commandtool.commands.ConnectorTypeImportUtil", //$NON-NLS-1$
        "com.brabelia.installer.commandtool.commands.ImportUsers", //$NON-NLS-1$
        "com.brabelia.installer.commandtool.commands.ExportUsers" //$NON-NLS-1$
    };
    
	    // make sure the resources are setup
	static {
		// Runs once when the class loads, before main, so resource bundles are ready for every
		// command.
		VMResources.initResourceBundles();
		InstallerUtil.initResourceBundles();
	}
	
    /** holds the resource pool manager while a command runs */
    private ResourcePoolMgr resourcePoolMgr = null;

    /**
     * args[0] is the command; HELP alone or no arguments prints the command list, and "<command>
     * HELP" prints that command's usage. Each of those paths exits the JVM, so the second try
     * block runs only when a command is to be executed.
     */
    public static void main(String[] args) {
        // handle "help"
        CommandTool ui = new CommandTool();
        String command = null;

        try {
            if ( args.length > 0 ) {
                // get the command
                command = args[0];
                if ( command.equalsIgnoreCase(HELP) ) {
                    ui.printHelpUsage();
                    exit();
                }
                
                String help = null;
                if ( args.length > 1 ) {
                    help = args[1];
                }
                
                if (help != null && help.equalsIgnoreCase(HELP)) {
                    // this means the command needs the task information
                    ui.printCommandUsage(command);
                    exit();
                }
            } else {
                // print general task usage ...
                ui.printHelpUsage();
                exit();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ui.endWithMsg(e.getMessage());
            exit();
        } 

        try {
            List ags = new ArrayList();
            
            // n counts the arguments after the command; with only a command given, run receives an
            // empty list.
            int n = args.length - 1;
            if ( n > 0 ) {
                for (int i = 1; i < args.length; i++) {
                    String ucom = args[i].toUpperCase();
                    // FILE=<properties file> supplies the arguments keyed 1..n
                    if (ucom.startsWith(FILE) && (ucom.indexOf(EQUAL)>0) ) {
                        // The match is case-insensitive because ucom is upper-cased, and needs an
                        // '=' after position 0; such an argument is replaced in place by the
                        // values its file lists, while any other argument passes through
                        // unchanged.
                        Collection newArgs = buildArgs(args[i]);
                        ags.addAll(newArgs);
                    }else{
                        ags.add(args[i]);
                    }
                }
            }

            ui.run( command, ags );
        } catch (Exception e) {
        	e.printStackTrace();
            System.out.println(e.getMessage());
            // A failure while collecting arguments or running exits with status -1, unlike the
            // other exit paths, which use 0.
            System.exit(-1);
        }
        
        exit();
    }
    
    protected static void exit() {
        System.exit(0);
    }
    
    /**
     * Reads the properties file named after the first '=' and returns the values of keys "1"
     * through size in numeric order; a file with 1=a and 2=b yields [a, b], while a file with keys
     * 1 and 3 has size 2, so it yields a then null and key 3 is never read.
     */
    private static Collection buildArgs(String command) throws Exception {
         int pos = command.indexOf(EQUAL);  
           String fileName = command.substring(pos+1);
           
           Properties fprops = PropertiesUtils.load(fileName);

           int s = fprops.size();
           Collection newArgs = new ArrayList(s);
           
           for (int i=1; i<=s; i++) {
               String k = Integer.toString(i);
               String value = fprops.getProperty(k);
               newArgs.add(value);
           }
           
           return newArgs;
    }

    /**
     * A false result from init runs nothing and prints nothing here; stopLog is set only after
     * init succeeds, so the finally block calls LogManager.stop only once the command has been
     * accepted.
     */
    private void run(String command, List arguments) {
    	boolean stopLog = false;
        // get the resource pool manager before executing these commands
        try {
        	// find the command
        	CommandTarget t = getCommandInstance(command);
        	boolean valid = t.init(arguments);
        	if (valid) {
        		// we are ready to build the resource pool manager
        		stopLog = true;
        		resourcePoolMgr = new ResourcePoolMgrImpl();
        		// pause before running the command
                try{
                     // Fixed five-second pause between creating the pool manager and running the
                     // command; an interrupt just cuts it short.
                     Thread.sleep(5000);
                }catch (InterruptedException e){}

        		boolean success = t.runCommand();
        		if (success) {
        			endWithMsg(command + " completed"); //$NON-NLS-1$
                    
        		}
        	}
        } catch (Exception e) {
            e.printStackTrace();
        	endWithMsg(e.getMessage());
        }finally{
        	if (stopLog) {
        		// stop logging only if it has started
	            try {
	                LogManager.stop();
	            } catch (Exception lme) {
	                //
	            }
        	}
            // Shutdown errors are swallowed so they cannot replace the command's own outcome.
            if ( resourcePoolMgr != null ) {
                try {
                    resourcePoolMgr.shutDown();
                    resourcePoolMgr = null;
                } catch (Exception e) {
                    //
                }                
            }
        }

    }
    
    /**
     * Linear, case-insensitive search over COMMANDS; an unknown name or a class that is not a
     * CommandTarget goes through endWithMsg, which exits the JVM before the null is returned.
     */
    private CommandTarget getCommandInstance(String command) throws Exception {
        String className = null;
        for (int i = 0; i < COMMAND_CLASS.length; i++) {
            if ( command.equalsIgnoreCase((COMMANDS[i]))) {
                className = COMMAND_CLASS[i]; 
                break;
            }
            
        }
        
        if ( className == null ) {
            endWithMsg("Command " + command + " is not recognized.");  //$NON-NLS-1$ //$NON-NLS-2$
            return null;
        }
        
        // newInstance needs a public no-argument constructor on the command class.
        Object obj = Class.forName(className).newInstance();
        if ( obj instanceof CommandTarget ) {
        	return (CommandTarget)obj;
        }

        endWithMsg("Invalid command target class " + className + ", it does not implement CommandTarget");  //$NON-NLS-1$ //$NON-NLS-2$
        return null;
    }

    private void printHelpUsage() {
        System.out.println("size " + COMMANDS.length);
        StringBuffer sb = new StringBuffer("\nUsage: HELP <command> \nwhere: HELP indicating help is needed \n\n" + //$NON-NLS-1$
                                     "<command> represents one of the supported commands \n\nSupported Commands: \n");  //$NON-NLS-1$
        for (int i=0;i<COMMANDS.length;i++) {
            // not every command has a description
            sb.append("\t- " + COMMANDS[i] + ": " + (i < DESC.length ? DESC[i] : "") + "\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }
        
        endWithMsg(sb.toString());
    }

    private void printCommandUsage(String command) throws Exception {
    	CommandTarget t = getCommandInstance(command);
    	endWithMsg(t.usage());
    }

    /**
     * Prints the message and ends the JVM with status 0, even when the message reports an error.
     */
    private void endWithMsg(String msg) {
        System.out.println(msg);
        System.exit(0);
    }

}
