/*
 * Describes the columns of a set of repository tables and one view. Each nested class holds a
 * table name, column name constants, position constants and an ordered list of Column objects.
 * When a class is first initialized, it fills its list and then derives comma-separated,
 * table-qualified column strings from it through the shared private helper; four classes also
 * derive a parallel array of SQL type codes. Java runs static initializers top to bottom, so in
 * every class the list must be filled before the fields derived from it are computed.
 */
package com.brabelia.metamodels.db.core.jdbc;

import com.brabelia.common.jdbc.metadata.Column;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * No instances and no shared mutable state at this level. Each nested class is initialized
 * separately, on first active use. Reading a static final String literal such as TABLE_NAME or a
 * ColumnName constant is inlined as a compile-time constant and does not run that class's static
 * blocks; reading ALL_COLUMNS_LIST or ALL_COLUMNS_COMMA_DELIMITED does.
 */
public class JDBCNames {
    /**
     * Placed between the qualifier and the column name, giving names such as DD_MDL.NME.
     */
    private static final String PATH_SEPARATOR = "."; //$NON-NLS-1$
    /**
     * Includes a trailing space, so joined output reads "X.A, X.B" rather than "X.A,X.B".
     */
    private static final String COMMA = ", "; //$NON-NLS-1$

    /**
     * Builds "qualifier.col1, qualifier.col2, ..." in list order. The nested classes can call it
     * despite being private because they are members of the same top-level class. An empty
     * collection yields "". Example: qualifier "DD_MTAMDL" with ID, URI, DSPLY_NME gives
     * "DD_MTAMDL.ID, DD_MTAMDL.URI, DD_MTAMDL.DSPLY_NME".
     */
    private static final String createCommaDelimString(String tableName, Collection columns){
        StringBuffer sb = new StringBuffer();
        // Iterates in the collection's own order; with the ArrayList fields below, that is
        // insertion order, so the string matches the position constants.
        Iterator iterator = columns.iterator();
        while(iterator.hasNext()){

            // Every element must be a Column; anything else added to a list raises
            // ClassCastException here, during the owning class's initialization.
            Column column = (Column)iterator.next();
            sb.append(tableName);
            sb.append(PATH_SEPARATOR);
            sb.append(column.getName());
            // The separator is written only when another column follows, which keeps a trailing ",
            // " off the last name without trimming afterwards.
            if(iterator.hasNext()){
                sb.append(COMMA);
            }

        }
        // A single string is produced per call; each caller stores it in a static field, so the
        // work happens once per class.
        return sb.toString();
    }

    /**
     * Shredder queue table with eleven columns. It is the only class that also offers a column
     * string qualified by the alias "a".
     */
    public static class ShredderQueueTable {
        public static final String TABLE_NAME = "DD_SHREDQUEUE"; //$NON-NLS-1$
        /**
         * Positions are 0-based and equal each column's place in ALL_COLUMNS_LIST, e.g. QUEUE_ID
         * is the first entry, so QUEUE_ID_INDEX is 0 and SUB_BY_DATE_INDEX is 10 for the eleventh.
         */
        public static final int QUEUE_ID_INDEX = 0;
        public static final int UUID1_INDEX = 1;
        public static final int UUID2_INDEX = 2;
        /**
         * Position 3 is the OBJECT_ID entry of the list; the constant is used under this spelling.
         */
        public static final int OJECT_ID_INDEX = 3;
        public static final int NAME_INDEX = 4;
        public static final int VERSION_INDEX = 5;
        public static final int PATH_INDEX=6;
        public static final int ACTION_INDEX = 7;
        public static final int TXN_ID_INDEX = 8;
        public static final int SUB_BY_INDEX = 9;
        public static final int SUB_BY_DATE_INDEX = 10;

        /**
         * The strings here are the same literals passed to the Column constructors below. Some
         * constant names differ from their column names: PATH is "MDL_PATH", ACTION is
         * "CMD_ACTION", SUBMITTED_BY is "SUB_BY_NME". Renaming a column means changing both
         * places.
         */
        public static class ColumnName {
            public static final String QUEUE_ID = "QUEUE_ID"; //$NON-NLS-1$
            public static final String UUID1 = "UUID1"; //$NON-NLS-1$
            public static final String UUID2 = "UUID2"; //$NON-NLS-1$
            public static final String OBJECT_ID = "OBJECT_ID"; //$NON-NLS-1$
            public static final String NAME = "NAME"; //$NON-NLS-1$
            public static final String VERSION = "VERSION"; //$NON-NLS-1$
            public static final String PATH = "MDL_PATH"; //$NON-NLS-1$
            public static final String ACTION = "CMD_ACTION"; //$NON-NLS-1$
            public static final String TXN_ID = "TXN_ID"; //$NON-NLS-1$
            public static final String SUBMITTED_BY = "SUB_BY_NME"; //$NON-NLS-1$
            public static final String SUBMITTED_DATE = "SUB_BY_DATE"; //$NON-NLS-1$
        }

