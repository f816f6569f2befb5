/*
 * Stores a repository item in two steps: a literal-SQL insert of the entry's metadata row (id
 * parts, version, name, upper-cased name, comments, user, last-modified date and item type), then
 * a separate insert of the item's bytes. execute first calls canExecute and returns the result
 * with its error statuses, without touching the database, when a parameter is missing or the date
 * does not parse. Failures in either insert are recorded as statuses on the shared result; only
 * MetabaseCoreException is thrown. The bytes are bound with setBinaryStream, or, for an Oracle
 * driver, written into the inserted row's BLOB through an output stream found by reflection.
 */
package com.brabelia.metabase.repository.jdbc.commands;

import com.brabelia.core.id.UUID;
import com.brabelia.core.util.DateUtil;
import com.brabelia.core.util.ObjectConverterUtil;
import com.brabelia.core.util.ReflectionHelper;
import com.brabelia.core.util.SqlResourceBundle;
import com.brabelia.metabase.repository.MetabaseCoreException;
import com.brabelia.metabase.repository.RepositoryParameters;
import com.brabelia.metabase.repository.RepositoryPlugin;
import com.brabelia.metabase.repository.internal.interceptor.JdbcConnectionContext;
import com.brabelia.metabase.repository.results.RepositoryResult;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.ParseException;

import org.eclipse.core.runtime.IStatus;

/**
 * SQL text is fetched from the bundle by key, with the given arguments substituted, and run on the
 * context's connection.
 */
public class PutItemCommand extends AbstractJdbcCommand {

    /**
     * Construct an instance of PutItemCommand.
     * 
     */
    protected PutItemCommand( SqlResourceBundle bundle, RepositoryParameters params, JdbcConnectionContext connectionContext ) {
        super(bundle,params, connectionContext);
    }

    /**
     * Checks that the required parameters are set and that the last modified date
     * can be parsed.
     */
    @Override
	public boolean canExecute() {
        // Each missing parameter adds its own error status, so one call can report several
        // problems instead of stopping at the first.
        boolean canExecute = true;
        // make sure certain properties of the parameters are set
        if (params.getId() == null) {
            String msg = RepositoryPlugin.Util
                .getString("PutItemCommand.RepositoryParams_ID_may_not_be_null_2_2"); //$NON-NLS-1$
            updateStatus(IStatus.ERROR, 1, msg, null);
            canExecute = false;
        }
        if (params.getUserName() == null) {
            String msg = RepositoryPlugin.Util
                .getString("PutItemCommand.RepositoryParams_user_name_may_not_be_null_4_4"); //$NON-NLS-1$
            updateStatus(IStatus.ERROR, 1, msg, null);
            canExecute = false;
        }
        if (params.getPath() == null) {
            String msg = RepositoryPlugin.Util
                .getString("PutItemCommand.RepositoryParams_Path_may_not_be_null_5_5"); //$NON-NLS-1$
            updateStatus(IStatus.ERROR, 1, msg, null);
            canExecute = false;
        }
        if (params.getLastModifiedDate() == null) {
            String msg = RepositoryPlugin.Util
                .getString("PutItemCommand.RepositoryParams_last_modified_date_may_not_be_null_1"); //$NON-NLS-1$
            updateStatus(IStatus.ERROR, 1, msg, null);
            canExecute = false;
        }
        if (params.getContents() == null) {
            String msg = RepositoryPlugin.Util
                .getString("PutItemCommand.RepositoryParams_Content_may_not_be_null_6_6"); //$NON-NLS-1$
            updateStatus(IStatus.ERROR, 1, msg, null);
            canExecute = false;
        }
        
        // The date is only checked once every field is present; the parsed value is discarded, so
        // the call serves purely as a format check.
        if (canExecute) {
            try {
                DateUtil.convertStringToDate( params.getLastModifiedDate() );
            } catch (ParseException e) {
                String msg = RepositoryPlugin.Util.getString("PutItemCommand.RepositoryParameter_last_modified_date_string,_is_not_standard_BrabeLia_pattern_1", params.getLastModifiedDate());   //$NON-NLS-1$
                updateStatus(IStatus.ERROR, 1, msg, e);
                canExecute = false;                
            }
        }
        
        return canExecute;
    }

