/*
 * Creates connector objects by reflection from class names held in a task's properties. The source
 * and target methods each read their class name from the task, merge the task's properties with
 * the caller's, and return the new connector, or null when no class is named. createConnectors
 * builds both connectors with the caller's properties alone and attaches them to the task. All
 * three methods route through createConnector, which loads the class, initialises it and sets its
 * call logging. Any failure while building a connector is rethrown as a BrabeLiaException naming
 * the task.
 */
package com.brabelia.installer.transformation.etl.jdbc.api;

import com.brabelia.api.exception.BrabeLiaException;
import com.brabelia.core.util.Assertion;
import com.brabelia.installer.log.LogWriter;
import com.brabelia.installer.transformation.api.Task;
import com.brabelia.installer.transformation.etl.apiimpl.TransformBaseTask;

import java.util.Properties;

public class ConnectorFactory {
    
    /**
     * Value used when the task sets no log.readwrite.calls, so calls are not logged unless the
     * task asks for it.
     */
    private static final String LOG_READ_WRITE_DEFAULT = "false"; //$NON-NLS-1$
    
    /**
     * Private so the class is only used through its static methods.
     */
    private ConnectorFactory() {
    }
    
    /**
     * Returns null without error when SourceClass is missing or empty; otherwise the connector
     * gets the merged properties and the task's logging flag.
     */
    public static Connector createSourceConnector(TransformBaseTask task, Properties props, LogWriter writer) throws BrabeLiaException {
        Assertion.isNotNull(writer, "Logwriter must be specified when creating a connectors."); //$NON-NLS-1$
        Connector conn = null;
        String sourceClzz = task.getProperties().getProperty("SourceClass"); //$NON-NLS-1$
        String logCalls = task.getProperties().getProperty("log.readwrite.calls", LOG_READ_WRITE_DEFAULT); //$NON-NLS-1$
        // Only "true", in any case, turns logging on; "yes" or "1" gives false.
        boolean loggingReadCalls = new Boolean(logCalls).booleanValue();
        // The task's properties become defaults and putAll lays the caller's on top, so a key set
        // in both resolves to the caller's value through getProperty.
        Properties connprops = new Properties(task.getProperties());
        connprops.putAll(props);
        //combine the properties. 
        try {
            if (sourceClzz != null && sourceClzz.length()>0) {
                writer.logInfo("\t\tCreating Source Connector Class: " + sourceClzz); //$NON-NLS-1$
                conn = createConnector(sourceClzz, connprops, writer, loggingReadCalls);
            }
        } catch (Throwable e) {           
            throw new BrabeLiaException(e, "Unable to create connectors for Task " + task.getName()); //$NON-NLS-1$
        }
        return conn;       
    }
    
    /**
     * Mirrors createSourceConnector, using TargetClass instead of SourceClass.
     */
    public static Connector createTargetConnector(TransformBaseTask task, Properties props, LogWriter writer) throws BrabeLiaException {
        Assertion.isNotNull(writer, "Logwriter must be specified when creating a connectors.");  //$NON-NLS-1$       
        String targetClzz = task.getProperties().getProperty("TargetClass"); //$NON-NLS-1$
        Connector conn = null;
        String logCalls = task.getProperties().getProperty("log.readwrite.calls", LOG_READ_WRITE_DEFAULT); //$NON-NLS-1$
        boolean loggingReadCalls = new Boolean(logCalls).booleanValue();
        Properties connprops = new Properties(task.getProperties());
        connprops.putAll(props);
        try {            
            if (targetClzz != null && targetClzz.length() > 0) {
                writer.logInfo("\t\tCreating Target Connector Class: " + targetClzz + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
                conn = createConnector(targetClzz, connprops, writer, loggingReadCalls);
                
            }
        } catch (Throwable e) {   
            throw new BrabeLiaException(e, "Unable to create connectors for Task " + task.getName()); //$NON-NLS-1$
        }
        return conn;
    }

    /**
     * Unlike the single-connector methods, passes props unmerged, always turns call logging off,
     * and only logs a warning when a class name is missing; returns the same task it was given.
     */
    public static Task createConnectors(TransformBaseTask task, Properties props, LogWriter writer) throws BrabeLiaException {
        Assertion.isNotNull(task, "Task object must be specified when creating connectors."); //$NON-NLS-1$
        Assertion.isNotNull(writer, "Logwriter must be specified when creating a connectors."); //$NON-NLS-1$
        String sourceClzz = task.getProperties().getProperty("SourceClass"); //$NON-NLS-1$
        String targetClzz = task.getProperties().getProperty("TargetClass"); //$NON-NLS-1$
        try {
            writer.logInfo("\tCreating connectors for Task: " + task.getName());  //$NON-NLS-1$
            
            if (sourceClzz != null && sourceClzz.length()>0) {
                writer.logInfo("\t\tCreating Source Connector Class: " + sourceClzz); //$NON-NLS-1$
                Connector impl  = createConnector(sourceClzz, props, writer, false);
                task.setSourceConnector(impl);                
            } else {
                writer.logInfo("\tWARNING: No source class connector defined for task " //$NON-NLS-1$
                                                + task.getName());   
            }
            
            if (targetClzz != null && targetClzz.length() > 0) {
                writer.logInfo("\t\tCreating Target Connector Class: " + targetClzz + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
                Connector impl = createConnector(targetClzz, props, writer, false);
                task.setTargetConnector(impl);                
            } else {
                writer.logInfo("\tWARNING: No target class connector defined for task " //$NON-NLS-1$
                                                + task.getName());      
            }
        } catch (Throwable e) {           
            throw new BrabeLiaException(e, "Unable to create connectors for Task " + task.getName()); //$NON-NLS-1$
        }  
        return task;
    }


    protected static Connector createConnector(String clzz, Properties props, LogWriter writer, boolean log) throws BrabeLiaException {
        Assertion.isNotNull(clzz, "The connector class argument may not be null when creating a Task"); //$NON-NLS-1$
        Assertion.isNotZeroLength(clzz, "The connector class argument must be specified when creating a Task"); //$NON-NLS-1$
        Connector sr = null;
        try {
            // For "a.b.SqlReader" the name is ".SqlReader", leading dot included; a class name
            // with no dot makes substring(-1) throw, which the catch below wraps.
            String name = clzz.substring(clzz.lastIndexOf(".")); //$NON-NLS-1$
            // Needs an accessible no-argument constructor and a class implementing Connector;
            // otherwise the resulting exception is wrapped.
            sr = (Connector)Class.forName(clzz).newInstance();
            sr.init(name, props, writer);     
            // Applied after init, so any value init sets here is replaced by the caller's flag.
            sr.setLogInfo(log);  //check if we have to log the calls to connector
        } catch (Throwable e) {
            throw new BrabeLiaException(e, "ERROR - Unable to create source reader " + clzz);             //$NON-NLS-1$
        }
        return sr;    
    }
}
