/*
 * Checks that every host:port pair supplied through the action property mapping can be used. It
 * logs each result and, at the end, fails once with a combined list of the pairs that could not be
 * used. Only the first inner map of the mapping is read; its values are the pairs and its keys
 * only serve to look them up.
 */
package com.brabelia.installer.transformation.etl.tasks.general;

import com.brabelia.api.exception.BrabeLiaException;
import com.brabelia.common.util.NetUtils;
import com.brabelia.core.util.StringUtil;
import com.brabelia.installer.transformation.apiimpl.BasicTask;

import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ValidateSocket extends BasicTask {


    protected void process() throws BrabeLiaException {
        
        logInfo("\n*********************************************"); //$NON-NLS-1$
        logInfo("Performing socket validation..."); //$NON-NLS-1$
        
        // A null mapping is an error. A mapping that is empty, or whose first inner map is null or
        // empty, ends the task quietly with nothing checked.
        if ( getActionPropertyMapping() != null ) {
            Map mapping = (Map)getActionPropertyMapping();
            
            if ( mapping != null && mapping.size() > 0 ) {
                Map replaceMap = (Map)mapping.values().iterator().next();
                
                if ( replaceMap != null && replaceMap.size() > 0 ) {
                    validatePorts(replaceMap);
                }
            }
        } else {
            throw new BrabeLiaException("No host and ports were specified for validation"); //$NON-NLS-1$
        }
        
        logInfo("\n*********************************************"); //$NON-NLS-1$

        
    }

    protected void validatePorts(Map portMap) throws BrabeLiaException {
        boolean error = false;
        
        logInfo("Validate " + portMap.size() + " host and ports"); //$NON-NLS-1$ //$NON-NLS-2$
        
        StringBuffer errmsg =  new StringBuffer();
        
        Iterator it = portMap.keySet().iterator();
        
        while (it.hasNext()) {
            String key = (String) it.next();
            String hostport = (String)portMap.get(key);
            
            // Each value must look like host:port, so localhost:31000 gives host localhost and
            // port 31000. A non-numeric port makes Integer.parseInt throw NumberFormatException,
            // which is not caught and ends the task at once.
            List hs = StringUtil.getTokens(hostport, ":"); //$NON-NLS-1$
            String host = (String)hs.get(0);
            String port = (String)hs.get(1);
            int p = Integer.parseInt(port);
            
            try {
                boolean isAvailable = NetUtils.isPortAvailable(host, p);
                
                if (isAvailable) {
                    logInfo("<host>" + host + " <port>" + port + " is available"); //$NON-NLS-1$ //$NON-NLS-2$
                } else {
                    logError("<host>" + host + " <port>" + port + " is not available, either invalid host or port is in use."); //$NON-NLS-1$ //$NON-NLS-2$
                    
                    // The first failure is written without a leading separator and later ones with
                    // ", ", so two failures give a message such as a:1, b:2.
                    if (error) {
                        errmsg.append(", " + host + ":" + port);     //$NON-NLS-1$ //$NON-NLS-2$
                    } else {
                        error = true;
                        errmsg.append(host + ":" + port);      //$NON-NLS-1$
                    }
                    error = true;
                }
                
                
            } catch(UnknownHostException err) {
                // A host that cannot be resolved is recorded the same way as an unavailable port,
                // and the loop keeps going so every pair is reported.
                logError(err,"<host>" + host + " <port>" + port + " is not available, invalid host.");  //$NON-NLS-1$//$NON-NLS-2$
                if (error) {
                    errmsg.append(", " + host + ":" + port);      //$NON-NLS-1$ //$NON-NLS-2$
                } else {
                    error = true;
                    errmsg.append(host + ":" + port);      //$NON-NLS-1$
                }
                
            }
         }
                  
  
        if (error) {
            throw new BrabeLiaException("These Host:Port(s) are not available: " + errmsg.toString());                   //$NON-NLS-1$
        }
    }
    
}
