package com.brabelia.installer.commandtool;

import java.util.List;

/**
 * A command of the {@link CommandTool}: it takes the arguments that follow the command name and
 * does its work on the current configuration.
 */
public interface CommandTarget {

    /**
     * Take the arguments, in the order of the usage; false (after printing the usage) when they
     * do not suffice to run the command.
     */
    boolean init(List args) throws Exception;

    /**
     * @return true when the command did its work
     */
    boolean runCommand() throws Exception;

    /**
     * The usage of the command, with its arguments in order.
     */
    String usage();
}
