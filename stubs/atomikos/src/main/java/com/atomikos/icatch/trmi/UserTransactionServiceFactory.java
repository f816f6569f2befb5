/*
 * Stand-in for com.atomikos.icatch.trmi.UserTransactionServiceFactory of the commercial Atomikos TRMI layer,
 * which no served Atomikos version holds. It starts the standalone service of the served Atomikos 3.7.0
 * (which binds its UserTransactionServer by the naming factory of the properties) and adds the importing
 * and exporting transaction managers that the standalone service lacks, for transactions within the VM.
 */
package com.atomikos.icatch.trmi;

import com.atomikos.icatch.config.UserTransactionService;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.Properties;

/**
 * Named by the property com.atomikos.icatch.service; Atomikos creates it by its class name.
 */
public class UserTransactionServiceFactory implements com.atomikos.icatch.config.UserTransactionServiceFactory {

    private static final String PROVIDER_URL = "java.naming.provider.url"; //$NON-NLS-1$

    public UserTransactionService getUserTransactionService(Properties properties) {
        Properties props = new Properties();
        props.putAll(properties);
        // TRMI named its server by the naming factory alone; the standalone service also wants a URL
        if (props.getProperty(PROVIDER_URL, "").trim().length() == 0) { //$NON-NLS-1$
            props.setProperty(PROVIDER_URL, "trmi://localhost"); //$NON-NLS-1$
        }
        final UserTransactionService standalone = new com.atomikos.icatch.standalone.UserTransactionServiceFactory().getUserTransactionService(props);
        final ImportingTransactionManagerImp importing = new ImportingTransactionManagerImp();
        final ExportingTransactionManagerImp exporting = new ExportingTransactionManagerImp();
        UserTransactionService uts = (UserTransactionService)Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] {UserTransactionService.class}, (proxy, method, args) -> {
                if (method.getName().equals("getImportingTransactionManager")) { //$NON-NLS-1$
                    return importing;
                }
                if (method.getName().equals("getExportingTransactionManager")) { //$NON-NLS-1$
                    return exporting;
                }
                try {
                    return method.invoke(standalone, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            });
        TrmiConfiguration.setUserTransactionService(uts);
        return uts;
    }
}
