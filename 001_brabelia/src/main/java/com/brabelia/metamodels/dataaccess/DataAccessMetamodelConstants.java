package com.brabelia.metamodels.dataaccess;

/**
 * Constants shared by the data access metamodel; the plugin id must match the id in the plugin
 * class.
 */
public interface DataAccessMetamodelConstants {
	
    /** 
     * The identifier of the data access metamodel plugin.
     */
    public static final String PLUGIN_ID = "com.brabelia.metamodels.dataaccess"; //$NON-NLS-1$
	
}
