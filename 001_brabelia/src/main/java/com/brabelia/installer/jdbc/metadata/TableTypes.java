/*
 * String constants holding the standard JDBC table type names, plus an array of all seven, used as
 * the type filter for getTables.
 */
package com.brabelia.installer.jdbc.metadata;

public class TableTypes {

    //JDBC Table types    
    public static final String TABLE =              "TABLE";                //$NON-NLS-1$
    public static final String VIEW  =              "VIEW";                 //$NON-NLS-1$
    /**
     * The space in names such as SYSTEM TABLE is part of the standard type name drivers report, so
     * these values must stay exact.
     */
    public static final String SYSTEM_TABLE   =     "SYSTEM TABLE";         //$NON-NLS-1$
    public static final String GLOBAL_TEMPORARY =   "GLOBAL TEMPORARY";     //$NON-NLS-1$
    public static final String LOCAL_TEMPORARY  =   "LOCAL TEMPORARY";      //$NON-NLS-1$
    public static final String ALIAS =              "ALIAS";                //$NON-NLS-1$
    public static final String SYNONYM =            "SYNONYM";              //$NON-NLS-1$

    //all table types
    public static final String [] ALL_TYPES = new String[] {TABLE, VIEW, SYSTEM_TABLE, GLOBAL_TEMPORARY, LOCAL_TEMPORARY, ALIAS, SYNONYM};
  


}
