/*
 * Static methods that pass their arguments unchanged to the constructors of the relational data
 * classes, whose objects the processors read to build keys, columns and views.
 */
package com.brabelia.modeler.noplugin.relational;

import com.brabelia.modeler.noplugin.relational.data.ColumnData;
import com.brabelia.modeler.noplugin.relational.data.ForeignKeyData;
import com.brabelia.modeler.noplugin.relational.data.PrimaryKeyData;
import com.brabelia.modeler.noplugin.relational.data.VirtualTableData;

import java.util.List;

import org.eclipse.emf.ecore.EObject;

/**
 * Creates the data objects from which the relational model processors build model objects.
 */
public final class RelationalDataFactory {

    /**
     * The private constructor stops instantiation, because every member is static.
     */
    private RelationalDataFactory() {
    }

    /**
     * Columns may be null, and the view then takes its columns from what its SQL selects.
     */
    public static VirtualTableData createVirtualTableData(String name, String nameInSource, List columns, String sql) {
        return new VirtualTableData(name, nameInSource, columns, sql);
    }

    public static PrimaryKeyData createPrimaryKeyData(String name, String tableName, String nameInSource) {
        return new PrimaryKeyData(name, tableName, nameInSource);
    }

    /**
     * The key starts with no target, so set one with setUniqueKeyData before the processor reads
     * it.
     */
    public static ForeignKeyData createForeignKeyData(String name, String tableName, String nameInSource) {
        return new ForeignKeyData(name, tableName, nameInSource);
    }

    public static ColumnData createColumnData(String name, String nameInSource, EObject type) {
        return new ColumnData(name, nameInSource, type);
    }
}
