/*
 * Collects the XML element names and the allowed element values for repository request and
 * response messages, grouped by element into nested classes. The entry types merge the ModelType
 * literals with three added types (folder, file, any type) into one table, which serves
 * name-to-value lookups, value-to-name lookups and validity checks. Commands and statuses each
 * have a validity check over their own private array. Every lookup is a linear scan, and name
 * comparisons ignore case.
 */
package com.brabelia.metabase.repository.internal.message;

import com.brabelia.metamodels.core.ModelType;

import org.eclipse.emf.common.util.AbstractEnumerator;

public class MessageConstants {
    
    /**
     * Tag names in three groups: the header group holds the three timestamps and the origin, the
     * body group holds per-entry fields, and the last group names the status and exception
     * sub-elements.
     */
    public static class ElementName {
        
        /**
         * These are the root element names for the two message kinds.
         */
        public static final String REQUEST = "repositoryRequest";
        public static final String RESPONSE = "repositoryResponse";
        
        //
        // Header element names
        //
        public static final String HEADER = "header";
        public static final String TIME_CREATED = "timeCreated";
        public static final String TIME_SUBMITTED = "timeSubmitted";
        public static final String TIME_COMPLETED = "timeCompleted";
        public static final String ORIGIN = "origin";

        //
        // Body element names
        //
        public static final String BODY = "body";
        public static final String REQUEST_ENTRY = "requestEntry";
        public static final String RESPONSE_ENTRY = "responseEntry";
        public static final String USERNAME = "username";
        public static final String COMMAND = "command";
        public static final String ENTRY_TYPE = "entryType";
        public static final String RESPONSE_ENTRY_TYPE = "responseEntryType";
        public static final String NAME = "name";
        public static final String PATH = "entryPath";
        public static final String COMMENT = "comment";
        public static final String ID = "id";
        public static final String PARENT_ID = "parentId";
        public static final String VERSION = "version";
        public static final String KEEP_CHECKED_OUT = "keepCheckedOut";
        public static final String LAST_MODIFIED_DATE = "lastModifiedDate";
        public static final String LAST_MODIFIED_USER = "lastModifiedUser";
        public static final String LOCK_HOLDER = "lockHolder";
        public static final String DEPTH = "depth";
        public static final String HISTORY = "history";
        public static final String VERSION_ENTRY = "versionEntry";
        public static final String LABEL_ENTRY = "labelEntry";
        public static final String LABEL = "label";
        public static final String TIME_STAMP = "timeStamp";
        public static final String INCLUDE_LABELS = "includeLabels";
        public static final String LABELS_ONLY = "labelsOnly";
        public static final String INCLUDE_DETAIL = "includeDetail";

        //
        // Some sub-element names
        //
        public static final String STATUS = "status";
        public static final String EXCEPTION = "exception";
        public static final String EXCEPTION_MESSAGE = "message";
        public static final String EXCEPTION_STACK_TRACE = "stackTrace";

    }

    /**
     * The string and int constants copy the names and values of the ModelType literals when the
     * class is initialized, so they always match whatever ModelType defines.
     */
    public static final class EntryTypeElementValues {
        
        //
        // Constant string values for each of the entry types
        public static final String PHYSICAL_STRING_VALUE = ModelType.PHYSICAL_LITERAL.getName();
        public static final String VIRTUAL_STRING_VALUE = ModelType.VIRTUAL_LITERAL.getName();
        public static final String TYPE_STRING_VALUE = ModelType.TYPE_LITERAL.getName();
        public static final String VDB_ARCHIVE_STRING_VALUE = ModelType.VDB_ARCHIVE_LITERAL.getName();
        public static final String UNKNOWN_STRING_VALUE = ModelType.UNKNOWN_LITERAL.getName();
        public static final String FUNCTION_STRING_VALUE = ModelType.FUNCTION_LITERAL.getName();
        public static final String CONFIGURATION_STRING_VALUE = ModelType.CONFIGURATION_LITERAL.getName();
        public static final String METAMODEL_STRING_VALUE = ModelType.METAMODEL_LITERAL.getName();
        public static final String EXTENSION_STRING_VALUE = ModelType.EXTENSION_LITERAL.getName();
        public static final String LOGICAL_STRING_VALUE = ModelType.LOGICAL_LITERAL.getName();

