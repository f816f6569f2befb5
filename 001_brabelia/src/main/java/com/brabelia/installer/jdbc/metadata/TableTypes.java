package com.brabelia.installer.jdbc.metadata;

/**
 * Table type names that callers can pass to readTables as tableTypes filters. ALL_TYPES lists all
 * seven in the order they are declared.
 */
public class TableTypes {

    //JDBC Table types    
    public static final String TABLE =              "Table";                //$NON-NLS-1$
    public static final String VIEW  =              "View";                 //$NON-NLS-1$
    public static final String SYSTEM_TABLE   =     "System Table";         //$NON-NLS-1$
    public static final String GLOBAL_TEMPORARY =   "Global Temporary";     //$NON-NLS-1$
    public static final String LOCAL_TEMPORARY  =   "Local Temporary";      //$NON-NLS-1$
    public static final String ALIAS =              "Alias";                //$NON-NLS-1$
    public static final String SYNONYM =            "Synonym";              //$NON-NLS-1$

    //all table types
    public static final String [] ALL_TYPES = new String[] {TABLE, VIEW, SYSTEM_TABLE, GLOBAL_TEMPORARY, LOCAL_TEMPORARY, ALIAS, SYNONYM};
  


}
