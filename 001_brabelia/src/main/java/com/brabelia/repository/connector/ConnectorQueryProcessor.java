package com.brabelia.repository.connector;

import com.brabelia.repository.IRepositoryConstants;
import com.brabelia.repository.RepositoryI18n;
import com.brabelia.repository.core.util.ClassUtil;
import com.brabelia.repository.exception.ShreddingException;
import com.brabelia.repository.log.Logger;
import com.brabelia.repository.record.IRecord;
import com.brabelia.repository.record.field.Field;
import com.brabelia.repository.util.RecordFactory;
import com.brabelia.repository.util.StoredProcedureInput;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;

/**
 * Processes queries and persistence of records through a repository connector.
 * The SQL built by each record's StoredProcedureInput is sent to the connector,
 * and the returned rows are transformed back into records.
 */
public class ConnectorQueryProcessor implements IRepositoryConstants {


    /** Context for logging messages. */
    public static final String LOGGER_CONTEXT = ClassUtil.nonPackageQualifiedName(ConnectorQueryProcessor.class);
    
    /**
     * Created lazily by getClassLogger and shared by all instances.
     */
    private static Logger classLogger;    

    /**
     * The configuration properties.
     * @see #initialize
     */
    private static Properties props;
    
    /**
     * Stays true unless initialize finds a shredder.useBatching property.
     */
    private static boolean useBatching = true;

    
    /** 
     * Lazy initializer for logging.
     **/
    private static Logger getClassLogger() {
        if (classLogger == null) {
            classLogger = new Logger(LOGGER_CONTEXT);
        }
        return classLogger;
    }

    /**
     * Loads repository configuration information that is used in order to access the
     * external system. Note that once loaded, the configuration information will
     * always be the same.
     * @param properties Properties containing configuration information.
     * @throws IllegalArgumentException if the system VDB path property is missing.
     */
    public static void initialize(Properties properties) throws IllegalArgumentException {
        // Only the first successful call takes effect; later calls with different properties are
        // ignored.
        if (props == null) {
            // The VDB path is required, and nothing is stored when it is missing, so a later call
            // can still initialize.
            if (properties.getProperty("shredder.systemVdb.path") == null) {
                throw new IllegalArgumentException(RepositoryI18n.missingVdbPathProperty.getText());
            } else {
                props = properties;
                String value = properties.getProperty("shredder.useBatching");
                if (value != null) {
                    // Any value other than a case-insensitive "true" turns batching off.
                    useBatching = new Boolean(value).booleanValue();
                    if (getClassLogger().isDebugEnabled()) {
                        getClassLogger().debug("Shredder useBatching property set to " + useBatching);
                    }
                }
            }
        }
    }

    /**
     * Transforms query result rows into a set of records.
     * @param recordClass The class of the records to create.
     * @param resultFields The ordered set of result fields included in each row.
     * @param queryResults The result rows.
     * @return Set of records
     */
    private static Set transform(final Class recordClass, final Collection resultFields, final List queryResults) {
        final Set recs = new HashSet();
        if (queryResults != null && !queryResults.isEmpty()) {
            for (final Iterator resultItr = queryResults.iterator(); resultItr.hasNext();) {
                final List row = (List) resultItr.next();
                final IRecord record = RecordFactory.create(recordClass);
                record.makeResult();
    
                // Row values are taken positionally, so resultFields must iterate in the same
                // order as the query's result columns.
                int i = 0;
                Field field;
                for (final Iterator fieldItr = resultFields.iterator(); fieldItr.hasNext();) {
                    field = (Field) fieldItr.next();
                    record.setFieldValue(field.getStoreName(), row.get(i++));
                }
                // Results go into a HashSet, so rows that build equal records collapse into one.
                recs.add(record);
            }
        }
        return recs;
    }
    
    // ===========================================================================================================================
    // Fields

    /**
     * Connection to the external system
     */
    private RepositoryConnector repositoryConnector;

    /**
     * Logger for this class
     */
    private Logger logger;

    // ===========================================================================================================================
    // Constructors

    /**
     * Construct an instance specifying the logging context.
     * @param context The logging context
     */
    public ConnectorQueryProcessor(String context) {
        // The prefix lets log output be told apart per caller context.
        this.logger = new Logger(context + ' ' + LOGGER_CONTEXT);
        // Fails fast before a connector is built with null properties.
        validateState();
        this.repositoryConnector = new RepositoryConnector(context, props);
    }

    // ===========================================================================================================================
    // Methods

    /**
     * Find records matching the given stored procedure input.
     * @param recordClass The class of the records to create.
     * @param resultFields The ordered result fields.
     * @param input The query to execute.
     * @return Query result set.
     */
    private Set doFind(final Class recordClass, final Collection resultFields, StoredProcedureInput input)
        throws ShreddingException {
        validateState();
        if (logger.isDebugEnabled()) {
            logger.debug("find: " + input.getSql() + input.getParameterValues());
        }
        final List rows = repositoryConnector.execute(input.getSql(), input.getParameterValues());
        if (logger.isDebugEnabled()) {
            logger.debug("rows found: " + rows.size());
        }
        return transform(recordClass, resultFields, rows);
    }

