/*
 * Reads the schema version over the source database connection and checks it against a
 * comma-separated list of accepted versions, failing the task when none of them matches. process
 * validates the properties, and validVersions splits the list and compares each entry.
 * getRepositoryVersion does the database read with auto-commit switched on for its duration.
 */
package com.brabelia.installer.transformation.etl.tasks.general;

import com.brabelia.api.exception.BrabeLiaException;
import com.brabelia.core.util.StringUtil;
import com.brabelia.installer.transformation.etl.jdbc.api.Connector;
import com.brabelia.installer.transformation.etl.tasks.jdbc.JDBCBasicReadWriteTask;
import com.brabelia.platform.config.spi.jdbc.JDBCConfigurationReader;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * VerifyRepositoryVersion is used to validate that the schema version of the source repository
 * matches one of the versions listed in the brabelia.version property.
 *
 */
public class VerifyRepositoryVersion extends JDBCBasicReadWriteTask {
    private static final String VERSION = "brabelia.version"; //$NON-NLS-1$
    private static final String VERSION_RANGE = "brabelia.version.range"; //$NON-NLS-1$
    
    /**
     * brabelia.version is required; brabelia.version.range is read and tested but never
     * changes the outcome.
     */
    public void process() throws BrabeLiaException {
        Properties props = getProperties();
        
        
        String validversions = props.getProperty(VERSION);
        // Writes the raw property to standard output rather than to the task log.
        System.out.println("VERSION " + validversions);                  //$NON-NLS-1$

        String validRange = props.getProperty(VERSION_RANGE);
        
        boolean hasVersions = false;
        
        if (validversions != null && validversions.length() != 0) {
            hasVersions = true;
        }
        boolean hasRange = false;
        
        if (validRange != null && validRange.length() != 0) {
            hasRange = true;
        }
        
        
        // A missing or empty brabelia.version stops the task before any database access.
        if (!hasVersions) {
            throw new BrabeLiaException("Property " + VERSION + " must be specified."); //$NON-NLS-1$ //$NON-NLS-2$
        }
        
        if (hasVersions) {
            validVersions(validversions);
        }
        
    }
    
    private void validVersions(String validversions) throws BrabeLiaException {
        // The list is split on commas, so brabelia.version=7.1,7.2 yields the candidates 7.1 and
        // 7.2.
        List versions = StringUtil.getTokens(validversions, ","); //$NON-NLS-1$
        
        String repVersion = getRepositoryVersion();
        
        boolean isCompatible = false;
        Iterator it = versions.iterator();
        
        while (it.hasNext()) {
            String v = (String)it.next();
            
            // Matching is a substring test, not equality: a candidate 7.1 matches a repository
            // version of 7.1.3 and also one of 17.1. The first hit stops the loop.
            if (repVersion.indexOf(v) > -1) {
                System.out.println("VALID VERSION MATCHED");              //$NON-NLS-1$
                isCompatible = true;
                break;
            }       
        }
        // The match result is logged at warning level whether or not a candidate matched.
        logWarning("DID IT MATCH: " + isCompatible);      //$NON-NLS-1$
        
        if (!isCompatible) {
            throw new BrabeLiaException("The repository version of " + repVersion //$NON-NLS-1$
                    + " is not compatible with expected version(s) " + validversions); //$NON-NLS-1$
        }
    }
    
    /**
     * Saves the connection's auto-commit setting, forces it on while the schema version is read,
     * then puts the saved value back so the connection leaves in the mode it arrived in.
     */
    protected String getRepositoryVersion() throws BrabeLiaException {
        Connector sourceConnector = getSourceConnector();
        Connection tconn = sourceConnector.getConnection();        
        boolean tautocommit;
        
        try {
            tautocommit = tconn.getAutoCommit();
            tconn.setAutoCommit(true);
        } catch (SQLException sqle) {
            throw new BrabeLiaException(sqle, "Error setting autocommit on the source connection.");      //$NON-NLS-1$
        }

        String version =  JDBCConfigurationReader.getSchemaVersion(tconn);

        try {
            tconn.setAutoCommit(tautocommit);

        } catch (SQLException sqle) {
            throw new BrabeLiaException(sqle, "Error setting autocommit to true after processing rows."); //$NON-NLS-1$
        }
        
        return version;
    }
}
