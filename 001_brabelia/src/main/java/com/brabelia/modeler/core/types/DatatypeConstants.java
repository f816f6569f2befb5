package com.brabelia.modeler.core.types;

import com.brabelia.core.id.ObjectID;
import com.brabelia.core.id.UUID;

/**
 * The fixed ids of the built-in models: the XML Schema models of each namespace (schema of
 * schemas, schema instance, magic schema) and the built-in datatypes model.
 */
public class DatatypeConstants {

    /**
     * These are fixed values that models refer to by id, so they must stay as they are. The ids of
     * one namespace share the second long and differ in the first.
     */
    public static final ObjectID BUILTIN_DATATYPES_MODEL_UUID = id(0x6b86208030191e20L, 0x921beeee28353879L);
    public static final ObjectID XML_SCHEMA_UUID_1999 = id(0x1da96d2efc8c1f0bL, 0xaa25a4ec5e156765L);
    public static final ObjectID XML_MAGIC_SCHEMA_UUID_1999 = id(0x2343c130fc8c1f0bL, 0xaa25a4ec5e156765L);
    public static final ObjectID XML_SCHEMA_UUID_2000_10 = id(0x60624ce0fc7a1f0bL, 0xa81396dd78086d7aL);
    public static final ObjectID XML_MAGIC_SCHEMA_UUID_2000_10 = id(0x624a93b9fc7a1f0bL, 0xa81396dd78086d7aL);
    public static final ObjectID XML_SCHEMA_UUID_2001 = id(0xb017498cfc821f0bL, 0x93018cc12cf53072L);
    public static final ObjectID XML_MAGIC_SCHEMA_UUID_2001 = id(0xa8a3ee88fc821f0bL, 0x93018cc12cf53072L);
    public static final ObjectID XML_SCHEMA_INSTANCE_UUID_2001 = id(0xac653e49fc821f0bL, 0x93018cc12cf53072L);

    /**
     * Each id is built from two 64-bit longs.
     */
    private static ObjectID id(long part1, long part2) {
        return new UUID(part1, part2);
    }
}
