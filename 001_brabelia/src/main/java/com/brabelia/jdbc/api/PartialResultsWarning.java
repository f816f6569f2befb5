package com.brabelia.jdbc.api;

import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.Collection;
import java.util.Map;

/**
 * Warns that a query in partial results mode returned results without the sources named here,
 * each of which failed with its own exception.
 */
public class PartialResultsWarning extends SQLWarning {

    private Map failures;

    /**
     * @param failures connector name to the SQLException it failed with
     */
    public PartialResultsWarning(String reason, Map failures) {
        super(reason);
        // Keys are connector names and values are SQLExceptions. The map is kept, not copied, so
        // later changes show through.
        this.failures = failures;
    }

    /**
     * @return the names of the connectors that failed
     */
    public Collection getFailedConnectors() {
        return failures.keySet();
    }

    /**
     * The cast assumes every value is an SQLException.
     */
    public SQLException getConnectorException(String connectorName) {
        return (SQLException)failures.get(connectorName);
    }
}
