/*
 * Gives out numeric database IDs for metamodel, metaclass and feature URIs, keeps each URI-to-ID
 * pair in an in-memory map once found, writes transaction rows, and manages a shredding queue
 * table. An ID request first checks its map. On a miss it takes a lock on that map and queries the
 * database on a pooled connection. If no row exists, it takes a new ID from DBIDGenerator and
 * inserts the row. Inserting a feature first resolves its metamodel and metaclass IDs, and
 * inserting a metaclass first resolves its metamodel ID, so parent rows exist before child rows
 * refer to them. While useShredQueue is false, which lasts until isShreddingQueueAvailable finds
 * the DD_SHREDQUEUE table, queue-table reads and writes are skipped and the queue getters return
 * false, null or an empty list.
 */
package com.brabelia.metamodels.db.model.processing.helper;

import com.brabelia.common.id.dbid.DBIDGenerator;
import com.brabelia.common.id.dbid.DBIDGeneratorException;
import com.brabelia.core.factory.ShortCircuitedFactoryStrategy;
import com.brabelia.core.id.ObjectID;
import com.brabelia.core.id.UUID;
import com.brabelia.core.util.DateUtil;
import com.brabelia.metabase.repository.RepositoryCommand;
import com.brabelia.metabase.repository.RepositoryParameters;
import com.brabelia.metabase.repository.internal.interceptor.JdbcConnectionContext;
import com.brabelia.metabase.repository.internal.interceptor.JdbcConnectionContextFactory;
import com.brabelia.metabase.repository.jdbc.commands.JDBCCommandFactory;
import com.brabelia.metabase.repository.results.RepositoryChildrenResult;
import com.brabelia.metabase.repository.results.RepositoryResult;
import com.brabelia.metamodels.core.ModelType;
import com.brabelia.metamodels.db.core.URIHelper;
import com.brabelia.metamodels.db.core.jdbc.JDBCTranslator;
import com.brabelia.metamodels.db.model.DBModelPlugin;
import com.brabelia.metamodels.db.model.component.ShredderRequestKey;
import com.brabelia.metamodels.db.model.exception.IDException;
import com.brabelia.metamodels.db.model.exception.ResourceException;
import com.brabelia.metamodels.db.model.pool.ConnectionPool;
import com.brabelia.metamodels.db.model.service.IndexingService;
import com.brabelia.metamodels.db.platform.api.IndexingServiceModelActionRequest;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.common.util.URI;

/**
 * One instance shares its three ID maps and the useShredQueue flag across all callers. Cached IDs
 * therefore last as long as the instance, and nothing in this class removes them.
 */
public class DBIDHelper implements IDHelper {

    // connection pool
    private final ConnectionPool pool;

    /**
     * Context strings handed to getNextDBID, one for each kind of ID this class draws: features,
     * transactions, metaclasses, metamodels and shred-queue entries.
     */
    private static final String METACLASS_FEATURE_ID_CONTEXT = "DTFtreID";
    private static final String TRANSACTIONS_ID_CONTEXT = "DTTxnID";
    private static final String METACLASS_ID_CONTEXT = "DTMtaclsID";
    private static final String METAMODEL_ID_CONTEXT = "DTMtamdlID";
    private static final String SHREDQUEUE_ID_CONTEXT = "SHREDQUEUEID";

    /**
     * URI-to-Long maps that are filled only after a successful database lookup or insert. Each map
     * is also the lock its own lookup method synchronizes on.
     */
    private final Map featureURIToFeatureID;
    private final Map metaclassURIToMetaclassID;
    private final Map metamodelURIToMetamodelID;
    /**
     * Set only by isShreddingQueueAvailable. It starts false, so every queue-table access is
     * skipped until that check succeeds.
     */
    private boolean useShredQueue = false;

    /**
     * factoryEngine is the same object handed to the JdbcConnectionContextFactory inside factory.
     * getAllModelsInMBR sets a JdbcConnectionContext on it right before creating a command from
     * factory.
     */
    private JDBCCommandFactory factory;
    private ShortCircuitedFactoryStrategy factoryEngine = new ShortCircuitedFactoryStrategy();

    public DBIDHelper(ConnectionPool pool, String dbmsID) {
        super();

        // check parameters
        if (pool == null) {
            // A null pool is rejected at once because every lookup, transaction and queue method
            // borrows connections from it. dbmsID itself is not checked.
            throw new IllegalArgumentException(DBModelPlugin.Util
                .getString("DBIDHelper.Connection_parameter_was_null")); //$NON-NLS-1$
        }
        this.pool = pool;
        this.featureURIToFeatureID = new HashMap();
        this.metaclassURIToMetaclassID = new HashMap();
        this.metamodelURIToMetamodelID = new HashMap();
        // dbmsID is passed only to the command factory that getAllModelsInMBR uses for the
        // repository children query.
        this.factory = new JDBCCommandFactory(dbmsID,new JdbcConnectionContextFactory(factoryEngine));
    }

