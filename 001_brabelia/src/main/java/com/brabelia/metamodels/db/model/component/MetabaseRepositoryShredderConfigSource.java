package com.brabelia.metamodels.db.model.component;

import java.util.Properties;

/**
 * The settings of the shredder component, read from the indexing service's properties:
 * <code>EnableMMR</code> and <code>EnableDTC</code> (shred into the model store, into the design
 * time catalog; both true unless "false"), the maximum threads and idle time (ms) of the model and
 * statement worker pools, and the number of rows per statement batch.
 */
public class MetabaseRepositoryShredderConfigSource {

    private final Properties props;

    public MetabaseRepositoryShredderConfigSource(Properties props) {
        this.props = props;
    }

    private int getInt(String name, int defaultValue) {
        String value = props.getProperty(name);
        // A missing or blank value gives the default. Any other text must parse as an int after
        // trimming, or NumberFormatException is thrown: " 4 " gives 4.
        return value == null || value.trim().length() == 0 ? defaultValue : Integer.parseInt(value.trim());
    }

    public boolean enableMMR() {
        // Only "false", in any case, turns it off, so a missing or misspelled value leaves the
        // store on.
        return !"false".equalsIgnoreCase(props.getProperty("EnableMMR")); //$NON-NLS-1$ //$NON-NLS-2$
    }

    public boolean enableDTC() {
        return !"false".equalsIgnoreCase(props.getProperty("EnableDTC")); //$NON-NLS-1$ //$NON-NLS-2$
    }

    public int getModelWorkerPoolMaxSize() {
        return getInt("ModelWorkerPoolMaxThreads", 1); //$NON-NLS-1$
    }

    public long getModelWorkerPoolKeepAlive() {
        // Read as an int and widened to long; the default of 120000 ms is two minutes.
        return getInt("ModelWorkerPoolThreadTTL", 120000); //$NON-NLS-1$
    }

    public int getStatementWorkerPoolMaxSize() {
        return getInt("StatementWorkerPoolMaxThreads", 2); //$NON-NLS-1$
    }

    public long getStatementWorkerPoolKeepAlive() {
        return getInt("StatementWorkerPoolThreadTTL", 120000); //$NON-NLS-1$
    }

    public int getStatementBatchingSize() {
        return getInt("StatementBatchingSize", 200); //$NON-NLS-1$
    }
}
