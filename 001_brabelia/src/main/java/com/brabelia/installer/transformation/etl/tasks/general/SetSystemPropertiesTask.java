/*
 * Copies the action's own properties onto a copy of the JVM system properties, then installs that
 * copy as the new system property set, logging each name and value as it goes.
 */
package com.brabelia.installer.transformation.etl.tasks.general;

import com.brabelia.api.exception.BrabeLiaException;
import com.brabelia.common.util.PropertiesUtils;
import com.brabelia.installer.transformation.apiimpl.BasicTask;

import java.util.Iterator;
import java.util.Properties;

/**
 * Actions to update the System properties with the properties of the action.
 */
public class SetSystemPropertiesTask extends BasicTask {
  
    public void process() throws BrabeLiaException {
        Properties props = getAction().getProperties();

        Properties sysprops = PropertiesUtils.clone(System.getProperties(), false);

        logInfo("Setting System Properties:"); //$NON-NLS-1$

        Iterator it = props.keySet().iterator();

        while (it.hasNext()) {
            String key = (String)it.next();
            String value = props.getProperty(key);

            // An action key that already exists among the system properties is overwritten with
            // the action's value.
            sysprops.setProperty(key, value);

            logInfo("<name>" + key + " <value>" + value);  //$NON-NLS-1$//$NON-NLS-2$
            
        }

        System.setProperties(sysprops);
    }

}