    /**
     * get the ID for the metaclass feature and store it for future lookup
     */
    public long getMetaClassFeatureID(String metaclassFeatureURI, String username) throws IDException {
        long id = -1;

        // The first read takes no lock. On a miss the read is repeated inside the lock, so two
        // threads that miss together insert the feature only once; the second one finds the first
        // one's entry.
        Long longID = (Long)this.featureURIToFeatureID.get(metaclassFeatureURI);
        if (longID == null) {
            synchronized (this.featureURIToFeatureID) {
                longID = (Long)this.featureURIToFeatureID.get(metaclassFeatureURI);
                if (longID == null) {
                    //lookup in database
                    Connection connection = getConnection(username);
                    try  {
                        // Autocommit is turned off so the lookup and the feature insert on this
                        // connection commit or roll back together. Parent IDs resolved inside
                        // loadFeatureURI use their own connections and their own commits.
                        connection.setAutoCommit(false);
                        id = getFeatureDBIDFromDatabase(metaclassFeatureURI, connection);
                        // If this is not a previously used feature, then save it to the database
                        if (id < 0) {
                            id = getNextDBID(METACLASS_FEATURE_ID_CONTEXT);
                            longID = new Long(id);
                            loadFeatureURI(metaclassFeatureURI, id, connection, username);
                        }
                        connection.commit();
                    } catch(SQLException e) {
                        try {
                            connection.rollback();
                        } catch(SQLException sqe) {}
                        // A failed rollback is ignored so that the original SQLException is the
                        // one wrapped and reported.
                        throw new IDException(e, DBModelPlugin.Util.getString("DBIDHelper.Error_getting_id", new Object[] {metaclassFeatureURI}) ); //$NON-NLS-1$
                    } finally {
                        returnConnection(connection);
                    }
                    // The map is filled only after the commit succeeds. An exception skips this
                    // put, so the next call for the same URI goes to the database again.
                    this.featureURIToFeatureID.put(metaclassFeatureURI, new Long(id));
               } else {
                   // Another thread filled the map while this one waited for the lock.
                   id = longID.longValue();
               }
            }
        } else {
           id = longID.longValue();
        }

        return id;
    }

    /**
     * get the metaclass ID for the passed in metamodel URI and metaclass name and store it for future lookup.
     */
    public long getMetaClassTypeID(String metamodelURI, String metaClassName, String username) throws IDException {
        // Builds the metaclass URI from the metamodel URI and the class name, then resolves it
        // through the URI-keyed overload, which shares the same map.
        String metaclassURI = URIHelper.getMetaClassURI(metamodelURI, metaClassName);
        return getMetaClassTypeID(metaclassURI, username);
    }

    /**
     * Resolves each URI in list order, so the returned IDs match the input by index. An empty list
     * gives an empty result, and any failure aborts the whole call with nothing returned.
     */
    public synchronized List getMetaModelIDs(List metaModelURIList, String username) throws IDException {
        List metamodelIDs = new ArrayList();
        Iterator iter = metaModelURIList.iterator();
        while (iter.hasNext()) {
            String element = (String) iter.next();
            metamodelIDs.add(new Long(getMetamodelID(element, username)));
        }
        return metamodelIDs;
    }

    public long getMetamodelID(String metamodelURI, String username) throws IDException {
        long id = -1;

        // Same check-then-lock pattern as getMetaClassFeatureID. An unknown metamodel gets its ID
        // from loadMetamodelURI, which draws the ID and inserts the row in one step.
        Long longID = (Long)this.metamodelURIToMetamodelID.get(metamodelURI);
        if (longID == null) {
            synchronized (this.metamodelURIToMetamodelID) {
                longID = (Long)this.metamodelURIToMetamodelID.get(metamodelURI);
                if (longID == null) {
                    //lookup in database
                    Connection connection = getConnection(username);
                    try  {
                        connection.setAutoCommit(false);
                        id = getMetamodelDBIDFromDatabase(metamodelURI, connection);
                        // -1 is the not-found value from getMetamodelDBIDFromDatabase. Only
                        // exactly -1 leads to an insert here, while the feature path tests for any
                        // negative value.
                        if (id == -1) {
                            id = loadMetamodelURI(metamodelURI, connection);
                        }

                        connection.commit();
                    } catch(SQLException e) {
                        try {
                            connection.rollback();
                        } catch(SQLException sqe) {}
                            throw new IDException(e, DBModelPlugin.Util.getString("DBIDHelper.Error_getting_id", new Object[] {metamodelURI}) ); //$NON-NLS-1$
                    } finally {
                        returnConnection(connection);
                    }
                    this.metamodelURIToMetamodelID.put(metamodelURI, new Long(id));
               } else {
                   id = longID.longValue();
               }
            }
        } else {
           id = longID.longValue();
        }

        return id;
    }

    public long getMetaClassTypeID(String metaclassURI, String username) throws IDException {
        long id = -1;

        // The map value is read as Object and cast to Long only on a hit. A miss leads to the
        // locked database lookup and, when no row exists, to a new ID and an insert through
        // loadMetaclassURI.
        Object objectID = this.metaclassURIToMetaclassID.get(metaclassURI);
        if (objectID == null) {
            synchronized (this.metaclassURIToMetaclassID) {
                objectID = this.metaclassURIToMetaclassID.get(metaclassURI);
                if (objectID == null) {
                    //lookup in database
                    Connection connection = getConnection(username);
                    try  {
                        connection.setAutoCommit(false);
                        id = getMetaclassDBIDFromDatabase(metaclassURI, connection);
                        // If this is not a previously used metaclass, then save it to the database
                        if (id == -1) {
                            id = getNextDBID(METACLASS_ID_CONTEXT);
                            loadMetaclassURI(metaclassURI, id, connection, username);
                        }
                        connection.commit();
                    } catch(SQLException e) {
                        try {
                            connection.rollback();
                        } catch(SQLException sqe) {}
                        throw new IDException(e, DBModelPlugin.Util.getString("DBIDHelper.Error_getting_id", new Object[] {metaclassURI}) ); //$NON-NLS-1$
                    } finally {
                        returnConnection(connection);
                    }
                    this.metaclassURIToMetaclassID.put(metaclassURI, new Long(id));
               } else {
                   Long longID = (Long)objectID;
                   id = longID.longValue();
               }
            }
        } else {
            Long longID = (Long)objectID;
           id = longID.longValue();
        }

        return id;
    }