        /**
         * Declared before the static block that fills it, so the block sees the empty list. Being
         * public and non-final, any later change by other code is not reflected in the strings
         * already derived from it.
         */
        public static Collection ALL_COLUMNS_LIST = new ArrayList();
        static {
            // The order of these add calls fixes each column's position; it must stay in step with
            // the *_INDEX constants above.
            ALL_COLUMNS_LIST.add( new Column("QUEUE_ID", Types.INTEGER ));              //$NON-NLS-1$//
            ALL_COLUMNS_LIST.add( new Column("UUID1", Types.NUMERIC ) );                //$NON-NLS-1$//
            ALL_COLUMNS_LIST.add( new Column("UUID2", Types.NUMERIC ));                 //$NON-NLS-1$//
            ALL_COLUMNS_LIST.add( new Column("OBJECT_ID", Types.VARCHAR ));             //$NON-NLS-1$//
            ALL_COLUMNS_LIST.add( new Column("NAME", Types.VARCHAR ));                  //$NON-NLS-1$//
            ALL_COLUMNS_LIST.add( new Column("VERSION", Types.VARCHAR ));               //$NON-NLS-1$//
            ALL_COLUMNS_LIST.add( new Column("MDL_PATH", Types.VARCHAR));               //$NON-NLS-1$//
            ALL_COLUMNS_LIST.add( new Column("CMD_ACTION", Types.VARCHAR ));            //$NON-NLS-1$//
            ALL_COLUMNS_LIST.add( new Column("TXN_ID", Types.INTEGER ));                //$NON-NLS-1$//
            ALL_COLUMNS_LIST.add( new Column("SUB_BY_NME", Types.VARCHAR ));        	   //$NON-NLS-1$//
            ALL_COLUMNS_LIST.add( new Column("SUB_BY_DATE", Types.VARCHAR ));           //$NON-NLS-1$//
        }

        // store as comma delimited String for use in queries
        public static String ALL_COLUMNS_COMMA_DELIMITED = createCommaDelimString(TABLE_NAME, ALL_COLUMNS_LIST);
        /**
         * Same columns qualified by "a" instead of the table name, e.g. "a.QUEUE_ID, a.UUID1, ...,
         * a.SUB_BY_DATE". It is usable only in a query that gives the shredder queue table the
         * alias a.
         */
        public static String ALL_COLUMNS_COMMA_DELIMITED_USING_AS = createCommaDelimString("a", ALL_COLUMNS_LIST);  //$NON-NLS-1$
    }

     /**
      * Models table with seven columns. Alongside the column string it keeps ALL_COLUMNS_SQLTYPE,
      * the type codes in column order.
      */
     public static class ModelsTable{
        public static final String TABLE_NAME = "DD_MDL"; //$NON-NLS-1$
        /**
         * 0-based positions matching list order: LGCL_ID first at 0 through VRSION seventh at 6.
         */
        public static final int LGCL_ID_INDEX = 0;
        public static final int UUID1_INDEX = 1;
        public static final int UUID2_INDEX = 2;
        public static final int UUID_STRING_INDEX = 3;
        public static final int NME_INDEX = 4;
        public static final int TXN_ID_INDEX = 5;
        public static final int VRSION_INDEX = 6;


        /**
         * Values equal the literals in the list below, so either set can name the same column.
         */
        public static class ColumnName {
            public static final String LGCL_ID = "LGCL_ID"; //$NON-NLS-1$
            public static final String UUID1 = "UUID1"; //$NON-NLS-1$
            public static final String UUID2 = "UUID2"; //$NON-NLS-1$
            public static final String UUID_STRING = "UUID_STRING"; //$NON-NLS-1$
            public static final String NME = "NME"; //$NON-NLS-1$
            public static final String TXN_ID = "TXN_ID"; //$NON-NLS-1$
            public static final String VRSION = "VRSION"; //$NON-NLS-1$

        }

        /**
         * Must be filled before ALL_COLUMNS_SQLTYPE is sized and before the comma string is built;
         * both follow it in source order.
         */
        public static Collection ALL_COLUMNS_LIST = new ArrayList();
        static {
            ALL_COLUMNS_LIST.add( new Column("LGCL_ID", Types.VARCHAR ));   //$NON-NLS-1$   //
            // UUID1 and UUID2 are declared with Types.INTEGER here; that code is what
            // ALL_COLUMNS_SQLTYPE reports for positions 1 and 2.
            ALL_COLUMNS_LIST.add( new Column("UUID1", Types.INTEGER ));     //$NON-NLS-1$   //
            ALL_COLUMNS_LIST.add( new Column("UUID2", Types.INTEGER ));      //$NON-NLS-1$   //
            ALL_COLUMNS_LIST.add( new Column("UUID_STRING", Types.VARCHAR ));//$NON-NLS-1$     //
            ALL_COLUMNS_LIST.add( new Column("NME", Types.VARCHAR ));       //$NON-NLS-1$   //
            ALL_COLUMNS_LIST.add( new Column("TXN_ID", Types.INTEGER ));    //$NON-NLS-1$   //
            ALL_COLUMNS_LIST.add( new Column("VRSION", Types.VARCHAR ));    //$NON-NLS-1$   //
        }