        //
        // Constant int values for each of the entry types
        public static final int PHYSICAL_INT_VALUE = ModelType.PHYSICAL_LITERAL.getValue();
        public static final int VIRTUAL_INT_VALUE = ModelType.VIRTUAL_LITERAL.getValue();
        public static final int TYPE_INT_VALUE = ModelType.TYPE_LITERAL.getValue();
        public static final int VDB_ARCHIVE_INT_VALUE = ModelType.VDB_ARCHIVE_LITERAL.getValue();
        public static final int UNKNOWN_INT_VALUE = ModelType.UNKNOWN_LITERAL.getValue();
        public static final int FUNCTION_INT_VALUE = ModelType.FUNCTION_LITERAL.getValue();
        public static final int CONFIGURATION_INT_VALUE = ModelType.CONFIGURATION_LITERAL.getValue();
        public static final int METAMODEL_INT_VALUE = ModelType.METAMODEL_LITERAL.getValue();
        public static final int EXTENSION_INT_VALUE = ModelType.EXTENSION_LITERAL.getValue();
        public static final int LOGICAL_INT_VALUE = ModelType.LOGICAL_LITERAL.getValue();
        
        /**
         * The types that ModelType lacks are built from the private AbstractEnumerator subclass.
         * Their names are the literal texts shown, so FOLDER_STRING_VALUE holds
         * "FOLDER_STRING_VALUE", and that text is what the lookups match. FOLDER gets value 100,
         * while FILE and ANY_TYPE both get -1.
         */
        private final static AdditionalModelType FOLDER_TYPE = new AdditionalModelType(100,"FOLDER_STRING_VALUE");
        private final static AdditionalModelType FILE_TYPE = new AdditionalModelType(-1,"FILE_STRING_VALUE");
        private final static AdditionalModelType ANY_TYPE_TYPE = new AdditionalModelType(-1,"ANY_TYPE_STRING_VALUE");
        
        /**
         * These lines must stay below the three declarations above. Static fields are initialized
         * in text order, so an earlier read would find those fields still null.
         */
        public static final String FOLDER_STRING_VALUE = FOLDER_TYPE.getName();
        public static final String FILE_STRING_VALUE = FILE_TYPE.getName();
        public static final String ANY_TYPE_STRING_VALUE = ANY_TYPE_TYPE.getName();
        public static final int FOLDER_INT_VALUE = FOLDER_TYPE.getValue();
        public static final int FILE_INT_VALUE = FILE_TYPE.getValue();
        public static final int ANY_TYPE_INT_VALUE = ANY_TYPE_TYPE.getValue();
        
        /**
         * This single table drives all three lookups. When two entries share a value, the one
         * listed first wins, and of the two added types valued -1, FILE comes before ANY_TYPE.
         */
        private final static AbstractEnumerator[] VALID_TYPES = new AbstractEnumerator[] {
            ModelType.PHYSICAL_LITERAL,
            ModelType.VIRTUAL_LITERAL,
            ModelType.TYPE_LITERAL,
            ModelType.VDB_ARCHIVE_LITERAL,
            ModelType.UNKNOWN_LITERAL,
            ModelType.FUNCTION_LITERAL,
            ModelType.CONFIGURATION_LITERAL,
            ModelType.METAMODEL_LITERAL,
            ModelType.EXTENSION_LITERAL,
            ModelType.LOGICAL_LITERAL,
            FOLDER_TYPE,
            FILE_TYPE,
            ANY_TYPE_TYPE
        };

        /**
         * Verify that the supplied string is a valid element value.
         * @param name the directory entry type name
         * @return true if the name is a valid element value.
         */
        public static boolean isValidValue( String name ) {
            // Each table name is compared with the argument ignoring case, so
            // "folder_string_value" is accepted. A null argument matches no entry and yields
            // false.
            for (int i=0; i!=VALID_TYPES.length; ++i) {
                AbstractEnumerator enumeration = VALID_TYPES[i];
                if ( enumeration.getName().equalsIgnoreCase(name) ) return true;
            }
            return false;
        }

