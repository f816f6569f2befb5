/*
 * Stand-in for com.atomikos.icatch.UserTransactionServiceImp of the Atomikos releases before 3.0. It hands
 * every call on to com.atomikos.icatch.config.UserTransactionServiceImp of the served Atomikos 3.7.0, which
 * starts the service named by the property com.atomikos.icatch.service.
 */
package com.atomikos.icatch;

import com.atomikos.datasource.RecoverableResource;
import com.atomikos.icatch.admin.LogAdministrator;
import com.atomikos.icatch.config.imp.TSInitInfoImp;

import java.util.Properties;

import javax.transaction.TransactionManager;

/**
 * The transaction service, configured by the given properties.
 */
public class UserTransactionServiceImp implements UserTransactionService {

    private final com.atomikos.icatch.config.UserTransactionServiceImp service;

    public UserTransactionServiceImp(Properties properties) {
        this.service = new com.atomikos.icatch.config.UserTransactionServiceImp(properties);
    }

    public TSInitInfo createTSInitInfo() {
        InitInfo info = new InitInfo();
        info.setProperties(service.createTSInitInfo().getProperties());
        return info;
    }

    public void init(TSInitInfo info) throws SysException {
        service.init(info);
    }

    public void shutdown(boolean force) throws IllegalStateException {
        service.shutdown(force);
    }

    public void registerResource(RecoverableResource resource) {
        service.registerResource(resource);
    }

    public void registerLogAdministrator(LogAdministrator admin) {
        service.registerLogAdministrator(admin);
    }

    public TransactionManager getTransactionManager() {
        return service.getTransactionManager();
    }

    public CompositeTransactionManager getCompositeTransactionManager() {
        return service.getCompositeTransactionManager();
    }

    public ImportingTransactionManager getImportingTransactionManager() {
        return service.getImportingTransactionManager();
    }

    public ExportingTransactionManager getExportingTransactionManager() {
        return service.getExportingTransactionManager();
    }

    /** The start-up information under its old type. */
    private static class InitInfo extends TSInitInfoImp implements TSInitInfo {
    }
}
