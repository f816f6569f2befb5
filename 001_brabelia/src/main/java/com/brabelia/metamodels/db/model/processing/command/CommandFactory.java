/*
 * Builds one Command per request: the pool, ID helper and configuration are shared by all
 * commands, while each command gets a new statement target from the target factory. The enable
 * switches are read from the configuration's properties at each creation rather than once.
 */
package com.brabelia.metamodels.db.model.processing.command;

import com.brabelia.metamodels.db.model.component.MetabaseRepositoryShredderConfigSource;
import com.brabelia.metamodels.db.model.component.request.MetabaseRepositoryShredderComponentRequest;
import com.brabelia.metamodels.db.model.pool.ConnectionPool;
import com.brabelia.metamodels.db.model.processing.helper.IDHelper;
import com.brabelia.metamodels.db.model.statement.StatementTargetFactoryImpl;

/**
 * Creates the command that carries out a request.
 */
public class CommandFactory {

    private final ConnectionPool pool;
    private final MetabaseRepositoryShredderConfigSource configSource;
    private final IDHelper idHelper;
    private final StatementTargetFactoryImpl targetFactory;

    public CommandFactory(ConnectionPool pool, MetabaseRepositoryShredderConfigSource configSource, IDHelper idHelper,
                          StatementTargetFactoryImpl targetFactory) {
        this.pool = pool;
        this.configSource = configSource;
        this.idHelper = idHelper;
        this.targetFactory = targetFactory;
    }

    public Command createCommand(MetabaseRepositoryShredderComponentRequest request) {
        // No model store shredder is set here; the caller must call setMMRShredder before execute
        // whenever useMMR holds, because execute then calls the shredder.
        return new Command(request, configSource.enableMMR(), configSource.enableDTC(), idHelper, targetFactory.createStatementTarget(), pool);
    }
}
