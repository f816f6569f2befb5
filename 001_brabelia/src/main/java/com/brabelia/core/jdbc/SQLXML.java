package com.brabelia.core.jdbc;

import java.io.Reader;
import java.sql.SQLException;

/**
 * An XML value of a result set, read as characters.
 */
public interface SQLXML {

    /**
     * Returns the XML value as characters; failures surface as SQLException.
     */
    Reader getCharacterStream() throws SQLException;
}
