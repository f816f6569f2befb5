package com.brabelia.metabase.repository;

import com.brabelia.metabase.repository.results.RepositoryResult;

/**
 * One operation on the repository, built from {@link RepositoryParameters}: checked by
 * {@link #canExecute()}, run by {@link #execute()}.
 */
public interface RepositoryCommand {

    /** @return whether the parameters allow the command to run; the reasons why not go into the result's status */
    boolean canExecute();

    /** @return the result, whose status tells how the command went */
    RepositoryResult execute() throws MetabaseCoreException;

    /**
     * This is the result that canExecute writes its reasons into, so they can be read when it
     * returns false.
     */
    RepositoryResult getResult();

    String getCommandName();

    String getLabel();

    String getDescription();
}