    /**
     * Return the next available transaction id
     */
    public long getTransactionID() throws IDException {

        // Only draws the next ID. Nothing is written to the database here; createTransaction takes
        // this ID as a parameter to record the row.
        return getNextDBID(TRANSACTIONS_ID_CONTEXT);
    }

    /**
     * Write the transaction to the database
     */
    public void createTransaction(String userName, String actionName, long timeSubmitted, long txnID)
        throws IDException {
        Connection connection = getConnection(userName);

        PreparedStatement statement = null;
        try  {
            connection.setAutoCommit(false);
            statement = connection.prepareStatement(JDBCTranslator.INSERT_TRANS_TABLE);
            // Parameters are bound by their position in INSERT_TRANS_TABLE, not in call order: 1
            // is the ID, 2 the user, 3 the submit time, 5 the action, and 4 and 6 are left null.
            statement.setLong(1, txnID);
            statement.setString(5, actionName);
            statement.setString(2, userName);
            // The long time value is turned into the string form that DateUtil produces before it
            // is bound.
            String date = DateUtil.getDateAsString(timeSubmitted);
            statement.setString(3, date);
            statement.setNull(4, Types.VARCHAR);
            statement.setNull(6, Types.SMALLINT);
            statement.execute();
            connection.commit();
        } catch(SQLException e) {
            try {
                connection.rollback();
            } catch(SQLException sqe) {}
            // The rollback above covers only this connection's single insert; a failure here
            // leaves no transaction row.
            throw new IDException(e,
                                  DBModelPlugin.Util
                                      .getString("DBIDHelper.Unable_to_load_a_new_Transaction_ID_into_the_database_1")); //$NON-NLS-1$
        } finally {
            closeStatement(statement);
            returnConnection(connection);
        }
    }

    /**
     * Load a metamodel's uri and database ID into the databaes.
     * @param metamodelURI the metamodel's uri to load
     * @param connection the connection to the database to use
     * @return metamodel's db id in the database
     */
    protected long loadMetamodelURI(String metamodelURI, Connection connection) throws IDException {
    	// The ID is taken from the generator before the insert is attempted, and it is returned
    	// only when the insert succeeds.
    	long id = getNextDBID(METAMODEL_ID_CONTEXT);
    	String displayName = URIHelper.getMetamodelDisplayName(metamodelURI);

    	// add the model URI to the DD_MTAMDL table
    	PreparedStatement statement = null;
    	try {
    		// Binds 1 to the new ID, 2 to the full URI, and 3 to the display name derived from
    		// that URI.
    		statement = connection.prepareStatement(JDBCTranslator.INSERT_METAMODELS_TABLE);
    		statement.setString(3, displayName);
    		statement.setString(2, metamodelURI);
    		statement.setLong(1, id);
    		statement.execute();
    	} catch(SQLException e) {
    		try {
    			// Rolls back the caller's open transaction on this connection, then logs the
    			// failure and rethrows it as IDException.
    			connection.rollback();
    		} catch(SQLException sqe) {}
    		final Object[] params = new Object[] {metamodelURI};
    		final String errorMessage = DBModelPlugin.Util.getString("DBIDHelper.Unable_to_insert_a_metamodel_with_URI__{0}_into_the_metamodels_table._1", params); //$NON-NLS-1$
    		DBModelPlugin.Util.log(IStatus.ERROR, e, errorMessage);
    		throw new IDException(e, errorMessage);
    	} finally {
    		closeStatement(statement);
    	}

    	return id;
    }

    /**
     * Load a metaclass's uri and database ID into the databaes. If the metaclass's metamodel
     * has not yet been loaded into the database, it is loaded as well.
     * @param metaclassURI the metaclass's uri to load
     * @param id the metaclass's db id
     * @param connection the connection to the database to use
     */
    protected void loadMetaclassURI(String metaclassURI, long id, Connection connection, String username) throws IDException {
    	// Get information needed to load the metaclass URI
    	String metamodelURI = URIHelper.getMetamodelURIFromMetaclassURI(metaclassURI);
    	// Resolving the metamodel ID first, and inserting the metamodel on its own connection and
    	// commit if it is new, puts the metamodel row in place before the metaclass row refers to
    	// it.
    	long metamodelID = getMetamodelID(metamodelURI, username);

    	PreparedStatement statement = null;

    	String metaclassDisplayName = URIHelper.getMetaclassDisplayName(metaclassURI);
    	// add the metaclass and its ID to the metaclass table in the DTMS
    	try {
    		// Binds 1 to the metaclass ID, 2 to its URI, 3 to the parent metamodel ID and 4 to the
    		// display name.
    		statement = connection.prepareStatement(JDBCTranslator.INSERT_METACLASS_TABLE);
    		statement.setLong(1, id);
    		statement.setString(4, metaclassDisplayName);
    		statement.setString(2, metaclassURI);
    		statement.setLong(3, metamodelID);
    		statement.execute();
    	} catch(SQLException e) {
    		final Object[] params = new Object[] {metaclassURI};
    		final String errorMessage = DBModelPlugin.Util.getString("DBIDHelper.Unable_to_load_the_metaclassURI__{0}_into_the_DTMS._2", params); //$NON-NLS-1$
    		DBModelPlugin.Util.log(IStatus.ERROR, e, errorMessage);
    		throw new IDException(e, errorMessage);
    	} finally {
    		closeStatement(statement);
    	}
    }