        /**
         * Sized from the list after the static block above has run, so the length is 7. If this
         * declaration were moved above that block, the array would be created with length 0, and
         * the copy loop would throw ArrayIndexOutOfBoundsException on its first store.
         */
        public static int [] ALL_COLUMNS_SQLTYPE = new int[ALL_COLUMNS_LIST.size()];
        static {
            // Copies each column's type into the array slot of the same position, so
            // ALL_COLUMNS_SQLTYPE[NME_INDEX] is Types.VARCHAR and
            // ALL_COLUMNS_SQLTYPE[TXN_ID_INDEX] is Types.INTEGER.
            Iterator iter = ALL_COLUMNS_LIST.iterator();
            int i = 0;
            while(iter.hasNext()){
                Column element = (Column)iter.next();
                // The post-increment stores at the current slot and then advances, so slots
                // 0..size-1 are filled exactly once.
                ALL_COLUMNS_SQLTYPE[i++] = element.getDataType();
            }
        }
        // store as comma delimited String for use in queries
        public static String ALL_COLUMNS_COMMA_DELIMITED = createCommaDelimString(TABLE_NAME, ALL_COLUMNS_LIST);
     }




    /**
     * Table with five columns and no type array. Its position constants are 1-based: NAME_INDEX is
     * 1 for the first list entry and ISCOMPLETE_INDEX is 5 for the fifth, IS_INCOMPLETE. Mixing
     * these with the 0-based positions of other classes is off by one.
     */
    public static class  MMRModelsTable{
        public static final String TABLE_NAME = "MMR_MODELS"; //$NON-NLS-1$
        public static final int NAME_INDEX = 1;
        public static final int PATH_INDEX = 2;
        public static final int VERSION_INDEX = 3;
        public static final int NAMESPACE_INDEX = 4;
        public static final int ISCOMPLETE_INDEX = 5;

        /**
         * IS_INCOMPLETE is the name stored both here and in the list; the position constant for it
         * is ISCOMPLETE_INDEX.
         */
        public static class ColumnName {
            public static final String NAME = "NAME"; //$NON-NLS-1$
            public static final String PATH = "PATH"; //$NON-NLS-1$
            public static final String VERSION = "VERSION"; //$NON-NLS-1$
            public static final String NAMESPACE="NAMESPACE"; //$NON-NLS-1$
            public static final String IS_INCOMPLETE="IS_INCOMPLETE"; //$NON-NLS-1$
        }

        public static Collection ALL_COLUMNS_LIST = new ArrayList();
        static {
            ALL_COLUMNS_LIST.add( new Column("NAME", Types.VARCHAR ));          //$NON-NLS-1$//
            ALL_COLUMNS_LIST.add( new Column("PATH", Types.VARCHAR ));          //$NON-NLS-1$//
            ALL_COLUMNS_LIST.add( new Column("VERSION", Types.VARCHAR ));       //$NON-NLS-1$//
            ALL_COLUMNS_LIST.add( new Column("NAMESPACE", Types.VARCHAR ));     //$NON-NLS-1$//
            // The only column in this file declared with Types.BOOLEAN.
            ALL_COLUMNS_LIST.add( new Column("IS_INCOMPLETE", Types.BOOLEAN));     //$NON-NLS-1$//
        }

        // store as comma delimited String for use in queries
        public static String ALL_COLUMNS_COMMA_DELIMITED = createCommaDelimString(TABLE_NAME, ALL_COLUMNS_LIST);
    }


    /**
     * Index table with seventeen columns, grouped as the object's own id set (0-6), the owning
     * model's id set (7-10), a type id (11), the parent's id set (12-15) and TXN_ID (16).
     */
    public static class ObjectIndexTable{
        public static final String TABLE_NAME = "DD_INDEX"; //$NON-NLS-1$
        public static final int LGCL_ID_INDEX = 0;
        public static final int UUID1_INDEX = 1;
        public static final int UUID2_INDEX = 2;
        public static final int UUID_STRING_INDEX = 3;
        public static final int NME_INDEX = 4;
        /**
         * Declared before DETAIL_TBLE_NME_INDEX but with the larger value; only the values matter.
         * The list holds DETAIL_TBLE_NME at 0-based position 5 and VIRT_DETL_TBLE_NME at position
         * 6.
         */
        public static final int VIRTUAL_DETAIL_TBLE_NME_INDEX=6;
        public static final int DETAIL_TBLE_NME_INDEX=5;

