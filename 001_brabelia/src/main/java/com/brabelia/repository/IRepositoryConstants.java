/*
 * Holds the string constants the repository layer shares: configuration property keys for the
 * shredder, bundled resource paths for metamodels and models, and SQL templates and fragments. All
 * paths build on Initialization.BUNDLED_PATH, so changing that prefix moves every Models and
 * Metamodels path, and the MODELS array with them. Each field is a constant expression, so its
 * value is fixed at compile time and the cross-references between the nested interfaces don't
 * depend on declaration order.
 */
package com.brabelia.repository;

public interface IRepositoryConstants {

    interface ShredderProperties {
        String MAX_STRING_SIZE = "shredder.maxStringSize"; //$NON-NLS-1$
        String MAX_PERSIST_SIZE = "shredder.maxPersistSize"; //$NON-NLS-1$
        String USE_BATCH_EXECUTION = "shredder.useBatching"; //$NON-NLS-1$
        String USE_VDB_FOR_EXECUTION = "shredder.vdb"; //$NON-NLS-1$
        String MAX_BATCH_SIZE = "shredder.connector.maxBatchSize"; //$NON-NLS-1$
        String IGNORED_URIS = "shredder.ignoredUris"; //$NON-NLS-1$
        String URI_CONVERSIONS = "shredder.uriConversions"; //$NON-NLS-1$
        String SYSTEM_VDB_PATH = "shredder.systemVdb.path"; //$NON-NLS-1$
        /**
         * Read by Repository.startGlobally, which accepts values from 1 to Integer.MAX_VALUE and
         * passes Repository.DEFAULT_UNCACHEABLE_RECORD_MAXIMUM (12000) as the default; the result
         * sizes the shared StoreCacheManager.
         */
        String UNCACHEABLE_RECORD_MAXIMUM = "shredder.uncacheableRecordMaximum"; //$NON-NLS-1$
    }

    interface Initialization {
        String BUNDLED_PATH = "*MMR*/"; //$NON-NLS-1$
        String[] MODELS = {
            Metamodels.ECORE,
            Metamodels.XML_TYPE,
            Metamodels.XML_NAMESPACE,
            Metamodels.EXTENSION,
            Metamodels.CORE,
            Metamodels.MAPPING,
            Metamodels.TRANSFORMATION,
            Metamodels.XSD,
            Models.XML_SCHEMA_INSTANCE,
            Metamodels.XML_DOCUMENT,
            Metamodels.RELATIONAL,
            Metamodels.JDBC,
            Metamodels.DATA_ACCESS,
            Metamodels.WEBSERVICE,
            Metamodels.UML2,
            Metamodels.RELATIONSHIP,
            Metamodels.PEOPLE,
            Metamodels.XML_SERVICE,
            Models.BUILT_IN_DATA_TYPES,
            Models.BUILT_IN_RELATIONSHIP_TYPES,
            Models.PRIMITIVE_TYPES,
            Metamodels.DIAGRAM };
    }
    
    interface Models {
        String SCHEME_PREFIX = "repository:/"; //$NON-NLS-1$
        String FOLDER = Initialization.BUNDLED_PATH + "models/"; //$NON-NLS-1$
        String XML_SCHEMA_INSTANCE = FOLDER + "XMLSchema-instance.xsd"; //$NON-NLS-1$
        String XML = FOLDER + "xml.xsd"; //$NON-NLS-1$
        String BUILT_IN_DATA_TYPES = FOLDER + "builtInDataTypes.xsd"; //$NON-NLS-1$
        String BUILT_IN_RELATIONSHIP_TYPES = FOLDER + "builtInRelationshipTypes.xmi"; //$NON-NLS-1$
        String PRIMITIVE_TYPES = FOLDER + "primitiveTypes.xmi"; //$NON-NLS-1$
        String FILE_EXTENSION = ".xmi"; //$NON-NLS-1$
        String XSD_FILE_EXTENSION = ".xsd"; //$NON-NLS-1$
    }
    