    /**
     * Adds a feature URI to the DTMS.
     * @param featureURI the feature's URI
     * @param dbID the feature's database ID in the DTMS
     * @param connection the connection to use with the database
     */
    protected void loadFeatureURI(String featureURI, long dbID, Connection connection, String username) throws IDException {
    	// Get information needed to load the feature URI
    	String metamodelURI = URIHelper.getMetamodelURIFromFeatureURI(featureURI);
    	// Both parent IDs are resolved, and their rows inserted if new, before the feature row is
    	// written. getMetaClassTypeID may call getMetamodelID again, which then finds the ID
    	// already in the map.
    	long metamodelID = getMetamodelID(metamodelURI, username);
    	String metaclassURI = URIHelper.getMetaclassURIFromFeatureURI(featureURI);
    	long metaclassTypeID = getMetaClassTypeID(metaclassURI, username);

    	// add the feature URI to the DD_FTRE table
    	PreparedStatement statement = null;
    	try {
    		// Binds 1 to the feature ID, 2 to its URI, 3 to the owning metaclass ID and 4 to the
    		// metamodel ID.
    		statement = connection.prepareStatement(JDBCTranslator.INSERT_FEATURES_TABLE);
    		statement.setLong(1, dbID);
    		statement.setString(2, featureURI);
    		statement.setLong(3, metaclassTypeID);
    		statement.setLong(4, metamodelID);
    		statement.execute();
    	} catch(SQLException e) {
    		final Object[] params = new Object[] {featureURI};
    		final String errorMessage = DBModelPlugin.Util.getString("DBIDHelper.Unable_to_load_the_featureURI__{0}_into_the_DTMS_DD_FTRE_table._3", params); //$NON-NLS-1$
    		DBModelPlugin.Util.log(IStatus.ERROR, e, errorMessage);
    		throw new IDException(e, errorMessage);
    	} finally {
    		closeStatement(statement);
    	}
    }

    /**
     * get the next ID for the passed in context
     */
    public long getNextDBID(String context) throws IDException {
        long id;
        try {
            // Any generator failure becomes an IDException carrying the initialization message,
            // whatever its actual cause.
            id = DBIDGenerator.getID(context);
        } catch(DBIDGeneratorException e) {
            throw new IDException(e,
                                  DBModelPlugin.Util.getString("DBIDHelper.DBIDGenerator_failed_to_initialize")); //$NON-NLS-1$
        }

        return id;
    }

    /**
     * lookup the id of the feature for the uri in the dd_ftre table
     */
    public long getFeatureDBIDFromDatabase(String metaclassFeatureURI, Connection connection) throws SQLException {
        // -1 is returned when the query finds no row; callers read that as "not stored yet".
        long id = -1;

        // select the feature ID for the given URI from the DD_FTRE table
        PreparedStatement statement = null;
        ResultSet set = null;
        try {
            statement = connection.prepareStatement(JDBCTranslator.SELECT_FROM_DD_FTRE_FOR_FTRE_URI);
            statement.setString(1, metaclassFeatureURI);
            statement.execute();
            set = statement.getResultSet();
            // assume that at most one row is returned
            if (set.next()) {
                // Only the first column of the first row is read; any further rows are ignored.
                id = set.getLong(1);
            }
        } catch(SQLException e) {
            throw e;
        } finally {
            // The result set is closed before the statement. The connection stays open because the
            // caller owns it and commits on it.
            if (set != null) {
                set.close();
            }
            closeStatement(statement);
        }

    	return id;
    }

    /**
     * lookup the id of the metaclass for the uri in the mtacls table
     */
    public long getMetaclassDBIDFromDatabase(String metaclassURI, Connection connection) throws SQLException {
        // Same shape as getFeatureDBIDFromDatabase, run against the metaclass query. It returns -1
        // when no row matches.
        long id = -1;

        // select the metaclass ID for the given URI from the MTACLS table
        PreparedStatement statement = null;
        ResultSet set = null;
        try {
            statement = connection.prepareStatement(JDBCTranslator.SELECT_FROM_MTACLS_FOR_MTCLS_ID);
            statement.setString(1, metaclassURI);
            statement.execute();
            set = statement.getResultSet();
            // assume that at most one row is returned
            if (set.next()) {
                id = set.getLong(1);
            }
        } finally {
            if (set != null) {
                set.close();
            }
            closeStatement(statement);
        }

        return id;
    }

    /**
     * lookup the id of the metamodel for the URI in the mtamdl table
     */
    public long getMetamodelDBIDFromDatabase(String metamodelURI, Connection connection) throws SQLException {
        // Same shape again, run against the metamodel query. It returns -1 when no row matches,
        // which getMetamodelID tests for.
        long id = -1;

        // select the metamodel ID for the given URI from the MTAMDL table
        PreparedStatement statement = null;
        ResultSet set = null;
        try {
            statement = connection.prepareStatement(JDBCTranslator.SELECT_FROM_MTAMDL_FOR_MTAMDL_ID);
            statement.setString(1, metamodelURI);
            statement.execute();
            set = statement.getResultSet();
            // assume that at most one row is returned
            if (set.next()) {
                id = set.getLong(1);
            }
        } finally {
            if (set != null) {
                set.close();
            }
            closeStatement(statement);
        }

        return id;
    }

    /**
     * Accepts null so that finally blocks can call it even when prepareStatement failed. A close
     * failure is only logged as a warning, so it cannot hide the main result or exception.
     */
    private void closeStatement(Statement statement) {
        if (statement != null) {
            try {
                statement.close();
            } catch(SQLException e) {
                DBModelPlugin.Util.log(IStatus.WARNING, e,
                                       DBModelPlugin.Util
                                           .getString("DBIDHelper.Unable_to_close_the_statement_in_the_DBIDHelper_class._4")); //$NON-NLS-1$
            }
        }
    }

