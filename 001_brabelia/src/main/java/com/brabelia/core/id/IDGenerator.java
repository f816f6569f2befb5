package com.brabelia.core.id;

/**
 * Creates and parses object ids. It knows the "mmuuid" protocol ({@link UUID}), which is also the
 * default one.
 */
public class IDGenerator {

    /**
     * The generator holds no state; all callers share one instance and its uuidFactory.
     */
    private static final IDGenerator INSTANCE = new IDGenerator();

    private final ObjectIDFactory uuidFactory = new ObjectIDFactory() {
        public ObjectID create() {
            return UUID.create();
        }
    };

    public static IDGenerator getInstance() {
        return INSTANCE;
    }

    /** Returns the factory of the protocol, or null if there is none. */
    public ObjectIDFactory getFactory(String protocol) {
        // Only "mmuuid" is known; any other protocol, null included, gives null.
        return UUID.PROTOCOL.equals(protocol) ? uuidFactory : null;
    }

    /** Returns a new id of the default protocol, "mmuuid". */
    public ObjectID create() {
        return uuidFactory.create();
    }

    /**
     * Returns a new id of the protocol.
     * @throws IllegalArgumentException if the protocol is unknown
     */
    public ObjectID create(String protocol) {
        ObjectIDFactory factory = getFactory(protocol);
        if (factory == null) {
            throw new IllegalArgumentException("Unknown id protocol: " + protocol); //$NON-NLS-1$
        }
        return factory.create();
    }

    /**
     * Parses the text form "protocol:value" of an id, e.g. "mmuuid:050c3e80-e7ed-1edd-b425-dee4f8c4241c".
     * @throws InvalidIDException if the text has no known protocol or an invalid value
     */
    public ObjectID stringToObject(String id) throws InvalidIDException {
        // Null is checked here first because UUID.stringToObject calls a method on its argument.
        // Text without the "mmuuid:" prefix is refused here, although UUID.stringToObject alone
        // would accept it.
        if (id == null || !id.startsWith(UUID.PROTOCOL + ':')) {
            throw new InvalidIDException("Not an id of a known protocol: " + id); //$NON-NLS-1$
        }
        return UUID.stringToObject(id);
    }
}
