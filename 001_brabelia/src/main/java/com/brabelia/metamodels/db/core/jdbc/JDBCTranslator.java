package com.brabelia.metamodels.db.core.jdbc;

import com.brabelia.metamodels.db.core.jdbc.JDBCNames.FeaturesTable;
import com.brabelia.metamodels.db.core.jdbc.JDBCNames.MetaclassTable;
import com.brabelia.metamodels.db.core.jdbc.JDBCNames.MetamodelsTable;
import com.brabelia.metamodels.db.core.jdbc.JDBCNames.ModelMetamodelIntersectTable;
import com.brabelia.metamodels.db.core.jdbc.JDBCNames.ModelsTable;
import com.brabelia.metamodels.db.core.jdbc.JDBCNames.ObjectIndexTable;
import com.brabelia.metamodels.db.core.jdbc.JDBCNames.ReQueueToDTCShredView;
import com.brabelia.metamodels.db.core.jdbc.JDBCNames.RelationshipsTable;
import com.brabelia.metamodels.db.core.jdbc.JDBCNames.ShredderQueueTable;
import com.brabelia.metamodels.db.core.jdbc.JDBCNames.TransactionTable;

import com.brabelia.common.jdbc.metadata.Column;

import java.util.Collection;
import java.util.Iterator;

/**
 * The SQL of the design time catalog, built from the layouts of {@link JDBCNames}; every value is
 * a parameter.
 */
public class JDBCTranslator {

