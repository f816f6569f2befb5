package com.brabelia.modeler.noplugin.relational.editors;

import com.brabelia.metamodels.relational.RelationalEntity;

import org.eclipse.emf.ecore.resource.Resource;

/**
 * Edits one object of a relational model; a change marks the model's resource as modified.
 */
public class RelationalEObjectEditor {

    private final RelationalEntity entity;
    private final Resource resource;

    public RelationalEObjectEditor(RelationalEntity entity, Resource resource) {
        this.entity = entity;
        this.resource = resource;
    }

    public void setNameInSource(String nameInSource) {
        entity.setNameInSource(nameInSource);
        resource.setModified(true);
    }
}