    /* 
     *  @see com.brabelia.metabase.repository.RepositoryCommand#execute()
     */
    @Override
	public RepositoryResult execute() throws MetabaseCoreException {
        try {

            // A failed validation leaves its error statuses on result, which is returned as is.
            if (!canExecute()) {
                return result;
            }

            Statement statement = null;
            String sql = null;
            // The id is split into two long parts, which key both the entry row and the contents
            // row.
            Long itemIdPart1 = new Long(UUID.getPart1(params.getId()));
            Long itemIdPart2 = new Long(UUID.getPart2(params.getId()));
            String version = params.getVersion();
            int modelType = getItemType();
            // The item type is set on the result before any insert, so it is reported even if the
            // inserts fail.
            getResult().setItemType(modelType);

            // ---------------------------------------------------------------------------------------
            // insert the item into the ENTRIES table. No content is put into the ENTRIES table.
            // Metadata about this content is also put into the table.
            // ---------------------------------------------------------------------------------------
            try {
                // insert string
                String key = "PutItemCommand.InsertItem"; //$NON-NLS-1$
                // String values go through escapeSqlLiteral because they end up inside the SQL
                // text; the two null slots are passed as they are. The name is the path's last
                // segment, e.g. a path ending in Model.xmi gives Model.xmi and MODEL.XMI.
                Object[] params = new Object[] {itemIdPart1, itemIdPart2, escapeSqlLiteral(version), escapeSqlLiteral(this.params.getPath().lastSegment()),
                                                escapeSqlLiteral(this.params.getPath().lastSegment().toUpperCase()), escapeSqlLiteral(this.params.getComments()),
                                                null, null, escapeSqlLiteral(this.params.getUserName()), escapeSqlLiteral(this.params.getLastModifiedDate()),
                                                new Integer(modelType)};
                sql = getBundle().getString(key, params);
                statement = getConnection().createStatement();
                // execute insert
                int rowsUpdated = statement.executeUpdate( sql );
                // A row count other than one is only a warning, and the contents insert below
                // still runs.
                if ( rowsUpdated != 1 ){
                    String msg = RepositoryPlugin.Util.getString("PutItemCommand.Failed_to_execute_the_query_5_7", sql);  //$NON-NLS-1$
                    updateStatus(IStatus.WARNING, 2, msg, null);
                }
            } catch (SQLException e) {
                String msg = RepositoryPlugin.Util.getString("PutItemCommand.Unable_to_execute_the_query,_and/or_process_the_results_7_8", sql);  //$NON-NLS-1$
                updateStatus(IStatus.ERROR, 3, msg, e);
            } catch (Throwable e) {
                // Any non-SQL failure gets code 4, so it can be told apart from SQL errors, which
                // get code 3.
                String msg = RepositoryPlugin.Util.getString("PutItemCommand.Unable_to_execute_the_query,_and/or_process_the_results_8_9", sql);   //$NON-NLS-1$
                updateStatus(IStatus.ERROR, 4, msg, e);
            } finally {
                // Closing in finally releases the statement on every path; a failed close adds
                // code 11 but does not stop the method.
                if (statement != null) {
                    try {
                        statement.close();
                        statement = null;
                    } catch (SQLException e) {
                        updateStatus(IStatus.ERROR, 11, e.getMessage(), e);
                    }
                }
            }// try
            
            
            // update content
            PreparedStatement prepStatement = null;
            try {
                // On Oracle a different statement is used, because the bytes are written into the
                // BLOB afterwards and are not bound as a parameter.
                String key = (isOracle()) ? "PutItemCommand.InsertItemContentsOracle" : "PutItemCommand.InsertItemContents"; //$NON-NLS-1$ //$NON-NLS-2$
                Object[] params = new Object[] {itemIdPart1, itemIdPart2, version};
                sql = getBundle().getString(key, params);
                prepStatement = getConnection().prepareStatement(sql);
                
                // now insert the contents via a prepared statement
                int rowsUpdated = insertContents(prepStatement, itemIdPart1, itemIdPart2, version, this.params.getContents());
                
                // On the Oracle path insertContents returns 1 only if the inserted row was found
                // again; on the other path this is the driver's update count.
                if ( rowsUpdated != 1 ){
                    String msg = RepositoryPlugin.Util.getString("PutItemCommand.Failed_to_execute_the_query_5_7", sql);  //$NON-NLS-1$
                    updateStatus(IStatus.WARNING, 2, msg, null);
                }
                
            } catch (SQLException e) {
                String msg = RepositoryPlugin.Util.getString("PutItemCommand.Unable_to_execute_the_query,_and/or_process_the_results_7_8", sql);  //$NON-NLS-1$
                updateStatus(IStatus.ERROR, 3, msg, e);
            } catch (Throwable e) {
                String msg = RepositoryPlugin.Util.getString("PutItemCommand.Unable_to_execute_the_query,_and/or_process_the_results_8_9", sql);   //$NON-NLS-1$
                updateStatus(IStatus.ERROR, 4, msg, e);
            } finally {
                if (prepStatement != null) {
                    try {
                        prepStatement.close();
                        prepStatement = null;
                    } catch (SQLException e) {
                        updateStatus(IStatus.ERROR, 11, e.getMessage(), e);
                    }
                }
            }// try
            
        } catch (Throwable e) {
            // Only MetabaseCoreException escapes. Any other Throwable becomes an error status with
            // code 4, and the result is returned normally.
            if (e instanceof MetabaseCoreException) {
                throw (MetabaseCoreException)e;
            }
            String msg = new StringBuffer().append(RepositoryPlugin.Util.getString("PutItemCommand.Unexpected_error_trying_to_execute_command____1")).append(e.getMessage()).toString();//$NON-NLS-1$
            updateStatus(IStatus.ERROR, 4, msg, e);
        }
        return result;
    }