    interface Metamodels {
        String ECORE = Metamodels.FOLDER + "Ecore.ecore"; //$NON-NLS-1$
        String XML_TYPE = Metamodels.FOLDER + "XMLType.ecore"; //$NON-NLS-1$
        String XML_NAMESPACE = Metamodels.FOLDER + "XMLNamespace.ecore"; //$NON-NLS-1$
        String EXTENSION = Metamodels.FOLDER + "extension.ecore"; //$NON-NLS-1$
        String CORE = Metamodels.FOLDER + "core.ecore"; //$NON-NLS-1$
        String MAPPING = Metamodels.FOLDER + "Mapping.ecore"; //$NON-NLS-1$
        String TRANSFORMATION = Metamodels.FOLDER + "transformation.ecore"; //$NON-NLS-1$
        String XSD = Metamodels.FOLDER + "XSD.ecore"; //$NON-NLS-1$
        String XML_DOCUMENT = Metamodels.FOLDER + "xml.ecore"; //$NON-NLS-1$
        String RELATIONAL = Metamodels.FOLDER + "relational.ecore"; //$NON-NLS-1$
        String JDBC = Metamodels.FOLDER + "Jdbc.ecore"; //$NON-NLS-1$
        String DATA_ACCESS = Metamodels.FOLDER + "dataaccess.ecore"; //$NON-NLS-1$
        String WEBSERVICE = Metamodels.FOLDER + "webservice.ecore"; //$NON-NLS-1$
        String UML2 = Metamodels.FOLDER + "UML2.ecore"; //$NON-NLS-1$
        String RELATIONSHIP = Metamodels.FOLDER + "relationship.ecore"; //$NON-NLS-1$
        String PEOPLE = Metamodels.FOLDER + "People.ecore"; //$NON-NLS-1$
        String XML_SERVICE = Metamodels.FOLDER + "xmlservice.ecore"; //$NON-NLS-1$
        String DIAGRAM = Metamodels.FOLDER + "diagram.ecore"; //$NON-NLS-1$
        String FOLDER = Initialization.BUNDLED_PATH + "metamodels/"; //$NON-NLS-1$
        String FILE_EXTENSION = ".ecore"; //$NON-NLS-1$
    }
    
    interface Sql {
        /**
         * Templates with indexed placeholders: here {0} is the table and {1} the condition; INSERT
         * uses {2} for the values list, and UPDATE uses it for the WHERE condition.
         */
        String DELETE = "DELETE FROM {0} WHERE {1}"; //$NON-NLS-1$
        /**
         * Fragments such as FROM, NOT, OR, AND, ORDER_BY and WHERE carry surrounding spaces so
         * they can be concatenated between identifiers without adding extra spacing.
         */
        String FROM = " FROM "; //$NON-NLS-1$
        String INSERT = "INSERT INTO {0} ({1}) VALUES ({2})"; //$NON-NLS-1$
        String NOT = " NOT "; //$NON-NLS-1$
        String OR = " OR "; //$NON-NLS-1$
        String AND = " AND "; //$NON-NLS-1$
        String ORDER_BY = " ORDER BY "; //$NON-NLS-1$
        /**
         * Appended to a column name to form a JDBC parameter marker, e.g. NAME becomes NAME=?.
         */
        String PLACEHOLDER = "=?"; //$NON-NLS-1$
        String SELECT = "SELECT "; //$NON-NLS-1$
        String SELECT_ALL = "SELECT * FROM {0}"; //$NON-NLS-1$
        String SELECT_ALL_WITH_CRITERIA = "SELECT * FROM {0} WHERE {1}"; //$NON-NLS-1$
        String UPDATE = "UPDATE {0} SET {1} WHERE {2}"; //$NON-NLS-1$
        String WHERE = " WHERE "; //$NON-NLS-1$
        String STORE_MODEL_PREFIX = "Store."; //$NON-NLS-1$
    }
}