    public ShredderRequestKey addToShreddingQueue(IndexingServiceModelActionRequest requestMsg, String userName)
        throws IDException {
        // A new queue ID and a new transaction ID are drawn on every call, even when the queue
        // table is unavailable.
        long queueid = getNextQueueID();
        long transactionID = getTransactionID();
        ShredderRequestKey key = ShredderRequestKey.createKey(requestMsg, queueid, transactionID);
        // Only shred now if the model is not already in the queue
        boolean doesExist = isModelAlreadyQueued(key.getUUID(), userName);
        // shredNow is true only when no queue row already has this model's UUID. With the queue
        // disabled, isModelAlreadyQueued returns false, so every request is marked to shred at
        // once.
        key.setShredNow(!doesExist);
        if (useShredQueue) {
            // The row is inserted after the existence check, so the request's own row is not
            // counted against it.
            addModelToQueue(userName, key);
        }
        return key;
    }

    private long getNextQueueID() throws IDException {
        return getNextDBID(DBIDHelper.SHREDQUEUE_ID_CONTEXT);
    }

    public ShredderRequestKey addModelToReQueue(String userName, ShredderRequestKey key) throws IDException {
        // Keeps the key's existing queue and transaction IDs; only shredNow and the queue row are
        // refreshed.
        boolean doesExist = isModelAlreadyQueued(key.getUUID(), userName);
        key.setShredNow(!doesExist);
        if (useShredQueue) {
            addModelToQueue(userName, key);
        }
        return key;
    }

    private ShredderRequestKey addModelToQueue(String userName, ShredderRequestKey key) throws IDException {
        PreparedStatement statement = null;
        Connection connection = null;

        try {
            connection = getConnection(userName);
            // Eleven parameters in the column order of INSERT_SHREDQUEUE_TABLE. The stored time is
            // the time of enqueueing, not the request's submit time.
            statement = connection.prepareStatement(JDBCTranslator.INSERT_SHREDQUEUE_TABLE);
            statement.setLong(1, key.getQueueID());
            statement.setLong(2, key.getUUID1());
            statement.setLong(3, key.getUUID2());
            statement.setString(4, key.getUUID());
            statement.setString(5, key.getModelName());
            statement.setString(6, key.getVersion());
            statement.setString(7, key.getPath());
            statement.setInt(8, key.getAction());
            statement.setLong(9, key.getTransactionID());
            statement.setString(10, userName);
            statement.setString(11, DateUtil.getCurrentDateAsString());
            statement.execute();
            // Autocommit is not set here, so this commit applies in whatever mode the pooled
            // connection is in.
            connection.commit();
        } catch(SQLException e) {
            try {
                connection.rollback();
            } catch(SQLException s) {
            }
            throw new IDException(e);
        } finally {
            closeStatement(statement);
            returnConnection(connection);
        }
        return key;
    }

    public boolean isModelAlreadyQueued(String uuidString, String userName) throws IDException {
        // Returns false without touching the database when the queue is disabled. Otherwise it
        // returns true if at least one queue row has this UUID.
        if (!useShredQueue) {
            return false;
        }
        Connection connection = getConnection(userName);
        try {
            int cnt = doesModelExistInQueue(uuidString, connection);
            return cnt > 0;
        } catch(SQLException sq) {
            throw new IDException(sq);
        } finally {
            returnConnection(connection);
        }
    }

    private int doesModelExistInQueue(String uuidString, Connection connection) throws SQLException {
        // Yields 0 or 1, never the real row count, because only the first row is checked. The flag
        // test repeats the caller's guard.
        if (!useShredQueue) {
            return 0;
        }
        PreparedStatement statement = null;
        ResultSet set = null;
        int cnt = 0;

        try {
            statement = connection.prepareStatement(JDBCTranslator.SELECT_FROM_SHREDQUEUE_BY_UUID);
            statement.setString(1, uuidString);
            statement.execute();
            set = statement.getResultSet();
            if (set.next()) { // if we have a row, it exists in the shred queue
                cnt++;
            }
        } finally {
            if (set != null) {
                set.close();
            }
            closeStatement(statement);
        }
        return cnt;
    }

    public void removeFromShreddingQueue(ShredderRequestKey key) throws IDException {
        if (!useShredQueue) {
            return;
        }
        PreparedStatement statement = null;
        Connection connection = null;
        try {
            connection = getConnection(key.getUserName());
            // Deletes by transaction ID rather than queue ID, so every queue row that shares the
            // key's transaction ID is removed.
            statement = connection.prepareStatement("DELETE  FROM DD_SHREDQUEUE WHERE TXN_ID = ?"); //$NON-NLS-1$
            statement.setLong(1, key.getTransactionID());
            statement.executeUpdate();
            connection.commit();
        } catch(SQLException sq) {
            try {
                connection.rollback();
            } catch(SQLException sq2) {
            }
            throw new IDException(sq);
        } finally {
            closeStatement(statement);
            returnConnection(connection);
        }
    }

    public ShredderRequestKey getNextFromShreddingQueue(ShredderRequestKey key) throws IDException {
        if (!useShredQueue) {
            return null;
        }
        ShredderRequestKey newKey = null;

        PreparedStatement statement = null;
        ResultSet set = null;
        Connection connection = null;
        try {
            // The connection is borrowed under the user stored in the key, not a user passed in by
            // the caller.
            connection = getConnection(key.getUserName());
            statement = connection.prepareStatement(JDBCTranslator.SELECTNEXT_FROM_SHREDQUEUE);
            statement.setString(1, key.getUUID());
            statement.execute();
            set = statement.getResultSet();
            // Only the first row of SELECTNEXT_FROM_SHREDQUEUE is used. Column 4 is skipped, and
            // createKey gets the two long UUID parts instead. The row is read but not deleted.
            if (set.next()) {
                long queueid = set.getLong(1);
                long uuid1 = set.getLong(2);
                long uuid2 = set.getLong(3);
                String modelName = set.getString(5);
                String version = set.getString(6);
                String path = set.getString(7);
                int action = set.getInt(8);
                long txnid = set.getLong(9);
                String userName = set.getString(10);
                newKey = ShredderRequestKey
                    .createKey(queueid, uuid1, uuid2, modelName, version, path, txnid, userName, action);
                // A key taken from the queue is always marked to shred now.
                newKey.setShredNow(true);
            }
            // The commit ends the read. On failure there is no rollback; the SQLException is only
            // wrapped.
            connection.commit();
        } catch(SQLException sq) {
            throw new IDException(sq);
        } finally {
            if (set != null) {
                try {
                    set.close();
                } catch(SQLException ce) {
                }
            }
            closeStatement(statement);
            returnConnection(connection);
        }

        return newKey;
    }

