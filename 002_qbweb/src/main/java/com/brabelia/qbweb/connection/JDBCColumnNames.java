package com.brabelia.qbweb.connection;

/**
 * <p>This class encapsulates various column names used when processing database
 * metadata queries.
 *
 */
final class JDBCColumnNames {

    /**
     * Only holds constants, so it is never instantiated.
     */
    private JDBCColumnNames() {
        super();
    }

    static final class GROUPS {
        static final String SYSTEM = "System";        
    }

    static final class TABLES {
        /**
         * The trailing space is part of the value.
         */
        static final String TABLE_VDB = "VirtualDatabases "; //$NON-NLS-1$
    }

    /**
     * Column labels read from metadata result sets; VDB_VERSION matches the alias used by the
     * version query.
     */
    static final class COLUMNS {
        static final String VDB_NAME = "Name"; //$NON-NLS-1$
        static final String VDB_VERSION = "Version"; //$NON-NLS-1$
    }
}
