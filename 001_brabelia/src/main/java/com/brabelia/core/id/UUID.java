package com.brabelia.core.id;

/**
 * 128-bit universally unique id held as two longs. Its text form is "mmuuid:" followed by the
 * standard UUID text, e.g. "mmuuid:050c3e80-e7ed-1edd-b425-dee4f8c4241c".
 */
public final class UUID implements ObjectID {

    public static final String PROTOCOL = "mmuuid"; //$NON-NLS-1$
    /**
     * "mmuuid:" is 7 characters, which stringToObject strips before parsing.
     */
    private static final String PREFIX = PROTOCOL + ':';

    private final long part1;
    private final long part2;

    public UUID(long part1, long part2) {
        this.part1 = part1;
        this.part2 = part2;
    }

    /** Returns the most significant 64 bits of the id, which must be a UUID. */
    public static long getPart1(ObjectID id) {
        // Throws ClassCastException for an id that is not a UUID.
        return ((UUID)id).part1;
    }

    /** Returns the least significant 64 bits of the id, which must be a UUID. */
    public static long getPart2(ObjectID id) {
        return ((UUID)id).part2;
    }

    /**
     * Parses the standard UUID text, with or without the "mmuuid:" prefix.
     * @throws InvalidIDException if the text is not a UUID
     */
    public static ObjectID stringToObject(String value) throws InvalidIDException {
        String text = value.startsWith(PREFIX) ? value.substring(PREFIX.length()) : value;
        // The standard text is 36 characters (32 hex digits and 4 hyphens). Checking the length
        // refuses shorter forms such as "1-2-3-4-5", which java.util.UUID.fromString may accept.
        if (text.length() == 36) {
            try {
                java.util.UUID uuid = java.util.UUID.fromString(text);
                return new UUID(uuid.getMostSignificantBits(), uuid.getLeastSignificantBits());
            } catch (IllegalArgumentException e) {
                // reported below
            }
        }
        // Reached both for text of the wrong length and for text that fails to parse.
        throw new InvalidIDException("Not a UUID: " + value); //$NON-NLS-1$
    }

    /** Returns a new random id. */
    static UUID create() {
        java.util.UUID uuid = java.util.UUID.randomUUID();
        return new UUID(uuid.getMostSignificantBits(), uuid.getLeastSignificantBits());
    }

    public boolean equals(Object obj) {
        // Only the two longs count, so ids parsed from the same text are equal.
        return obj instanceof UUID && ((UUID)obj).part1 == part1 && ((UUID)obj).part2 == part2;
    }

    public int hashCode() {
        // Gives the same hash as java.util.UUID for the same bits, and is consistent with equals.
        return new java.util.UUID(part1, part2).hashCode();
    }

    public String toString() {
        return PREFIX + new java.util.UUID(part1, part2);
    }
}
