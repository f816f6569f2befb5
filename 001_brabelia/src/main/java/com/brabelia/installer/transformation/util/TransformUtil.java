/*
 * Static helpers for the installer's transformation step: expanding #{key} placeholders from a
 * Properties set, building driver file paths under the install path, reading Property child
 * elements of an XML element, copying connection settings from one family of property keys to
 * another, building JDBC platforms, and running a Task. The source and target mappers first turn
 * source or target keys into JDBCUtil keys, and PropertyMapperUtil then turns those into other key
 * sets. Tasks run in a fixed order: init (or factory creation), setup with a new action, perform
 * only when the task agrees, then cleanup. The class has no fields, so calls share no state beyond
 * the class lock held by the two synchronized platform builders.
 */
package com.brabelia.installer.transformation.util;

import com.brabelia.api.exception.BrabeLiaException;
import com.brabelia.common.jdbc.JDBCPlatform;
import com.brabelia.common.jdbc.JDBCPlatformFactory;
import com.brabelia.common.jdbc.JDBCUtil;
import com.brabelia.core.util.Assertion;
import com.brabelia.installer.log.LogWriter;
import com.brabelia.installer.transformation.api.Task;
import com.brabelia.installer.transformation.apiimpl.BasicAction;
import com.brabelia.installer.transformation.apiimpl.BasicTargetObject;
import com.brabelia.installer.transformation.etl.apiimpl.ETLActionImpl;
import com.brabelia.installer.transformation.etl.jdbc.apiimpl.JDBCTaskFactory;
import com.brabelia.installer.util.InstallerUtil;
import com.brabelia.installer.util.PropertyMapperUtil;

import java.sql.Connection;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.jdom.Element;

public final class TransformUtil {

    /**
     * The private constructor keeps this all-static class from being instantiated.
     */
    private TransformUtil() {
		super();
	}