        /**
         * Find the value of the type with the supplied name.
         * @param name the directory entry type name
         * @return the value of the type if this name was found, or -1 if not found
         */
        public static final int getItemTypeValue( String name ) {
            // Returns the value of the first case-insensitive match. FILE and ANY_TYPE also have
            // value -1, so a -1 result alone cannot tell them from an unknown name; call
            // isValidValue when that difference matters.
            for (int i=0; i!=VALID_TYPES.length; ++i) {
                AbstractEnumerator enumeration = VALID_TYPES[i];
                if ( enumeration.getName().equalsIgnoreCase(name) ) return enumeration.getValue();
            }
            return -1;
        }

        /**
         * Find the name of the type with the supplied value.
         * @param type the directory entry type
         * @return the name of the type if this type was found, or null if not found
         */
        public static final String getItemTypeName( int type ) {
            // Matches the exact int value. For example, 100 returns "FOLDER_STRING_VALUE" unless a
            // ModelType literal listed earlier also has value 100.
            for (int i=0; i!=VALID_TYPES.length; ++i) {
                AbstractEnumerator enumeration = VALID_TYPES[i];
                if ( enumeration.getValue() ==  type ) return enumeration.getName();
            }
            return null;
        }
    }

    /**
     * These are the command names carried in the command element. Lookups ignore case, so the
     * camel-case forms such as getChildren also match "GETCHILDREN".
     */
    public static class CommandElementValues {
        
        public static final String ADD = "add";
        public static final String CHECKIN = "checkin";
        public static final String CHECKOUT = "checkout";
        public static final String EXISTS = "exists";
        public static final String GET_CHILDREN = "getChildren";
        public static final String GET_LABELS = "getLabels";
        public static final String GET_LATEST = "getLatest";
        public static final String GET_VERSION = "getVersion";
        public static final String GET_STATUS = "getStatus";
        public static final String GET_HISTORY = "getHistory";
        public static final String REMOVE = "remove";  
        public static final String LABEL = "label";  
        public static final String UNDO_CHECKOUT = "undoCheckout";
        
        /**
         * Every declared command is in this list, so isValidValue accepts each of them. Any
         * new command constant must be added here to be accepted.
         */
        private static final String[] VALID_VALUES  = {
            ADD,
            CHECKIN,
            CHECKOUT,
            EXISTS,
            GET_CHILDREN,
            GET_LABELS,
            LABEL,
            GET_VERSION,
            GET_LATEST,
            GET_STATUS,
            GET_HISTORY,
            REMOVE,
            UNDO_CHECKOUT
        };
        
        /**
         * Verify that the supplied string is a valid element value.
         * @param commandName the command name
         * @return true if the name is a valid element value.
         */
        public static boolean isValidValue( String commandName ) {
            // The argument is the receiver of equalsIgnoreCase, so a null command name throws
            // NullPointerException instead of returning false. Both "CheckIn" and "checkin" pass.
            for (int i=0; i!=VALID_VALUES.length; ++i) {
                if ( commandName.equalsIgnoreCase(VALID_VALUES[i]) ) return true;
            }
            return false;
        }
        
    }

    /**
     * Only these two status strings are accepted in the status element.
     */
    public static class StatusElementValues {
        
        public static final String SUCCESS = "success";
        public static final String FAILURE = "failure";
        
        private static final String[] VALID_VALUES  = {
            SUCCESS,
            FAILURE
        };

        /**
         * Verify that the supplied string is a valid element value.
         * @param status the status
         * @return true if the name is a valid element value.
         */
        public static boolean isValidValue( String status ) {
            // This is the same case-insensitive scan as the command check, and a null status
            // likewise throws NullPointerException.
            for (int i=0; i!=VALID_VALUES.length; ++i) {
                if ( status.equalsIgnoreCase(VALID_VALUES[i]) ) return true;
            }
            return false;
        }
    }
    
    /**
     * Gives the three added entry types the same getName and getValue behaviour as the ModelType
     * literals, so they can sit in the same lookup table.
     */
    private static class AdditionalModelType extends AbstractEnumerator {
        public AdditionalModelType(int value,String name) {
            super(value,name);
        }
    }
}