    public List getKeysToRequeue(String calluserName) throws IDException {
        // Gives every queued row a fresh queue ID and transaction ID and returns one key per row,
        // in the order the query returns them.
        List keys = new ArrayList();

        if (!useShredQueue) {
            return keys;
        }

        ShredderRequestKey newKey = null;
        PreparedStatement statement = null;
        ResultSet set = null;
        Connection connection = null;
        try {
            connection = getConnection(calluserName);
            statement = connection.prepareStatement(JDBCTranslator.SELECTALL_FROM_SHREDQUEUE);
            statement.execute();
            set = statement.getResultSet();
            while (set.next()) {
                long queueid = set.getLong(1);
                long uuid1 = set.getLong(2);
                long uuid2 = set.getLong(3);
                String modelName = set.getString(5);
                String version = set.getString(6);
                String path = set.getString(7);
                int action = set.getInt(8);
                // requeued entries with action 0 get action 2
                if (action == 0) {
                    // Action 0 in a stored row becomes 2 in the returned key. The row itself keeps
                    // its stored action, because updateKeyInQueue changes only the IDs.
                    action = 2;
                }
                long txnid = getTransactionID();
                long newqueueid = getNextQueueID();
                // The update runs on the same connection as the open result set and commits
                // partway through the loop, inside updateKeyInQueue.
                updateKeyInQueue(queueid, newqueueid, txnid, connection);
                String userName = set.getString(10);
                // MIN_QUEUE_ID is read by column name, so SELECTALL_FROM_SHREDQUEUE has to supply
                // a column with that label.
                long minQueue = set.getLong("MIN_QUEUE_ID");
                newKey = ShredderRequestKey
                    .createKey(newqueueid, uuid1, uuid2, modelName, version, path, txnid, userName, action);
                // if this queue_id is the smallest for this model, then shred it now.
                // otherwise leave shredNow unset
                if ((minQueue == 0) || (queueid < minQueue)) {
                    // Example: a row with queue ID 5 and MIN_QUEUE_ID 7 shreds now. With
                    // MIN_QUEUE_ID 5 it does not, since 5 < 5 is false. MIN_QUEUE_ID 0, which
                    // getLong also returns for SQL NULL, always shreds.
                    newKey.setShredNow(true);
                }
                keys.add(newKey);
            }
            connection.commit();
        } catch(SQLException sq) {
            throw new IDException(sq);
        } finally {
            if (set != null) {
                try {
                    set.close();
                } catch(SQLException ce) {
                }
            }
            closeStatement(statement);
            returnConnection(connection);
        }

        return keys;
    }

    public List getKeysToDTCQueue(String userName) throws IDException {
        // Builds a key for each row of SELECT_MODELS_TO_REQUEUE_DTC, with a new queue ID, a new
        // transaction ID and an empty path. Nothing is inserted into the queue table here.
        List keys = new ArrayList();

        if (!useShredQueue) {
            return keys;
        }

        PreparedStatement statement = null;
        ResultSet set = null;
        Connection connection = null;
        try {
            connection = getConnection(userName);
            statement = connection.prepareStatement(JDBCTranslator.SELECT_MODELS_TO_REQUEUE_DTC);
            statement.execute();
            set = statement.getResultSet();
            while (set.next()) {
                long uuid1 = set.getLong(1);
                long uuid2 = set.getLong(2);
                String modelName = set.getString(3);
                // Columns 4 and 6 of this result are not read. The path is not taken from the row
                // at all.
                String version = set.getString(5);
                int action = set.getInt(7);

                long queueID = getNextQueueID();
                long transactionID = getTransactionID();
                ShredderRequestKey newKey = ShredderRequestKey
                    .createKey(queueID, uuid1, uuid2, modelName, version, "", transactionID, userName, action); //$NON-NLS-1$
                newKey.setUseMMR(false); // Don't use MMR for these keys
                newKey.setShredNow(true);
                keys.add(newKey);
            }
            connection.commit();
        } catch(SQLException sq) {
            throw new IDException(sq);
        } finally {
            if (set != null) {
                try {
                    set.close();
                } catch(SQLException ce) {
                }
            }
            closeStatement(statement);
            returnConnection(connection);
        }

        return keys;
    }