        /**
         * Positions 7 through 16 follow the list order exactly; inserting a column anywhere in the
         * list shifts every later constant.
         */
        public static final int MDL_LGCL_ID_INDEX = 7;
        public static final int MDL_UUID1_INDEX = 8;
        public static final int MDL_UUID2_INDEX = 9;
        public static final int MDL_UUID_STRING_INDEX = 10;
        public static final int MTACLS_TYPE_ID_INDEX = 11;
        public static final int PARENT_LGCL_ID_INDEX = 12;
        public static final int PARENT_UUID1_INDEX = 13;
        public static final int PARENT_UUID2_INDEX = 14;
        public static final int PARENT_UUID_STRING_INDEX = 15;
        public static final int TXN_ID_INDEX = 16;


        public static class ColumnName {
            public static final String LGCL_ID = "LGCL_ID"; //$NON-NLS-1$
            public static final String UUID1 = "UUID1"; //$NON-NLS-1$
            public static final String UUID2 = "UUID2"; //$NON-NLS-1$
            public static final String UUID_STRING = "UUID_STRING"; //$NON-NLS-1$
            public static final String NME = "NME"; //$NON-NLS-1$
            public static final String DETAIL_TBLE_NME="DETAIL_TBLE_NME"; //$NON-NLS-1$
            /**
             * The stored column name, "VIRT_DETL_TBLE_NME", is shorter than the constant's name;
             * queries must use this value.
             */
            public static final String VIRTUAL_DETAIL_TBLE_NME="VIRT_DETL_TBLE_NME"; //$NON-NLS-1$
            public static final String MDL_LGCL_ID = "MDL_LGCL_ID"; //$NON-NLS-1$
            public static final String MDL_UUID1 = "MDL_UUID1"; //$NON-NLS-1$
            public static final String MDL_UUID2 = "MDL_UUID2"; //$NON-NLS-1$
            public static final String MDL_UUID_STRING = "MDL_UUID_STRING"; //$NON-NLS-1$
            public static final String MTACLS_TYPE_ID = "MTACLS_TYPE_ID"; //$NON-NLS-1$
            public static final String PARENT_LGCL_ID = "PARENT_LGCL_ID"; //$NON-NLS-1$
            public static final String PARENT_UUID1 = "PARENT_UUID1"; //$NON-NLS-1$
            public static final String PARENT_UUID2 = "PARENT_UUID2"; //$NON-NLS-1$
            public static final String PARENT_UUID_STRING = "PARENT_UUID_STRING"; //$NON-NLS-1$
            public static final String TXN_ID = "TXN_ID"; //$NON-NLS-1$
        }

        /**
         * Seventeen entries, so ALL_COLUMNS_SQLTYPE below has length 17 and TXN_ID_INDEX 16 is its
         * last slot.
         */
        public static Collection ALL_COLUMNS_LIST = new ArrayList();
        static {
            ALL_COLUMNS_LIST.add( new Column("LGCL_ID", Types.VARCHAR));                      //$NON-NLS-1$
            ALL_COLUMNS_LIST.add( new Column("UUID1", Types.INTEGER ));                    //$NON-NLS-1$
            ALL_COLUMNS_LIST.add( new Column("UUID2", Types.INTEGER ));                    //$NON-NLS-1$
            ALL_COLUMNS_LIST.add( new Column("UUID_STRING", Types.VARCHAR));               //$NON-NLS-1$
            ALL_COLUMNS_LIST.add( new Column("NME", Types.VARCHAR));                          //$NON-NLS-1$
            ALL_COLUMNS_LIST.add( new Column("DETAIL_TBLE_NME", Types.VARCHAR));                        //$NON-NLS-1$
            ALL_COLUMNS_LIST.add( new Column("VIRT_DETL_TBLE_NME", Types.VARCHAR));                        //$NON-NLS-1$
            ALL_COLUMNS_LIST.add( new Column("MDL_LGCL_ID", Types.VARCHAR));                            //$NON-NLS-1$
            ALL_COLUMNS_LIST.add( new Column("MDL_UUID1", Types.INTEGER));                        //$NON-NLS-1$
            ALL_COLUMNS_LIST.add( new Column("MDL_UUID2", Types.INTEGER));                        //$NON-NLS-1$
            ALL_COLUMNS_LIST.add( new Column("MDL_UUID_STRING", Types.VARCHAR));                    //$NON-NLS-1$
            ALL_COLUMNS_LIST.add( new Column("MTACLS_TYPE_ID", Types.INTEGER));                        //$NON-NLS-1$
            ALL_COLUMNS_LIST.add( new Column("PARENT_LGCL_ID", Types.VARCHAR));                        //$NON-NLS-1$
            ALL_COLUMNS_LIST.add( new Column("PARENT_UUID1", Types.INTEGER));                        //$NON-NLS-1$
            ALL_COLUMNS_LIST.add( new Column("PARENT_UUID2", Types.INTEGER));                        //$NON-NLS-1$
            ALL_COLUMNS_LIST.add( new Column("PARENT_UUID_STRING", Types.VARCHAR));                //$NON-NLS-1$
            ALL_COLUMNS_LIST.add( new Column("TXN_ID", Types.INTEGER));                        //$NON-NLS-1$
        }

