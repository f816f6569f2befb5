/*
 * Stand-in for com.atomikos.icatch.UserTransactionService of the Atomikos releases before 3.0, as far
 * as the code calls it; the served Atomikos 3.7.0 holds it as com.atomikos.icatch.config.UserTransactionService.
 */
package com.atomikos.icatch;

import com.atomikos.datasource.RecoverableResource;
import com.atomikos.icatch.admin.LogAdministrator;

import javax.transaction.TransactionManager;

/**
 * The transaction service of a VM: its start-up, shutdown, resources and transaction managers.
 */
public interface UserTransactionService {

    TSInitInfo createTSInitInfo();

    void init(TSInitInfo info) throws SysException;

    void shutdown(boolean force) throws IllegalStateException;

    void registerResource(RecoverableResource resource);

    void registerLogAdministrator(LogAdministrator admin);

    TransactionManager getTransactionManager();

    CompositeTransactionManager getCompositeTransactionManager();

    ImportingTransactionManager getImportingTransactionManager();

    ExportingTransactionManager getExportingTransactionManager();
}