    public List getKeysToMMRQueue(String userName) throws IDException {
        // Finds models that are in the repository but missing from the metadata tables, by taking
        // the set difference of ModelInfo values. It returns an action-2 key for each, skipping
        // three built-in model names.
        List keys = new ArrayList();

        if (!useShredQueue) {
            return keys;
        }

        // Step 1: Get all the model/versions from MBR
        Collection allModelsInMBR = getAllModelsInMBR(userName);

        // Step 2: Get all the model/versions from metadata server
        Set allModelsInMMR = new HashSet();
        PreparedStatement statement = null;
        ResultSet set = null;
        Connection connection = null;
        try {
            connection = getConnection(userName);
            statement = connection.prepareStatement(JDBCTranslator.SELECT_MODELS_IN_MMR);
            statement.execute();
            set = statement.getResultSet();
            while (set.next()) {
                String modelName = set.getString(1);
                String version = set.getString(3);
                String path = set.getString(2);
                // The path here is the stored path joined to the model name, and the null
                // namespace becomes an empty string in ModelInfo. Repository entries carry their
                // full path and an empty namespace, so matching models on both sides compare
                // equal.
                allModelsInMMR.add(new ModelInfo(modelName, version, (path != null ? path : "") + (modelName != null ? modelName : ""), null)); //$NON-NLS-1$
            }
            connection.commit();
        } catch(SQLException sq) {
            throw new IDException(sq);
        } finally {
            if (set != null) {
                try {
                    set.close();
                } catch(SQLException ce) {
                }
            }
            closeStatement(statement);
            returnConnection(connection);
        }

        // There is nothing to requeue if the sets are the same size
        if (allModelsInMBR.size() > 0 && allModelsInMBR.size() != allModelsInMMR.size()) {
            // Remove all metadata server model/versions from MBR models.  This gives us all the models we need to requeue
            allModelsInMBR.removeAll(allModelsInMMR);

            // Now lets make sure there are some models/versions that are left
            if (allModelsInMBR.size() > 0) {
                // removeAll relies on ModelInfo equality, which ignores the UUID parts, and the
                // repository objects are the ones kept. Keys therefore get the repository's UUIDs.
                // Example: repository {A, B, C} against metadata {A, B} differ in size and leave
                // only C to requeue.
                Iterator iter = allModelsInMBR.iterator();
                while (iter.hasNext()) {
                    ModelInfo modelInfo = (ModelInfo)iter.next();
                    
                    // Matched on the exact, case-sensitive model name; these three entries never
                    // produce a key.
                    if( "builtInDatatypes.xsd".equals(modelInfo.modelName) ||
                        "builtInRelationshipTypes.xmi".equals(modelInfo.modelName) ||
                        "primitiveTypes.xmi".equals(modelInfo.modelName ) ) {
                        continue;
                    }
                    
                    long queueID = getNextQueueID();
                    long transactionID = getTransactionID();
                    // Every key built here uses action 2, is marked to shred now, and has DTC
                    // turned off. Each key gets its own new queue and transaction IDs.
                    ShredderRequestKey newKey = ShredderRequestKey.createKey(queueID,
                                                                             modelInfo.uuid1,
                                                                             modelInfo.uuid2,
                                                                             modelInfo.modelName,
                                                                             modelInfo.modelVersion,
                                                                             modelInfo.modelPath,
                                                                             transactionID,
                                                                             userName,
                                                                             2);
                    newKey.setShredNow(true);
                    newKey.setUseDTC(false); // Don't use DTC for these keys
                    keys.add(newKey);
                }
            }
        }
        return keys;
    }

    private Collection getAllModelsInMBR(String userName) throws IDException {

        Connection conn = null;
        try {
            // Lists the repository from the root down to depth 2, with item details included.
            RepositoryParameters params = new RepositoryParameters();
            params.setPath(new Path("/")); //$NON-NLS-1$
            params.setDepth(2);
            params.setDetailIncluded(true);

            // Uses the pool directly rather than getConnection, so a pool failure is wrapped by
            // the catch-all below.
            conn = pool.getConnection(userName);
            // The borrowed connection is placed in factoryEngine just before the command is
            // created from factory.
            this.factoryEngine.setObject(new JdbcConnectionContext(conn));

            RepositoryCommand command = this.factory.createGetChildren(params);
            command.execute();
            RepositoryResult result = command.getResult();

            // The result is cast to RepositoryChildrenResult. Any other result type fails the
            // cast, and the catch-all turns that into an IDException.
            return getAllModels((RepositoryChildrenResult)result);

        } catch(Exception e) {
            // Every exception, including runtime exceptions, is wrapped as IDException.
            throw new IDException(e);
        } finally {
            // conn is still null when the pool itself failed, so only a connection that was
            // actually borrowed is returned.
            if (conn != null) {
                pool.returnConnection(conn);
            }
        }
    }

    private Collection getAllModels(RepositoryChildrenResult result) {
        // Keeps only children whose item type is shredable, whose name ends in xmi, xsd or ecore,
        // and whose path is not listed in MMR_IGNORED_MODELS.
        Collection allModels = new HashSet();
        RepositoryResult[] allChildren = result.getAllChildren();
        for (int i = 0; i < allChildren.length; i++) {
            if (ModelType.isShredable(allChildren[i].getItemType())) {
                String name = allChildren[i].getName();
                IPath path = allChildren[i].getPath();
                if (name == null) {
                    // Falls back to the last path segment when the repository gives no name.
                    name = path.lastSegment().toString();
                }
                if (isValidExtension(name) && !IndexingService.MMR_IGNORED_MODELS.contains(path.toString())) {
                    // The object ID is split into the two long parts that shred-queue rows and
                    // keys carry.
                    ObjectID id = allChildren[i].getID();
                    allModels.add(new ModelInfo(name,
                                                allChildren[i].getVersion(),
                                                path.toString(),
                                                "", UUID.getPart1(id), UUID.getPart2(id))); //$NON-NLS-1$
                }
            }
        }
        return allModels;
    }

