package com.brabelia.jdbc;

import java.sql.Clob;
import java.sql.SQLException;

import javax.sql.rowset.serial.SerialClob;

/**
 * A CLOB value as the driver hands it out: a copy of the characters that stays readable after
 * its result set is closed.
 */
public class MMClob extends SerialClob {

    public MMClob(Clob clob) throws SQLException {
        // SerialClob holds its own copy of the characters, so the value outlives the source clob.
        super(clob);
    }
}
