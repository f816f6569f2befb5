package com.brabelia.metabase.repository;

/**
 * Makes the {@link RepositoryCommand}s of a repository implementation.
 */
public interface RepositoryCommandFactory {

    /**
     * Each method binds one kind of command to params, which holds the whole input of the
     * operation. A caller fills in only the fields that command reads and leaves the others at
     * their defaults.
     */
    RepositoryCommand createAdd(RepositoryParameters params);

    RepositoryCommand createCheckin(RepositoryParameters params);

    RepositoryCommand createCheckout(RepositoryParameters params);

    RepositoryCommand createUndoCheckout(RepositoryParameters params);

    RepositoryCommand createGetItemInfoByPath(RepositoryParameters params);

    RepositoryCommand createGetCheckoutStatus(RepositoryParameters params);

    RepositoryCommand createGetHistory(RepositoryParameters params);

    RepositoryCommand createGetLatest(RepositoryParameters params);

    RepositoryCommand createGetVersion(RepositoryParameters params);

    RepositoryCommand createGetChildren(RepositoryParameters params);

    RepositoryCommand createLabel(RepositoryParameters params);

    RepositoryCommand createRemove(RepositoryParameters params);

    RepositoryCommand createExists(RepositoryParameters params);

    /**
     * @param name a command name (such as "add" or "getHistory") or the class name of a command
     */
    RepositoryCommand createCommand(String name, RepositoryParameters params);
}