    private boolean isValidExtension(String modelName) {
        // Make sure that the model ends in either .xsd, .xmi or .ecore
        // Find extension and compare ignoring case
        int index = modelName.lastIndexOf("."); //$NON-NLS-1$
        // A name with no dot has no extension. Example: "Model.XMI" yields "xmi" after lowercasing
        // and passes, while "archive." yields an empty extension and fails.
        if (index == -1) {
            return false;
        }
        String ext = modelName.substring(index + 1).toLowerCase();
        if (ext.equals("xmi")) { //$NON-NLS-1$
            return true;
        }
        if (ext.equals("xsd")) { //$NON-NLS-1$
            return true;
        }
        if (ext.equals("ecore")) { //$NON-NLS-1$
            return true;
        }
        return false;
    }

    /**
     * Value used to compare repository models with metadata-table models. Equality ignores case
     * and compares name, version, encoded path and namespace, but never the UUID parts.
     */
    static class ModelInfo {
        long uuid1;
        long uuid2;
        String modelName;
        String modelVersion;
        String modelPath;
        String namespace;
        int hashcode;

        ModelInfo(String modelName, String modelVersion, String modelPath, String nameSpace) {
            this(modelName, modelVersion, modelPath, nameSpace, -1, -1);
        }

        ModelInfo(String modelName, String modelVersion, String modelPath, String nameSpace, long uuid1, long uuid2) {
            // Nulls become empty strings, so equals and the hash loop never dereference null.
            this.modelName = modelName == null ? "" : modelName; // watch for null //$NON-NLS-1$
            this.modelVersion = modelVersion == null ? "" : modelVersion; // watch for null //$NON-NLS-1$
            this.modelPath = modelPath == null ? "" : modelPath; // watch for null //$NON-NLS-1$
            this.uuid1 = uuid1;
            this.uuid2 = uuid2;
            this.namespace = nameSpace == null ? "" : nameSpace; // watch for null //$NON-NLS-1$
            // cache the hashcode
            StringBuffer sb = new StringBuffer(this.modelName).append(encodePath(this.modelPath)).append(this.namespace);
            String key = sb.toString();
            int h = 0;
            for (int i = 0; i < key.length(); i++) {
                // Each char goes through upper case and then lower case, the same folding
                // equalsIgnoreCase uses. Names that differ only in case therefore hash alike; for
                // example "A" and "a" both add 97.
                h = 31 * h + Character.toLowerCase(Character.toUpperCase(key.charAt(i)));
            }
            // The hash is computed once, from field values that are set in the constructor.
            hashcode = h;
        }

        public int hashCode() {
            return hashcode;
        }

        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof ModelInfo)) {
                return false;
            }

            ModelInfo that = (ModelInfo)obj;
            if (!this.modelName.equalsIgnoreCase(that.modelName)) {
                return false;
            }
            if (!this.modelVersion.equalsIgnoreCase(that.modelVersion)) {
                return false;
            }
            // Paths are compared after being made absolute and fragment-encoded. For example,
            // "a/b.xmi" and "/a/b.xmi" compare equal.
            if (!this.encodePath(this.modelPath).equalsIgnoreCase(this.encodePath(that.modelPath))) {
                return false;
            }
            if (!this.namespace.equalsIgnoreCase(that.namespace)) {
                return false;
            }
            return true;
        }

        private String encodePath(String path) {
            // EMF URI.encodeFragment with ignoreEscaped true leaves existing escape sequences as
            // they are. A path that is already encoded and its raw form can therefore encode to
            // the same string.
            return URI.encodeFragment(new Path(path).makeAbsolute().toString(), true);
        }
    }

    public boolean isShreddingQueueAvailable(String userName) {
        // The flag is reset first, so any failure leaves the queue disabled. It becomes true only
        // when the database metadata lists a DD_SHREDQUEUE table.
        useShredQueue = false;
        Connection connection = null;
        try {
            connection = getConnection(userName);
            DatabaseMetaData dbMetadata = connection.getMetaData();
            // The table name is matched exactly as given, in upper case, and no catalog or schema
            // is specified.
            ResultSet set = dbMetadata.getTables(null, null, "DD_SHREDQUEUE", new String[] {"TABLE"}); //$NON-NLS-2$//$NON-NLS-1$
            if (set.next()) {
                useShredQueue = true;
            }
        } catch (Throwable t) {
            // any error means the shred queue is not available
        } finally {
            returnConnection(connection);
        }
        return useShredQueue;
    }

    /**
     * Renumbers the single row that matches the old queue ID and commits at once, so each row's
     * new IDs are stored even if a later row in the caller's loop fails.
     */
    private void updateKeyInQueue(long origQueueID, long newQueueID, long newTxnID, Connection connection)
        throws SQLException {

        PreparedStatement statement = null;

        try {
            statement = connection.prepareStatement("UPDATE DD_SHREDQUEUE SET QUEUE_ID = ?, TXN_ID = ? WHERE QUEUE_ID = ?");//$NON-NLS-3$//$NON-NLS-2$

            statement.setLong(1, newQueueID);
            statement.setLong(2, newTxnID);
            statement.setLong(3, origQueueID);
            statement.executeUpdate();
            connection.commit();
            // Logs the SQL text at warning level after each successful update.
            DBModelPlugin.Util.log(IStatus.WARNING, "UPDATE DD_SHREDQUEUE SET QUEUE_ID = ?, TXN_ID = ? WHERE QUEUE_ID = ?"); //$NON-NLS-1$
        } finally {
            closeStatement(statement);
        }
    }

    // private methods

    private Connection getConnection(String userName) throws IDException {
        Connection connection = null;
        try {
            // Pool failures arrive as ResourceException and are rethrown as IDException, so
            // callers handle one exception type.
            connection = pool.getConnection(userName);
        } catch(ResourceException e) {
            throw new IDException(e);
        }
        return connection;
    }

    private void returnConnection(Connection connection) {
        this.pool.returnConnection(connection);
    }

}