    /**
     * Columns appear in the collection's iteration order, so statement parameters must be bound in
     * that same order.
     */
    private static String insert(String table, Collection columns) {
        StringBuffer names = new StringBuffer();
        StringBuffer marks = new StringBuffer();
        for (Iterator i = columns.iterator(); i.hasNext();) {
            names.append(names.length() == 0 ? "" : ", ").append(((Column)i.next()).getName()); //$NON-NLS-1$ //$NON-NLS-2$
            // The first column gets "?" and each later one ", ?", so there are always as many
            // placeholders as columns.
            marks.append(marks.length() == 0 ? "?" : ", ?"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        // Columns A and B of table T give "INSERT INTO T (A, B) VALUES (?, ?)".
        return "INSERT INTO " + table + " (" + names + ") VALUES (" + marks + ')'; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }

    /**
     * Built once when the class loads, from the column lists in JDBCNames.
     */
    public static final String INSERT_MDL_TABLE = insert(ModelsTable.TABLE_NAME, ModelsTable.ALL_COLUMNS_LIST);
    public static final String INSERT_INDEX_TABLE = insert(ObjectIndexTable.TABLE_NAME, ObjectIndexTable.ALL_COLUMNS_LIST);
    public static final String INSERT_RELATIONSIPS_TABLE = insert(RelationshipsTable.TABLE_NAME, RelationshipsTable.ALL_COLUMNS_LIST);
    public static final String INSERT_MDL_METAMODEL_INTERSECT_TABLE = insert(ModelMetamodelIntersectTable.TABLE_NAME, ModelMetamodelIntersectTable.ALL_COLUMNS_LIST);
    public static final String INSERT_METAMODELS_TABLE = insert(MetamodelsTable.TABLE_NAME, MetamodelsTable.ALL_COLUMNS_LIST);
    public static final String INSERT_METACLASS_TABLE = insert(MetaclassTable.TABLE_NAME, MetaclassTable.ALL_COLUMNS_LIST);
    public static final String INSERT_FEATURES_TABLE = insert(FeaturesTable.TABLE_NAME, FeaturesTable.ALL_COLUMNS_LIST);
    public static final String INSERT_TRANS_TABLE = insert(TransactionTable.TABLE_NAME, TransactionTable.ALL_COLUMNS_LIST);
    public static final String INSERT_SHREDQUEUE_TABLE = insert(ShredderQueueTable.TABLE_NAME, ShredderQueueTable.ALL_COLUMNS_LIST);

    public static final String SELECT_FROM_DD_FTRE_FOR_FTRE_URI = "SELECT ID FROM DD_FTRE WHERE MTACLS_FTRE_URI = ?"; //$NON-NLS-1$
    public static final String SELECT_FROM_MTACLS_FOR_MTCLS_ID = "SELECT ID FROM DD_MTACLS_TYPE WHERE MTACLS_URI = ?"; //$NON-NLS-1$
    public static final String SELECT_FROM_MTAMDL_FOR_MTAMDL_ID = "SELECT ID FROM DD_MTAMDL WHERE URI = ?"; //$NON-NLS-1$

    /**
     * Every queue id of the model whose UUID is given.
     */
    public static final String SELECT_FROM_SHREDQUEUE_BY_UUID = "SELECT QUEUE_ID FROM DD_SHREDQUEUE WHERE OBJECT_ID = ?"; //$NON-NLS-1$
    /** The oldest queued request of the model. */
    public static final String SELECTNEXT_FROM_SHREDQUEUE = "SELECT " + ShredderQueueTable.ALL_COLUMNS_COMMA_DELIMITED //$NON-NLS-1$
        + " FROM DD_SHREDQUEUE WHERE OBJECT_ID = ? ORDER BY QUEUE_ID"; //$NON-NLS-1$
    /** Every queued request, with MIN_QUEUE_ID the smallest queue id of an older request of the same model (null if none). */
    public static final String SELECTALL_FROM_SHREDQUEUE = "SELECT " + ShredderQueueTable.ALL_COLUMNS_COMMA_DELIMITED_USING_AS //$NON-NLS-1$
        + ", (SELECT MIN(b.QUEUE_ID) FROM DD_SHREDQUEUE b WHERE b.OBJECT_ID = a.OBJECT_ID AND b.QUEUE_ID < a.QUEUE_ID) AS MIN_QUEUE_ID" //$NON-NLS-1$
        + " FROM DD_SHREDQUEUE a ORDER BY a.QUEUE_ID"; //$NON-NLS-1$
    /**
     * Table name and columns come from the ReQueueToDTCShredView layout.
     */
    public static final String SELECT_MODELS_TO_REQUEUE_DTC = "SELECT " + ReQueueToDTCShredView.ALL_COLUMNS_COMMA_DELIMITED //$NON-NLS-1$
        + " FROM " + ReQueueToDTCShredView.TABLE_NAME; //$NON-NLS-1$
    /**
     * Name, path and version of each model in the MMR_MODELS table.
     */
    public static final String SELECT_MODELS_IN_MMR = "SELECT NAME, PATH, VERSION FROM MMR_MODELS"; //$NON-NLS-1$

    /** The detail tables that hold objects of a model (by its UUID text). */
    public static final String SELECT_DETAIL_TABLES_OF_MODEL = "SELECT DISTINCT DETAIL_TBLE_NME FROM DD_INDEX WHERE MDL_UUID_STRING = ? AND DETAIL_TBLE_NME IS NOT NULL"; //$NON-NLS-1$
    /** The rows of a model's objects in the detail table {0}. */
    public static final String DELETE_DETAIL_ROWS_OF_MODEL = "DELETE FROM {0} WHERE UUID_STRING IN (SELECT UUID_STRING FROM DD_INDEX WHERE MDL_UUID_STRING = ?)"; //$NON-NLS-1$
    /** The rows of a model (by its UUID text) in each table of the design time catalog, children first. */
    public static final String[] DELETE_MODEL = {
        "DELETE FROM DD_RELATIONSHIPS WHERE REFERRER_UUID_STRING IN (SELECT UUID_STRING FROM DD_INDEX WHERE MDL_UUID_STRING = ?)", //$NON-NLS-1$
        "DELETE FROM DD_INDEX WHERE MDL_UUID_STRING = ?", //$NON-NLS-1$
        "DELETE FROM DD_MDL_MTAMDL WHERE MDL_UUID_STRING = ?", //$NON-NLS-1$
        "DELETE FROM DD_MDL WHERE UUID_STRING = ?"}; //$NON-NLS-1$
}
