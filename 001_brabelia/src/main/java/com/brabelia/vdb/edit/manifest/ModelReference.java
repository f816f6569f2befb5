package com.brabelia.vdb.edit.manifest;

/**
 * The entry of a model in the manifest of a VDB archive.
 */
public interface ModelReference {

    /** @return the name of the model */
    String getName();
}
