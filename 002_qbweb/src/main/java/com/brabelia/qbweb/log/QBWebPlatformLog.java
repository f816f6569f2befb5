package com.brabelia.qbweb.log;

import com.brabelia.core.log.Logger;
import com.brabelia.internal.core.log.PlatformLog;
import com.brabelia.internal.core.log.PluginLogger;

/**
 * Holds the one platform log and logger for the whole web module; callers reach them through
 * getInstance().
 */
public class QBWebPlatformLog {

    //### SINGLETON ENFORCMENT ###
    private static final QBWebPlatformLog INSTANCE = new QBWebPlatformLog();
    //############################
	
    //singleton log file
    PlatformLog platformLog = new PlatformLog("Query Builder log");
    //singleton logger
    Logger logFile = new PluginLogger("com.brabelia.qbweb", platformLog);
    
    //singleton constructor
    private QBWebPlatformLog() {} 

    /**
     * Accessor method to get the singleton QBWebPlatformLog instance
     * @return QBWebPlatformLog
     */
    public static QBWebPlatformLog getInstance() {
        return INSTANCE;
    }
    /** 
     * @return PlatformLog
     */
    public PlatformLog getPlatformLog() {
        return this.platformLog;
    }
    /**
     * @param platformLog The PlatformLog to set.
     */
    public void setPlatformLog(PlatformLog platformLog) {
        // Replaces only the field; the existing logFile keeps writing to the earlier log unless
        // setLogFile is also called.
        this.platformLog = platformLog;
    }

    /**
     * @return returns the logFile.
     */
    public Logger getLogFile() {
        return this.logFile;
    }
    /**
     * @param logFile logFile to set.
     */
    public void setLogFile(Logger logFile) {
        // Replacing the logger affects every caller that fetches it afterwards, since the instance
        // is shared.
        this.logFile = logFile;
    }

}
