/*
 * Model definition for an RMC. It is built from a manifest model reference or from a bare name,
 * and both constructors pass straight to the superclass.
 */
package com.brabelia.server.admin.apiimpl.rmc;

import com.brabelia.vdb.edit.manifest.ModelReference;
import com.brabelia.vdb.internal.runtime.model.BasicVDBModelDefn;

public class RMCModelEntry extends BasicVDBModelDefn {

    public RMCModelEntry(ModelReference modelRef) {
        super(modelRef);
    }

    public RMCModelEntry(String name) {
        super(name);
    }
    
}