	/**
	 * Returns true only when the first '#' comes before the first '{', and that comes before the
	 * first '}'. For "a#{b}" the positions are 1, 2 and 4, so the result is true. For "{x}#{y}"
	 * the first '{' is at 0, before the '#' at 3, so the result is false. A '#' with no braces
	 * gives -1 for '{' and so false, as do null and empty input.
	 */
	public static boolean requiresSubstitute(String property) {
        if (property == null || property.length() == 0) {
            return false;
        }

        int startpos = property.indexOf("#");
        if (startpos > -1) {
            int pre = property.indexOf("{");
            int post = property.indexOf("}");
            if(startpos < pre && pre < post) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Edits source in place and returns the same buffer. When source, searchFor or replaceWith is
     * null, or searchFor is empty, nothing is replaced and source is returned as given, possibly
     * null. Example: "a#{x}b#{x}" with "#{x}" replaced by "1" becomes "a1b1".
     */
    public static final StringBuffer substituteValue(StringBuffer source,String searchFor,String replaceWith) {
	    	
    	if (source!=null && searchFor != null && searchFor.length()>0 && replaceWith!=null) {
	        int start = source.toString().indexOf(searchFor);
	        int end;
	        while (start>-1) {
	           end = start+searchFor.length();
	           source.replace(start,end,replaceWith);
	           // The next search starts just past the inserted text, so a replacement that itself
	           // contains searchFor is not scanned again. Replacing "x" with "xx" therefore
	           // finishes instead of repeating without end.
	           start = source.toString().indexOf(searchFor,start + replaceWith.length());
	        }    	    	        
    	}
    	return source;
    }
    
    /**
     * Only keys stored directly in props are visited, because keySet does not include a Properties
     * defaults table. Each key is cast to String, so a non-String key throws ClassCastException.
     * Placeholders whose key is absent stay in the text. Hashtable key order is unspecified, so a
     * value that itself holds a #{...} placeholder may or may not be expanded by a later key. A
     * null stringValue fails in the StringBuffer constructor.
     */
    public static String substituteProperties(String stringValue, Properties props) throws BrabeLiaException {
        // replace each #{key} occurrence with the property value
        Iterator keys = props.keySet().iterator();
        StringBuffer sb = new StringBuffer(stringValue);

        while(keys.hasNext()) {
            String key = (String)keys.next();
            String value = props.getProperty(key);
            // getProperty gives null for a key whose stored value is not a String; such entries
            // are skipped.
            if (value == null) {
                continue;
            }
            String newKey = new StringBuffer().append("#{").append(key).append("}").toString();
            sb = substituteValue(sb, newKey, value);
        }
        return sb.toString();
    }
    
    /**
     * Makes one left-to-right pass and copies text into result. Unlike substituteProperties, a
     * placeholder with no matching property is dropped rather than kept: "a#{x}b" becomes "a1b"
     * when x is "1", and "ab" when x is absent. A "#{" with no later "}" makes indexOf return -1,
     * and substring then throws StringIndexOutOfBoundsException. property must not be null.
     */
    public static String substitutePropertyx(String property, Properties props) {
        StringBuffer result = new StringBuffer();

        String next = property;
        int startpos = next.indexOf("#");
        int endpos = 0;
        while(startpos > -1) {
            // Text before the '#' goes into result, so that next always begins with the '#'.
            if (startpos > 0) {
                result.append(next.substring(0,startpos));
                next = next.substring(startpos);
            }
            // Because next now starts with '#', a placeholder needs '{' at index 1; searching for
            // '}' starts after it.
            startpos = 1;
            if (next.indexOf("{") == startpos) {
                endpos = next.indexOf("}", startpos+1);
                String propName = next.substring(startpos+1, endpos);
                String value = props.getProperty(propName);
                if (value != null) {
                    result.append(value);
                }
                // Resumes just past the closing '}', so text already replaced is never scanned
                // again.
                next = next.substring(endpos+1);
            } else {
                // a lone '#' is kept as plain text
                result.append(next.substring(0,1));
                next = next.substring(1);
            }

            // Indexes are relative to the shortened next, so the search starts again from its
            // beginning.
            startpos = next.indexOf("#");
        }
        
        // Appends whatever follows the last '#', or the whole input when it held no '#'.
        if (next != null && next.length() > 0) {
            result.append(next);
        }

        return result.toString();
    }   
    
    /**
     * The install path and the configured relative path are joined with no separator, so the two
     * values must already fit together. A missing property is appended as the text "null".
     */
    public static String getTaskDriverFile(Properties props) throws BrabeLiaException {
        String driverFilePath = props.getProperty("brabelia.transformation.task.file");
        String installpath = InstallerUtil.getInstallationPath(props);
        return new StringBuffer().append(installpath).append(driverFilePath).toString();
    }
    
    /**
     * Built the same way as the task driver path, from the activity file property.
     */
    public static String getActivityDriverFile(Properties props) throws BrabeLiaException {
        String driverFilePath = props.getProperty("brabelia.transformation.activity.file");
        String installpath = InstallerUtil.getInstallationPath(props);
        return new StringBuffer().append(installpath).append(driverFilePath).toString();
    }

    /**
     * Starts from a copy of defaults, when given, and then applies each "Property" child in
     * document order. A later element with the same Name overrides an earlier one and any default.
     * Elements with a missing or empty Name are skipped. A Name with no Value attribute passes
     * null to setProperty, which Properties rejects with NullPointerException.
     */
    public static Properties getElementProperties(Element elementProperties, Properties defaults) {
        Properties properties = new Properties();
        
        if (defaults != null) {
            properties.putAll(defaults);
        }
        
        List propertyElements = elementProperties.getChildren("Property");
        if (propertyElements != null) {
        	Iterator iterator = propertyElements.iterator();
        	int i = 1;
        	while (iterator.hasNext()) {
        		Element element = (Element)iterator.next();
        		String name = element.getAttributeValue("Name");
        		String value = element.getAttributeValue("Value");
        		if (name != null && name.length()>0) {
        			properties.setProperty(name,value);
        		}
        		i++;
        	}
        }
        
        return properties;
    }
    
    /**
     * Lets JDBCPlatformFactory choose the platform from an open connection.
     */
    public static JDBCPlatform getJDBCPlatform(Connection conn) throws BrabeLiaException {
        return JDBCPlatformFactory.getPlatform(conn);
    }
    
    /**
     * The URL is built from the pooling-resource keys after PropertyMapperUtil turns them into
     * JDBCUtil keys, but the driver is read directly from the pooling Driver key in the original
     * props. Being static synchronized, it shares the class lock with getSourceJDBCPLatform.
     */
    public synchronized static JDBCPlatform getJDBCPlatform(Properties props) throws BrabeLiaException {
        Properties connProps = PropertyMapperUtil.mapJDBCConnectionResourceToJDBCUtil(props);

        String url = JDBCUtil.getDatabaseURL(connProps);
        String driver = props.getProperty("brabelia.common.pooling.jdbc.Driver");	            

        JDBCPlatform sourcePlatform = JDBCPlatformFactory.getPlatform( url, driver );
        
        return sourcePlatform;
    }

    /**
     * Like the pooling version, but uses the source keys: source Driver, Protocol and Database
     * feed the URL, and the source Driver key is passed on.
     */
    public synchronized static JDBCPlatform getSourceJDBCPLatform(Properties props) throws BrabeLiaException {
        Properties connProps = mapSourceToJDBCProperties(props);

        // build the database URL for the source
        String url = JDBCUtil.getDatabaseURL(connProps);
        String driver = props.getProperty("brabelia.transformation.source.Driver");	            

        JDBCPlatform sourcePlatform = JDBCPlatformFactory.getPlatform( url, driver );
        
        return sourcePlatform;
    }

    
    public static Properties mapBrabeLiaToJDBCProperties(Properties props) {
        String port = props.getProperty("AppServerPort");
        String url = props.getProperty("AppServerURL");
        String vdb = props.getProperty("vdb.name");
        
        String database = new StringBuffer().append(vdb).append("@t3://").append(url).append(":").append(port).toString();
        
        Properties connProps = new Properties();
        addProperty(props,"AppServerUserName",connProps,"com.brabelia.common.util.JDBCUtil.User");
        addProperty(props,"AppServerPassword",connProps,"com.brabelia.common.util.JDBCUtil.Password");
        connProps.setProperty("com.brabelia.common.util.JDBCUtil.Driver","com.brabelia.jdbc.MMDriver");            
        connProps.setProperty("com.brabelia.common.util.JDBCUtil.Protocol","brabelia");            
        connProps.setProperty("com.brabelia.common.util.JDBCUtil.Database",database);  

        return connProps;
    }
    
    /**
     * Builds the same values as mapBrabeLiaToJDBCProperties, stored under the transformation
     * source keys.
     */
    public static Properties mapBrabeLiaToSourceProperties(Properties props) {
        String port = props.getProperty("AppServerPort");
        String url = props.getProperty("AppServerURL");
        String vdb = props.getProperty("vdb.name");
        
        String database = new StringBuffer().append(vdb).append("@t3://").append(url).append(":").append(port).toString();
        
        Properties connProps = new Properties();
        addProperty(props,"AppServerUserName",connProps,"brabelia.transformation.source.User");
        addProperty(props,"AppServerPassword",connProps,"brabelia.transformation.source.Password");
        connProps.setProperty("brabelia.transformation.source.Driver","com.brabelia.jdbc.MMDriver");            
        connProps.setProperty("brabelia.transformation.source.Protocol","brabelia");            
        connProps.setProperty("brabelia.transformation.source.Database",database);  

        return connProps;
    }
    
    /**
     * Builds the same values again, stored under the transformation target keys.
     */
    public static Properties mapBrabeLiaToTargetProperties(Properties props) {
        String port = props.getProperty("AppServerPort");
        String url = props.getProperty("AppServerURL");
        String vdb = props.getProperty("vdb.name");
        
        String database = new StringBuffer().append(vdb).append("@t3://").append(url).append(":").append(port).toString();
        
        Properties connProps = new Properties();
        addProperty(props,"AppServerUserName",connProps,"brabelia.transformation.target.User");
        addProperty(props,"AppServerPassword",connProps,"brabelia.transformation.target.Password");
        connProps.setProperty("brabelia.transformation.target.Driver","com.brabelia.jdbc.MMDriver");            
        connProps.setProperty("brabelia.transformation.target.Protocol","brabelia");            
        connProps.setProperty("brabelia.transformation.target.Database",database);  

        return connProps;
    }
    
    /**
     * Builds the same values under the pooling keys that getJDBCPlatform(Properties) reads.
     */
    public static Properties mapBrabeLiaToJDBCConnectionResourceProperties(Properties props) {
        String port = props.getProperty("AppServerPort");
        String url = props.getProperty("AppServerURL");
        String vdb = props.getProperty("vdb.name");
        
        String database = new StringBuffer().append(vdb).append("@t3://").append(url).append(":").append(port).toString();
        
        Properties connProps = new Properties();
        addProperty(props,"AppServerUserName",connProps,"brabelia.common.pooling.jdbc.User");
        addProperty(props,"AppServerPassword",connProps,"brabelia.common.pooling.jdbc.Password");
        connProps.setProperty("brabelia.common.pooling.jdbc.Driver","com.brabelia.jdbc.MMDriver");            
        connProps.setProperty("brabelia.common.pooling.jdbc.Protocol","brabelia");            
        connProps.setProperty("brabelia.common.pooling.jdbc.Database",database);  

        return connProps;
    }
    
    /**
     * Renames the five source connection keys to JDBCUtil keys. Any key missing in props is left
     * out of the result, not set to null.
     */
    public static Properties mapSourceToJDBCProperties(Properties props) {
        Properties connProps = new Properties();
        addProperty(props,"brabelia.transformation.source.Driver",connProps,"com.brabelia.common.util.JDBCUtil.Driver");            
        addProperty(props,"brabelia.transformation.source.Protocol",connProps,"com.brabelia.common.util.JDBCUtil.Protocol");            
        addProperty(props,"brabelia.transformation.source.Database",connProps,"com.brabelia.common.util.JDBCUtil.Database");  
        addProperty(props,"brabelia.transformation.source.User",connProps,"com.brabelia.common.util.JDBCUtil.User");
        addProperty(props,"brabelia.transformation.source.Password",connProps,"com.brabelia.common.util.JDBCUtil.Password");            
        return connProps;
    }

    /**
     * Target counterpart of mapSourceToJDBCProperties, with the same rule for missing keys.
     */
    public static Properties mapTargetToJDBCProperties(Properties props) {
        Properties connProps = new Properties();
        addProperty(props,"brabelia.transformation.target.Driver",connProps,"com.brabelia.common.util.JDBCUtil.Driver");            
        addProperty(props,"brabelia.transformation.target.Protocol",connProps,"com.brabelia.common.util.JDBCUtil.Protocol");            
        addProperty(props,"brabelia.transformation.target.Database",connProps,"com.brabelia.common.util.JDBCUtil.Database");  
        addProperty(props,"brabelia.transformation.target.User",connProps,"com.brabelia.common.util.JDBCUtil.User");
        addProperty(props,"brabelia.transformation.target.Password",connProps,"com.brabelia.common.util.JDBCUtil.Password");            
        return connProps;
    }

    /**
     * Copies target settings into the persistent reader keys; note that User maps to
     * readerPrincipal.
     */
    public static Properties mapTargetToJDBCPersistentConnectionProperties(Properties props) {
        Properties connProps = new Properties();
        addProperty(props,"brabelia.transformation.target.Driver",connProps,"brabelia.config.jdbc.persistent.readerDriver");            
        addProperty(props,"brabelia.transformation.target.Protocol",connProps,"brabelia.config.jdbc.persistent.readerProtocol");            
        addProperty(props,"brabelia.transformation.target.Database",connProps,"brabelia.config.jdbc.persistent.readerDatabase");  
        addProperty(props,"brabelia.transformation.target.User",connProps,"brabelia.config.jdbc.persistent.readerPrincipal");
        addProperty(props,"brabelia.transformation.target.Password",connProps,"brabelia.config.jdbc.persistent.readerPassword");            
        return connProps;
    }
   
    /**
     * This and the mappers below work in two steps: source or target keys go to JDBCUtil keys,
     * then PropertyMapperUtil converts those to the key set named in the method.
     */
    public static Properties mapTargetToConfigProperties(Properties props) {
        Properties jdbcProps = TransformUtil.mapTargetToJDBCProperties(props);
        return PropertyMapperUtil.mapJDBCUtilToConfiguration(jdbcProps);
    }
    
    
    public static Properties mapSourceToConnectorProperities(Properties props) {
        Properties jdbcProps = TransformUtil.mapSourceToJDBCProperties(props);
        return PropertyMapperUtil.mapJDBCUtilToConnectorProperities(jdbcProps);
    }
    
    public static Properties mapTargetToConnectorProperties(Properties props) {
        Properties jdbcProps = TransformUtil.mapTargetToJDBCProperties(props);
        return PropertyMapperUtil.mapJDBCUtilToConnectorProperities(jdbcProps);
    }
    
    public static Properties mapTargetToManagedConnectorProperties(Properties props) {
        Properties jdbcProps = TransformUtil.mapTargetToJDBCProperties(props);
        return PropertyMapperUtil.mapJDBCUtilToManagedConnectorProperties(jdbcProps);
    }

    public static Properties mapTargetToExtensionProperties(Properties props) {
        Properties jdbcProps = TransformUtil.mapTargetToJDBCProperties(props);
        return PropertyMapperUtil.mapJDBCUtilToExtensionProperties(jdbcProps);
    }

    public static Properties mapTargetToIDGeneratorProperties(Properties props) {
        Properties jdbcProps = TransformUtil.mapTargetToJDBCProperties(props);
        return PropertyMapperUtil.mapJDBCUtilToDBIDGenerator(jdbcProps);
    }

    public static Properties mapTargetToJDBCConnectionResource(Properties props) {
        Properties jdbcProps = TransformUtil.mapTargetToJDBCProperties(props);
        return PropertyMapperUtil.mapJDBCUtilToJDBCConnectionResource(jdbcProps);
    }
    
    
    /**
     * Uses the same connection-resource conversion as mapTargetToJDBCConnectionResource, but
     * starts from the source keys.
     */
    public static Properties mapSourceToJDBCConnectionResource(Properties props) {
        Properties jdbcProps = TransformUtil.mapSourceToJDBCProperties(props);
        return PropertyMapperUtil.mapJDBCUtilToJDBCConnectionResource(jdbcProps);
    }
    
    public static Properties mapSourceToManagedConnectorProperties(Properties props) {
        Properties jdbcProps = TransformUtil.mapSourceToJDBCProperties(props);
        return PropertyMapperUtil.mapJDBCUtilToManagedConnectorProperties(jdbcProps);
    }

    public static Properties mapTargetToSearchbaseProperties(Properties props) {
        Properties jdbcProps = TransformUtil.mapTargetToJDBCProperties(props);
        return PropertyMapperUtil.mapJDBCUtilToSearchbase(jdbcProps);
    }
    
	/**
	 * Copies only a non-null value, so an entry already in props is kept when source lacks the
	 * key. getProperty also consults source's defaults table.
	 */
	public static void addProperty(Properties source, String sourceName, Properties props, String propName) {
	    String value = source.getProperty(sourceName);
	    if (value != null) {
	        props.setProperty(propName,value);
	    }
	}	
	
	/**
	 * Name is the text after the last '.', or the whole string when there is none. For
	 * "a.b.LoadTask" the task is initialised as "LoadTask" and given an action named "LoadTask
	 * ACTION". The task is created through its public no-argument constructor. The Assertion
	 * checks sit outside the try, so their failures are not wrapped. Any Throwable from loading or
	 * the lifecycle, Errors included, becomes a BrabeLiaException naming the class. If perform
	 * throws, cleanup is not reached.
	 */
	public static void runTask(String clzz, Properties props, LogWriter writer) throws BrabeLiaException {
		Assertion.isNotNull(clzz, "The connector class argument may not be null when creating a Task");
		Assertion.isNotZeroLength(clzz, "The connector class argument must be specified when creating a Task");
		Assertion.isNotNull(writer, "The logwriter must be specified");
				
		try {
			String name = clzz.substring(clzz.lastIndexOf(".")+1);

			Task t = (Task)Class.forName(clzz).newInstance();
			t.init(name,props,writer);			

			BasicTargetObject bto = new BasicTargetObject(name,true);
			bto.addProperties(props);

			BasicAction ba = new ETLActionImpl(new StringBuffer().append(name).append(" ACTION").toString(),true,props);
			t.setup(ba);
			
			// The task decides during setup whether perform runs, but cleanup runs either way when
			// no exception occurs.
			if (t.isToBePerformed()) {
				t.perform();
			}
			t.cleanup();
		} catch(Throwable e) {
			throw new BrabeLiaException(e,new StringBuffer().append("ERROR - Unable to perform task  ").append(clzz).toString());
		}
	}
	
	/**
	 * Differs from runTask in two ways. JDBCTaskFactory builds the task from the name, class,
	 * props and writer, so init is not called here. A missing TargetClass is filled in with a
	 * default that stays in the caller's props object after the call. The rest of the lifecycle
	 * and the wrapping of errors are the same as in runTask.
	 */
	public static void runJDBCTask(String clzz, Properties props, LogWriter writer) throws BrabeLiaException {
		Assertion.isNotNull(clzz, "The connector class argument may not be null when creating a Task");
		Assertion.isNotZeroLength(clzz, "The connector class argument must be specified when creating a Task");
		Assertion.isNotNull(writer, "The logwriter must be specified");
				
		try {
			// containsKey checks only direct entries, so a TargetClass held only in props defaults
			// is replaced here by the JDBCBasicIO default.
			if (!props.containsKey("TargetClass")) {
				props.setProperty("TargetClass","com.brabelia.installer.transformation.etl.jdbc.apiimpl.JDBCBasicIO");
			}
			
			String name = clzz.substring(clzz.lastIndexOf(".")+1);

			JDBCTaskFactory factory = new JDBCTaskFactory();
			Task t = factory.create(name,clzz,props,writer);			

			BasicTargetObject bto = new BasicTargetObject(name,true);
			bto.addProperties(props);

			BasicAction ba = new ETLActionImpl(new StringBuffer().append(name).append(" ACTION").toString(),true,props);
			t.setup(ba);
			
			if (t.isToBePerformed()) {
				t.perform();
			}
			t.cleanup();
		} catch(Throwable e) {
			throw new BrabeLiaException(e,new StringBuffer().append("ERROR - Unable to perform task  ").append(clzz).toString());
		}
	}
}
