package com.brabelia.installer.jdbc.metadata;

/**
 * The JDBC data source that keys are read from, as JDBCMetaDataReader's key methods name it.
 */
public interface JDBCDataSource {
}