        /**
         * Same sizing rule as in ModelsTable: it relies on the list block above having already
         * run.
         */
        public static int [] ALL_COLUMNS_SQLTYPE = new int[ALL_COLUMNS_LIST.size()];
        static {
            // Position k of the array receives the type of the k-th column, e.g. slot
            // MTACLS_TYPE_ID_INDEX (11) gets Types.INTEGER and slot PARENT_UUID_STRING_INDEX (15)
            // gets Types.VARCHAR.
            Iterator iter = ALL_COLUMNS_LIST.iterator();
            int i = 0;
            while(iter.hasNext()){
                Column element = (Column)iter.next();
                ALL_COLUMNS_SQLTYPE[i++] = element.getDataType();
            }
        }

        // store as comma delimited String for use in queries
        public static String ALL_COLUMNS_COMMA_DELIMITED = createCommaDelimString(TABLE_NAME, ALL_COLUMNS_LIST);
    }


    /**
     * Three-column table: ID, URI and DSPLY_NME, with 0-based positions matching list order. It
     * has no type array.
     */
    public static class MetamodelsTable{
        public static final String TABLE_NAME = "DD_MTAMDL"; //$NON-NLS-1$
        public static final int ID_INDEX = 0;
        public static final int URI_INDEX = 1;
        public static final int DSPLY_NME_INDEX = 2;
        public static class ColumnName {
            public static final String ID = "ID"; //$NON-NLS-1$
            public static final String URI = "URI"; //$NON-NLS-1$
            public static final String DSPLY_NME = "DSPLY_NME"; //$NON-NLS-1$

        }
        /**
         * Filled before the comma string below is built, giving "DD_MTAMDL.ID, DD_MTAMDL.URI,
         * DD_MTAMDL.DSPLY_NME".
         */
        public static Collection ALL_COLUMNS_LIST = new ArrayList();
        static {
            ALL_COLUMNS_LIST.add( new Column("ID", Types.INTEGER ));    //$NON-NLS-1$   //
            ALL_COLUMNS_LIST.add( new Column("URI", Types.VARCHAR ));   //$NON-NLS-1$    //
            ALL_COLUMNS_LIST.add( new Column("DSPLY_NME", Types.VARCHAR ));     //$NON-NLS-1$  //
        }

        // store as comma delimited String for use in queries
        public static String ALL_COLUMNS_COMMA_DELIMITED = createCommaDelimString(TABLE_NAME, ALL_COLUMNS_LIST);
    }

    /**
     * Four-column table with 0-based positions matching list order: ID 0, MTACLS_URI 1, MTAMDL_ID
     * 2, DSPLY_NME 3.
     */
    public static class MetaclassTable{
        public static final String TABLE_NAME = "DD_MTACLS_TYPE"; //$NON-NLS-1$
        public static final int ID_INDEX = 0;
        public static final int MTACLS_URI_INDEX = 1;
        public static final int MTAMDL_ID_INDEX = 2;
        public static final int DSPLY_NME_INDEX = 3;

        public static class ColumnName {
            public static final String ID = "ID"; //$NON-NLS-1$
            public static final String MTACLS_URI = "MTACLS_URI"; //$NON-NLS-1$
            public static final String MTAMDL_ID = "MTAMDL_ID"; //$NON-NLS-1$
            public static final String DSPLY_NME = "DSPLY_NME"; //$NON-NLS-1$

        }

        /**
         * The order here sets the positions above; the comma string derived from it begins
         * "DD_MTACLS_TYPE.ID, DD_MTACLS_TYPE.MTACLS_URI".
         */
        public static Collection ALL_COLUMNS_LIST = new ArrayList();
        static {
            ALL_COLUMNS_LIST.add( new Column("ID", Types.INTEGER ));                     //$NON-NLS-1$  //
            ALL_COLUMNS_LIST.add( new Column("MTACLS_URI", Types.VARCHAR ));                  //$NON-NLS-1$ //
            ALL_COLUMNS_LIST.add( new Column("MTAMDL_ID", Types.INTEGER ));                    //$NON-NLS-1$ //
            ALL_COLUMNS_LIST.add( new Column("DSPLY_NME", Types.VARCHAR ));                //$NON-NLS-1$ //
        }

        // store as comma delimited String for use in queries
        public static String ALL_COLUMNS_COMMA_DELIMITED = createCommaDelimString(TABLE_NAME, ALL_COLUMNS_LIST);
    }

    /**
     * Four-column table with 0-based positions matching list order: ID 0, MTACLS_FTRE_URI 1,
     * MTACLS_TYPE_ID 2, MTAMDL_ID 3.
     */
    public static class FeaturesTable{
        public static final String TABLE_NAME = "DD_FTRE"; //$NON-NLS-1$
        public static final int ID_INDEX = 0;
        public static final int MTACLS_FTRE_URI_INDEX = 1;
        public static final int MTACLS_TYPE_ID_INDEX = 2;
        public static final int MTAMDL_ID_INDEX = 3;


