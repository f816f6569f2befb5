package com.brabelia.repository.util;

import com.brabelia.repository.RepositoryI18n;
import com.brabelia.repository.log.Logger;

import java.util.Properties;

/** 
 * Provides properties utility methods
 */
public final class PropertiesUtil {

   /**
    * Ensures the value of the specified <code>Boolean</code> property and returns
    * its value. If the property does not exist, the default value is used. The
    * resulting value is inserted into the properties.
    * @param properties the properties with the value
    * @param key the property key
    * @param defaultValue the default value
    * @param logger the logger
    * @return the value
    */
   public static boolean ensureValue(final Properties properties, final String key, final boolean defaultValue, Logger logger) {
       // Any non-null value other than "true", ignoring case, reads as false; the resolved value
       // is written back as a string so later reads see it.
       Boolean result = null;
       String value = properties.getProperty(key);
       if (value == null) {
           // Autoboxed to Boolean.
           result = defaultValue;
       } else {
           result = Boolean.valueOf(value);
       } 
       properties.put(key, result.toString());
       return result;
   }
   
   /**
    * Ensures the value of the specified number property is within the limits provided and returns
    * its value. If the property does not exist, or the value is invalid, the default
    * value is returned and inserted into the properties.
    * @param properties the properties with the number value
    * @param key the property key
    * @param minValue the minimum value that is valid
    * @param maxValue the maximum value that is valid
    * @param defaultValue the default value
    * @param logger the logger
    * @return the value
    */
   public static int ensureValue(final Properties properties, final String key, final int minValue, final int maxValue, final int defaultValue, Logger logger) {
       Integer result = null;
       String value = properties.getProperty(key);
       if (value == null) {
           // No warning is logged when the property is simply missing.
           result = new Integer(defaultValue);
       } else {
           try {    
               int temp = Integer.parseInt(value);
               // Bounds are inclusive; for example with limits 1 and 10, 0 and 11 fall back to the
               // default while 1 and 10 are kept.
               if (temp < minValue || temp > maxValue) {
                   result = new Integer(defaultValue);
                   Object[] params = new Object[]{value, key, result};
                   logger.warning(RepositoryI18n.invalidNumberPropertyValue, params);
               } else {
                   result = new Integer(temp);
               } 
           } catch(NumberFormatException e) {
               result = new Integer(defaultValue);
               Object[] params = new Object[]{value, key, result};
               logger.warning(RepositoryI18n.invalidNumberPropertyValue, params);
           }
       }
       // The value is stored back as a string, so getProperty on this key afterwards returns
       // it.
       properties.put(key, result.toString());
       return result;
   }
   
   /**
    * Never allow instantiation of this class.
    */
   private PropertiesUtil() {
   }
   
}
