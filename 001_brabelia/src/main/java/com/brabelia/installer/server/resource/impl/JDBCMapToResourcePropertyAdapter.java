/*
 * Takes caller-supplied Properties, checked to be non-null and non-empty. It adds JDBCUtil-named
 * copies of whichever of the five brabelia.config.connection keys are present and merges the
 * result into the inherited general set.
 */
package com.brabelia.installer.server.resource.impl;

import com.brabelia.core.util.ArgCheck;

import java.util.Properties;

public class JDBCMapToResourcePropertyAdapter extends BaseResourcePropertyAdapter {

    public JDBCMapToResourcePropertyAdapter(Properties properties)  {
        super();
        ArgCheck.isNotNull(properties, "Properties must be specified in ResourcePropertyAdapter." ); //$NON-NLS-1$
        ArgCheck.isNotEmpty(properties, "Properties must be specified in ResourcePropertyAdapter." ); //$NON-NLS-1$
        // Only an alias of the argument; the argument is never modified, because all changes go to
        // jdbcUtilProps.
        Properties props = properties;
        
        Properties jdbcUtilProps = new Properties();
        // Copying every entry first keeps the original connection keys beside the added ones; for
        // example, Database=db yields both brabelia.config.connection.Database=db and
        // com.brabelia.common.util.JDBCUtil.Database=db.
        jdbcUtilProps.putAll(properties);
        String key = "brabelia.config.connection.Driver"; //$NON-NLS-1$
        String value = props.getProperty(key, null);
        if (value != null) {
            jdbcUtilProps.setProperty("com.brabelia.common.util.JDBCUtil.Driver", value); //$NON-NLS-1$
        }
        key = "brabelia.config.connection.Protocol"; //$NON-NLS-1$
        value = props.getProperty(key, null);
        if (value != null) {
            jdbcUtilProps.setProperty("com.brabelia.common.util.JDBCUtil.Protocol", value); //$NON-NLS-1$
        }
        key = "brabelia.config.connection.Database"; //$NON-NLS-1$
        value = props.getProperty(key, null);
        if (value != null) {
            jdbcUtilProps.setProperty("com.brabelia.common.util.JDBCUtil.Database", value); //$NON-NLS-1$
        }
        key = "brabelia.config.connection.User"; //$NON-NLS-1$
        value = props.getProperty(key, null);
        if (value != null) {
            jdbcUtilProps.setProperty("com.brabelia.common.util.JDBCUtil.User", value); //$NON-NLS-1$
        }
        key = "brabelia.config.connection.Password"; //$NON-NLS-1$
        value = props.getProperty(key, null);
        if (value != null) {
            jdbcUtilProps.setProperty("com.brabelia.common.util.JDBCUtil.Password", value); //$NON-NLS-1$
        }
        // Merges into the base set, overwriting any keys already there.
        setProperties(jdbcUtilProps);
    }   
    
}
