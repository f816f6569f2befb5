/*
 * Source-side counterpart of BasicDestination: getConnectionProperties converts this object's own
 * properties with TransformUtil.mapSourceToJDBCConnectionResource and returns that mapped set, and
 * the constructors pass the name, a fixed true flag and optional defaults to BasicTargetObject.
 */
package com.brabelia.installer.transformation.etl.apiimpl;

import com.brabelia.installer.transformation.apiimpl.BasicTargetObject;
import com.brabelia.installer.transformation.etl.api.Source;
import com.brabelia.installer.transformation.util.TransformUtil;

import java.util.Properties;

public class BasicSource extends BasicTargetObject implements Source{ 
    public BasicSource(String theName) {
        super(theName, true);
    }
    
    public BasicSource(String theName, Properties defaults) {
        super(theName, true, defaults);
    }
    
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("Source ").append(getName());
        return buf.toString();
    }
    
    public Properties getConnectionProperties() {
        //convert to jdbc source properties:
        Properties p = getProperties();
        Properties props = TransformUtil.mapSourceToJDBCConnectionResource(p);
        
        //there are some extra props we want to propagate:
        if (p.containsKey("brabelia.common.pooling.jdbc.autocommit")) {
            // Only when the original properties hold the autocommit pooling key is it copied over
            // verbatim into the mapped result; otherwise the result is returned exactly as the
            // mapping built it.
            props.setProperty("brabelia.common.pooling.jdbc.autocommit", 
                    p.getProperty("brabelia.common.pooling.jdbc.autocommit"));
        }
        
        return props;
    }
}
