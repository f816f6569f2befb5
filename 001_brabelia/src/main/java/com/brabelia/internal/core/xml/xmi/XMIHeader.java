package com.brabelia.internal.core.xml.xmi;

/**
 * What the start of an XMI model file tells of the model: its UUID and, from the model
 * annotation, its model type and primary metamodel.
 */
public class XMIHeader {

    /**
     * Package-private so that XMIHeaderReader fills them in. Each stays null when the file does
     * not give it.
     */
    String uuid;
    String modelType;
    String primaryMetamodelURI;

    /** @return the xmi:uuid of the model annotation (of the first model object when there is none) */
    public String getUUID() {
        return uuid;
    }

    /** @return the model type name, such as PHYSICAL, or null */
    public String getModelType() {
        return modelType;
    }

    public String getPrimaryMetamodelURI() {
        return primaryMetamodelURI;
    }
}
