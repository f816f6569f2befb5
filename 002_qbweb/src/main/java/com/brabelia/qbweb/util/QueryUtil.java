package com.brabelia.qbweb.util;

import com.brabelia.qbweb.api.QueryHistory;
import com.brabelia.qbweb.api.QueryModel;
import com.brabelia.qbweb.log.QBWebPlugin;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Iterator;

/**
 * This class provides utility methods which are helpful to respond to query operations requested
 * by Web Tier actions
 *  
 */
public class QueryUtil {

    public static final String SUBMIT = "Submit"; //$NON-NLS-1$
    public static final String START = "Start";   //$NON-NLS-1$

    public static final String APP_NAME = "ApplicationName"; //$NON-NLS-1$
    
	/**
	 * Appends the application name property unless it is already present.
	 * @param addProperties the existing property string, may be null
	 * @param isSOAP whether or not the application is invoked via SOAP or not
	 * @return the property string including the application name
	 */
	public static String addApplicationNameProperty(String addProperties, boolean isSOAP) {
		
		// A plain substring match, so a key that merely ends in ApplicationName, such as
		// XApplicationName=, also counts as present.
		if (addProperties != null && addProperties.indexOf(APP_NAME+"=") >= 0) { //$NON-NLS-1$
			//app name is already set
			return addProperties;
		}
		
		String newProperties = addProperties;

		// A null input becomes a string holding just the separator and the name, for example
		// ";ApplicationName=...".
		if (newProperties == null) {
			newProperties = ""; //$NON-NLS-1$
		}

		//make sure we have a semicolon as the last entry
		if (!newProperties.endsWith(";")) { //$NON-NLS-1$
			newProperties += ";"; //$NON-NLS-1$
		}

		//add the app name
		if (isSOAP) {
			newProperties += APP_NAME + "=" + QBWebPlugin.Util.getString("QBConnectionWrap.Application_Name_SOAP"); //$NON-NLS-1$ //$NON-NLS-2$
		} else {
			newProperties += APP_NAME + "=" + QBWebPlugin.Util.getString("QBConnectionWrap.Application_Name"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		return newProperties;
	}

    /**
     * Gets a query name that is not used in the input queryHistory
     * @param queryHistory a collection of queries which are known to exist in the web client
     * @return queryName
     */
    public static String getNextQueryName(QueryHistory queryHistory) {
    	// With a null or empty history, or no names of the form SQL<number>, the result is SQL1.
    	long maxIndex=0;
    	if(queryHistory != null){
    		Iterator queryIter = queryHistory.getQueryMap().values().iterator();
    		QueryModel query=null;
    		String queryName=null;
    		String evalString=null;
    		Long evalNumber=null;
    		while (queryIter.hasNext()){
    			query=(QueryModel) queryIter.next();
    			queryName=query.getSqlName();
    			// The prefix test ignores case, so names like "sql7" count too.
    			if(queryName.toUpperCase().startsWith("SQL".toUpperCase())){ //$NON-NLS-1$
    				evalString=queryName.substring("SQL".length()); //$NON-NLS-1$
    				try{
    					// Names with a non-numeric suffix, or one that does not fit in a long, are
    					// skipped.
    					evalNumber=Long.valueOf(evalString);
						if (evalNumber.longValue() > maxIndex) {
							maxIndex=evalNumber.longValue();
						}
    				}catch(NumberFormatException nfe){
    					//drop
    				}
    			}    			
    		}
    	}
    	// The result is one past the highest index, not the first gap; with SQL1 and SQL5 present
    	// it returns SQL6.
    	maxIndex++;
        return "SQL"+maxIndex; //$NON-NLS-1$
    }

    /**
     * replaces a date, time or timestamp value with a display String representation
     */
    public static final Object formatForDisplay(int sqlType, Object o){    	
		// Only values whose runtime class matches one of the three JDBC types are converted;
		// anything else, including null, is returned unchanged.
		if (sqlType == java.sql.Types.DATE ||
			sqlType == java.sql.Types.TIMESTAMP ||
			sqlType == java.sql.Types.TIME) {
   
			if (o instanceof Date) {
				return TimezoneDateFormatter.getTimezoneAdjustedDisplayValue((Date)o);
			} else if (o instanceof Timestamp) {
				return TimezoneDateFormatter.getTimezoneAdjustedDisplayValue((Timestamp)o);
			}else if (o instanceof Time) {
				return TimezoneDateFormatter.getTimezoneAdjustedDisplayValue((Time)o);
			}
		}
		return o;
    }
}
