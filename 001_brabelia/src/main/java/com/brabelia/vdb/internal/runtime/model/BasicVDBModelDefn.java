package com.brabelia.vdb.internal.runtime.model;

import com.brabelia.vdb.edit.manifest.ModelReference;

import java.io.Serializable;

/**
 * The runtime definition of a model of a VDB.
 */
public class BasicVDBModelDefn implements Serializable {

    private final String name;

    public BasicVDBModelDefn(String name) {
        this.name = name;
    }

    /** Takes the name of the manifest entry. */
    public BasicVDBModelDefn(ModelReference modelRef) {
        // modelRef must not be null; only its name is kept.
        this(modelRef.getName());
    }

    public String toString() {
        // The name alone, as listed in BasicVDBDefn.toString.
        return name;
    }
}
