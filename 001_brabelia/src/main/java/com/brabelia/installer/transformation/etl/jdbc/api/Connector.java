package com.brabelia.installer.transformation.etl.jdbc.api;

import com.brabelia.api.exception.BrabeLiaException;
import com.brabelia.common.jdbc.JDBCPlatform;
import com.brabelia.common.jdbc.metadata.Column;
import com.brabelia.common.jdbc.metadata.Table;
import com.brabelia.installer.log.LogWriter;
import com.brabelia.installer.transformation.api.TargetObject;

import java.sql.Connection;
import java.util.Properties;

/**
 * A task's source or destination of data: a database connection whose target object names the
 * table that is read, counted or written.
 */
public interface Connector {

    /**
     * Called before setup; the properties given to setup are laid over these.
     */
    void init(String name, Properties props, LogWriter writer) throws BrabeLiaException;

    /**
     * Whether each read and write call is written to the log.
     */
    void setLogInfo(boolean log);

    /**
     * The object, named after its table, that the following calls work on.
     */
    void setTargetObject(TargetObject target);

    /**
     * Connects with the given connection properties, unless already connected.
     */
    void setup(Properties connectionProperties) throws BrabeLiaException;

    Connection getConnection() throws BrabeLiaException;

    /**
     * The platform of the connected database, or null before the connection is made.
     */
    JDBCPlatform getPlatform();

    /**
     * The database checks are false until a connection has been made.
     */
    boolean isOracle8i();

    boolean isOracle9i();

    boolean isDB2();

    boolean isMSSQL();

    /**
     * Reads every row of the target table.
     */
    void read() throws BrabeLiaException;

    /**
     * Reads the rows of the query.
     */
    void read(String sql) throws BrabeLiaException;

    /**
     * The read must come first; a true answer holds until readNext takes that row.
     */
    boolean hasNext() throws BrabeLiaException;

    /**
     * The values of the next row read, or null when none is left.
     */
    Object[] readNext() throws BrabeLiaException;

    /**
     * The columns of the last read, in a table named after the target.
     */
    Table getResultsMetadata() throws BrabeLiaException;

    /**
     * The table of the target with its columns, or null when the database has no such table.
     */
    Table getTableMetadata() throws BrabeLiaException;

    /**
     * The number of rows of the target table.
     */
    int getRowCount() throws BrabeLiaException;

    /**
     * Inserts of a target are bracketed by start and commit, with rollback on failure.
     */
    void startTransaction() throws BrabeLiaException;

    void commitTransaction() throws BrabeLiaException;

    void rollbackTransaction() throws BrabeLiaException;

    /**
     * Runs the insert statement with the row's values; null values are bound with the type of their
     * column.
     */
    void insert(String sql, Column[] columns, Object[] data) throws BrabeLiaException;

    /**
     * Closes what the reads and writes of the last target opened.
     */
    void reset() throws BrabeLiaException;

    /**
     * Closes everything, the connection too.
     */
    void cleanup() throws BrabeLiaException;
}
