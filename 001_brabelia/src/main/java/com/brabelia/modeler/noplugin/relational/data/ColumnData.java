package com.brabelia.modeler.noplugin.relational.data;

import org.eclipse.emf.ecore.EObject;

/**
 * Describes a column to create, or names an existing column of a key's table.
 */
public class ColumnData {

    private final String name;
    private final String nameInSource;
    private final EObject type;

    public ColumnData(String name, String nameInSource, EObject type) {
        this.name = name;
        this.nameInSource = nameInSource;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    /** @return the name in source, or null to leave it unset */
    public String getNameInSource() {
        return nameInSource;
    }

    /** @return the datatype, or null to leave the column untyped */
    public EObject getType() {
        return type;
    }
}