        public static class ColumnName {
            public static final String ID = "ID"; //$NON-NLS-1$
            public static final String MTACLS_FTRE_URI = "MTACLS_FTRE_URI"; //$NON-NLS-1$
            public static final String MTACLS_TYPE_ID = "MTACLS_TYPE_ID"; //$NON-NLS-1$
            public static final String MTAMDL_ID = "MTAMDL_ID"; //$NON-NLS-1$

        }

        /**
         * Three INTEGER columns and one VARCHAR. Its comma string qualifies each name with
         * "DD_FTRE".
         */
        public static Collection ALL_COLUMNS_LIST = new ArrayList();
        static {
            ALL_COLUMNS_LIST.add( new Column("ID", Types.INTEGER ));                       //$NON-NLS-1$  //
            ALL_COLUMNS_LIST.add( new Column("MTACLS_FTRE_URI", Types.VARCHAR ));              //$NON-NLS-1$  //
            ALL_COLUMNS_LIST.add( new Column("MTACLS_TYPE_ID", Types.INTEGER));                          //$NON-NLS-1$
            ALL_COLUMNS_LIST.add( new Column("MTAMDL_ID", Types.INTEGER ));                       //$NON-NLS-1$  //
        }

        // store as comma delimited String for use in queries
        public static String ALL_COLUMNS_COMMA_DELIMITED = createCommaDelimString(TABLE_NAME, ALL_COLUMNS_LIST);
    }

    /**
     * Describes a view: TABLE_NAME holds "DD_REQUEUETOSHRED_VIEW", and the helper qualifies its
     * columns with that name just as it does for tables. Its position constants are 1-based:
     * UUID1_INDEX is 1 for the first list entry and COMMAND_TYPE_INDEX is 7 for the seventh.
     */
    public static class ReQueueToDTCShredView{
        public static final String TABLE_NAME = "DD_REQUEUETOSHRED_VIEW"; //$NON-NLS-1$
        public static final int UUID1_INDEX = 1;
        public static final int UUID2_INDEX = 2;
        public static final int MDLNAME_INDEX = 3;
        public static final int DDVRSION_INDEX = 4;
        public static final int MBRVRSION_INDEX = 5;
        public static final int TXN_ID_INDEX = 6;
        public static final int COMMAND_TYPE_INDEX = 7;

        public static class ColumnName {
            public static final String UUID1 = "UUID1"; //$NON-NLS-1$
            public static final String UUID2 = "UUID2"; //$NON-NLS-1$
            public static final String MDLNAME = "MDLNAME"; //$NON-NLS-1$
            public static final String DDVRSION = "DDVRSION"; //$NON-NLS-1$
            public static final String MBRVRSION = "MBRVRSION"; //$NON-NLS-1$
            public static final String TXN_ID = "TXN_ID"; //$NON-NLS-1$
            public static final String COMMAND_TYPE = "COMMAND_TYPE"; //$NON-NLS-1$
        }

        /**
         * All numeric columns of the view, including TXN_ID and COMMAND_TYPE, are declared
         * Types.NUMERIC, unlike TXN_ID in the tables, which uses Types.INTEGER.
         */
        public static Collection ALL_COLUMNS_LIST = new ArrayList();
        static {
            ALL_COLUMNS_LIST.add( new Column("UUID1", Types.NUMERIC ));                   //$NON-NLS-1$
            ALL_COLUMNS_LIST.add( new Column("UUID2", Types.NUMERIC ));                   //$NON-NLS-1$
            ALL_COLUMNS_LIST.add( new Column("MDLNAME", Types.VARCHAR ));                 //$NON-NLS-1$
            ALL_COLUMNS_LIST.add( new Column("DDVRSION", Types.VARCHAR ));                //$NON-NLS-1$
            ALL_COLUMNS_LIST.add( new Column("MBRVRSION", Types.VARCHAR ));                 //$NON-NLS-1$
            ALL_COLUMNS_LIST.add( new Column("TXN_ID", Types.NUMERIC ));                  //$NON-NLS-1$
            ALL_COLUMNS_LIST.add( new Column("COMMAND_TYPE", Types.NUMERIC ));            //$NON-NLS-1$
        }

        // store as comma delimited String for use in queries
        public static String ALL_COLUMNS_COMMA_DELIMITED = createCommaDelimString(TABLE_NAME, ALL_COLUMNS_LIST);
    }

