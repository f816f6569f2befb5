/*
 * Holds the login form's values as plain strings; LoginViewBean fills it from its fields and
 * passes it to a connection wrapper through setConnProperties. It stores and returns values with
 * no checks, so any value, including null or empty, is kept as given.
 */
package com.brabelia.qbweb.module;

import java.io.Serializable;

/**
 * MMConnectionModel is a simple Java Bean that stores login credentials
 */
public class MMConnectionModel implements Serializable {
    
	public String ConnectName;
	public String userid;
	public String password;
	public String system;
	public String dbName;
    /**
     * LoginViewBean stores this trimmed, so a blank version arrives as an empty string.
     */
    public String dbVersion;   
	public String addProperties;	
	public String login;
	
    /** Version ID for this class. */
    public static final long serialVersionUID = 7526472295622776147L;

	
	public MMConnectionModel() {
	}
	
	// Getters
	public String getConnectName() {
		return ConnectName;
	}
	
	public String getDbName() {
		return dbName;
	}
    public String getDbVersion() {
        return dbVersion;
    }	
	public String getPassword() {
		return password;
	}
	public String getSystem() {
		return system;
	}
	public String getUserid() {
		return userid;
	}
	
	public String getAddProperties(){
		return addProperties;
	}
	
	// Setters
	public void setConnectName(String string) {
		// Setting replaces the earlier value; no trimming or validation is done here.
		ConnectName = string;
	}
	
	public void setDbName(String string) {
		dbName = string;
	}
    public void setDbVersion(String string) {
        dbVersion = string;
    }
    public void setPassword(String string) {
		password = string;
	}
	public void setSystem(String string) {
		system = string;
	}
	public void setUserid(String string) {
		userid = string;
	}
	
	public void setAddProperties(String string){
		addProperties = string;
	}
}
