package com.brabelia.modeler.noplugin.relational;

import com.brabelia.metamodels.relational.BaseTable;
import com.brabelia.metamodels.relational.Column;
import com.brabelia.metamodels.relational.ForeignKey;
import com.brabelia.metamodels.relational.PrimaryKey;
import com.brabelia.metamodels.relational.RelationalEntity;
import com.brabelia.metamodels.relational.impl.RelationalPackageImpl;
import com.brabelia.modeler.noplugin.relational.data.ColumnData;
import com.brabelia.modeler.noplugin.relational.data.ForeignKeyData;
import com.brabelia.modeler.noplugin.relational.data.KeyData;
import com.brabelia.modeler.noplugin.relational.data.PrimaryKeyData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Creates the keys that {@link PrimaryKeyData} and {@link ForeignKeyData} describe on the tables of a model; a key
 * is found by its table's name, and a key column by its name in that table (both ignoring case).
 */
public class RelationalModelDataProcessor {

    private final Resource resource;

    public RelationalModelDataProcessor(Resource resource) {
        this.resource = resource;
    }

    /**
     * A key whose table is not in the model, and a foreign key whose primary key is not (for example one to a type
     * that has no table), is left out.
     * @param dataObjects the key data, primary keys before the foreign keys that refer to them
     * @param addMissingColumns whether a key column that its table lacks is added to the table; when false the
     *        key goes without that column
     * @param missingColumnType the datatype of added columns, or null
     * @param missingColumnLength the length of added columns
     */
    public void generateModelObjects(Collection dataObjects, boolean addMissingColumns, EObject missingColumnType, int missingColumnLength) {
        RelationalPackageImpl pkg = RelationalPackageImpl.init();
        for (Iterator i = dataObjects.iterator(); i.hasNext();) {
            KeyData data = (KeyData)i.next();
            // The whole resource is searched for each key. The first table whose name matches,
            // ignoring case, is used.
            BaseTable table = (BaseTable)find(resource.getAllContents(), BaseTable.class, data.getTableName());
            if (table == null) {
                continue;
            }
            // Columns are resolved, and may be added to the table, before the foreign key checks
            // below. A foreign key that is later skipped can still have added columns.
            List columns = getColumns(data, table, addMissingColumns, missingColumnType, missingColumnLength);
            if (data instanceof PrimaryKeyData) {
                PrimaryKey key = (PrimaryKey)EcoreUtil.create(pkg.getPrimaryKey());
                setNames(key, data);
                key.getColumns().addAll(columns);
                // This replaces any primary key the table already had.
                table.setPrimaryKey(key);
            } else {
                // The target is matched by its table and key name, ignoring case. A key from
                // earlier in this collection, or one already in the model, satisfies it.
                PrimaryKeyData target = ((ForeignKeyData)data).getUniqueKeyData();
                BaseTable targetTable = (BaseTable)find(resource.getAllContents(), BaseTable.class, target.getTableName());
                PrimaryKey primaryKey = targetTable == null ? null : targetTable.getPrimaryKey();
                // The foreign key is only made when the target table's current primary key has the
                // named key. This is why primary keys must come before the foreign keys that refer
                // to them.
                if (primaryKey == null || !primaryKey.getName().equalsIgnoreCase(target.getName())) {
                    continue;
                }
                ForeignKey key = (ForeignKey)EcoreUtil.create(pkg.getForeignKey());
                setNames(key, data);
                key.getColumns().addAll(columns);
                table.getForeignKeys().add(key);
                key.setUniqueKey(primaryKey);
            }
        }
    }

    private static void setNames(RelationalEntity key, KeyData data) {
        key.setName(data.getName());
        // A null name in source leaves the attribute unset.
        if (data.getNameInSource() != null) {
            key.setNameInSource(data.getNameInSource());
        }
    }

    private static List getColumns(KeyData data, BaseTable table, boolean addMissingColumns, EObject type, int length) {
        List columns = new ArrayList();
        for (Iterator i = data.getColumns().iterator(); i.hasNext();) {
            ColumnData columnData = (ColumnData)i.next();
            // Existing columns are matched by name, ignoring case. An added column takes the
            // data's name, but neither its name in source nor its type.
            Column column = (Column)find(table.getColumns().iterator(), Column.class, columnData.getName());
            if (column == null && addMissingColumns) {
                column = (Column)EcoreUtil.create(RelationalPackageImpl.init().getColumn());
                column.setName(columnData.getName());
                if (type != null) {
                    column.setType(type);
                }
                // The length is set even when no type is given.
                column.setLength(length);
                table.getColumns().add(column);
            }
            // A column that is neither found nor added is dropped, so the key can end up with
            // fewer columns, or none.
            if (column != null) {
                columns.add(column);
            }
        }
        return columns;
    }

    /** The first object of the type with the name, ignoring case. */
    static RelationalEntity find(Iterator objects, Class type, String name) {
        while (objects.hasNext()) {
            Object next = objects.next();
            // name must not be null. An entity with a null name never matches.
            if (type.isInstance(next) && name.equalsIgnoreCase(((RelationalEntity)next).getName())) {
                return (RelationalEntity)next;
            }
        }
        return null;
    }
}