     /**
      * Relationships table with eleven columns: four referrer id columns (0-3), four referee id
      * columns (4-7), then REFEREE_POSITION, REL_FTRE_ID and TXN_ID. It keeps a type array like
      * ModelsTable.
      */
     public static class RelationshipsTable {
         public static final String TABLE_NAME = "DD_RELATIONSHIPS"; //$NON-NLS-1$
         public static final int REFERRER_LGCL_ID_INDEX = 0;
         public static final int REFERRER_UUID1_INDEX = 1;
         public static final int REFERRER_UUID2_INDEX = 2;
         public static final int REFERRER_UUID_STRING_INDEX = 3;
         public static final int REFEREE_LGCL_ID_INDEX = 4;
         public static final int REFEREE_UUID1_INDEX = 5;
         public static final int REFEREE_UUID2_INDEX = 6;
         public static final int REFEREE_UUID_STRING_INDEX = 7;
         public static final int REFEREE_POSITION_INDEX = 8;
         public static final int REL_FTRE_ID_INDEX = 9;
         public static final int TXN_ID_INDEX = 10;


         /**
          * Names mirror the list literals; the referrer and referee groups use the same suffixes,
          * so only the prefix tells them apart.
          */
         public static class ColumnName {
             public static final String REFERRER_LGCL_ID = "REFERRER_LGCL_ID"; //$NON-NLS-1$
             public static final String REFERRER_UUID1 = "REFERRER_UUID1"; //$NON-NLS-1$
             public static final String REFERRER_UUID2 = "REFERRER_UUID2"; //$NON-NLS-1$
             public static final String REFERRER_UUID_STRING = "REFERRER_UUID_STRING"; //$NON-NLS-1$
             public static final String REFEREE_LGCL_ID = "REFEREE_LGCL_ID"; //$NON-NLS-1$
             public static final String REFEREE_UUID1 = "REFEREE_UUID1"; //$NON-NLS-1$
             public static final String REFEREE_UUID2 = "REFEREE_UUID2"; //$NON-NLS-1$
             public static final String REFEREE_UUID_STRING = "REFEREE_UUID_STRING"; //$NON-NLS-1$
             public static final String REFEREE_POSITION = "REFEREE_POSITION"; //$NON-NLS-1$
             public static final String REL_FTRE_ID = "REL_FTRE_ID"; //$NON-NLS-1$
             public static final String TXN_ID = "TXN_ID"; //$NON-NLS-1$
         }

         /**
          * These add calls carry no $NON-NLS$ markers, unlike most lists in this file. Order still
          * fixes positions 0 to 10.
          */
         public static Collection ALL_COLUMNS_LIST = new ArrayList();
         static {
             ALL_COLUMNS_LIST.add( new Column("REFERRER_LGCL_ID", Types.VARCHAR ));
             ALL_COLUMNS_LIST.add( new Column("REFERRER_UUID1", Types.INTEGER ));
             ALL_COLUMNS_LIST.add( new Column("REFERRER_UUID2", Types.INTEGER ));
             ALL_COLUMNS_LIST.add( new Column("REFERRER_UUID_STRING", Types.VARCHAR ));
             ALL_COLUMNS_LIST.add( new Column("REFEREE_LGCL_ID", Types.VARCHAR ));
             ALL_COLUMNS_LIST.add( new Column("REFEREE_UUID1", Types.INTEGER ));
             ALL_COLUMNS_LIST.add( new Column("REFEREE_UUID2", Types.INTEGER ));
             ALL_COLUMNS_LIST.add( new Column("REFEREE_UUID_STRING", Types.VARCHAR ));
             ALL_COLUMNS_LIST.add( new Column("REFEREE_POSITION", Types.INTEGER ));
             ALL_COLUMNS_LIST.add( new Column("REL_FTRE_ID", Types.INTEGER ));
             ALL_COLUMNS_LIST.add( new Column("TXN_ID", Types.INTEGER ));
         }

         /**
          * Length 11 once the list block has run; it must stay below that block.
          */
         public static int [] ALL_COLUMNS_SQLTYPE = new int[ALL_COLUMNS_LIST.size()];
         static {
             // Fills slot k with the type of the k-th column, so slot REFEREE_POSITION_INDEX (8)
             // is Types.INTEGER and slot REFEREE_UUID_STRING_INDEX (7) is Types.VARCHAR.
             Iterator iter = ALL_COLUMNS_LIST.iterator();
             int i = 0;
             while(iter.hasNext()){
                 Column element = (Column)iter.next();
                 ALL_COLUMNS_SQLTYPE[i++] = element.getDataType();
             }
         }

         // store as comma delimited String for use in queries
         public static String ALL_COLUMNS_COMMA_DELIMITED = createCommaDelimString(TABLE_NAME, ALL_COLUMNS_LIST);
     }

     /**
      * Six-column table pairing a model's id set (positions 0-3) with a MTAMDL_ID (4) and a TXN_ID
      * (5). It keeps a type array.
      */
     public static class ModelMetamodelIntersectTable {
         public static final String TABLE_NAME = "DD_MDL_MTAMDL"; //$NON-NLS-1$
         public static final int MDL_LGCL_ID_INDEX = 0;
         public static final int MDL_UUID1_INDEX = 1;
         public static final int MDL_UUID2_INDEX = 2;
         public static final int MDL_UUID_STRING_INDEX = 3;
         public static final int MTAMDL_ID_INDEX = 4;
         public static final int TXN_ID_INDEX = 5;


