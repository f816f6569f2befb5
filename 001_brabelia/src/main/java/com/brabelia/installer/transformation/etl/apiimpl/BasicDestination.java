/*
 * Target-side counterpart of BasicSource: getConnectionProperties runs this object's own
 * properties through TransformUtil.mapTargetToJDBCConnectionResource and returns the mapped
 * result, while the constructors hand the name, a fixed true flag and optional defaults to
 * BasicTargetObject.
 */
package com.brabelia.installer.transformation.etl.apiimpl;

import com.brabelia.installer.transformation.apiimpl.BasicTargetObject;
import com.brabelia.installer.transformation.etl.api.Destination;
import com.brabelia.installer.transformation.util.TransformUtil;

import java.util.Properties;

public class BasicDestination extends BasicTargetObject implements Destination{ 
    public Properties getConnectionProperties() {
        Properties p = getProperties();
        Properties props = 
            TransformUtil.mapTargetToJDBCConnectionResource(p);
        
        //there are some extra props we want to propagate:
        if (p.containsKey("brabelia.common.pooling.jdbc.autocommit")) {
            // The autocommit pooling key is copied from the object's own properties into the
            // mapped result only when it is present, so an absent key leaves whatever the mapping
            // produced untouched.
            props.setProperty("brabelia.common.pooling.jdbc.autocommit", 
                    p.getProperty("brabelia.common.pooling.jdbc.autocommit"));
        }
        
        return props;
    }
    
    public BasicDestination(String theName) {
        super(theName, true);
    }
    public BasicDestination(String theName, Properties defaults) {
        super(theName, true, defaults);
    }

    public String toString() {
        return new StringBuffer().append("Destination ").append(getName()).toString();
    }
}
