/*
 * Supplies the ETL step of the XML activity reader: when the base reader instantiates an action,
 * instantiateAction builds a Source and a Destination from the same action properties and attaches
 * both to a new ETLActionImpl. Each side's name comes from SourceName or DestinationName in those
 * properties, falling back to the action name, and each is given the action properties through
 * addProperties. main is a standalone driver that initializes the reader, then logs every activity
 * with its task holders and target objects.
 */
package com.brabelia.installer.transformation.etl.apiimpl;

import com.brabelia.api.exception.BrabeLiaException;
import com.brabelia.common.util.PropertiesUtils;
import com.brabelia.installer.log.LogUtil;
import com.brabelia.installer.log.LogWriter;
import com.brabelia.installer.transformation.api.Action;
import com.brabelia.installer.transformation.api.Activity;
import com.brabelia.installer.transformation.api.TargetObject;
import com.brabelia.installer.transformation.api.TaskHolder;
import com.brabelia.installer.transformation.apiimpl.xml.BaseActivityReaderAdapter;
import com.brabelia.installer.transformation.etl.api.Destination;
import com.brabelia.installer.transformation.etl.api.Source;

import java.util.Collection;
import java.util.Iterator;
import java.util.Properties;

/**
 * This ActivityReaderAdapter constructs ETL actions, each with a source
 * and a destination built from the action's properties.
 */
public class XMLActivityReaderAdapter extends BaseActivityReaderAdapter {
    /**
     * Property keys read from each action's properties so the source and destination can be named
     * independently of the action itself.
     */
    public static final String SOURCE_NAME="SourceName";
    public static final String DESTINATION_NAME="DestinationName";
    
    /**
     * @see com.brabelia.installer.transformation.apiimpl.xml.BaseActivityReaderAdapter#instantiateAction(java.lang.String, boolean, java.util.Properties)
     */
    protected Action instantiateAction(String name, boolean isEnabled, Properties props) 
    throws BrabeLiaException {
        // Both sides are built from the same props object before the action exists, so the
        // SourceName and DestinationName keys themselves also travel into each side through
        // addProperties.
        Source source = buildSource(name, props);
        Destination dest = buildDestination(name, props);
        
        ETLActionImpl t = new ETLActionImpl(name, isEnabled, props);
        t.setSource(source);
        t.setDestination(dest);
        return t;
    }
    
    protected Source buildSource(String targetName, Properties targetProps) 
    throws BrabeLiaException {
        //if there's a prop for source name...use it...otherwise use target name
        String sourceName = targetProps.getProperty(SOURCE_NAME);
        // A missing or empty SourceName falls back to the action name; for example an action named
        // Users without SourceName yields a source named Users, while SourceName=Legacy yields
        // Legacy.
        if (sourceName == null || sourceName.length() == 0) {
            sourceName = targetName;
        }
        
        Source source = new BasicSource(sourceName);
        source.addProperties(targetProps);
        return source;
    }
    
    protected Destination buildDestination(String targetName, Properties targetProps) 
    throws BrabeLiaException {
        //if there's a prop for destination name...use it...otherwise use target name
        String destName = targetProps.getProperty(DESTINATION_NAME);
        // Same fallback as the source: a null or zero-length DestinationName makes the destination
        // share the action's name.
        if (destName == null || destName.length() == 0) {
            destName = targetName;
        }
        
        Destination dest = new BasicDestination(destName);
        dest.addProperties(targetProps);
        return dest;
    }
    
    /**
     * Manual driver: sets the activity file and installation directory properties, initializes the
     * reader, then walks activities, their task holders and target objects, pretty-printing each
     * target's properties.
     */
    public static void main(String[] args) {
        XMLActivityReaderAdapter d = new XMLActivityReaderAdapter();
        Properties props = new Properties();
        String f = "e:\\products\\current\\projects\\installer\\data\\migration\\migration_test_driver.xml" ;
        props.setProperty("brabelia.transformation.activity.file", f);
        props.setProperty("brabelia.installationDir", "d:\\apps\\metamatrix");
        
        LogWriter lw = LogUtil.createLogWriter();
        
        try {
            d.init(props, lw);
            Collection s = d.getActivities();
            Iterator it = s.iterator();
            while (it.hasNext()) {
                Object o2 = it.next();
                lw.logInfo("\nObject" + o2.getClass().getName());
                
                // Each element of getActivities is cast to Activity; any other type would throw
                // ClassCastException out of main, since only BrabeLiaException is caught below.
                Activity a = (Activity)o2;
                lw.logInfo("\n" + a);
                
                Collection tasks = a.getTasks();
                Iterator itt = tasks.iterator();
                while (itt.hasNext()) {
                    TaskHolder t = (TaskHolder)itt.next();
                    lw.logInfo("\n" + t.toString());
                }
                
                Collection objs = a.getTargetObjects();
                Iterator itt1 = objs.iterator();
                while (itt1.hasNext()) {
                    TargetObject to = (TargetObject)itt1.next();
                    lw.logInfo("\n" + to);
                    lw.logInfo(PropertiesUtils.prettyPrint(to.getProperties()));
                }
            }       
        }
        catch (BrabeLiaException mme) {
            // A reader failure is logged rather than rethrown, and the process then exits with
            // status 0 either way.
            lw.logError(mme.getMessage());
        }
        System.exit(0);
    }
}