         public static class ColumnName {
             public static final String MDL_LGCL_ID = "MDL_LGCL_ID"; //$NON-NLS-1$
             public static final String MDL_UUID1 = "MDL_UUID1"; //$NON-NLS-1$
             public static final String MDL_UUID2 = "MDL_UUID2"; //$NON-NLS-1$
             public static final String MDL_UUID_STRING = "MDL_UUID_STRING"; //$NON-NLS-1$
             public static final String MTAMDL_ID = "MTAMDL_ID"; //$NON-NLS-1$
             public static final String TXN_ID = "TXN_ID"; //$NON-NLS-1$
         }

         /**
          * The order here must match MDL_LGCL_ID_INDEX 0 through TXN_ID_INDEX 5.
          */
         public static Collection ALL_COLUMNS_LIST = new ArrayList();
         static {
             ALL_COLUMNS_LIST.add( new Column("MDL_LGCL_ID", Types.VARCHAR ));
             ALL_COLUMNS_LIST.add( new Column("MDL_UUID1", Types.INTEGER ));
             ALL_COLUMNS_LIST.add( new Column("MDL_UUID2", Types.INTEGER ));
             ALL_COLUMNS_LIST.add( new Column("MDL_UUID_STRING", Types.VARCHAR ));
             ALL_COLUMNS_LIST.add( new Column("MTAMDL_ID", Types.INTEGER ));
             ALL_COLUMNS_LIST.add( new Column("TXN_ID", Types.INTEGER ));
         }

         /**
          * Length 6 after the list is filled. It is derived the same way as in the other three
          * classes that carry a type array.
          */
         public static int [] ALL_COLUMNS_SQLTYPE = new int[ALL_COLUMNS_LIST.size()];
         static {
             // Copies types in list order: slots 0 and 3 get Types.VARCHAR, and slots 1, 2, 4 and
             // 5 get Types.INTEGER.
             Iterator iter = ALL_COLUMNS_LIST.iterator();
             int i = 0;
             while(iter.hasNext()){
                 Column element = (Column)iter.next();
                 ALL_COLUMNS_SQLTYPE[i++] = element.getDataType();
             }
         }

         // store as comma delimited String for use in queries
         public static String ALL_COLUMNS_COMMA_DELIMITED = createCommaDelimString(TABLE_NAME, ALL_COLUMNS_LIST);
     }

     /**
      * Six-column table with 0-based positions matching list order, from ID 0 to TXN_STATE 5. It
      * has no type array.
      */
     public static class TransactionTable {
         public static final String TABLE_NAME = "DD_TXN_LOG"; //$NON-NLS-1$
         public static final int ID_INDEX = 0;
         public static final int USER_NME_INDEX = 1;
         public static final int BEGIN_TXN_INDEX = 2;
         public static final int END_TXN_INDEX = 3;
         public static final int ACTION_INDEX = 4;
         public static final int TXN_STATE_INDEX = 5;


         public static class ColumnName {
             public static final String ID = "ID"; //$NON-NLS-1$
             public static final String USER_NME = "USER_NME"; //$NON-NLS-1$
             public static final String BEGIN_TXN = "BEGIN_TXN"; //$NON-NLS-1$
             public static final String END_TXN = "END_TXN"; //$NON-NLS-1$
             public static final String ACTION = "ACTION"; //$NON-NLS-1$
             public static final String TXN_STATE = "TXN_STATE"; //$NON-NLS-1$
         }

         /**
          * The declared types are carried only in these Column objects; this class derives no type
          * array from them, so its only derived value is the comma string.
          */
         public static Collection ALL_COLUMNS_LIST = new ArrayList();
         static {
             // Types given here are VARCHAR for ID, END_TXN and ACTION, and INTEGER for USER_NME,
             // BEGIN_TXN and TXN_STATE; callers reading column types from this list get exactly
             // these codes.
             ALL_COLUMNS_LIST.add( new Column("ID", Types.VARCHAR ));                 //$NON-NLS-1$ //
             ALL_COLUMNS_LIST.add( new Column("USER_NME", Types.INTEGER));               //$NON-NLS-1$ //
             ALL_COLUMNS_LIST.add( new Column("BEGIN_TXN", Types.INTEGER ));              //$NON-NLS-1$ //
             ALL_COLUMNS_LIST.add( new Column("END_TXN", Types.VARCHAR));               //$NON-NLS-1$ //
             ALL_COLUMNS_LIST.add( new Column("ACTION", Types.VARCHAR ));                 //$NON-NLS-1$ //
             ALL_COLUMNS_LIST.add( new Column("TXN_STATE", Types.INTEGER ));                  //$NON-NLS-1$ //
         }

         // store as comma delimited String for use in queries
         public static String ALL_COLUMNS_COMMA_DELIMITED = createCommaDelimString(TABLE_NAME, ALL_COLUMNS_LIST);
     }



}