    /** 
     *
     * @param prepStatement
     * @param itemIdPart1
     * @param itemIdPart2
     * @param version
     * @param content
     * @return the number of rows updated
     * @throws Exception
     */
    protected int insertContents(PreparedStatement prepStatement, Long itemIdPart1, Long itemIdPart2, String version, byte[] content)
        throws Exception {

        // need to check if Oracle JDBC Driver
        if (isOracle()) {
            // The row is inserted first so that the following SELECT can fetch its BLOB, into
            // which the bytes are then streamed.
            int rowsUpdated = prepStatement.executeUpdate();
            
            // select the item contents to open the containing blob
            String key = "PutItemCommand.SelectItemContents"; //$NON-NLS-1$
            Object[] params = new Object[] {itemIdPart1, itemIdPart2, version };
            String sql = getBundle().getString(key, params);
            Statement statement = getConnection().createStatement();
            try {
                statement.execute(sql);
                ResultSet resultSet = statement.getResultSet();
                // If the SELECT finds no row, the count is 0, which execute reports as a warning.
                if (resultSet.next()) {
                    String columnNameKey = "PutItemCommand.InsertItemContents-ContentsColumnName"; //$NON-NLS-1$
                    String columnName = getBundle().getString("PutItemCommand.InsertItemContents-ContentsColumnName"); //$NON-NLS-1$
                    InputStream is = ObjectConverterUtil.convertToInputStream( content );
                    insertOracleBlob(resultSet, is, columnName);
                    rowsUpdated = 1;
                }else{
                    rowsUpdated = 0;
                }
            } finally {
                // Closing the statement also closes the ResultSet it produced.
                statement.close();
            }

            return rowsUpdated;

        } else {
            // setBinaryStream() is used to stream the contents
            prepStatement.setBinaryStream(1, new ByteArrayInputStream(content), content.length);

            // The bytes were bound to parameter 1 with their exact length, so an empty array
            // stores a zero-length value.
            int rowsUpdated = prepStatement.executeUpdate();
            return rowsUpdated;
        }
    }
    
    /**
     * Writes the stream into the named BLOB column of the current row. getBinaryOutputStream is
     * looked up by reflection on the BLOB's runtime class, so that class must offer such a
     * no-argument method, otherwise this call fails with an exception. Both streams are closed
     * only when the copy succeeds.
     */
    public static int insertOracleBlob( ResultSet results, InputStream is, String columnName ) throws Exception{

        Blob blob = results.getBlob(columnName);

        // get the BLOB output stream via reflection
        ReflectionHelper helper = new ReflectionHelper(blob.getClass());
        Object[] args = new Object[0];
        Method m = helper.findBestMethodOnTarget("getBinaryOutputStream", args ); //$NON-NLS-1$
        OutputStream l_blobOutputStream = (OutputStream)m.invoke(blob, args);

		// write bytes from the input stream
		byte[] l_buffer = new byte[10240];
		// The count is read before copying, because available() shrinks as the stream is consumed.
		int cnt = is.available();
		// Copies in 10240-byte chunks until read returns -1; e.g. 25000 bytes are written as
		// 10240, 10240 and 4520.
		for (int l_nread = 0; (l_nread = is.read(l_buffer)) != -1;) {
			l_blobOutputStream.write(l_buffer, 0, l_nread);
		}
		
		// close streams
		is.close();
		l_blobOutputStream.close();
		
		// just return the available of bytes to insert
        return cnt;
    }
    

    /**
     *  Check whether there is an Oracle JDBC driver being used.  
     * @return true if an Oracle JDBC driver is in use
     */
    protected boolean isOracle() {
        // Any failure while inspecting the connection is logged and treated as not Oracle, so the
        // generic setBinaryStream path is used.
        try {
            Connection conn = getConnection();
            Class connClass = conn.getClass();

            // first check if we already know that it is the Oracle JDBC Driver
            if (connClass.getName().equals("oracle.jdbc.Driver")) { //$NON-NLS-1$
                return true;
            } else {
                // If the connection class name does not match, the driver name from the connection
                // metadata decides, matched by its prefix.
                DatabaseMetaData metadata = conn.getMetaData();
                String driverName = metadata.getDriverName();
                if ((driverName != null) && driverName.startsWith("Oracle JDBC ")) { //$NON-NLS-1$
                    // found that an oracle JDBC Driver is in use.
                    return true;
                }
            }
        } catch (Throwable t) {
            RepositoryPlugin.Util.log(t);
        }
        return false;
    }

    /**
     * Doubles each single quote, e.g. it's becomes it''s, so the value stays one SQL string
     * literal; null stays null.
     */
    private static String escapeSqlLiteral( String value ) {
        return (value == null) ? null : value.replace("'", "''"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    public String getCommandName() {
        return RepositoryPlugin.Util.getString("PutItemCommand.PutItemCommand_1_10"); //$NON-NLS-1$
    }

    /**
     * The label and the command name are the same localized string.
     */
    @Override
	public String getLabel() {
        return getCommandName();
    }

    public String getDescription() {
        return RepositoryPlugin.Util.getString("PutItemCommand.Repository_command_to_add_an_item_to_the_ITEMS_table_1"); //$NON-NLS-1$
    }

}
