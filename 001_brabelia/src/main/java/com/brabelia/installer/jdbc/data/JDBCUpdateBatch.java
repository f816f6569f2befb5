package com.brabelia.installer.jdbc.data;

import com.brabelia.common.jdbc.metadata.Column;
import com.brabelia.core.util.Assertion;
import com.brabelia.core.util.StringUtil;

/**
 * Subclasses TupleSpace to define odd requirements for the JDBCUpdateManager.
 * The TupleSpace stores the actual data which will be updated against the data source,
 * while this class identifies the prepared statement that will use use the data.
 * <p>
 * Each JDBCUpdateBatch is therefore associated with a given PreparedStatement,
 * and this must be specified when the JDBCUpdateBatch is created.  Subsequent 
 * data can be added, but the statement is fixed.
 */
public class JDBCUpdateBatch extends TupleSpace {

    /*===========================================================================
      Instance Variables
      =============================================================================
      */
    /**
     * The prepared statement with which this TupleSpace will be associated.
     * The statement should be a valid prepared statement String.
     */
    private String preparedStatement;
    private long txnID;
    /**
     * May be null when rows come from the two-argument execute. It is needed only to give SQL
     * types to null values, and is indexed the same as each row's values.
     */
    private Column[] columns;

    /*===========================================================================
      Constructors
      =============================================================================
      */
    /**
     * Create a new JDBCUpdateBatch associated with the specified PreparedStatement String.
     * @param preparedStatement The prepared statement String with which this
     * batch will be associated; may not be null or zero-length.
     */
    protected JDBCUpdateBatch(String target, long txnID, String preparedStatement, Column[] columns, int maxTupleSpaceSize) {
        // The target name and the maximum row count are kept by TupleSpace.
        super(target,maxTupleSpaceSize);
        // Null and empty statements are rejected here, but columns are not checked.
        Assertion.isNotNull(preparedStatement,"The prepared statement String may not be null."); //$NON-NLS-1$
        Assertion.isNotZeroLength(preparedStatement,"The prepared statement String may not be zero-length."); //$NON-NLS-1$
        this.preparedStatement = preparedStatement;
        this.columns = columns;
        this.txnID = txnID;
    }

    /*===========================================================================
      Methods
      =============================================================================
      */
    /**
     * Returns the prepared statement String which identifies how to use the values in 
     * the Tuple.
     * @return The String representing the prepared statement which defines how to use
     * the values in the Tuple; never null or zero-length.
     */
    public String getPreparedStatement() {
        // The transaction uses this same text as the key for this batch.
        return this.preparedStatement;
    }

    public long getTransactionID() {
        return this.txnID;
    }

    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
        // Shows the statement first, then the rows as formatted by TupleSpace.
        StringBuffer sb = new StringBuffer();
        sb.append("  Prepared Statement : "); //$NON-NLS-1$
        sb.append(getPreparedStatement());
        sb.append(StringUtil.LINE_SEPARATOR);
        sb.append(super.toString());
        return sb.toString();
    }

    public Column[] getColumns() {
        return this.columns;
    }

}