    /**
     * Find exactly one record.
     * @param request query record
     * @return record found, or null if none.
     * @throws ShreddingException Multiple records matching query record were found
     */
    public IRecord find(IRecord request) throws ShreddingException {
        final Set recs = doFind(request.getClass(), request.getFields(), request.createFindStoredProcedure());
        if (recs.isEmpty()) {
            return null;
        }
        // More than one distinct record is treated as an error rather than returning any of them.
        if (recs.size() == 1) {
            return (IRecord) recs.iterator().next();
        }
        throw new ShreddingException(RepositoryI18n.multipleRecordsFound.getText());
    }

    /**
     * Find all records matching input record.
     * @param request query record
     * @return Query result set.
     */
    public Set findAll(IRecord request) throws ShreddingException {
        return doFind(request.getClass(), request.getFields(), request.createStoredProcedure());
    }

    /**
     * Find all records matching input record using only key fields.
     * @param request query record
     * @return Query result set.
     */
    public Set findAllByKey(IRecord request) throws ShreddingException {
        // Same as find but returns every match instead of insisting on at most one.
        return doFind(request.getClass(), request.getFields(), request.createFindStoredProcedure());
    }

    /**
     * @return connector
     */
    public RepositoryConnector getRepositoryConnector() {
        return this.repositoryConnector;
    }

    /**
     * Persists records that have not been persisted.
     * @param shreddedRecords records to check for persistence
     * @return Count of object records persisted in the query.
     */
    public int persist(List shreddedRecords) throws ShreddingException {
        validateState();
        // Stays -1 when nothing needed persisting, so callers can tell "nothing to do" from "zero
        // rows updated".
        int count = -1;

        if (!shreddedRecords.isEmpty()) {
            if (logger.isDebugEnabled()) {
                logger.debug("Persisting " + shreddedRecords.size() + " records...");
            }
            List sqlCommands = new ArrayList();
            List paramValues = new ArrayList();
            List pendingRecords = new ArrayList();
            for (final Iterator itr = shreddedRecords.iterator(); itr.hasNext();) {
                final IRecord rec = (IRecord) itr.next();
                if (rec.isPersistenceNeeded()) {
                    if (count == -1) {
                        count = 0;
                    }
                    if (logger.isDebugEnabled()) {
                        logger.debug("Persisting: " + rec.createStoredProcedure());
                    }
                    // Another stored procedure is created here, separate from the one used in the
                    // debug message above.
                    final StoredProcedureInput sp = rec.createStoredProcedure();
                    if (useBatching) {
                        sqlCommands.add(sp.getSql());
                        paramValues.add(sp.getParameterValues());
                        pendingRecords.add(rec);
                    } else {
                        final List resultRow = this.repositoryConnector.execute(sp.getSql(), sp.getParameterValues());
                        // Without batching, the first column of the first result row is read as
                        // the updated-row count.
                        final List rowsUpdated = (List) resultRow.get(0);
                        count += ((Integer) rowsUpdated.get(0)).intValue();
                        rec.makeResult();
                    }
                    // Executed above, or added to the batch and marked persisted once the batch runs
                    itr.remove();
                }
                // A batch is flushed at 1000 commands, or on the last element when anything is
                // pending; the check runs after every element, including those that needed no
                // persistence.
                if (useBatching && (sqlCommands.size() >= 1000 || (!itr.hasNext() && !sqlCommands.isEmpty()))) {
                    if (logger.isDebugEnabled()) {
                        logger.debug("Persisting batch...");
                    }
                    final String[] commands = (String[]) sqlCommands.toArray(new String[sqlCommands.size()]);
                    // rowsUpdated holds one count per command, and the counts are summed into the
                    // total.
                    int[] rowsUpdated;
                    boolean batchDone = false;
                    try {
                        rowsUpdated = this.repositoryConnector.executeBatchUpdates(commands, paramValues);
                        batchDone = true;
                    } finally {
                        if (!batchDone) {
                            shreddedRecords.addAll(pendingRecords);
                        }
                    }
                    for (int ndx = 0; ndx < rowsUpdated.length; ndx++) {
                        count += rowsUpdated[ndx];
                    }
                    for (final Iterator pendingItr = pendingRecords.iterator(); pendingItr.hasNext();) {
                        ((IRecord) pendingItr.next()).makeResult();
                    }
                    pendingRecords.clear();
                    // Both lists are cleared together so commands and parameter lists stay aligned
                    // by index for the next batch.
                    sqlCommands.clear();
                    paramValues.clear();
                }
            }
        }
        if (logger.isDebugEnabled()) {
            logger.debug("Persisted " + count + " records.");
        }
        return count;
    }

    /**
     * Guards every operation against use before initialize has stored the configuration.
     */
    private void validateState() throws IllegalStateException {
        if (props == null) {
            throw new IllegalStateException(RepositoryI18n.queryProcessorNotInitialized.getText());
        }
    }

}
