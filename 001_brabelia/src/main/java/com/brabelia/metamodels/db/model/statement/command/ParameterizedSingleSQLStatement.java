package com.brabelia.metamodels.db.model.statement.command;

import com.brabelia.metamodels.db.model.component.request.MetabaseRepositoryShredderComponentRequest;

import java.io.ByteArrayInputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Iterator;
import java.util.List;

/* Object wrapper for a single SQL statement string along with its executeStatement dependent data like
 * parameter (int, String, Strings).  This class will create the PreparedStatement, assign data parameter values and
 * execute the PreparedStatement.  If there are problems executing the PreparedStatement, a warning status will be added
 * to the MetabaseRepositoryShredderComponentRequest which contains this statement.
 */
public class ParameterizedSingleSQLStatement extends AbstractSQLStatement {

    // data and sqlType object to place in PreparedStatement for parametrized prepared statements
    private List data;
    private int[] sqlTypes;

    /**
     * sqlTypes must hold at least one entry per value in data; a null value still needs its type
     * for setNull.
     */
    public ParameterizedSingleSQLStatement( MetabaseRepositoryShredderComponentRequest message, String statement, List data, int[] sqlTypes ) {
        super(message, statement);
        this.data = data;
        this.sqlTypes = sqlTypes;
    }

    public void executeStatement( Connection connection ) throws SQLException {
        // Create the PreparedStatement
        PreparedStatement prepStatement = connection.prepareStatement(this.statement);
        Iterator iterator = this.data.iterator();
        try {
            int i = 0;
            while (iterator.hasNext()) {
                // Iterate through each column of data
                Object dataValue = iterator.next();
                ++i;
                if (dataValue == null) {
                    prepStatement.setNull(i, this.sqlTypes[i-1]);
                } else {
                    // Same BLOB handling as BatchSQLStatement: toString() bytes in the default
                    // charset are streamed with their exact length.
                    if (this.sqlTypes[i-1] == Types.BLOB) {
                        byte[] content = getByteArrayForValue(dataValue);
                        if (content != null) {
                            prepStatement.setBinaryStream(i, new ByteArrayInputStream(content), content.length);
                        } else {
                            prepStatement.setNull(i, this.sqlTypes[i-1]);
                        }
                    } else {
                        prepStatement.setObject(i, dataValue);
                    }
                }
            }
            // Commit or rollback is left to AbstractSQLStatement.execute(), which wraps this call.
            prepStatement.execute();
        }
        finally {
            // Close the PreparedStatement
            if (prepStatement != null) {
                try {
                    prepStatement.close();
                }
                catch (SQLException e) {
                    // If connection is bad the PreparedStatement is already closed
                    // continue.
                }
            }
        }
    }

    /** Access the data for this object
     * @returns List of data associated with this statement
     */
    public List getData() {
        return this.data;
    }

    public String getKey() {
        return getStatement();
    }

    private byte[] getByteArrayForValue(Object value) {
        byte[] bytes = null;
        if (value != null) {
            String stringValue = value.toString();
            bytes = stringValue.getBytes();
        }
        return bytes;
    }
}
